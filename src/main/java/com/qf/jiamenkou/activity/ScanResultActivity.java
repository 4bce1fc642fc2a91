/*
 * Opens the web page named by the "scanResult" intent extra, appending "/myid/" and the stored
 * user id after passing it through AES.encrypt and Base64Aes.encodeString, in a WebView with
 * JavaScript enabled.
 */
package com.qf.jiamenkou.activity;

import android.webkit.WebSettings;
import android.webkit.WebView;

import com.qf.jiamenkou.R;
import com.qf.jiamenkou.base.BaseActivity;
import com.qf.jiamenkou.utils.AES;
import com.qf.jiamenkou.utils.Base64Aes;
import com.qf.jiamenkou.utils.SPUtils;

public class ScanResultActivity extends BaseActivity {

    private WebView wbScanResult;
    private String encodedUserId;

    @Override
    protected void initView() {
        wbScanResult = findViewById(R.id.wb_scan_result);
        WebSettings webSettings = wbScanResult.getSettings();
        webSettings.setJavaScriptEnabled(true);
        try {
            // With no stored USER_ID, "0" is used. If either call throws, encodedUserId stays null
            // and the concatenation below produces a URL ending in "/myid/null".
            String encryptedUserId = AES.encrypt(SPUtils.getString(this, "USER_ID", "0"));
            encodedUserId = Base64Aes.encodeString(encryptedUserId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(getIntent() != null){
            String scanResult = getIntent().getStringExtra("scanResult");
            wbScanResult.loadUrl(scanResult + "/myid/" + encodedUserId );
        }
    }

    @Override
    protected int layoutXml() {
        return R.layout.activity_scan_result;
    }

    @Override
    protected boolean initTitleView() {
        // Sets the page title "核销" and makes the left button finish the activity.
        setViewTitle("核销");
        setLeftBtn(v -> finishActivity());
        return true;
    }
}
