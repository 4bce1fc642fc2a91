/*
 * Robolectric tests of LoginActivity. The sign-in options by phone number, WeChat and QQ answer as
 * on a phone without those services, and the agreement link opens the agreement page in a web
 * view.
 */
package com.qf.jiamenkou.activity;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.qf.jiamenkou.R;
import com.qf.jiamenkou.base.Config;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static com.qf.jiamenkou.TestSupport.startBackend;
import static com.qf.jiamenkou.TestSupport.waitFor;
import static com.qf.jiamenkou.activity.AccountSteps.clickExpect;
import static com.qf.jiamenkou.activity.AccountSteps.follow;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private LoginActivity login;

    @Before
    public void setUp() {
        startBackend();
        // Every test gets a freshly set-up login screen, built after the backend has started.
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @Test
    public void signInServicesAnswerAsAPhoneWithoutThem() {
        Application app = RuntimeEnvironment.getApplication();
        // The permissions are granted before the taps, so a permission prompt does not come before
        // the expected messages.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE);
        clickExpect(login, R.id.tv_third_phone, "您的手机号不支持,请尝试微信登录");
        clickExpect(login, R.id.iv_wechat, "您还未安装微信客户端");
        // QQ's answer is checked in the log lines under Config.TAG, not as a toast, so the test
        // polls ShadowLog.
        login.findViewById(R.id.iv_qq).performClick();
        waitFor("QQ's answer logged", () -> ShadowLog.getLogsForTag(Config.TAG).stream()
                .anyMatch(l -> "未安装QQ".equals(l.msg)));
    }

    @Test
    public void agreementLinkOpensTheAgreementPage() {
        login.findViewById(R.id.tv_used_agreement).performClick();
        // follow returns the AgreementWebActivity that the tap started.
        AgreementWebActivity page = follow(login, AgreementWebActivity.class);
        assertEquals("用户协议", ((TextView) page.findViewById(R.id.text_title)).getText().toString());
        // The web view's last loaded URL must be the register agreement page.
        assertEquals("http://app.service.example/index.php?s=/Mobile/Register/agreement",
                shadowOf((WebView) page.findViewById(R.id.wv_agreement)).getLastLoadedUrl());
    }
}
