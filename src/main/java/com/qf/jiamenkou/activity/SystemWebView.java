/*
 * Shows a server page built from intent extras in a WebView, with a progress bar that tracks page
 * loading. initView reads the extras "s_id", "id" and "title", finds the views, then calls
 * initData, which configures the WebView, attaches the clients and loads the page. Config.BASE_URL
 * is static state shared with other screens, and it is rewritten here from the "URL_SERVER"
 * preference before the URL is built. The lifecycle methods forward resume and destroy to the
 * WebView and store its current URL when state is saved.
 */
package com.qf.jiamenkou.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.qf.jiamenkou.R;
import com.qf.jiamenkou.base.BaseActivity;
import com.qf.jiamenkou.base.Config;
import com.qf.jiamenkou.utils.LU;
import com.qf.jiamenkou.utils.SPUtils;

public class SystemWebView extends BaseActivity {
    private Context context = this;
    private String title;
    /**
     * Extras read once in initView; an extra that is absent stays null.
     */
    private String id;
    private String s_id;
    ProgressBar pbWebBase;
    WebView webBase;

    @Override
    protected int layoutXml() {
        return R.layout.activity_news_web;
    }

    @Override
    protected void initView() {
        // Gives the window a translucent pixel format before the views are looked up.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        if (getIntent() != null) {
            s_id = getIntent().getStringExtra("s_id");
            id = getIntent().getStringExtra("id");
            title = getIntent().getStringExtra("title");


        }
        pbWebBase = findViewById(R.id.pb_web_base);
        webBase = findViewById(R.id.web_base);
        // Runs only after both views are found, because initData dereferences pbWebBase and
        // webBase straight away.
        initData();
    }

    private void initData() {
        // Matches the 0 to 100 range that WebChromeClient reports in onProgressChanged.
        pbWebBase.setMax(100);
        WebSettings settings = webBase.getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Replaced further down by LOAD_NO_CACHE, so on every API level the final cache mode
            // is no cache.
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        webBase.getSettings().setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webBase.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // Below KitKat, image loading is switched off for the first load and turned back on in
        // onPageFinished.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            settings.setLoadsImagesAutomatically(true);
        } else {
            settings.setLoadsImagesAutomatically(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webBase.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // Always runs after the Honeycomb branch, so whatever that branch set, the final layer
        // type is hardware.
        webBase.setLayerType(View.LAYER_TYPE_HARDWARE, null);


        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        //隐藏缩放按钮
        settings.setDisplayZoomControls(false);

        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);
        settings.setDatabaseEnabled(true);
        settings.setSavePassword(true);
        settings.setDomStorageEnabled(true);
        // Last cache setting applied, so it overrides the KitKat branch above.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webBase.setSaveEnabled(true);
        //设置屏幕常亮
        webBase.setKeepScreenOn(true);
        webBase.getSettings().setTextZoom(100);


        webBase.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress arrives as 0 to 100, which fits the bar's max set above.
                pbWebBase.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }
        });
        webBase.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Only true below KitKat, where loading began with images switched off. On later
                // versions this check finds them already on.
                if (!webBase.getSettings().getLoadsImagesAutomatically()) {       //OnPageFinished回调处增加图片资源开启操作(resume)
                    webBase.getSettings().setLoadsImagesAutomatically(true);
                }
                // Hidden on each finish and shown again by onPageStarted, so the bar is visible
                // only while a page is loading.
                pbWebBase.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                pbWebBase.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

// 判断所调url的scheme
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    // Loads http and https links in this same WebView.
                    view.loadUrl(url);
                    return false;
                } else {
                    // Any other scheme, such as tel: or an app scheme, goes to an ACTION_VIEW
                    // intent restricted to browsable handlers. Clearing the component and selector
                    // leaves resolution to the system. If no app can take it, the exception is
                    // printed and the page stays where it was. Returning true stops the WebView
                    // from loading the URL itself.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);

                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }

            }
        });
        // Downloads are not saved by the WebView. The file URL is passed to another app through a
        // browsable VIEW intent, and any other download argument is ignored.
        webBase.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        });
        // Chooses the server from the "URL_SERVER" preference. A missing value counts as "1" and
        // gives URL1, and any other value gives URL2.
        if (SPUtils.getString(SystemWebView.this, "URL_SERVER", "1").equals("1")) {
            Config.BASE_URL = Config.URL1;
        } else {
            Config.BASE_URL = Config.URL2;
        }
        setViewTitle(title);
        // For example, s_id "5", id "12" and no stored USER_ID give BASE_URL +
        // "index.php?s=/Mobile/News/suggest/s_id/5/id/12/u_id/0". A null extra is concatenated as
        // the text null.
        String url = Config.BASE_URL + "index.php?s=/Mobile/News/suggest/s_id/" + s_id + "/id/" + id + "/u_id/" + SPUtils.getString(SystemWebView.this, "USER_ID", "0");
        LU.i(url);
        webBase.loadUrl(url);

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    //     Activity的onResume函数
    @Override
    protected void onResume() {
        super.onResume();
        // Guarded because webBase is assigned only in initView.
        if (null != webBase) {
            webBase.onResume();
        }
    }

    //     应用意外终止时保存网页url
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        // Stores the page URL currently shown under the key "url".
        outState.putString("url", webBase.getUrl());
    }

    //    切换横竖屏时调用
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only logs the new orientation, and any exception thrown while handling the change is
        // swallowed.
        try {
            super.onConfigurationChanged(newConfig);
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                Log.v("Himi", "onConfigurationChanged_ORIENTATION_LANDSCAPE");
            } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                Log.v("Himi", "onConfigurationChanged_ORIENTATION_PORTRAIT");
            }
        } catch (Exception e) {

        }

    }

    @Override
    protected boolean initTitleView() {
        setLeftBtn(v -> finishActivity());
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroys the WebView after the activity's own teardown, which releases its page and
        // resources.
        webBase.destroy();
    }
}
