/*
 * Opens a server-hosted community page in a WebView for the stored city and user id. A loading
 * dialog follows the page's load progress. The title-bar back button and the hardware back key
 * both post an EventBean with code 60001 before closing, so subscribers hear about the exit either
 * way. The activity also registers itself with BaseApplication when its view is set up.
 */
package com.qf.jiamenkou.activity;

import android.os.Build;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.qf.jiamenkou.R;
import com.qf.jiamenkou.base.BaseActivity;
import com.qf.jiamenkou.base.BaseApplication;
import com.qf.jiamenkou.base.Config;
import com.qf.jiamenkou.bean.EventBean;
import com.qf.jiamenkou.utils.SPUtils;
import com.qf.jiamenkou.view.CustomLoading;

import org.greenrobot.eventbus.EventBus;

public class AddCommunityActivity extends BaseActivity {

    private WebView wb_add_community;
    private CustomLoading loading;

    @Override
    protected void initView() {
        BaseApplication.getInstance().addActivity(this);

        wb_add_community = findViewById(R.id.wb_add_community);
        loading = new CustomLoading(this);

        WebSettings settings = wb_add_community.getSettings();
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(false);
        //添加js
        settings.setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 5.0以上不加载https页面中的http资源(5.0以下默认允许，5.0+默认禁止)
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        // The city name (default empty) and user id (default "0") go into the path as stored. A
        // user who is not logged in therefore loads the page with u_id "0".
        String url = Config.BASE_URL + "/index.php?s=/Mobile/Community/index/cityname/" + SPUtils.getString(this, "CITY_NAME", "") + "/u_id/" + SPUtils.getString(this, "USER_ID", "0");
        wb_add_community.loadUrl(url);

        wb_add_community.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                // Progress below 20 shows the dialog and progress above 50 dismisses it; between
                // the two it is left as is. For example, an update at 10 shows it, at 35 changes
                // nothing, and at 60 hides it.
                if (newProgress < 20) {
                    loading.showLoading();
                }

                if (newProgress > 50) {
                    if (loading != null) {
                        loading.dismiss();
                    }
                }

            }
        });

    }

    @Override
    protected boolean initTitleView() {
        setViewTitle("添加社区");
        setLeftBtn(view -> {
            // Posts the same 60001 event as the back key, so subscribers see one exit signal
            // whichever way the page is left.
            EventBus.getDefault().post(new EventBean<>(60001));
            finishActivity();
        });

        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected int layoutXml() {
        return R.layout.activity_add_community;
    }


    /**
     * 拦截返回键：发送事件通知并关闭页面, 同标题栏返回
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is consumed: returning true stops the default back handling from
        // running after the event and finish. Every other key goes to the superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            EventBus.getDefault().post(new EventBean<>(60001));
            finishActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
