/*
 * Opens a WebView with JavaScript enabled on a page under Config.BASE_URL, with a back button that
 * closes the screen.
 */
package com.qf.jiamenkou.activity;

import android.webkit.WebView;

import com.qf.jiamenkou.R;
import com.qf.jiamenkou.base.BaseActivity;
import com.qf.jiamenkou.base.BaseApplication;
import com.qf.jiamenkou.base.Config;

public class HistoryActivity extends BaseActivity {
    private WebView web_history;

    @Override
    protected void initView() {
        BaseApplication.getInstance().addActivity(this);
        web_history = findViewById(R.id.web_history);
        //加载H5
        web_history.loadUrl(Config.BASE_URL + "index.php?s=/Mobile/Weekreward/history");
        web_history.getSettings().setJavaScriptEnabled(true);
    }

    @Override
    protected boolean initTitleView() {
        setViewTitle("历史");
        setLeftBtn(v -> finishActivity());
        return true;
    }

    @Override
    protected int layoutXml() {
        return R.layout.activity_history;
    }
}
