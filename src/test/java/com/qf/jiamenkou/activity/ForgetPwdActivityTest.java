/*
 * Tests the password reset, reached from the phone login screen's forgot-password link. A reset
 * with a sent code changes which password logs in, and each input mistake gets its own message.
 */
package com.qf.jiamenkou.activity;

import com.qf.jiamenkou.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.qf.jiamenkou.TestSupport.startBackend;
import static com.qf.jiamenkou.TestSupport.waitFor;
import static com.qf.jiamenkou.activity.AccountSteps.clickExpect;
import static com.qf.jiamenkou.activity.AccountSteps.follow;
import static com.qf.jiamenkou.activity.AccountSteps.login;
import static com.qf.jiamenkou.activity.AccountSteps.openPhoneLogin;
import static com.qf.jiamenkou.activity.AccountSteps.sendCode;
import static com.qf.jiamenkou.activity.AccountSteps.started;
import static com.qf.jiamenkou.activity.AccountSteps.type;

@RunWith(RobolectricTestRunner.class)
public class ForgetPwdActivityTest {

    private ForgetPwdActivity forget;

    @Before
    public void setUp() {
        startBackend();
        PhoneLoginActivity phone = openPhoneLogin();
        phone.findViewById(R.id.tv_forget_pwd).performClick();
        forget = follow(phone, ForgetPwdActivity.class);
    }

    @Test
    public void resetThenOnlyTheNewPasswordLogsIn() throws Exception {
        type(forget, R.id.et_forget_phone_account, "13800000002");
        // sendCode is used for its return value, which is the code typed into the code field.
        type(forget, R.id.et_forget_code, sendCode(forget, R.id.tv_send_code, "13800000002"));
        type(forget, R.id.et_forget_password, "654321");
        type(forget, R.id.et_forget_again_pwd, "654321");
        forget.findViewById(R.id.tv_forget).performClick();
        waitFor("the screen closes", forget::isFinishing);

        // After the reset, 123456 is refused with 密码错误, while 654321 reaches MainActivity.
        PhoneLoginActivity old = login("13800000002", "123456");
        clickExpect(old, R.id.tv_login, "密码错误");
        started(login("13800000002", "654321"), MainActivity.class);
    }

    @Test
    public void checkedMistakesGiveTheirMessages() {
        // The checks run in order on one screen, each one filling the field the previous message
        // named, so the last click fails only on the code 0000.
        clickExpect(forget, R.id.tv_send_code, "✖ 请输入手机号");
        type(forget, R.id.et_forget_phone_account, "13900000099");
        clickExpect(forget, R.id.tv_send_code, "ⓘ 该手机号未注册");
        clickExpect(forget, R.id.tv_forget, "⚠ 请输入验证码");
        type(forget, R.id.et_forget_code, "0000");
        type(forget, R.id.et_forget_password, "654321");
        // 654320 differs from 654321 in its last digit, which brings up the mismatch message.
        type(forget, R.id.et_forget_again_pwd, "654320");
        clickExpect(forget, R.id.tv_forget, "⚠ 两次密码不一致");
        type(forget, R.id.et_forget_again_pwd, "654321");
        clickExpect(forget, R.id.tv_forget, "验证码错误");
    }
}
