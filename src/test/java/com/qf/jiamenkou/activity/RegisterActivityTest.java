/*
 * Tests registration. setUp reaches RegisterActivity from the phone login screen's no-account
 * link, so every test starts on a screen opened the way a user opens it. One test registers with
 * an SMS code, checks the stored user and then logs in with the new credentials. The other walks
 * through the form's error messages.
 */
package com.qf.jiamenkou.activity;

import android.content.Context;

import com.qf.jiamenkou.R;
import com.qf.jiamenkou.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.qf.jiamenkou.TestSupport.startBackend;
import static com.qf.jiamenkou.activity.AccountSteps.clickExpect;
import static com.qf.jiamenkou.activity.AccountSteps.follow;
import static com.qf.jiamenkou.activity.AccountSteps.login;
import static com.qf.jiamenkou.activity.AccountSteps.openPhoneLogin;
import static com.qf.jiamenkou.activity.AccountSteps.sendCode;
import static com.qf.jiamenkou.activity.AccountSteps.started;
import static com.qf.jiamenkou.activity.AccountSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    /**
     * Set again by setUp before each test.
     */
    private RegisterActivity reg;

    @Before
    public void setUp() {
        startBackend();
        PhoneLoginActivity phone = openPhoneLogin();
        phone.findViewById(R.id.tv_no_have_account).performClick();
        reg = follow(phone, RegisterActivity.class);
    }

    @Test
    public void registerWithSmsCodeStoresTheUserAndOpensMain() throws Exception {
        type(reg, R.id.et_register_phone_account, "13900000001");
        // sendCode taps the send button for this number and returns the code issued to it.
        String code = sendCode(reg, R.id.tv_send_code, "13900000001");
        // After a code is sent, the send button is no longer clickable.
        assertFalse(reg.findViewById(R.id.tv_send_code).isClickable());
        type(reg, R.id.et_register_code, code);
        type(reg, R.id.et_register_password, "abc123");
        type(reg, R.id.et_register_again_pwd, "abc123");
        reg.findViewById(R.id.tv_register).performClick();
        started(reg, MainActivity.class);
        Context app = RuntimeEnvironment.getApplication();
        String id = SPUtils.getString(app, "USER_ID", "0");
        // Registration stored a real id, not the "0" default.
        assertNotEquals("0", id);
        assertEquals("1", SPUtils.getString(app, "USER_ROLE", ""));

        // Resetting USER_ID to "0" before logging in shows that the login itself stores the id
        // that registration created.
        SPUtils.setString(app, "USER_ID", "0");
        started(login("13900000001", "abc123"), MainActivity.class);
        assertEquals(id, SPUtils.getString(app, "USER_ID", "0"));
    }

    @Test
    public void checkedMistakesGiveTheirMessages() {
        type(reg, R.id.et_register_phone_account, "13800000001");
        // The login test uses this same number to log in, so it is already registered and asking
        // for a code is refused.
        clickExpect(reg, R.id.tv_send_code, "该手机号已注册");
        clickExpect(reg, R.id.tv_register, "⚠ 请输入验证码");
        type(reg, R.id.et_register_code, "0000");
        type(reg, R.id.et_register_password, "abc123");
        type(reg, R.id.et_register_again_pwd, "abc124");
        // The password mismatch is reported before any code check.
        clickExpect(reg, R.id.tv_register, "⚠ 两次密码不一致");
        type(reg, R.id.et_register_again_pwd, "abc123");
        // With the passwords matching, the local checks pass and code 0000 is refused.
        clickExpect(reg, R.id.tv_register, "验证码错误");
    }
}
