/*
 * Shows the signed-in user's coupon-list page from the app server in a WebView and connects that
 * page to native picking, payment, sharing and download features. The WebViewClient records each
 * page in currentPageUrl, hides the back button on the coupon list, and passes links to other
 * hosts to the system. The JavaScript object "qifu" checks that URL through isAppPage before it
 * acts on any payment, share or save-image request. File-chooser callbacks wait in uploadMessage
 * or uploadMessageAboveL until onActivityResult answers them. Payment requests and download
 * results go through the shared Handler, and EventBus events bring payment outcomes back.
 */
package com.qf.jiamenkou.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qf.jiamenkou.R;
import com.qf.jiamenkou.activity.ActivityWebView;
import com.qf.jiamenkou.activity.LoginActivity;
import com.qf.jiamenkou.ali.AliPayTool;
import com.qf.jiamenkou.ali.OnSuccessAndErrorListener;
import com.qf.jiamenkou.base.BaseApplication;
import com.qf.jiamenkou.base.BaseFragment;
import com.qf.jiamenkou.base.Config;
import com.qf.jiamenkou.bean.EventBean;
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
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Uses BaseFragment's startToActivity and fromJosn helpers. loadData stays empty, so all loading
 * starts from onCreateView.
 */
public class PreferentialFragment extends BaseFragment {
    private View mView;
    ProgressBar pbWebBase;
    WebView webBase;
    private TextView tvSend, tvPreferentialTicket;
    /**
     * Filled by the openFileChooser overloads. onActivityResult answers it once with a Uri or null
     * and then clears it.
     */
    private ValueCallback<Uri> uploadMessage;//5.0以下
    /**
     * Filled by onShowFileChooser. A pending value is answered with null before it is replaced, so
     * the page never waits on two choosers at once.
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;// 5.0以上
    public static final int PICTURE_CHOOSE_CODE = 0;//相册和拍照的请求码
    /**
     * These are Message.what codes for handler. GET_ALIPAY carries orderNum and money in its data
     * Bundle. SUCCESS_DOWN carries the saved file's absolute path in obj. FAIL_DOWN carries
     * nothing.
     */
    public static final int GET_ALIPAY = 13;
    public static final int SDK_PAY_FLAG = 14;
    public static final int SUCCESS_DOWN = 15;
    public static final int FAIL_DOWN = 16;

    private int mTargetScene = SendMessageToWX.Req.WXSceneSession;//好友

    private int timeline = SendMessageToWX.Req.WXSceneTimeline;//朋友圈

    /**
     * goAndroidWxSend sets these just before calling share(). The WeChat and QQ options in the
     * share popup read them later, when the user taps one.
     */
    private String sharePath;
    private String shareTitle;
    /**
     * Calls webBase.goBack when clicked. onPageFinished hides it on the coupon-list page and shows
     * it on every other page.
     */
    private ImageView imageBack;
    //是否返回
    private boolean isBack = false;
    //当前加载的页面地址
    private volatile String currentPageUrl;

    /**
     * Gates every bridge method except logout. It copies the volatile field once, because bridge
     * calls run on a WebView thread while the UI thread writes the field. For example, with a
     * BASE_URL whose host is "Api.Example.com", a page on "api.example.com" passes and one on
     * "other.com" fails.
     */
    private boolean isAppPage() {
        String url = currentPageUrl;
        // Before the first onPageStarted the URL is null, so no bridge request is honoured.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // If BASE_URL has no host, getHost returns null and every page is treated as foreign.
        String baseHost = Uri.parse(Config.BASE_URL).getHost();
        return baseHost != null && baseHost.equalsIgnoreCase(Uri.parse(url).getHost());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with no parent. The fragment manager attaches the returned view.
        mView = inflater.inflate(R.layout.layout_preferential, null);
        // Pairs with the unregister in onDestroy, so onMainEvent receives EventBean posts only
        // while the fragment exists.
        EventBus.getDefault().register(this);

        // bindingId must run first, because initTitle and initData both use the views it looks up.
        bindingId();
        initTitle();
        initData();

        return mView;
    }

    private void initData() {

        // Matches the 0 to 100 range that onProgressChanged reports.
        pbWebBase.setMax(100);
        WebSettings webSettings = webBase.getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Overridden later by setCacheMode(LOAD_NO_CACHE), which is the setting that stays in
            // force.
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        webBase.getSettings().setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webBase.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // Before KitKat, images stay off until onPageFinished turns them on, so text can render
        // first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webSettings.setLoadsImagesAutomatically(true);
        } else {
            webSettings.setLoadsImagesAutomatically(false);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // The hardware layer set right after this replaces it, so the view ends up
            // hardware-layered on every version.
            webBase.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        webBase.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // The page scripts and the "qifu" bridge both need JavaScript.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        // Together with overview mode below, this scales wide pages out to fit the screen width.
        webSettings.setUseWideViewPort(true);//调整到适合webview的大小
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setSavePassword(true);
        // Lets the page use localStorage and sessionStorage.
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webBase.setSaveEnabled(true);
        webBase.setKeepScreenOn(true);
        // Fixes text at 100 percent, so the system font-size setting does not resize the page
        // text.
        webBase.getSettings().setTextZoom(100);

        webBase.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Drives the bar that onPageStarted shows and onPageFinished hides.
                pbWebBase.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }

            // Not an override. Older WebViews find this signature by name. Like every chooser
            // here, it opens Matisse from the host Activity with these limits: images only, one
            // selection, camera capture stored through the fileprovider authority, and GIFs passed
            // through GifSizeFilter. The result comes back under PICTURE_CHOOSE_CODE.
            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                uploadMessage = valueCallback;
                Matisse.from(getActivity())
                        .choose(MimeType.ofImage())//图片类型
                        .countable(true)
                        .showSingleMediaType(true)
                        .captureStrategy(new CaptureStrategy(true, "com.qf.jiamenkou.fileprovider"))
                        .maxSelectable(1)
                        .addFilter(new GifSizeFilter(320, 320, 5 * Filter.K * Filter.K))
                        .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                        .thumbnailScale(0.85f)
                        .imageEngine(new Glide4Engine())    // 加载引擎
                        .forResult(PICTURE_CHOOSE_CODE);
            }

            // This is the two-argument form. The raw ValueCallback is stored in the same field as
            // the typed one, and acceptType is ignored.
            public void openFileChooser(ValueCallback valueCallback, String acceptType) {
                uploadMessage = valueCallback;
                Matisse.from(getActivity())
                        .choose(MimeType.ofImage())//图片类型
                        .countable(true)
                        .showSingleMediaType(true)
                        .captureStrategy(new CaptureStrategy(true, "com.qf.jiamenkou.fileprovider"))
                        .maxSelectable(1)
                        .addFilter(new GifSizeFilter(320, 320, 5 * Filter.K * Filter.K))
                        .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                        .thumbnailScale(0.85f)
                        .imageEngine(new Glide4Engine())    // 加载引擎
                        .forResult(PICTURE_CHOOSE_CODE);
            }

            // This is the three-argument form. acceptType and capture are ignored, because the
            // picker is always set up for a single image.
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                uploadMessage = valueCallback;
                Matisse.from(getActivity())
                        .choose(MimeType.ofImage())//图片类型
                        .countable(true)
                        .showSingleMediaType(true)
                        .captureStrategy(new CaptureStrategy(true, "com.qf.jiamenkou.fileprovider"))
                        .maxSelectable(1)
                        .addFilter(new GifSizeFilter(320, 320, 5 * Filter.K * Filter.K))
                        .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                        .thumbnailScale(0.85f)
                        .imageEngine(new Glide4Engine())    // 加载引擎
                        .forResult(PICTURE_CHOOSE_CODE);
            }


            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                if (uploadMessageAboveL != null) {
                    uploadMessageAboveL.onReceiveValue(null);
                }
                uploadMessageAboveL = filePathCallback;

                Matisse.from(getActivity())
                        .choose(MimeType.ofImage())//图片类型
                        .countable(true)
                        .showSingleMediaType(true)
                        .captureStrategy(new CaptureStrategy(true, "com.qf.jiamenkou.fileprovider"))
                        .maxSelectable(1)
                        .addFilter(new GifSizeFilter(320, 320, 5 * Filter.K * Filter.K))
                        .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                        .thumbnailScale(0.85f)
                        .imageEngine(new Glide4Engine())    // 加载引擎
                        .forResult(PICTURE_CHOOSE_CODE);
                return true;
            }
        });
        webBase.setWebViewClient(new WebViewClient() {

            // Finishing a load updates currentPageUrl again, so redirects are reflected. Images
            // are enabled here for the pre-KitKat case.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                currentPageUrl = url;
                if (!webBase.getSettings().getLoadsImagesAutomatically()) {
                    webBase.getSettings().setLoadsImagesAutomatically(true);
                }
                pbWebBase.setVisibility(View.GONE);

                //URL（用户优惠券列表）+用户id
                if(url.contains(Config.BASE_URL + "index.php?s=/mobile/my/couponlist/userid/")){
                    imageBack.setVisibility(View.GONE);
                } else {
                    imageBack.setVisibility(View.VISIBLE);
                }
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                uploadMessage = valueCallback;
                Matisse.from(getActivity())
                        .choose(MimeType.ofImage())//图片类型
                        .countable(true)
                        .showSingleMediaType(true)
                        .captureStrategy(new CaptureStrategy(true, "com.qf.jiamenkou.fileprovider"))
                        .maxSelectable(1)
                        .addFilter(new GifSizeFilter(320, 320, 5 * Filter.K * Filter.K))
                        .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                        .thumbnailScale(0.85f)
                        .imageEngine(new Glide4Engine())    // 加载引擎
                        .forResult(PICTURE_CHOOSE_CODE);
            }

            public void openFileChooser(ValueCallback valueCallback, String acceptType) {
                uploadMessage = valueCallback;
                Matisse.from(getActivity())
                        .choose(MimeType.ofImage())//图片类型
                        .countable(true)
                        .showSingleMediaType(true)
                        .captureStrategy(new CaptureStrategy(true, "com.qf.jiamenkou.fileprovider"))
                        .maxSelectable(1)
                        .addFilter(new GifSizeFilter(320, 320, 5 * Filter.K * Filter.K))
                        .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                        .thumbnailScale(0.85f)
                        .imageEngine(new Glide4Engine())    // 加载引擎
                        .forResult(PICTURE_CHOOSE_CODE);
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                uploadMessage = valueCallback;
                Matisse.from(getActivity())
                        .choose(MimeType.ofImage())//图片类型
                        .countable(true)
                        .showSingleMediaType(true)
                        .captureStrategy(new CaptureStrategy(true, "com.qf.jiamenkou.fileprovider"))
                        .maxSelectable(1)
                        .addFilter(new GifSizeFilter(320, 320, 5 * Filter.K * Filter.K))
                        .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                        .thumbnailScale(0.85f)
                        .imageEngine(new Glide4Engine())    // 加载引擎
                        .forResult(PICTURE_CHOOSE_CODE);
            }

            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                if (uploadMessageAboveL != null) {
                    uploadMessageAboveL.onReceiveValue(null);
                }
                uploadMessageAboveL = filePathCallback;

                Matisse.from(getActivity())
                        .choose(MimeType.ofImage())//图片类型
                        .countable(true)
                        .showSingleMediaType(true)
                        .captureStrategy(new CaptureStrategy(true, "com.qf.jiamenkou.fileprovider"))
                        .maxSelectable(1)
                        .addFilter(new GifSizeFilter(320, 320, 5 * Filter.K * Filter.K))
                        .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                        .thumbnailScale(0.85f)
                        .imageEngine(new Glide4Engine())    // 加载引擎
                        .forResult(PICTURE_CHOOSE_CODE);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Set at load start, so isAppPage judges the page being loaded rather than the
                // previous one.
                currentPageUrl = url;
                pbWebBase.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            //本应用服务器以外的链接交给系统打开
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                if (!url.startsWith("http:") && !url.startsWith("https:")
                        || !Uri.parse(Config.BASE_URL).getHost().equalsIgnoreCase(Uri.parse(url).getHost())) {
                    try {
                        final Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                } else {
                    webView.loadUrl(url);
                    return false;
                }
            }

        });

        // The WebView never downloads files itself. Each download URL is handed to whichever app
        // handles ACTION_VIEW for it.
        webBase.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        });

        // The default here is "-1". initTitle and logout instead use "0" as their not-stored
        // value.
        String userId = SPUtils.getString(getActivity(), "USER_ID", "-1");

        // Each coordinate defaults to 0f when it was never stored.
        Float lat = SPUtils.getFloat(getActivity(), "CITY_LAT", 0f);
        Float lng = SPUtils.getFloat(getActivity(), "CITY_LNG", 0f);

        LU.w("cjy" + lat + "--" + lng);

        // lng fills the jingdu segment and lat fills weidu. For example, user 12 at lat 39.9 and
        // lng 116.4 gives ".../couponlist/userid/12/jingdu/116.4/weidu/39.9".
        webBase.loadUrl(Config.BASE_URL + "index.php?s=/mobile/my/couponlist/userid/" + userId + "/jingdu/" + lng + "/weidu/" + lat);

        JSInteraction jsInteraction = new JSInteraction();
        // Page scripts can then call the JSInteraction methods as window.qifu.
        webBase.addJavascriptInterface(jsInteraction, "qifu");

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the WebView's current URL under "url". It may be null before any page loads.
        outState.putString("url",webBase.getUrl());

    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only logs the orientation. The page is not reloaded or resized here, and any exception
        // is swallowed.
        try {
            super.onConfigurationChanged(newConfig);
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                Log.v("Himi", "onConfigurationChanged_ORIENTATION_LANDSCAPE");
            } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                Log.v("Himi", "onConfigurationChanged_ORIENTATION_PORTRAIT");
            }
        } catch (Exception ex) {

        }
    }


    @Override
    public void loadData() {

    }

    /**
     * Every id comes from layout_preferential, which mView holds after onCreateView.
     */
    private void bindingId() {
        pbWebBase = mView.findViewById(R.id.pb_web_base);
        webBase = mView.findViewById(R.id.web_base);
        tvSend = mView.findViewById(R.id.tv_send);
        tvPreferentialTicket = mView.findViewById(R.id.tv_preferential_ticket);
        imageBack = mView.findViewById(R.id.image_back);

    }

    private void initTitle() {

        tvPreferentialTicket.setOnClickListener(v -> {
            // A stored or default "0" means signed out, so the login screen opens instead.
            // Otherwise ActivityWebView opens with flag "8".
            if ("0".equals(SPUtils.getString(getActivity(), "USER_ID", "0"))) {
                startToActivity(LoginActivity.class);
            } else {
                Intent intent = new Intent(getActivity(),ActivityWebView.class);
                intent.putExtra("flag","8");
                startActivity(intent);
            }
        });

        imageBack.setOnClickListener(v -> {
            // Does nothing when the WebView has no history.
            webBase.goBack();
        });

        tvSend.setOnClickListener(v -> {
            // Unlike the ticket button, this opens ActivityWebView with flag "7" whether or not a
            // user is signed in.
            Intent intent = new Intent(getActivity(), ActivityWebView.class);
            intent.putExtra("flag","7");
            startActivity(intent);
        });

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters first, so no EventBus event can reach onMainEvent after the WebView below is
        // destroyed.
        EventBus.getDefault().unregister(this);
        // The WebView cannot be used after this call.
        webBase.destroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //mResults中装有所选图片的路径
        //取消选图也要回传 null, 网页的文件选择才能再用
        if (resultCode == Activity.RESULT_OK || requestCode == PICTURE_CHOOSE_CODE){
            //选择图片
            if (resultCode == Activity.RESULT_OK && requestCode == PICTURE_CHOOSE_CODE && uploadMessageAboveL != null){
                // A one-slot array, because the Uri[] chooser takes exactly one image
                // (maxSelectable is 1).
                Uri[] results = new Uri[1];
                // Matisse returns the picked file paths. With one selection allowed, get(0) is the
                // only path.
                List<String> mResults = Matisse.obtainPathResult(data);
                // The page receives the compressed file, not the original. If compression fails,
                // onError does nothing and uploadMessageAboveL stays set until the next
                // onShowFileChooser answers it with null.
                ImageCompress.getInstance().compress(BaseApplication.getAppContext(), mResults.get(0)).setCompressListener(new OnCompressListener() {
                    @Override
                    public void onSuccess(File file) {
                        results[0] = Uri.fromFile(file);
                        uploadMessageAboveL.onReceiveValue(results);
                        uploadMessageAboveL = null;
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onStart() {

                    }
                }).launch();
            } else if(requestCode == PICTURE_CHOOSE_CODE && uploadMessage != null){
                // A cancelled pick may have null data, and a non-OK result also yields null.
                // Either way the old-style callback is answered.
                Uri uri = data != null && resultCode == Activity.RESULT_OK ? data.getData() : null;

                uploadMessage.onReceiveValue(uri);
                uploadMessage = null;
            } else if (requestCode == 11101 || requestCode == 10102) {
                // QQ 分享的回调
                Tencent.onActivityResultData(requestCode,resultCode,data,qqShareListener);
            } else {
                // This covers, among others, a cancelled pick while only uploadMessageAboveL is
                // pending. Both callbacks get null, so the page's file input works again.
                super.onActivityResult(requestCode,resultCode,data);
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

    /**
     * Created on first use, inside runOnUiThread in onQQFriend or onQQZone.
     */
    private Tencent mTencent;
    /**
     * Receives QQ share results. Success is silent, while errors and cancellation show a toast.
     */
    IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {

        }

        @Override
        public void onError(UiError uiError) {
            Toasty.info(getActivity(),uiError.errorMessage).show();
        }

        @Override
        public void onCancel() {
            Toasty.info(getActivity(), "取消分享").show();
        }
    };

    /**
     * 微信分享
     *
     * @param path
     */
    private void share(String path) {

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = sharePath;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = shareTitle;
        msg.description = "";
        Bitmap bmp = null;
        if (TextUtils.isEmpty(path)) {
            // With no thumbnail URL, the app icon is used.
            bmp = BitmapFactory.decodeResource(getActivity().getResources(), R.mipmap.icon);
        } else {
            URL url;
            try {
                url = new URL(path);
                // The downloaded image is scaled to 120 by 150 and passed through
                // FileUtils.compressImage. The full-size bitmap is recycled once the scaled copy
                // exists.
                Bitmap image = BitmapFactory.decodeStream(url.openStream());
                Bitmap bitmap = Bitmap.createScaledBitmap(image, 120, 150, true);
                bmp = FileUtils.compressImage(bitmap);
                image.recycle();

            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        // Covers an IOException during the fetch, which leaves bmp null.
        if (bmp == null) {
            //图片取不到时用应用图标
            bmp = BitmapFactory.decodeResource(getActivity().getResources(), R.mipmap.icon);
        }
        // Both WeChat options share this one message, thumbnail included.
        msg.thumbData = Utils.bmpToByteArray(bmp, true);
        ShareWxPopupwindow popupwindow = new ShareWxPopupwindow(getActivity());
        // Popups must be shown from the UI thread, and this method is on the bridge thread.
        getActivity().runOnUiThread(() -> popupwindow.showAtLocation(webBase, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0));
        popupwindow.setmOnSelectClickListener(new ShareWxPopupwindow.OnSelectClickListener() {

            @Override
            public void onWxFriend() {
                // Sent through the app-wide BaseApplication.iwxapi. mTargetScene sends to a single
                // chat.
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = Utils.buildTransaction("webpage");
                req.message = msg;
                req.scene = mTargetScene;
                BaseApplication.iwxapi.sendReq(req);
            }

            @Override
            public void onWxPyq() {
                // Identical to onWxFriend except that the scene is timeline.
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = Utils.buildTransaction("webpage");
                req.message = msg;
                req.scene = timeline;
                BaseApplication.iwxapi.sendReq(req);
            }

            /**
             * QQ分享
             * */
            @Override
            public void onQQFriend() {
                getActivity().runOnUiThread(() -> {
                    if (mTencent == null) {
                        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getActivity());
                    }

                    final Bundle params = new Bundle();
                    // This is a default link share built from shareTitle and sharePath, with an
                    // empty summary.
                    params.putInt("req_type", QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
                    params.putString("title", shareTitle);
                    params.putString("summary", "");
                    params.putString("targetUrl", sharePath);
                    params.putString("appName", "家门口数字社区");
                    mTencent.shareToQQ(getActivity(), params, qqShareListener);
                });

            }

            /**
             * qq空间分享
             * */
            @Override
            public void onQQZone() {
                getActivity().runOnUiThread(() -> {
                    if (mTencent == null) {
                        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getActivity());
                    }
                    final Bundle params = new Bundle();
                    params.putInt("req_type", QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
                    params.putString("title", shareTitle);
                    params.putString("summary", "");
                    params.putString("targetUrl", sharePath);
                    // Qzone gets one fixed picture under Config.PHOTO as its image list. The QQ
                    // friend share sends none.
                    ArrayList<String> imageUrls = new ArrayList<>();
                    imageUrls.add(Config.PHOTO + "/Uploads/20190506/6ab7ceb82319e038b15baa8a0b2479d2.jpg");
                    params.putStringArrayList("imageUrl", imageUrls);
                    mTencent.shareToQzone(getActivity(), params, qqShareListener);
                });

            }
        });


    }

    private void downloadImg(String url) {
        //下载保存地址
        String path = FileUtils.getPath(getActivity(), "download");
        String fileName = url.substring(url.lastIndexOf("/"));
        View proView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_download, null);
        ProgressBar progressBar = proView.findViewById(R.id.progress_bar);
        TextView tvPro = proView.findViewById(R.id.tv_pro);
        progressBar.setProgress(0);
        progressBar.setMax(100);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("正在下载");
        builder.setView(proView);
        // Cannot be dismissed by tapping outside or pressing back. The negative button also
        // cancels DownLoadUtil's current call, if there is one.
        builder.setCancelable(false);
        builder.setNegativeButton("取消下载", (dialogInterface, i) -> {
            dialogInterface.dismiss();
            if (DownLoadUtil.get().getDownCall() != null) {
                DownLoadUtil.get().getDownCall().cancel();
            }
        });
        Dialog myDialog = builder.create();
        myDialog.show();
        // Callbacks may arrive off the UI thread. Progress is posted to proView, and the final
        // result goes through handler.
        DownLoadUtil.get().download(url, path, fileName, new DownLoadUtil.OnDownloadListener() {

            @Override
            public void onDownloadSuccess(File file) {
                // The dialog is closed only on success. On failure it stays open until its cancel
                // button is pressed.
                if (myDialog != null && myDialog.isShowing()) {
                    myDialog.dismiss();
                }
                Message message = new Message();
                message.what = SUCCESS_DOWN;
                // handler's SUCCESS_DOWN case shows this absolute path in a dialog.
                message.obj = file.getAbsolutePath();
                PreferentialFragment.this.handler.sendMessage(message);
            }

            @Override
            public void onDownloading(int progress) {
                // progress is assumed to be 0 to 100, matching the bar's max. For example, 42 sets
                // the bar to 42 and the label to "42%".
                proView.post(() -> {
                    progressBar.setProgress(progress);
                    tvPro.setText(progress + "%");

                });
            }

            @Override
            public void onDownloadFailed(Exception e) {
                PreferentialFragment.this.handler.sendEmptyMessage(FAIL_DOWN);
            }

        });
    }


    /**
     * Built without a Looper, so it uses the looper of the thread that creates the fragment,
     * normally the main thread. This is how bridge and download callbacks reach UI code.
     */
    private Handler handler = new Handler(msg -> {
        switch (msg.what) {
            case GET_ALIPAY:
                // orderNum and money come from goAndroidAlPay. Both are AES-encrypted before being
                // sent as ordernumber and orderpay.
                Bundle bundle = msg.getData();
                try {

                    Map<String, String> data = new HashMap<>();
                    data.put("ordernumber", AES.encrypt(bundle.getString("orderNum")));
                    data.put("orderpay", AES.encrypt(bundle.getString("money")));
                    LoadNet.mobile(data, new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
                        @Override
                        public void onSuccess(String result) {
                            try {
                                PayBean payBean = fromJosn(result, null, PayBean.class);
                                // Only code "200" opens the pay popup. Any other code shows the
                                // server's msg. An exception, such as a null code, is printed.
                                if (payBean.getCode().equals("200")) {
                                    PayPopupwindow payPopupwindow = new PayPopupwindow(getActivity());
                                    payPopupwindow.showAtLocation(webBase, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                                    payPopupwindow.setmOnSelectClickListener(new PayPopupwindow.OnSelectClickListener() {
                                        @Override
                                        public void onAli() {
                                            try {
                                                // The server returns the order string AES-encrypted.
                                                // It is decrypted only when the user picks the
                                                // Alipay option, and then handed to AliPayTool.
                                                String orderInfo = AES.decrypt(payBean.getData());
                                                AliPayTool.aliPay(getActivity(), orderInfo, new OnSuccessAndErrorListener() {
                                                    @Override
                                                    public void onSuccess(String result) {

                                                    }

                                                    @Override
                                                    public void onError(String result) {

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
                                    Toasty.info(getActivity(), payBean.getMsg()).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFault(String errorMsg) {
                            Toasty.error(getActivity(), errorMsg).show();
                        }
                    }, getActivity(), true));
                } catch (Exception e) {
                    e.printStackTrace();
                    LU.e(e.getMessage());
                }

                break;
            case SDK_PAY_FLAG:
                // Logs msg.obj, which must be non-null here.
                LU.i(msg.obj.toString());
                break;
            case SUCCESS_DOWN:
                // obj holds the path string posted by onDownloadSuccess.
                String path = msg.obj + "";
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("下载完成");
                builder.setMessage("文件位置:" + path);
                builder.setPositiveButton("确定", (dialogInterface, i) -> dialogInterface.dismiss());
                builder.create().show();
                break;
            case FAIL_DOWN:
                Toasty.error(getActivity(), "下载失败").show();
                break;
            default:
                break;
        }
        // Returning false lets Handler.handleMessage run after this callback.
        return false;
    });

    @Override
    public void onResume() {
        super.onResume();
        // isBack is set by the payment-success event. On the next resume, two BACK key events are
        // injected through the shell "input" command, and the flag is cleared even if exec fails.
        if (isBack) {
            Runtime runtime = Runtime.getRuntime();
            try {
                runtime.exec("input keyevent " + KeyEvent.KEYCODE_BACK);
                runtime.exec("input keyevent " + KeyEvent.KEYCODE_BACK);
            } catch (IOException e) {
                e.printStackTrace();
            }
            isBack = false;
        }
    }


    /**
     * Delivered on the main thread, which the WebView and toast calls here require. Flags other
     * than the four tested are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(EventBean event) {
        if (event.getFlag() == 60003) {
            webBase.reload();
        } else if (event.getFlag() == 70001) {
            Toasty.success(getActivity(), "支付成功").show();
            // The page is reloaded with the stored user id, or "0" if none is stored. Setting
            // isBack defers the back-key step to onResume.
            webBase.loadUrl(Config.BASE_URL + "index.php?s=/Mobile/my/toset/userid/" + SPUtils.getString(getActivity(), "USER_ID", "0"));
//            返回
            isBack = true;
        } else if (event.getFlag() == 70002) {
//            取消支付
            Toasty.info(getActivity(), "取消支付").show();
            // This branch and the next both show a toast and then inject a single BACK key event.
            Runtime runtime = Runtime.getRuntime();
            try {
                runtime.exec("input keyevent " + KeyEvent.KEYCODE_BACK);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (event.getFlag() == 70003) {
//            支付异常
            Toasty.error(getActivity(), "异常").show();
            Runtime runtime = Runtime.getRuntime();
            try {
                runtime.exec("input keyevent " + KeyEvent.KEYCODE_BACK);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * js与安卓通信的接口
     */
    class JSInteraction {

        @JavascriptInterface
        public void logout() {
            if (SPUtils.getString(getActivity(), "USER_ID", "0").equals("0")) {
                Toasty.info(getActivity(), "请登录").show();
                startToActivity(LoginActivity.class);
            }
        }

        @JavascriptInterface
        public void goAndroidAlPay(String orderNum, String money) {
            if (!isAppPage()) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("money", money);
            bundle.putString("orderNum", orderNum);
            Message message = new Message();
            message.setData(bundle);
            message.what = GET_ALIPAY;
            handler.sendMessage(message);
        }

        @JavascriptInterface
        public void goAndroidWxPay(String appid, String noncestr, String extra, String partnerid, String prepayid, String timestamp, String sign, String extra2) {
            if (!isAppPage()) {
                return;
            }

            SortedMap<String, String> data = new TreeMap<>();
            data.put("appid", appid);
            data.put("partnerid", partnerid);
            data.put("prepayid", prepayid);
            data.put("package", "Sign=WXPay");
            data.put("noncestr", noncestr);
            data.put("timestamp", timestamp);
            data.put("sign", sign);

            WechatPayTools.wechatPayApp(getActivity(), data, new OnSuccessAndErrorListener() {
                @Override
                public void onSuccess(String result) {

                }

                @Override
                public void onError(String result) {

                }
            });
        }

        @JavascriptInterface
        public void goAndroidWxPay(String appid, String noncestr, String extra, String partnerid, String prepayid, String timestamp, String sign) {
            if (!isAppPage()) {
                return;
            }
            SortedMap<String, String> data = new TreeMap<>();
            data.put("appid", appid);
            data.put("partnerid", partnerid);
            data.put("prepayid", prepayid);
            data.put("package", "Sign=WXPay");
            data.put("noncestr", noncestr);
            data.put("timestamp", timestamp);
            data.put("sign", sign);

            WechatPayTools.wechatPayApp(getActivity(), data, new OnSuccessAndErrorListener() {
                @Override
                public void onSuccess(String result) {
                }

                @Override
                public void onError(String result) {

                }
            });
        }

        @JavascriptInterface
        public void goAndroidWxSend(String title, String path, String shareUrl) {
            if (!isAppPage()) {
                return;
            }
            sharePath = shareUrl;
            shareTitle = title;
            PreferentialFragment.this.share(path);

        }

        @JavascriptInterface
        public void saveImg(String url) {
            if (!isAppPage()) {
                return;
            }
            LU.i(url);
            getActivity().runOnUiThread(() -> {
                CustomHintDialog dialog = new CustomHintDialog(getActivity());
                dialog.setOkBtn("保存", v -> {
                    dialog.dismiss();
                    downloadImg(url);
                });
                dialog.setCancelBtn("取消", v -> dialog.dismiss());
                dialog.setTxtTitle("保存图片?");
                dialog.show();
            });
        }
    }
}
