/*
 * Shows the web page given by the "url" intent extra, with the "title" extra as the screen title
 * and a back button that closes the screen.
 */
package com.qf.jiamenkou.activity;

import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.qf.jiamenkou.R;
import com.qf.jiamenkou.base.BaseActivity;

public class AgreementWebActivity extends BaseActivity {

    private WebView mWvAgreement;
    private String title;

    @Override
    protected int layoutXml() {
        return R.layout.web_agreement;
    }

    @Override
    protected void initView() {
        mWvAgreement =  findViewById(R.id.wv_agreement);

        WebSettings settings = mWvAgreement.getSettings();
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(false);
        //添加js
        settings.setJavaScriptEnabled(true);
        // With a WebViewClient set, links open inside this WebView rather than being handed to an
        // outside browser.
        mWvAgreement.setWebViewClient(new WebViewClient());

        String url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        mWvAgreement.loadUrl(url);
    }



    @Override
    protected boolean initTitleView() {
        // title is filled in only when initView runs, so the shown title depends on that having
        // happened first.
        setViewTitle(title);
        setLeftBtn(v -> {
            finishActivity();
        });
        return true;
    }

}
