/*
 * Hosts a WebView page for a city's "explore" content and bridges that page to native features:
 * image picking for file inputs, WeChat and QQ sharing, WeChat and Alipay payment, image download
 * and map navigation. initView builds the title bar, then configures the WebView, loads a start
 * URL built from the city name, coordinates and user id kept in SPUtils, and registers
 * JSInteraction as the "qifu" JavaScript object. Bridge methods run off the UI thread, so they
 * either hop onto it with runOnUiThread or post Messages to the shared handler, which drives the
 * Alipay order request and the download result dialogs. File-chooser callbacks wait in
 * uploadMessage or uploadMessageAboveL until onActivityResult answers them, and the share link and
 * title wait in sharePath and shareTitle until share() reads them.
 */
package com.qf.jiamenkou.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qf.jiamenkou.R;
import com.qf.jiamenkou.ali.AliPayTool;
import com.qf.jiamenkou.ali.OnSuccessAndErrorListener;
import com.qf.jiamenkou.base.BaseActivity;
import com.qf.jiamenkou.base.BaseApplication;
import com.qf.jiamenkou.base.Config;
import com.qf.jiamenkou.bean.PayBean;
import com.qf.jiamenkou.compress.ImageCompress;
import com.qf.jiamenkou.compress.OnCompressListener;
import com.qf.jiamenkou.network.LoadNet;
import com.qf.jiamenkou.network.OnSuccessAndFaultListener;
import com.qf.jiamenkou.network.OnSuccessAndFaultSub;
import com.qf.jiamenkou.utils.AES;
import com.qf.jiamenkou.utils.DownLoadUtil;
import com.qf.jiamenkou.utils.FileUtils;
import com.qf.jiamenkou.utils.GifSizeFilter;
import com.qf.jiamenkou.utils.Glide4Engine;
import com.qf.jiamenkou.utils.LU;
import com.qf.jiamenkou.utils.SPUtils;
import com.qf.jiamenkou.utils.Toasty;
import com.qf.jiamenkou.utils.Utils;
import com.qf.jiamenkou.view.PayPopupwindow;
import com.qf.jiamenkou.wechat.WechatPayTools;
import com.qf.jiamenkou.widget.CustomHintDialog;
import com.qf.jiamenkou.widget.ShareWxPopupwindow;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class FindActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    private static final int RC_RECORD_CAMERA = 0x03;
    /**
     * Held as a field so inner classes and lambdas can use the activity as a Context without
     * writing FindActivity.this.
     */
    private Activity activity = this;
    /**
     * Link and title handed over by goAndroidWxSend and read later by share() and its QQ
     * callbacks; each new share request overwrites both.
     */
    private String sharePath;
    private String shareTitle;
    ProgressBar pbWebBase;
    WebView webBase;
    /**
     * Request code for every Matisse picker launch; onActivityResult uses it to decide which
     * pending file-chooser callback to answer.
     */
    public static final int PICTURE_CHOOSE_CODE = 0;
    /**
     * Pending single-Uri callback from the openFileChooser path; it must get exactly one
     * onReceiveValue before it is dropped, or the page's file input stays waiting.
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * Pending Uri-array callback from onShowFileChooser; it is set back to null after it is
     * answered, so a later chooser does not answer it a second time.
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;
    /**
     * Created lazily on the first QQ or Qzone share and then reused.
     */
    private Tencent mTencent;
    /**
     * WeChat chat-session scene used by onWxFriend; timeline below is the Moments scene used by
     * onWxPyq.
     */
    private int mTargetScene = SendMessageToWX.Req.WXSceneSession;
    private int timeline = SendMessageToWX.Req.WXSceneTimeline;

    @Override
    protected void initView() {
        // The title bar is built first so the left button exists before onPageFinished toggles its
        // visibility; its listener checks webBase for null because the WebView has not been looked
        // up yet at this point.
        initTitle();
        initDataView();

    }

    /**
     * Looks up both views before initData runs, since initData dereferences both fields without a
     * null check.
     */
    private void initDataView() {
        pbWebBase = activity.findViewById(R.id.pb_web_base);
        webBase = activity.findViewById(R.id.web_base);
        initData();
    }

    /**
     * Applies the WebView settings, installs both clients and the download listener, then loads
     * the start page and exposes the bridge.
     */
    private void initData() {
        // Matches the 0 to 100 range that onProgressChanged reports.
        pbWebBase.setMax(100);
        WebSettings webSetting = webBase.getSettings();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            webSetting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        webBase.getSettings().setBlockNetworkImage(false);  //解决图片不显示
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            webBase.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        //noinspection deprecation
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            webSetting.setLoadsImagesAutomatically(true);
        }else{
            // Before KitKat images start disabled and onPageFinished switches them on, so the page
            // text lays out before any images are fetched.
            webSetting.setLoadsImagesAutomatically(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            webBase.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webBase.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // JavaScript must be on for the page to call the "qifu" bridge registered at the end of
        // this method.
        webSetting.setJavaScriptEnabled(true);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        // Pinch zoom works through the built-in controls while their on-screen buttons stay
        // hidden.
        webSetting.setDisplayZoomControls(false);
        webSetting.setUseWideViewPort(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setDatabaseEnabled(true);
        webSetting.setSavePassword(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webBase.setSaveEnabled(true);
        webBase.setKeepScreenOn(true);
        // Fixes text scale at 100 percent so the system font size setting does not resize the
        // page's text.
        webBase.getSettings().setTextZoom(100);
        // The chrome client feeds the progress bar and opens the Matisse picker whenever the page
        // asks for a file.
        webBase.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
            }

            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                // newProgress runs from 0 to 100, matching setMax(100) above.
                pbWebBase.setProgress(newProgress);
                super.onProgressChanged(webView, newProgress);
            }

            // Not an override: these openFileChooser signatures match the hidden callbacks that
            // WebView looks up before Lollipop; each one stores the single-Uri callback and opens
            // the same one-image Matisse picker.
            public void openFileChooser( ValueCallback<Uri> uploadMsg) {
                uploadMessage = uploadMsg;
                // Matisse's Filter.K is 1024, so the GIF size limit is 5 * 1024 * 1024 =
                // 5,242,880; the capture strategy's FileProvider authority must match the provider
                // the app declares, or camera capture cannot produce a Uri.
                Matisse
                        .from(activity)
                        .choose(MimeType.ofImage())//图片类型
                        .countable(true)
                        .showSingleMediaType(true)
                        .captureStrategy(new CaptureStrategy(true, "com.qf.jiamenkou.fileprovider"))//存储到哪里
                        .maxSelectable(1)//最大选择数量为1
                        .addFilter(new GifSizeFilter(320, 320, 5 * Filter.K * Filter.K))
                        .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)//显示方向
                        .thumbnailScale(0.85f)//缩放比例
                        .imageEngine(new Glide4Engine())    // for glide-V4
                        .forResult(PICTURE_CHOOSE_CODE);//请求码
            }

            // The raw ValueCallback is assigned to the typed field; the picker result still
            // reaches it as a single Uri.
            public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                uploadMessage = uploadMsg;
                Matisse
                        .from(activity)
                        .choose(MimeType.ofImage())//图片类型
                        .countable(true)
                        .showSingleMediaType(true)
                        .captureStrategy(new CaptureStrategy(true, "com.qf.jiamenkou.fileprovider"))//存储到哪里
                        .maxSelectable(1)//最大选择数量为1
                        .addFilter(new GifSizeFilter(320, 320, 5 * Filter.K * Filter.K))
                        .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)//显示方向
                        .thumbnailScale(0.85f)//缩放比例
                        .imageEngine(new Glide4Engine())    // for glide-V4
                        .forResult(PICTURE_CHOOSE_CODE);//请求码
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                uploadMessage = uploadMsg;
                Matisse
                        .from(activity)
                        .choose(MimeType.ofImage())//图片类型
                        .countable(true)
                        .showSingleMediaType(true)
                        .captureStrategy(new CaptureStrategy(true, "com.qf.jiamenkou.fileprovider"))//存储到哪里
                        .maxSelectable(1)//最大选择数量为1
                        .addFilter(new GifSizeFilter(320, 320, 5 * Filter.K * Filter.K))
                        .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)//显示方向
                        .thumbnailScale(0.85f)//缩放比例
                        .imageEngine(new Glide4Engine())    // for glide-V4
                        .forResult(PICTURE_CHOOSE_CODE);//请求码
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // A callback that is still pending is answered with null before the new one
                // replaces it, so WebView does not wait forever on the old chooser.
                if (uploadMessageAboveL != null) {
                    uploadMessageAboveL.onReceiveValue(null);
                }
                uploadMessageAboveL = filePathCallback;

                Matisse.from(activity)
                        .choose(MimeType.ofImage())//图片类型
                        .countable(true)
                        .showSingleMediaType(true)
                        .captureStrategy(new CaptureStrategy(true, "com.qf.jiamenkou.fileprovider"))//存储到哪里
                        .maxSelectable(1)//最大选择数量为1
                        .addFilter(new GifSizeFilter(320, 320, 5 * Filter.K * Filter.K))
                        .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)//显示方向
                        .thumbnailScale(0.85f)//缩放比例
                        .imageEngine(new Glide4Engine())    // for glide-V4
                        .forResult(PICTURE_CHOOSE_CODE);
                // Returning true tells WebView the app will answer filePathCallback itself, which
                // onActivityResult does once the picker returns.
                return true;
            }
        });
        // The page client shows and hides the progress bar, toggles the title back button and
        // decides which links leave the WebView.
        webBase.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // Turns image loading back on where initData left it off on pre-KitKat devices.
                if(!webBase.getSettings().getLoadsImagesAutomatically()){
                    webBase.getSettings().setLoadsImagesAutomatically(true);
                }
                pbWebBase.setVisibility(View.GONE);
                // The start URL built in initData contains this segment, so on the start page
                // there is no history to go back to and the back button is hidden; every other
                // page shows it.
                if (url.contains("/index.php?s=/mobile/ajax/explore/cityname/")) {
                    setLeftImageVisibility(View.GONE);
                } else {
                    setLeftImageVisibility(View.VISIBLE);
                }
            }

            public void openFileChooser( ValueCallback<Uri> uploadMsg) {
                uploadMessage = uploadMsg;
                Matisse
                        .from(activity)
                        .choose(MimeType.ofImage())//图片类型
                        .countable(true)
                        .showSingleMediaType(true)
                        .captureStrategy(new CaptureStrategy(true, "com.qf.jiamenkou.fileprovider"))//存储到哪里
                        .maxSelectable(1)//最大选择数量为1
                        .addFilter(new GifSizeFilter(320, 320, 5 * Filter.K * Filter.K))
                        .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)//显示方向
                        .thumbnailScale(0.85f)//缩放比例
                        .imageEngine(new Glide4Engine())    // for glide-V4
                        .forResult(PICTURE_CHOOSE_CODE);//请求码
            }

            public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                uploadMessage = uploadMsg;
                Matisse
                        .from(activity)
                        .choose(MimeType.ofImage())//图片类型
                        .countable(true)
                        .showSingleMediaType(true)
                        .captureStrategy(new CaptureStrategy(true, "com.qf.jiamenkou.fileprovider"))//存储到哪里
                        .maxSelectable(1)//最大选择数量为1
                        .addFilter(new GifSizeFilter(320, 320, 5 * Filter.K * Filter.K))
                        .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)//显示方向
                        .thumbnailScale(0.85f)//缩放比例
                        .imageEngine(new Glide4Engine())    // for glide-V4
                        .forResult(PICTURE_CHOOSE_CODE);//请求码
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                uploadMessage = uploadMsg;
                Matisse
                        .from(activity)
                        .choose(MimeType.ofImage())//图片类型
                        .countable(true)
                        .showSingleMediaType(true)
                        .captureStrategy(new CaptureStrategy(true, "com.qf.jiamenkou.fileprovider"))//存储到哪里
                        .maxSelectable(1)//最大选择数量为1
                        .addFilter(new GifSizeFilter(320, 320, 5 * Filter.K * Filter.K))
                        .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)//显示方向
                        .thumbnailScale(0.85f)//缩放比例
                        .imageEngine(new Glide4Engine())    // for glide-V4
                        .forResult(PICTURE_CHOOSE_CODE);//请求码
            }

            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                if (uploadMessageAboveL != null) {
                    uploadMessageAboveL.onReceiveValue(null);
                }
                uploadMessageAboveL = filePathCallback;

                Matisse.from(activity)
                        .choose(MimeType.ofImage())//图片类型
                        .countable(true)
                        .showSingleMediaType(true)
                        .captureStrategy(new CaptureStrategy(true, "com.qf.jiamenkou.fileprovider"))//存储到哪里
                        .maxSelectable(1)//最大选择数量为1
                        .addFilter(new GifSizeFilter(320, 320, 5 * Filter.K * Filter.K))
                        .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)//显示方向
                        .thumbnailScale(0.85f)//缩放比例
                        .imageEngine(new Glide4Engine())    // for glide-V4
                        .forResult(PICTURE_CHOOSE_CODE);
                return true;
            }

            // Shows the bar at the start of each navigation; onPageFinished hides it again.
            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                pbWebBase.setVisibility(View.VISIBLE);
                super.onPageStarted(webView, url, bitmap);
            }

            //本应用服务器以外的链接交给系统打开
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Reads as (neither http nor https) or (host differs from Config.BASE_URL's host):
                // a tel or mailto link passes the first test, and an https link to another host
                // passes the second, so both go to the system; an http or https link on the same
                // host stays in the WebView.
                if (!url.startsWith("http:") && !url.startsWith("https:")
                        || !Uri.parse(Config.BASE_URL).getHost().equalsIgnoreCase(Uri.parse(url).getHost())) {
                    // The system may have no app for the scheme; the exception is swallowed and
                    // true is still returned, so the WebView never tries to render that link.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                webView.loadUrl(url);
                return false;
            }



        });

        // Every download is handed to whatever app handles ACTION_VIEW for the URL, not fetched
        // inside the activity.
        webBase.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
            Intent intent = new Intent();
            intent.setAction(android.content.Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        });
        // The defaults still give a loadable URL: with nothing stored it ends
        // "/cityname//jingdu/0.0/weidu/0.0/userid/-1", because an empty city leaves two slashes
        // and a Float 0 prints as "0.0"; jingdu carries the stored longitude and weidu the
        // latitude.
        String cityName = SPUtils.getString(activity, "CITY_NAME", "");
        Float cityLat = SPUtils.getFloat(activity, "CITY_LAT", 0f);
        Float cityLng = SPUtils.getFloat(activity, "CITY_LNG", 0f);
        String userId = SPUtils.getString(activity, "USER_ID", "-1");
        webBase.loadUrl(Config.BASE_URL + "/index.php?s=/mobile/ajax/explore/cityname/" + cityName + "/jingdu/" + cityLng + "/weidu/" + cityLat + "/userid/" + userId);
        JSInteraction jsInteraction = new JSInteraction();
        // Page scripts reach the JSInteraction methods as window.qifu; only the methods marked
        // @JavascriptInterface are exposed.
        webBase.addJavascriptInterface(jsInteraction, "qifu");
    }

    /**
     * WebView calls these methods on a background thread, not the UI thread, which is why the UI
     * work here goes through runOnUiThread or the handler.
     */
    class JSInteraction {
        //退出登录
        @JavascriptInterface
        public void logout() {
            Toasty.info(activity, "请登录").show();
            startToActivity(LoginActivity.class);
        }

        /**
         * Only packs the order number and amount into a GET_ALIPAY Message; the handler makes the
         * server request and shows the payment popup on the UI thread.
         */
        @JavascriptInterface
        public void goAndroidAlPay(String orderNum, String money) {
            LU.e(orderNum + "---" + money);
            Bundle bundle = new Bundle();
            bundle.putString("money", money);
            bundle.putString("orderNum", orderNum);
            Message message = new Message();
            message.setData(bundle);
            message.what = GET_ALIPAY;
            handler.sendMessage(message);
        }

        @JavascriptInterface
        public void goAndroidWxPay(String appId, String nonceStr, String extra, String partnerId, String prepayId, String timeStamp, String sign, String extra2) {
            // A TreeMap keeps the keys in sorted order for WechatPayTools; package is the fixed
            // value "Sign=WXPay" rather than a page argument, and the sign from the page is passed
            // through unchanged.
            SortedMap<String, String> parameters = new TreeMap<>();
            parameters.put("appid", appId);
            parameters.put("partnerid", partnerId);
            parameters.put("prepayid", prepayId);
            parameters.put("package", "Sign=WXPay");
            parameters.put("noncestr", nonceStr);
            parameters.put("timestamp", timeStamp);
            parameters.put("sign", sign);
            OnSuccessAndErrorListener payListener = new OnSuccessAndErrorListener() {
                @Override
                public void onSuccess(String msg) {
                }

                @Override
                public void onError(String e) {
                }
            };
            WechatPayTools.wechatPayApp(activity, parameters, payListener);
        }

        /**
         * Builds the same parameter map as the eight-argument overload above, for pages that pass
         * one argument fewer.
         */
        @JavascriptInterface
        public void goAndroidWxPay(String appId, String nonceStr, String extra, String partnerId, String prepayId, String timeStamp, String sign) {
            SortedMap<String, String> parameters = new TreeMap<>();
            parameters.put("appid", appId);
            parameters.put("partnerid", partnerId);
            parameters.put("prepayid", prepayId);
            parameters.put("package", "Sign=WXPay");
            parameters.put("noncestr", nonceStr);
            parameters.put("timestamp", timeStamp);
            parameters.put("sign", sign);
            OnSuccessAndErrorListener payListener = new OnSuccessAndErrorListener() {
                @Override
                public void onSuccess(String msg) {
                }

                @Override
                public void onError(String e) {
                }
            };
            WechatPayTools.wechatPayApp(activity, parameters, payListener);
        }

        @JavascriptInterface
        public void goAndroidWxSend(String title, String extra2, String path) {
            // Stored in fields because share() and its later popup callbacks read them after this
            // method has returned.
            sharePath = path;
            shareTitle = title;
            // The popup must be created and shown on the UI thread.
            activity.runOnUiThread(() -> share());
        }

        @JavascriptInterface
        public void saveImg(String imgPath) {
            LU.i(imgPath);
            // Building the dialog needs the UI thread; the download only starts after the user
            // taps save.
            activity.runOnUiThread(() -> {
                CustomHintDialog customHintDialog = new CustomHintDialog(activity);
                customHintDialog.setOkBtn("保存", v -> {
                    customHintDialog.dismiss();
                    downloadImg(imgPath);
                });
                customHintDialog.setCancelBtn("取消", v -> {
                    customHintDialog.dismiss();
                });
                customHintDialog.setTxtTitle("保存图片?");
                customHintDialog.show();
            });
        }

        @JavascriptInterface
        public void goAndroidMap(String longitude, String latitude, String name) {
            try {
                // new Double parses the strings; a value that is not a number throws
                // NumberFormatException, which the catch below does not handle.
                double d_lat = new Double(latitude);
                double d_lon = new Double(longitude);
                //以上两个double值即为传递过来的经纬度
                String urlString = String.format("amapuri://route/plan/?dlat=%s&dlon=%s&dname=%s&dev=0&t=0", d_lat, d_lon, name);
                // Example: longitude "120.1", latitude "30.5" and name "Park" produce the query
                // dlat=30.5&dlon=120.1&dname=Park&dev=0&t=0; the name is inserted without URL
                // encoding.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse(urlString));
                // Pinning the package makes the intent fail with ActivityNotFoundException when
                // that app is absent, and the catch turns this into a prompt to install it.
                intent.setPackage("com.autonavi.minimap");
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toasty.info(activity, "请安装高德地图").show();
            }
        }
    }

    private void initTitle() {
        // The title text comes from SPUtils under FIND_TEXT, with "发现" when nothing is stored.
        setViewTitle(SPUtils.getString(activity, "FIND_TEXT", "发现"));
        setLeftBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps back in the WebView's own history rather than closing the activity.
                if (webBase != null)
                    webBase.goBack();
            }
        });
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding lets EasyPermissions route the result to onPermissionsGranted or
        // onPermissionsDenied, and to any @AfterPermissionGranted method with the same request
        // code.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Asks for camera and storage access only when some of it is missing; once all of it is
     * granted under RC_RECORD_CAMERA, EasyPermissions calls this method again, and the
     * hasPermissions check then makes it return without asking.
     */
    @AfterPermissionGranted(RC_RECORD_CAMERA)
    private void requestPermission() {
        String[] PERMISSIONS_CAMERA_PACK = new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (!EasyPermissions.hasPermissions(activity, PERMISSIONS_CAMERA_PACK)) {
            EasyPermissions.requestPermissions(activity, "获取拍照权限", RC_RECORD_CAMERA, PERMISSIONS_CAMERA_PACK);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // The settings screen is offered only for permissions the user blocked permanently, since
        // the normal prompt can no longer appear for them.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }


    /**
     * Builds one WeChat webpage message from the stored link and title, with the app icon as
     * thumbnail, then shows a bottom popup whose four choices send it to WeChat chat or Moments,
     * or to QQ or Qzone through the Tencent SDK.
     */
    private void share() {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = sharePath;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = shareTitle;
        msg.description = "";
        Bitmap bmp = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.icon);
        msg.thumbData = Utils.bmpToByteArray(bmp, true);
        ShareWxPopupwindow shareWxPopupwindow = new ShareWxPopupwindow(activity);
        shareWxPopupwindow.showAtLocation(webBase, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        shareWxPopupwindow.setmOnSelectClickListener(new ShareWxPopupwindow.OnSelectClickListener() {
            @Override
            public void onWxFriend() {
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = Utils.buildTransaction("webpage");// transaction字段用于唯一标识一个请求（必须）
                req.message = msg;
                // Both WeChat choices reuse the same msg and differ only in scene.
                req.scene = mTargetScene;
                BaseApplication.iwxapi.sendReq(req);
            }

            @Override
            public void onWxPyq() {
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = Utils.buildTransaction("webpage");// transaction字段用于唯一标识一个请求（必须）
                req.message = msg;
                req.scene = timeline;
                BaseApplication.iwxapi.sendReq(req);
            }

            @Override
            public void onQQFriend() {
                activity.runOnUiThread(() -> {
                    // The Tencent instance is created on first use and kept in mTencent for later
                    // shares.
                    if (mTencent == null) {
                        //自己的appid 和上下文
                        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity);
                    }
                    final Bundle params = new Bundle();
                    params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
                    params.putString(QQShare.SHARE_TO_QQ_TITLE, shareTitle);
                    params.putString(QQShare.SHARE_TO_QQ_SUMMARY, "");
                    params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, sharePath);
                    params.putString(QQShare.SHARE_TO_QQ_APP_NAME, "家门口数字社区");
                    mTencent.shareToQQ(activity, params, qqShareListener);

                });
            }

            @Override
            public void onQQZone() {
                activity.runOnUiThread(() -> {
                    if (mTencent == null) {
                        //自己的appid 和上下文
                        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity);
                    }
                    final Bundle params = new Bundle();
                    params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
                    params.putString(QQShare.SHARE_TO_QQ_TITLE, shareTitle);
                    params.putString(QQShare.SHARE_TO_QQ_SUMMARY, "");
                    params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, sharePath);
                    // Qzone gets a one-item image URL list built from Config.PHOTO, while QQ chat
                    // sharing sends no image.
                    ArrayList<String> list = new ArrayList<>();
                    list.add(Config.PHOTO +"/Uploads/20190506/6ab7ceb82319e038b15baa8a0b2479d2.jpg");
                    params.putStringArrayList(QQShare.SHARE_TO_QQ_IMAGE_URL, list);
                    mTencent.shareToQzone(activity, params, qqShareListener);
                });
            }
        });
    }

    /**
     * Receives QQ and Qzone share outcomes, both straight from shareToQQ or shareToQzone and
     * through Tencent.onActivityResultData in onActivityResult; completion shows nothing, while
     * cancel and error show a toast.
     */
    IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {

        }

        @Override
        public void onCancel() {
            Toasty.info(activity, "取消分享").show();
        }

        @Override
        public void onError(UiError uiError) {
            Toasty.info(activity, uiError.errorMessage).show();
        }
    };

    /**
     * Message codes for the handler: GET_ALIPAY comes from the bridge, and SUCCESS_DOWN and
     * FAIL_DOWN come from downloadImg's listener.
     */
    public static final int SDK_PAY_FLAG = 14;
    public static final int GET_ALIPAY = 13;
    public static final int SUCCESS_DOWN = 15;
    public static final int FAIL_DOWN = 16;
    /**
     * Created while the activity is built on the main thread, so every case below runs on the UI
     * thread whatever thread sent the Message.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    LU.i(msg.obj.toString());
                    break;
                case GET_ALIPAY:
                    Bundle data = msg.getData();
                    try {
                        Map<String, String> params = new HashMap<>();
                        // The order number and amount travel AES-encrypted; if AES.encrypt throws,
                        // the outer catch only logs it and no request is sent.
                        params.put("ordernumber", AES.encrypt(data.getString("orderNum")));//订单号
                        params.put("orderpay", AES.encrypt(data.getString("money")));//订单价格
                        LoadNet.mobile(params, new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
                            @Override
                            public void onSuccess(String result) {
                                try {
                                    PayBean bean = fromJosn(result, null, PayBean.class);
                                    // Only code "200" opens the payment popup; any other code
                                    // shows the server's message.
                                    if (bean.getCode().equals("200")) {
                                        PayPopupwindow payPopupwindow = new PayPopupwindow(activity);
                                        payPopupwindow.showAtLocation(webBase, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                                        payPopupwindow.setmOnSelectClickListener(new PayPopupwindow.OnSelectClickListener() {
                                            @Override
                                            public void onAli() {
                                                try {
                                                    // The response data is decrypted and passed to
                                                    // AliPayTool as the order string; a decrypt failure
                                                    // is only logged.
                                                    String data = AES.decrypt(bean.getData());
                                                    AliPayTool.aliPay(activity, data, new OnSuccessAndErrorListener() {
                                                        @Override
                                                        public void onSuccess(String msg) {

                                                        }

                                                        @Override
                                                        public void onError(String e) {

                                                        }
                                                    });
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            @Override
                                            public void onWeChat() {

                                            }
                                        });
                                    } else {
                                        Toasty.info(activity, bean.getMsg()).show();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFault(String errorMsg) {
                                Toasty.error(activity, errorMsg).show();
                            }
                        }, activity, true));
                    } catch (Exception e) {
                        e.printStackTrace();
                        LU.e(e.getMessage());
                    }
                    break;
                case SUCCESS_DOWN:
                    // Concatenating with "" turns obj into a String, giving "null" if nothing was
                    // attached.
                    String path = "" + msg.obj;
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle("下载完成");
                    builder.setMessage("文件位置:" + path);
                    builder.setPositiveButton("确定", (dialog, which) -> {
                        dialog.dismiss();
                    });
                    builder.create().show();
                    // A FileNotFoundException from a missing file is only logged; the completion
                    // dialog above has already been shown.
                    try {
                        //把保存的图片插入系统相册
                        MediaStore.Images.Media.insertImage(activity.getContentResolver(), path, "title", "description");
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    break;
                case FAIL_DOWN:
                    Toasty.error(activity, "下载失败").show();
                    break;

            }
            // Returning false lets the Handler run its own handleMessage as well, which does
            // nothing for a plain Handler.
            return false;
        }
    });

    /**
     * Downloads the image URL into the app's "download" folder behind a progress dialog and
     * reports the outcome through the handler.
     */
    private void downloadImg(String path) {
        String baseFilePath = FileUtils.getPath(activity, "download");
        // Keeps the leading slash, so ".../a/b.jpg" gives "/b.jpg"; a path with no slash makes
        // lastIndexOf return -1, and substring then throws StringIndexOutOfBoundsException.
        String filename = path.substring(path.lastIndexOf("/"));
        View inflate = LayoutInflater.from(activity).inflate(R.layout.layout_download, null);
        ProgressBar progressBar = inflate.findViewById(R.id.progress_bar);
        TextView tv_pro = inflate.findViewById(R.id.tv_pro);
        progressBar.setProgress(0);
        progressBar.setMax(100);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("正在下载");
        builder.setView(inflate);
        // Back presses and outside taps cannot close the dialog, so the negative button is the
        // only way out before the download completes.
        builder.setCancelable(false);
        builder.setNegativeButton("取消下载", (dialog, which) -> {
            dialog.dismiss();
            // Cancels whichever call DownLoadUtil currently holds; getDownCall can be null before
            // the request has started.
            if (DownLoadUtil.get().getDownCall() != null) {
                DownLoadUtil.get().getDownCall().cancel();
            }
        });
        Dialog myDialog = builder.create();
        myDialog.show();
        DownLoadUtil.get().download(path, baseFilePath, filename, new DownLoadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(File file) {
                // Skips the dismiss when the user has already closed the dialog with the cancel
                // button.
                if (myDialog != null && myDialog.isShowing()) {
                    myDialog.dismiss();
                }
                Message message = new Message();
                message.what = SUCCESS_DOWN;
                // The absolute path becomes msg.obj, which the SUCCESS_DOWN case shows and inserts
                // into the gallery.
                message.obj = file.getAbsolutePath();
                handler.sendMessage(message);
            }

            @Override
            public void onDownloading(int progress) {
                // Posting to the view moves the widget update onto the UI thread whatever thread
                // reports progress; a progress of 42 sets the bar to 42 of 100 and the label to
                // "42%".
                inflate.post(() -> {
                    progressBar.setProgress(progress);
                    tv_pro.setText(progress + "%");
                });
            }

            @Override
            public void onDownloadFailed(Exception e) {
                // The failure goes through the handler so the toast is shown on the UI thread.
                handler.sendEmptyMessage(FAIL_DOWN);
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 取消选图也要回传 null, 网页的文件选择才能再用
        if (resultCode == RESULT_OK || requestCode == PICTURE_CHOOSE_CODE) {
            // The outer test admits every picker result and any RESULT_OK result. Example: the
            // user backs out of the picker on Lollipop or later, so resultCode is RESULT_CANCELED,
            // requestCode is 0 and only uploadMessageAboveL is set; the first branch needs
            // RESULT_OK, the second needs uploadMessage and the third needs a QQ code, so the last
            // branch answers null.
            Uri result[] = new Uri[1];
            // maxSelectable(1) means Matisse returns one path, so paths.get(0) is the chosen
            // image; the callback stays pending until compression finishes.
            if (resultCode == RESULT_OK && requestCode == PICTURE_CHOOSE_CODE && null != uploadMessageAboveL) {
                List<String> paths = Matisse.obtainPathResult(data);
                ImageCompress.getInstance().compress(BaseApplication.getAppContext(), paths.get(0)).setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File file) {
                        // The page receives the compressed file, not the original, as a
                        // one-element array.
                        result[0] = Uri.fromFile(file);
                        uploadMessageAboveL.onReceiveValue(result);
                        uploadMessageAboveL = null;
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                }).launch();


            } else if (requestCode == PICTURE_CHOOSE_CODE && uploadMessage != null) {
                // The intent's data Uri is returned only on RESULT_OK; otherwise null is sent,
                // which still releases the callback.
                Uri value = null;
                if (data != null && resultCode == RESULT_OK)
                    value = data.getData();
                uploadMessage.onReceiveValue(value);
                uploadMessage = null;
            } else if (requestCode == 11101 || requestCode == 10102) {
                // QQ 分享结果
                Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener);
            } else {
                // Every other admitted result also answers both pending callbacks with null, so no
                // file input is left waiting.
                super.onActivityResult(requestCode, resultCode, data);
                if (uploadMessageAboveL != null) {
                    uploadMessageAboveL.onReceiveValue(null);
                    uploadMessageAboveL = null;
                }
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected boolean initTitleView() {
        return true;
    }

    /**
     * The layout must contain pb_web_base and web_base, which initDataView looks up by id.
     */
    @Override
    protected int layoutXml() {
        return R.layout.layout_find;
    }

}
