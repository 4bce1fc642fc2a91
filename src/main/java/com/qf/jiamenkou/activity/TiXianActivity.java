/*
 * Opens the withdrawal page for the stored user in a WebView. initView registers the activity with
 * BaseApplication, picks the server from the "URL_SERVER" preference, then loads the page with
 * USER_ID as the u_id path segment. A missing USER_ID is sent as "0", and the title bar is given a
 * fixed title and a back button.
 */
package com.qf.jiamenkou.activity;

import android.webkit.WebView;

import com.qf.jiamenkou.R;
import com.qf.jiamenkou.base.BaseActivity;
import com.qf.jiamenkou.base.BaseApplication;
import com.qf.jiamenkou.base.Config;
import com.qf.jiamenkou.utils.SPUtils;

public class TiXianActivity extends BaseActivity {

    @Override
    protected int layoutXml() {
        return R.layout.activity_tixian;
    }

    @Override
    protected void initView() {
        BaseApplication.getInstance().addActivity(this);
        WebView webTixian = findViewById(R.id.web_tixian);
        // Same server choice as the other web screens. Config.BASE_URL is static, so this also
        // changes it for other screens.
        if (SPUtils.getString(TiXianActivity.this, "URL_SERVER", "1").equals("1")) {
            Config.BASE_URL = Config.URL1;
        } else {
            Config.BASE_URL = Config.URL2;
        }
        webTixian.loadUrl(Config.BASE_URL + "index.php?s=/Mobile/My/withdrawal/u_id/" + SPUtils.getString(TiXianActivity.this, "USER_ID", "0"));
        webTixian.getSettings().setJavaScriptEnabled(true);
    }

    @Override
    protected boolean initTitleView() {
        setViewTitle("提现");
        setLeftBtn(v -> finishActivity());
        return true;
    }
}
