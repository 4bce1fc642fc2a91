/*
 * Tests phone-and-password login through the AccountSteps helpers. A correct login opens
 * MainActivity and stores the user's id, role and status. Invalid entries are then submitted one
 * at a time to check the message each gives.
 */
package com.qf.jiamenkou.activity;

import android.content.Context;
import android.widget.CheckBox;

import com.qf.jiamenkou.R;
import com.qf.jiamenkou.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.qf.jiamenkou.TestSupport.startBackend;
import static com.qf.jiamenkou.activity.AccountSteps.clickExpect;
import static com.qf.jiamenkou.activity.AccountSteps.login;
import static com.qf.jiamenkou.activity.AccountSteps.openPhoneLogin;
import static com.qf.jiamenkou.activity.AccountSteps.started;
import static com.qf.jiamenkou.activity.AccountSteps.type;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PhoneLoginActivityTest {

    @Before
    public void setUp() {
        startBackend();
    }

    @Test
    public void phoneAndPasswordLogInAndOpenMain() {
        // started checks that the screen returned by login opened MainActivity.
        started(login("13800000001", "123456"), MainActivity.class);
        Context app = RuntimeEnvironment.getApplication();
        // "0" is the value read when no id is stored, so passing means the login wrote id 1.
        assertEquals("1", SPUtils.getString(app, "USER_ID", "0"));
        assertEquals("1", SPUtils.getString(app, "USER_ROLE", ""));
        assertEquals("1", SPUtils.getString(app, "USER_STATUS", ""));
    }

    @Test
    public void checkedMistakesGiveTheirMessages() {
        // Each step corrects only the field the last message named, so the messages come in the
        // order the screen checks them: phone, phone format, password, length, agreement, then the
        // backend's answer.
        PhoneLoginActivity p = openPhoneLogin();
        clickExpect(p, R.id.tv_login, "⚠ 请输入手机号");
        type(p, R.id.et_login_phone_number, "12345");
        clickExpect(p, R.id.tv_login, "⚠ 请输入正确手机号");
        type(p, R.id.et_login_phone_number, "13800000001");
        clickExpect(p, R.id.tv_login, "⚠ 请输入密码");
        type(p, R.id.et_login_password, "123");
        clickExpect(p, R.id.tv_login, "⚠ 密码至少为6位");
        // Six characters pass the length check, so the next message comes from the agreement box.
        type(p, R.id.et_login_password, "000000");
        clickExpect(p, R.id.tv_login, "⚠ 请阅读使用协议");
        ((CheckBox) p.findViewById(R.id.cb_agree)).setChecked(true);
        // Only once every local check passes does the backend answer; its wrong-password message
        // has no ⚠ prefix.
        clickExpect(p, R.id.tv_login, "密码错误");
    }
}
