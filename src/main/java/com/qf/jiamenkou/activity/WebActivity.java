/*
 * Loads a page whose base URL arrives in the "url" intent extra, adding the stored user id as a
 * "/u_id/" path segment. When each page finishes, the title bar is set to that page's title, and
 * the back button finishes the activity.
 */
package com.qf.jiamenkou.activity;

import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.qf.jiamenkou.R;
import com.qf.jiamenkou.base.BaseActivity;
import com.qf.jiamenkou.utils.SPUtils;

public class WebActivity extends BaseActivity {
    private WebView webView;
    @Override
    protected int layoutXml() {
        return R.layout.activity_web;
    }

    @Override
    protected void initView() {
        webView = findViewById(R.id.web_activity);
        String url = getIntent().getStringExtra("url");
        webView.loadUrl(url + "/u_id/" + SPUtils.getString(this, "USER_ID", ""));

        Log.d("-------qf", url + "/u_id/" + SPUtils.getString(this, "USER_ID", ""));

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Takes the title from the loaded document, so links followed inside the view
                // update the title bar as well.
                setViewTitle(view.getTitle());
            }
        });

        webView.setWebChromeClient(new WebChromeClient());

    }

    @Override
    protected boolean initTitleView() {
        setLeftBtn(v -> finishActivity());
        return true;
    }
}
