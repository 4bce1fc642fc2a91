/*
 * Shows the rules page in a WebView with JavaScript and DOM storage on, first choosing the server
 * base URL from the stored "URL_SERVER" preference.
 */
package com.qf.jiamenkou.activity;

import android.webkit.WebSettings;
import android.webkit.WebView;

import com.qf.jiamenkou.R;
import com.qf.jiamenkou.base.BaseActivity;
import com.qf.jiamenkou.base.BaseApplication;
import com.qf.jiamenkou.base.Config;
import com.qf.jiamenkou.utils.SPUtils;

public class RuleActivity extends BaseActivity {

    private WebView web_rule;

    @Override
    protected void initView() {
        BaseApplication.getInstance().addActivity(this);
        web_rule = findViewById(R.id.web_rule);
        WebSettings webSettings = web_rule.getSettings();
        // A missing preference defaults to "1" and selects URL1; any other stored value selects
        // URL2, and the choice is written to the static Config.BASE_URL.
        if(SPUtils.getString(this, "URL_SERVER","1").equals("1")){
            Config.BASE_URL = Config.URL1;
        }else{
            Config.BASE_URL = Config.URL2;
        }


        web_rule.loadUrl(Config.BASE_URL+"index.php?s=/Mobile/Weekreward/rules");
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

    }

    @Override
    protected boolean initTitleView() {
        setViewTitle("规则");
        setLeftBtn(view -> {
            // Back only closes this screen.
            finishActivity();
        });
        return true;
    }


    @Override
    protected int layoutXml() {
        return R.layout.activity_rule;
    }

}
