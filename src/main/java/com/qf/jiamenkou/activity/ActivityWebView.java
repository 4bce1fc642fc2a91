/*
 * Shows a server page in a WebView, choosing the page from the "flag" intent extra, and links that
 * page to native features. initView reads the extras and finds the views, then initData sets up
 * the WebView, picks the server base address, builds and loads the page URL, and registers
 * JSInteraction under the name "qifu". Page scripts use that bridge to start payment, sharing, map
 * routing and image saving. Bridge calls reach the UI thread through runOnUiThread or through
 * messages posted to the handler. The scroll position is saved in onPause and restored in
 * onPageFinished, and EventBus events reload the page or move away from it.
 */
package com.qf.jiamenkou.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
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
import com.qf.jiamenkou.bean.EventBean;
import com.qf.jiamenkou.bean.PayBean;
import com.qf.jiamenkou.bean.WebReadLineBean;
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
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class ActivityWebView extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * The activity itself, used by the anonymous callbacks below for dialogs, toasts and SPUtils
     * lookups.
     */
    private Context context = this;
    private String url;
    /**
     * Chooses which page initData loads and which title it sets, and whether initTitleView shows a
     * share button. It is also the last part of the reading-position key.
     */
    private String flag;
    /**
     * Usually the item id that goes into the page URL. For flag "5" it is the whole URL, and for
     * flag "10" it is a URL prefix that gets the user id appended.
     */
    private String a_id;
    ProgressBar pbWebBase;
    /**
     * shareTitle starts from the "title" extra and goWxSend-style bridge calls can replace it.
     * shareUrl is used only for the flag "10" share link. shareContent and sharePic are set only
     * by shareInfor.
     */
    private String shareUrl, shareTitle, shareContent, sharePic;
    WebView webBase;
    //分享链接
    private String sharePath;
    private Bitmap bitmap;
    /**
     * Scene values for the two WeChat options in share(): mTargetScene sends to a chat and
     * timeline posts to the moments feed.
     */
    private int mTargetScene = SendMessageToWX.Req.WXSceneSession;
    private int timeline = SendMessageToWX.Req.WXSceneTimeline;
    /**
     * Holds the address that initData passed to loadUrl for the current flag.
     */
    private String urlPath;


    /**
     * Layout that must contain pb_web_base and web_base, which initView looks up by id.
     */
    @Override
    protected int layoutXml() {
        return R.layout.activity_news_web;
    }


    /**
     * Order matters here. The extras and views must be in place before initData, because initData
     * reads flag, a_id, url and shareTitle and configures both views. The EventBus registration
     * here is undone in onDestroy.
     */
    @Override
    protected void initView() {
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        EventBus.getDefault().register(this);

        // When an extra is missing its field stays null. A null flag matches no branch in
        // initData, so no page is loaded.
        if (getIntent() != null) {
            a_id = getIntent().getStringExtra("a_id");
            flag = getIntent().getStringExtra("flag");
            shareTitle = getIntent().getStringExtra("title");
            shareUrl = getIntent().getStringExtra("shareUrl");
            url = getIntent().getStringExtra("url");
        }
        pbWebBase = findViewById(R.id.pb_web_base);
        webBase = findViewById(R.id.web_base);
        initData();
        requestPermission();
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void initData() {
        // Uses the same 0 to 100 range as the newProgress values passed to onProgressChanged.
        pbWebBase.setMax(100);//设置 加载进度的 最大 显示
        WebSettings webSettings = webBase.getSettings();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //优先使用缓存:
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        webBase.getSettings().setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, an https page never loads http sub-resources.
            webBase.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // Before KitKat, images are held back during loading. onPageFinished turns them back on,
        // so text shows first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webSettings.setLoadsImagesAutomatically(true);
        } else {
            webSettings.setLoadsImagesAutomatically(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            //软件绘制
            webBase.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        webBase.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // The qifu bridge and every page-driven pay, share and map call depend on JavaScript being
        // on.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);//启用内置缩放
        webSettings.setDisplayZoomControls(false);//隐藏缩放控件
        // Together with overview mode, a wide viewport lays the page out at its own width and then
        // zooms out to fit the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setSavePassword(true);
        // DOM storage lets page scripts keep data in localStorage across loads.
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webBase.setSaveEnabled(true);
        webBase.setKeepScreenOn(true);
        //固定WebView的文字缩放比例
        webBase.getSettings().setTextZoom(100);

        // The chrome client drives the progress bar and handles file-input pickers for both old
        // and new WebView versions.
        webBase.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                //新加载进度
                pbWebBase.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }


            // 旧版 WebView 的文件选择回调
            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                // Older WebView versions call these unannotated openFileChooser overloads by name.
                // Each one keeps the single-Uri callback in uploadMessage and opens a Matisse
                // picker limited to one image, with camera capture through the app's file
                // provider. The result comes back in onActivityResult under PICTURE_CHOOSE_CODE.
                uploadMessage = valueCallback;
                Matisse.from(ActivityWebView.this)
                        .choose(MimeType.ofImage())//图片类型
                        .countable(true)//true:选中后显示数字;false:选中后显示对号
                        .showSingleMediaType(true)//只显示一种媒体类型
                        .captureStrategy(new CaptureStrategy(true, "com.qf.jiamenkou.fileprovider"))//启用拍照
                        .maxSelectable(1)//照片选择数量
                        .addFilter(new GifSizeFilter(320, 320, 5 * Filter.K * Filter.K))
                        .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)//屏幕方向
                        .thumbnailScale(0.85f)
                        .imageEngine(new Glide4Engine())//图片加载引擎
                        .forResult(PICTURE_CHOOSE_CODE);//请求码
            }

            // 旧版 WebView 的文件选择回调
            public void openFileChooser(ValueCallback valueCallback, String acceptType) {
                // Same picker as the one-argument version. acceptType is not read, so the picker
                // offers only images.
                uploadMessage = valueCallback;
                Matisse.from(ActivityWebView.this)
                        .choose(MimeType.ofImage())//图片类型
                        .countable(true)//true:选中后显示数字;false:选中后显示对号
                        .showSingleMediaType(true)//只显示一种媒体类型
                        .captureStrategy(new CaptureStrategy(true, "com.qf.jiamenkou.fileprovider"))//启用拍照
                        .maxSelectable(1)//照片选择数量
                        .addFilter(new GifSizeFilter(320, 320, 5 * Filter.K * Filter.K))
                        .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)//屏幕方向
                        .thumbnailScale(0.85f)
                        .imageEngine(new Glide4Engine())//图片加载引擎
                        .forResult(PICTURE_CHOOSE_CODE);//请求码
            }

            // 旧版 WebView 的文件选择回调
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                // Same picker again. acceptType and capture are both ignored.
                uploadMessage = valueCallback;
                Matisse.from(ActivityWebView.this)
                        .choose(MimeType.ofImage())//图片类型
                        .countable(true)//true:选中后显示数字;false:选中后显示对号
                        .showSingleMediaType(true)//只显示一种媒体类型
                        .captureStrategy(new CaptureStrategy(true, "com.qf.jiamenkou.fileprovider"))//启用拍照
                        .maxSelectable(1)//照片选择数量
                        .addFilter(new GifSizeFilter(320, 320, 5 * Filter.K * Filter.K))
                        .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)//屏幕方向
                        .thumbnailScale(0.85f)
                        .imageEngine(new Glide4Engine())//图片加载引擎
                        .forResult(PICTURE_CHOOSE_CODE);//请求码
            }

            // 新版 WebView 的文件选择回调, 收集起来的Uri
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // A callback still waiting from an earlier chooser is answered with null first.
                // Otherwise that page input would stay blocked.
                if (uploadMessageAboveL != null) {
                    uploadMessageAboveL.onReceiveValue(null);
                }
                uploadMessageAboveL = filePathCallback;
                Matisse.from(ActivityWebView.this)
                        .choose(MimeType.ofImage())//图片类型
                        .countable(true)//true:选中后显示数字;false:选中后显示对号
                        .showSingleMediaType(true)//只显示一种媒体类型
                        .captureStrategy(new CaptureStrategy(true, "com.qf.jiamenkou.fileprovider"))//启用拍照
                        .maxSelectable(1)//照片选择数量
                        .addFilter(new GifSizeFilter(320, 320, 5 * Filter.K * Filter.K))
                        .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)//屏幕方向
                        .thumbnailScale(0.85f)
                        .imageEngine(new Glide4Engine())//图片加载引擎
                        .forResult(PICTURE_CHOOSE_CODE);//请求码
                // Returning true tells the WebView the app owns this chooser and will answer
                // filePathCallback later, from onActivityResult.
                return true;
            }
        });

        // Page-level hooks: the progress bar's visibility, restoring the reading position, and
        // deciding which links stay inside the WebView.
        webBase.setWebViewClient(new WebViewClient() {
            /**
             * 开始加载网页时
             */
            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                // The bar is shown at each page start and hidden again in onPageFinished, so it
                // covers every navigation, not only the first load.
                pbWebBase.setVisibility(View.VISIBLE);
                super.onPageStarted(webView, url, bitmap);
            }

            /**
             * 完成加载网页时
             */
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // This only fires where initData switched automatic image loading off, that is
                // before KitKat.
                if (!webBase.getSettings().getLoadsImagesAutomatically()) {
                    //如果有图片不加载
                    webBase.getSettings().setLoadsImagesAutomatically(true);
                }
                pbWebBase.setVisibility(View.GONE);
                //页面加载完成再滚动到上次阅读位置
                if (webBase != null) {
                    // The key must match the one built in onPause: user id (default "0"), then
                    // a_id, then flag, joined with no separator. For example user "42", a_id "7"
                    // and flag "2" give "4272".
                    String key = SPUtils.getString(context, "USER_ID", "0") + a_id + flag;
                    WebReadLineBean webReadLine = SPUtils.getWebReadLine(context, key);
                    if (webReadLine != null) {
                        // Only the vertical offset is restored; x is always 0.
                        webView.scrollTo(0, webReadLine.getScrollY());
                    }
                }
            }

            /**
             * 拦截网页跳转, 本应用服务器以外的链接交给系统打开
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links stay in the WebView only when they are http or https and their host
                // matches Config.BASE_URL's host, compared without case. Anything else, such as
                // another site or a tel: link, goes to the system as ACTION_VIEW. If nothing can
                // open it, the exception is printed and true is still returned, so the WebView
                // does not try to load it.
                if ((url.startsWith("http:") || url.startsWith("https:"))
                        && Uri.parse(Config.BASE_URL).getHost().equalsIgnoreCase(Uri.parse(url).getHost())) {
                    view.loadUrl(url);
                    return false;
                }
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }


            // 旧版 WebView 的文件选择回调
            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                // Same single-image picker as the chrome client's one-argument overload.
                uploadMessage = valueCallback;
                Matisse.from(ActivityWebView.this)
                        .choose(MimeType.ofImage())//图片类型
                        .countable(true)//true:选中后显示数字;false:选中后显示对号
                        .showSingleMediaType(true)//只显示一种媒体类型
                        .captureStrategy(new CaptureStrategy(true, "com.qf.jiamenkou.fileprovider"))//启用拍照
                        .maxSelectable(1)//照片选择数量
                        .addFilter(new GifSizeFilter(320, 320, 5 * Filter.K * Filter.K))
                        .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)//屏幕方向
                        .thumbnailScale(0.85f)
                        .imageEngine(new Glide4Engine())//图片加载引擎
                        .forResult(PICTURE_CHOOSE_CODE);//请求码
            }

            // 旧版 WebView 的文件选择回调
            public void openFileChooser(ValueCallback valueCallback, String acceptType) {
                uploadMessage = valueCallback;
                Matisse.from(ActivityWebView.this)
                        .choose(MimeType.ofImage())//图片类型
                        .countable(true)//true:选中后显示数字;false:选中后显示对号
                        .showSingleMediaType(true)//只显示一种媒体类型
                        .captureStrategy(new CaptureStrategy(true, "com.qf.jiamenkou.fileprovider"))//启用拍照
                        .maxSelectable(1)//照片选择数量
                        .addFilter(new GifSizeFilter(320, 320, 5 * Filter.K * Filter.K))
                        .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)//屏幕方向
                        .thumbnailScale(0.85f)
                        .imageEngine(new Glide4Engine())//图片加载引擎
                        .forResult(PICTURE_CHOOSE_CODE);//请求码
            }

            // 旧版 WebView 的文件选择回调
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                uploadMessage = valueCallback;
                Matisse.from(ActivityWebView.this)
                        .choose(MimeType.ofImage())//图片类型
                        .countable(true)//true:选中后显示数字;false:选中后显示对号
                        .showSingleMediaType(true)//只显示一种媒体类型
                        .captureStrategy(new CaptureStrategy(true, "com.qf.jiamenkou.fileprovider"))//启用拍照
                        .maxSelectable(1)//照片选择数量
                        .addFilter(new GifSizeFilter(320, 320, 5 * Filter.K * Filter.K))
                        .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)//屏幕方向
                        .thumbnailScale(0.85f)
                        .imageEngine(new Glide4Engine())//图片加载引擎
                        .forResult(PICTURE_CHOOSE_CODE);//请求码
            }

            // 新版 WebView 的文件选择回调, 收集起来的Uri
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // Same pending-callback handling and picker as the chrome client's
                // onShowFileChooser.
                if (uploadMessageAboveL != null) {
                    uploadMessageAboveL.onReceiveValue(null);
                }
                uploadMessageAboveL = filePathCallback;
                Matisse.from(ActivityWebView.this)
                        .choose(MimeType.ofImage())//图片类型
                        .countable(true)//true:选中后显示数字;false:选中后显示对号
                        .showSingleMediaType(true)//只显示一种媒体类型
                        .captureStrategy(new CaptureStrategy(true, "com.qf.jiamenkou.fileprovider"))//启用拍照
                        .maxSelectable(1)//照片选择数量
                        .addFilter(new GifSizeFilter(320, 320, 5 * Filter.K * Filter.K))
                        .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)//屏幕方向
                        .thumbnailScale(0.85f)
                        .imageEngine(new Glide4Engine())//图片加载引擎
                        .forResult(PICTURE_CHOOSE_CODE);//请求码
                return true;
            }
        });

        // Downloads are not saved by the WebView. The URL is handed to whichever app handles
        // ACTION_VIEW for it.
        webBase.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        });

        //切换服务器地址
        if (SPUtils.getString(this, "URL_SERVER", "1").equals("1")) {
            Config.BASE_URL = Config.URL1;
        } else {
            Config.BASE_URL = Config.URL2;
        }

        // Each flag branch sets the title, builds the URL from BASE_URL plus path segments,
        // records it in urlPath and loads it. For example flag "1", user "42" and a_id "7" give
        // BASE_URL + "index.php?s=/Mobile/Activity/detail/u_id/42/a_id/7". Flags outside "1" to
        // "14" load nothing.
        if ("1".equals(flag)) {
            //活动详情
            setViewTitle("活动详情");
            String url = Config.BASE_URL + "index.php?s=/Mobile/Activity/detail" +
                    "/u_id/" + SPUtils.getString(this, "USER_ID", "0") +
                    "/a_id/" + a_id;
            urlPath = url;
            webBase.loadUrl(url);
        } else if ("2".equals(flag)) {
            //资讯详情
            setViewTitle("资讯详情");
            String url = Config.BASE_URL + "index.php?s=/Mobile/News/detail" +
                    "/u_id/" + SPUtils.getString(this, "USER_ID", "0") +
                    "/n_id/" + a_id;
            urlPath = url;
            webBase.loadUrl(url);
        } else if ("3".equals(flag)) {
            //手递手
            setViewTitle("手递手");
            String url = Config.BASE_URL + "index.php?s=/Mobile/News/handdetail" +
                    "/h_id/" + a_id +
                    "/u_id/" + SPUtils.getString(this, "USER_ID", "0");
            urlPath = url;
            webBase.loadUrl(url);
        } else if ("4".equals(flag)) {
            //我推荐
            setViewTitle("我推荐");
            String url = Config.BASE_URL + "/index.php?s=/Mobile/News/suggest" +
                    "/s_id/" + a_id +
                    "/u_id/" + SPUtils.getString(this, "USER_ID", "0");
            urlPath = url;
            webBase.loadUrl(url);
        } else if ("5".equals(flag)) {
            // Here a_id is taken as the complete page address.
            setViewTitle("活动详情");
            urlPath = a_id;
            webBase.loadUrl(a_id);
        } else if ("6".equals(flag)) {
            //活动详情
            setViewTitle("活动详情");
            String url = Config.BASE_URL + "index.php?s=/Mobile/Activity/order" +
                    "/u_id/" + SPUtils.getString(this, "USER_ID", "0") +
                    "/applyid/" + a_id;
            urlPath = url;
            webBase.loadUrl(url);
        } else if ("7".equals(flag)) {
            //商家入驻
            setViewTitle("商家入驻");
            String url = Config.BASE_URL + "index.php?s=/Mobile/my/upload" +
                    "/userid/" + SPUtils.getString(this, "USER_ID", "0");
            urlPath = url;
            webBase.loadUrl(url);
        } else if ("8".equals(flag)) {
            //我的优惠券
            setViewTitle("我的优惠券");
            String url = Config.BASE_URL + "index.php?s=/mobile/my/minecoupon" +
                    "/userid/" + SPUtils.getString(this, "USER_ID", "0");
            urlPath = url;
            webBase.loadUrl(url);
        } else if ("9".equals(flag)) {
            //提现
            setViewTitle("提现");
            String url = Config.BASE_URL + "index.php?s=/mobile/my/withdraw" +
                    "/userid/" + SPUtils.getString(this, "USER_ID", "0");
            urlPath = url;
            webBase.loadUrl(url);
        } else if ("10".equals(flag)) {
            setViewTitle("资讯详情");
            // The user id is appended straight after a_id with no separator. For example a prefix
            // ending in "/uid/" plus user "42" gives ".../uid/42".
            String url = a_id +
                    SPUtils.getString(this, "USER_ID", "0");
            urlPath = url;
            webBase.loadUrl(url);
        } else if ("11".equals(flag)) {
            //使用帮助
            setViewTitle("使用帮助");
            String url = Config.BASE_URL + "index.php?s=/mobile/ajax/guide.html ";
            urlPath = url;
            webBase.loadUrl(url);
        } else if ("12".equals(flag)) {
            setViewTitle("标题");
            // Unlike the other branches, a missing user id defaults to "" here. A url of "X" then
            // gives "X/u_id/" instead of "X/u_id/42".
            String url = this.url + "/u_id" +
                    "/" + SPUtils.getString(this, "USER_ID", "");
            urlPath = url;
            webBase.loadUrl(url);
        } else if ("13".equals(flag)) {
            // Flags "13" and "14" load the "url" extra unchanged and take the title from the
            // "title" extra.
            setViewTitle(shareTitle);
            String url = this.url;
            urlPath = url;
            webBase.loadUrl(url);
        } else if ("14".equals(flag)) {
            setViewTitle(shareTitle);
            String url = this.url;
            urlPath = url;
            webBase.loadUrl(url);
        }


        // Page scripts reach the @JavascriptInterface methods below through the global object
        // qifu.
        JSInteraction jsInteraction = new JSInteraction();
        webBase.addJavascriptInterface(jsInteraction, "qifu");
    }

    /**
     * WebView calls these methods on its own bridge thread, not the main thread. That is why the
     * dialog and popup work goes through runOnUiThread or the handler.
     */
    class JSInteraction {


        /**
         * Asks the user to log in and opens LoginActivity on top of this page, leaving this page
         * open.
         */
        @JavascriptInterface
        public void logout() {
            Toasty.info(ActivityWebView.this, "请登录").show();
            startToActivity(LoginActivity.class);
        }

        /**
         * Packs the order number and amount into a Bundle and posts GET_ALIPAY. The handler was
         * created with the activity on the main thread, so the order request and the pay popup run
         * there.
         */
        @JavascriptInterface
        public void goAndroidAlPay(String copyStr, String money) {
            LU.e(copyStr + "---" + money);

            Bundle bundle = new Bundle();
            bundle.putString("money", money);
            bundle.putString("orderNum", copyStr);
            Message message = new Message();
            message.setData(bundle);
            message.what = GET_ALIPAY;
            handler.sendMessage(message);
        }

        /**
         * Eight-value form of the WeChat pay call. extra and extra2 are not read. The TreeMap
         * keeps the keys in alphabetical order, and "package" is always the fixed "Sign=WXPay".
         * Both result callbacks do nothing.
         */
        @JavascriptInterface
        public void goAndroidWxPay(String appId, String nonceStr, String extra, String partnerId, String prepayId, String timeStamp, String sign, String extra2) {

            SortedMap<String, String> map = new TreeMap<>();
            map.put("appid", appId);
            map.put("partnerid", partnerId);
            map.put("prepayid", prepayId);
            map.put("package", "Sign=WXPay");
            map.put("noncestr", nonceStr);
            map.put("timestamp", timeStamp);
            map.put("sign", sign);
            WechatPayTools.wechatPayApp(context, map, new OnSuccessAndErrorListener() {
                @Override
                public void onSuccess(String response) {

                }

                @Override
                public void onError(String e) {

                }
            });
        }

        /**
         * Seven-value form. It builds the same sorted map; extra is not read here either.
         */
        @JavascriptInterface
        public void goAndroidWxPay(String appId, String nonceStr, String extra, String partnerId, String prepayId, String timeStamp, String sign) {

            SortedMap<String, String> map = new TreeMap<>();
            map.put("appid", appId);
            map.put("partnerid", partnerId);
            map.put("prepayid", prepayId);
            map.put("package", "Sign=WXPay");
            map.put("noncestr", nonceStr);
            map.put("timestamp", timeStamp);
            map.put("sign", sign);
            WechatPayTools.wechatPayApp(context, map, new OnSuccessAndErrorListener() {
                @Override
                public void onSuccess(String response) {

                }

                @Override
                public void onError(String e) {

                }
            });
        }


        /**
         * The page supplies the share title and link. content is not stored, so the description
         * stays whatever shareInfor last set. share() shows a popup, so it runs on the UI thread.
         */
        @JavascriptInterface
        public void goAndroidWxSend(String title, String content, String path) {
            sharePath = path;
            shareTitle = title;
            runOnUiThread(() -> share());
        }

        /**
         * Asks for confirmation on the UI thread first. Only the save button starts downloadImg,
         * and it closes the dialog before doing so.
         */
        @JavascriptInterface
        public void saveImg(String picUrl) {
            runOnUiThread(() -> {
                CustomHintDialog customHintDialog = new CustomHintDialog(ActivityWebView.this.context);
                customHintDialog.setOkBtn("保存", view -> {
                    customHintDialog.dismiss();
                    downloadImg(picUrl);
                });
                customHintDialog.setCancelBtn("取消", view -> customHintDialog.dismiss());
                customHintDialog.setTxtTitle("保存图片?");
                customHintDialog.show();
            });
        }


        /**
         * The coordinates are parsed to double and formatted back into the route URI. For example
         * latitude "31.2" becomes "dlat=31.2", and the address is inserted as given. The intent is
         * limited to package com.autonavi.minimap. If that app is missing,
         * ActivityNotFoundException shows the install toast.
         */
        @JavascriptInterface
        public void goAndroidMap(String longitude, String latitude, String address) {
            try {
                double d_lat = new Double(latitude);
                double d_lon = new Double(longitude);
                String uri = String.format("amapuri://route/plan/?dlat=%s&dlon=%s&dname=%s&dev=0&t=0", d_lat, d_lon, address);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse(uri));
                intent.setPackage("com.autonavi.minimap");
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toasty.info(context, "请安装高德地图").show();
            }
        }

        /**
         * Stores the description and picture for the next share() call; title is not used.
         * sharePic is read only by the QQ Zone option.
         */
        @JavascriptInterface
        public void shareInfor(String title, String content, String picUrl) {
            shareContent = content;
            sharePic = picUrl;
        }
    }


    /**
     * 离开页面时保存阅读位置
     */
    @Override
    protected void onPause() {
        // The scroll offset is saved twice: as a plain int under "WEB_VIEW_Y", and as a
        // WebReadLineBean under the same user + a_id + flag key that onPageFinished reads. The
        // WebView is paused only after the offset has been read.
        super.onPause();
        if (webBase != null) {
            //保存阅读位置
            int y = webBase.getScrollY();
            SPUtils.setInt(this, "WEB_VIEW_Y", y);
            WebReadLineBean webReadLineBean = new WebReadLineBean();
            webReadLineBean.setArticle_id(a_id);
            webReadLineBean.setScrollY(y);
            webReadLineBean.setType(flag);
            webReadLineBean.setUser_id(SPUtils.getString(this, "USER_ID", "0"));
            SPUtils.setWebReadLine(this, webReadLineBean, SPUtils.getString(this, "USER_ID", "0") + a_id + flag);

            webBase.onPause();
            //WebView 暂停
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        // Resumes the WebView that onPause paused.
        super.onResume();
        if (webBase != null) {
            webBase.onResume();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the WebView's current address under "url" in the saved state.
        super.onSaveInstanceState(outState);
        outState.putString("url", webBase.getUrl());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only logs the new orientation. Any exception, including one from the super call, is
        // swallowed.
        try {
            super.onConfigurationChanged(newConfig);
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                Log.v("WebViewConfig", "onConfigurationChanged_ORIENTATION_LANDSCAPE");
            } else if (this.getResources().getConfiguration().orientation ==
                    Configuration.ORIENTATION_PORTRAIT) {
                Log.v("WebViewConfig", "onConfigurationChanged_ORIENTATION_PORTRAIT");
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    protected boolean initTitleView() {
        // The left button always closes the page. Flags "8" and "9" get blank right text with no
        // listener, so they have no share button.
        setLeftBtn(v -> finishActivity());

        if ("8".equals(flag) || "9".equals(flag)) {
            setRightText("", null);
        } else {
            setRightText("分享", v -> {
                // sharePath is reset first, so flags without a branch below (6, 7, 11 to 14) share
                // an empty link. For example flag "3", a_id "7" and user "42" give BASE_URL +
                // "index.php?s=/Mobile/News/handdetailshare/h_id/7/u_id/42".
                sharePath = "";
                if (flag.equals("1")) {
                    sharePath = Config.BASE_URL + "index.php?s=/Mobile/Activity/detailshare" +
                            "/u_id/" + SPUtils.getString(this, "USER_ID", "0") +
                            "/a_id/" + a_id;
                } else if (flag.equals("2")) {
                    sharePath = Config.BASE_URL + "index.php?s=/Mobile/News/detailshare" +
                            "/u_id/" + SPUtils.getString(this, "USER_ID", "0") +
                            "/n_id/" + a_id;
                } else if (flag.equals("3")) {
                    sharePath = Config.BASE_URL + "index.php?s=/Mobile/News/handdetailshare" +
                            "/h_id/" + a_id +
                            "/u_id/" + SPUtils.getString(this, "USER_ID", "0");
                } else if (flag.equals("4")) {
                    sharePath = Config.BASE_URL + "/index.php?s=/Mobile/News/suggestshare" +
                            "/s_id/" + a_id +
                            "/u_id/" + SPUtils.getString(this, "USER_ID", "0");
                } else if (flag.equals("5")) {
                    sharePath = a_id;
                } else if (flag.equals("10")) {
                    sharePath = shareUrl +
                            SPUtils.getString(this, "USER_ID", "0");
                }
                Map<String, Object> map = new HashMap<>();
                map.put("userid", SPUtils.getString(context, "USER_ID", "0"));
                // Reports the share for points. Both results are ignored and share() runs without
                // waiting for the reply.
                LoadNet.addIntegral(map, new OnSuccessAndFaultSub( new OnSuccessAndFaultListener() {
                    @Override
                    public void onSuccess(String result) {
                    }

                    @Override
                    public void onFault(String errorMsg) {
                    }
                }));
                share();
            });
        }
        return true;
    }

    /**
     * Builds one WeChat message from sharePath, shareTitle and shareContent, with the app icon as
     * its thumbnail. It then shows the share popup at the bottom of webBase. Both WeChat options
     * send that same message and differ only in scene. The QQ options build their own Bundles from
     * the same fields.
     */
    private void share() {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = sharePath;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = shareTitle;
        msg.description = shareContent;
        bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon);
        msg.thumbData = Utils.bmpToByteArray(bitmap, true);
        ShareWxPopupwindow shareWxPopupwindow = new ShareWxPopupwindow(context);
        shareWxPopupwindow.showAtLocation(webBase, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        shareWxPopupwindow.setmOnSelectClickListener(new ShareWxPopupwindow.OnSelectClickListener() {
            @Override
            public void onWxFriend() {
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = Utils.buildTransaction("webpage");
                req.message = msg;
                req.scene = mTargetScene;
                BaseApplication.iwxapi.sendReq(req);
            }

            @Override
            public void onWxPyq() {
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = Utils.buildTransaction("webpage");
                req.message = msg;
                req.scene = timeline;
                BaseApplication.iwxapi.sendReq(req);
            }

            @Override
            public void onQQFriend() {
                runOnUiThread(() -> {
                    if (mTencent == null) {
                        // The Tencent instance is created on first use and reused on later shares
                        // from this page.
                        mTencent = Tencent.createInstance("QQ_APP_ID_PLACEHOLDER", ActivityWebView.this);
                    }
                    final Bundle bundle = new Bundle();
                    bundle.putInt("req_type", QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
                    bundle.putString("title", shareTitle);// 标题
                    bundle.putString("summary", shareContent);// 摘要
                    //这条分享消息被好友点击后的跳转URL。
                    bundle.putString("targetUrl", sharePath);
                    bundle.putString("appName", "家门口数字社区");
                    // The QQ share result reaches qqShareListener through the
                    // Tencent.onActivityResultData call in onActivityResult.
                    mTencent.shareToQQ(ActivityWebView.this, bundle, qqShareListener);
                });
            }

            @Override
            public void onQQZone() {
                runOnUiThread(() -> {
                    if (mTencent == null) {
                        mTencent = Tencent.createInstance("QQ_APP_ID_PLACEHOLDER", ActivityWebView.this);
                    }
                    final Bundle bundle = new Bundle();
                    bundle.putInt("req_type", QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
                    bundle.putString("title", shareTitle);
                    bundle.putString("summary", shareContent);
                    bundle.putString("targetUrl", sharePath);
                    // Qzone takes a list of image URLs. It holds sharePic, which is null if the
                    // page never called shareInfor.
                    ArrayList<String> imageUrls = new ArrayList<>();
                    imageUrls.add(sharePic);
                    bundle.putStringArrayList("imageUrl", imageUrls);
                    mTencent.shareToQzone(ActivityWebView.this, bundle, qqShareListener);
                });
            }
        });

    }

    /**
     * 选择图片的请求码
     */
    public static final int PICTURE_CHOOSE_CODE = 0;
    /**
     * Pending callback from an older-style chooser. onActivityResult answers it once and then
     * clears it.
     */
    private ValueCallback<Uri> uploadMessage;

    /**
     * Pending callback from onShowFileChooser. It is answered and cleared in onActivityResult, or
     * answered with null when a new chooser replaces it.
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;


    /**
     * A cancelled share shows a toast and an error shows the SDK's message. A completed share
     * shows nothing.
     */
    IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onCancel() {
            Toasty.info(context, "取消分享").show();
        }

        @Override
        public void onComplete(Object response) {

        }

        @Override
        public void onError(UiError e) {
            Toasty.info(context, e.errorMessage).show();
        }
    };
    /**
     * What codes for handler messages: GET_ALIPAY comes from the bridge, SUCCESS_DOWN and
     * FAIL_DOWN come from the download callbacks, and SDK_PAY_FLAG logs msg.obj.
     */
    public static final int GET_ALIPAY = 13;
    public static final int SDK_PAY_FLAG = 14;
    public static final int SUCCESS_DOWN = 15;
    public static final int FAIL_DOWN = 16;
    private Tencent mTencent;

    /**
     * Built on the main thread with the activity, so every message is handled there, whichever
     * thread sent it. Returning false also lets Handler's own handleMessage run.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    LU.i(msg.obj.toString());
                    break;
                }
                case SUCCESS_DOWN:
                    // msg.obj carries the absolute path of the saved file, set in
                    // onDownloadSuccess.
                    String path = msg.obj + "";

                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("下载完成");
                    builder.setMessage("文件位置:" + path);
                    builder.setPositiveButton("确定", (dialog, which) -> dialog.dismiss());
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                    try {
                        // Adds a copy of the saved image to the system media store, so gallery
                        // apps can list it.
                        MediaStore.Images.Media.insertImage(ActivityWebView.this.getContentResolver(), path,
                                "title", "description");
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    break;
                case FAIL_DOWN:
                    Toasty.error(context, "下载失败").show();
                    break;
                // The order number and amount are each AES-encrypted before LoadNet.mobile sends
                // them. A reply with code "200" opens the pay popup, and any other code shows the
                // reply's message. In the popup, onAli decrypts the reply's data into the order
                // string that AliPayTool needs. Both result callbacks do nothing.
                case GET_ALIPAY:
                    try {
                        Bundle data = msg.getData();
                        Map<String, String> params = new HashMap<>();
                        params.put("ordernumber", AES.encrypt(data.getString("orderNum")));
                        params.put("orderpay", AES.encrypt(data.getString("money")));
                        LoadNet.mobile(params, new OnSuccessAndFaultSub(
                                new OnSuccessAndFaultListener() {
                                    @Override
                                    public void onSuccess(String result) {
                                        try {
                                            PayBean payBean = fromJosn(result, null, PayBean.class);
                                            if (payBean.getCode().equals("200")) {
                                                PayPopupwindow popupwindow = new PayPopupwindow(context);
                                                popupwindow.showAtLocation(webBase, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                                                popupwindow.setmOnSelectClickListener(new PayPopupwindow.OnSelectClickListener() {
                                                    @Override
                                                    public void onAli() {
                                                        try {
                                                            String orderInfo = AES.decrypt(payBean.getData());
                                                            AliPayTool.aliPay(ActivityWebView.this, orderInfo, new OnSuccessAndErrorListener() {
                                                                @Override
                                                                public void onSuccess(String response) {
                                                                }

                                                                @Override
                                                                public void onError(String error) {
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
                                                Toasty.info(context, payBean.getMsg()).show();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onFault(String errorMsg) {
                                        Toasty.error(context, errorMsg).show();
                                    }
                                }, context, true));
                    } catch (Exception e) {
                        e.printStackTrace();
                        LU.e(e.getMessage());
                    }
                    break;
            }
            return false;
        }
    });

    /**
     * The file name is everything from the last "/" onward, slash included. For example
     * ".../img/a.jpg" gives "/a.jpg", saved under the app's "download" folder. The dialog cannot
     * be dismissed by back or outside taps, so only its cancel button closes it, and that button
     * also cancels DownLoadUtil's running call.
     */
    private void downloadImg(String picUrl) {
        String path = FileUtils.getPath(context, "download");
        String substring = picUrl.substring(picUrl.lastIndexOf("/"));
        View view = LayoutInflater.from(context).inflate(R.layout.layout_download, null);
        ProgressBar mProgressBar = view.findViewById(R.id.progress_bar);
        TextView tv_pro = view.findViewById(R.id.tv_pro);
        mProgressBar.setProgress(0);
        mProgressBar.setMax(100);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("正在下载");
        builder.setView(view);
        builder.setCancelable(false);
        builder.setNegativeButton("取消下载", (dialog, which) -> {
            dialog.dismiss();
            if (DownLoadUtil.get().getDownCall() != null) {
                DownLoadUtil.get().getDownCall().cancel();
            }
        });
        Dialog dialog = builder.create();
        dialog.show();
        DownLoadUtil.get().download(picUrl, path, substring, new DownLoadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(File file) {
                // The dialog is closed first. The result dialog and the media store insert then
                // happen in the handler on the main thread.
                if (dialog != null) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
                Message message = new Message();
                message.what = SUCCESS_DOWN;
                message.obj = file.getAbsolutePath();
                handler.sendMessage(message);

            }

            @Override
            public void onDownloading(int progress) {
                // Progress can come from the download thread, so the bar and the percent text are
                // updated through view.post.
                view.post(() -> {
                    mProgressBar.setProgress(progress);
                    tv_pro.setText(progress + "%");
                });
            }

            @Override
            public void onDownloadFailed(Exception e) {
                // Failure only posts FAIL_DOWN, which shows an error toast.
                handler.sendEmptyMessage(FAIL_DOWN);
            }
        });
    }


    /**
     * Non-OK results are handled only for the picker code. For example, a cancelled picker gives
     * requestCode 0 with RESULT_CANCELED. If uploadMessage is set it receives null in the second
     * branch; if only uploadMessageAboveL is set it receives null in the last branch. Either way
     * the page input can be used again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // 取消选图也要回传 null, 网页的文件选择才能再用
        if (resultCode == RESULT_OK || requestCode == PICTURE_CHOOSE_CODE) {
            // onShowFileChooser 的回调: 压缩所选图片后回传
            if (resultCode == RESULT_OK && requestCode == PICTURE_CHOOSE_CODE && null != uploadMessageAboveL) {
                // The picker allows one image, so only the first path is compressed. The page gets
                // a file Uri of the compressed copy, not the original, and the callback is cleared
                // once it has been answered.
                Uri[] results = new Uri[1];
                List<String> mSelected;
                mSelected = Matisse.obtainPathResult(intent);
                ImageCompress.getInstance().compress(BaseApplication.getAppContext(), mSelected.get(0))
                        .setCompressListener(new OnCompressListener() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onSuccess(File file) {
                                results[0] = Uri.fromFile(file);
                                uploadMessageAboveL.onReceiveValue(results);
                                uploadMessageAboveL = null;
                            }

                            @Override
                            public void onError(Throwable e) {

                            }
                        }).launch();
            } else if (requestCode == PICTURE_CHOOSE_CODE && null != uploadMessage) {
                // A missing intent or a non-OK result sends null. Otherwise the older callback
                // gets the intent's data Uri.
                Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            } else if (requestCode == 11101 || requestCode == 10102) {
                // QQ 分享回调
                Tencent.onActivityResultData(requestCode, resultCode, intent, qqShareListener);
            } else {
                // Any other OK result also releases pending chooser callbacks with null, so the
                // page is never left waiting.
                super.onActivityResult(requestCode, resultCode, intent);
                if (null != uploadMessageAboveL) {
                    uploadMessageAboveL.onReceiveValue(null);
                    uploadMessageAboveL = null;
                }
                if (null != uploadMessage) {
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    protected void onDestroy() {
        // Matches the register call in initView, and releases the WebView when the page closes.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        webBase.destroy();
    }

    /**
     * Delivered on the main thread. 60003 reloads the page. 70001 shows success, loads the
     * settings page and steps back. 70002 and 70003 show their toast. All three of the latter send
     * a back key event through a shell command, and an IOException from it is only printed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(EventBean eventBean) {

        if (eventBean.getFlag() == 60003) {
            webBase.reload();
        } else if (eventBean.getFlag() == 70001) {
            Toasty.success(context, "支付成功").show();
            webBase.loadUrl(Config.BASE_URL + "index.php?s=/Mobile/my/toset" +
                    "/userid/" + SPUtils.getString(this, "USER_ID", "0"));
            webBase.goBack();
            //返回上一页面
            Runtime runtime = Runtime.getRuntime();
            try {
                runtime.exec("input keyevent " + KeyEvent.KEYCODE_BACK);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (eventBean.getFlag() == 70002) {
            Toasty.info(context, "取消支付").show();
            //返回上一页面
            Runtime runtime = Runtime.getRuntime();
            try {
                runtime.exec("input keyevent " + KeyEvent.KEYCODE_BACK);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (eventBean.getFlag() == 70003) {
            Toasty.error(context, "异常").show();
            //返回上一页面
            Runtime runtime = Runtime.getRuntime();
            try {
                runtime.exec("input keyevent " + KeyEvent.KEYCODE_BACK);
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Lets EasyPermissions route the result to onPermissionsGranted or onPermissionsDenied,
        // and rerun methods marked @AfterPermissionGranted with this request code.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    private static final int RC_RECORD_CAMERA = 3;

    /**
     * Camera and storage are needed for the picker's photo capture and for saving downloads. It
     * asks only when at least one of them is missing, and a second run after all are granted does
     * nothing.
     */
    @AfterPermissionGranted(RC_RECORD_CAMERA)
    private void requestPermission() {
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (!EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions.requestPermissions(this, "获取拍照权限", RC_RECORD_CAMERA, perms);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // If the user has chosen never to be asked again for any of these permissions, the dialog
        // sends them to the app's system settings instead.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

}
