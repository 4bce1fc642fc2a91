/*
 * Tests the screen that gives a phone number and password to an account that arrives with a WeChat
 * unionid, built in setUp with the extras the login screen passes. The test object registers on
 * the default EventBus, so onEvent records each EventBean flag posted during a test, and tearDown
 * unregisters it afterwards. One test binds a phone and then logs in with it to confirm that the
 * same user id comes back. The other fills fields one at a time so that each validation message
 * shows up in turn.
 */
package com.qf.jiamenkou.activity;

import android.content.Context;
import android.content.Intent;

import com.qf.jiamenkou.R;
import com.qf.jiamenkou.bean.EventBean;
import com.qf.jiamenkou.utils.SPUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static com.qf.jiamenkou.TestSupport.startBackend;
import static com.qf.jiamenkou.activity.AccountSteps.clickExpect;
import static com.qf.jiamenkou.activity.AccountSteps.login;
import static com.qf.jiamenkou.activity.AccountSteps.sendCode;
import static com.qf.jiamenkou.activity.AccountSteps.started;
import static com.qf.jiamenkou.activity.AccountSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BindingPhoneNumberActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Flags are kept in the order they were posted.
     */
    private final List<Integer> flags = new ArrayList<>();
    private BindingPhoneNumberActivity bind;

    @Subscribe
    public void onEvent(EventBean<?> e) {
        flags.add(e.getFlag());
    }

    @Before
    public void setUp() {
        startBackend();
        // Registering before the activity is built also captures events posted while it is
        // created.
        EventBus.getDefault().register(this);
        // as PhoneLoginActivity starts it for a WeChat account without a phone
        Intent intent = new Intent(app, BindingPhoneNumberActivity.class)
                .putExtra("type", "1").putExtra("unionid", "wx-union-test");
        bind = Robolectric.buildActivity(BindingPhoneNumberActivity.class, intent).setup().get();
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void bindingGivesTheAccountAPhoneAndOpensMain() throws Exception {
        type(bind, R.id.et_binding_phone_account, "13900000002");
        // sendCode returns the code the backend issued, which is typed in as the verification
        // code.
        type(bind, R.id.et_binding_code, sendCode(bind, R.id.tv_binding_send_code, "13900000002"));
        type(bind, R.id.et_binding_phone_pwd, "bind123");
        type(bind, R.id.et_binding_phone_again_pwd, "bind123");
        bind.findViewById(R.id.tv_binding).performClick();
        started(bind, MainActivity.class);
        // Flag 2 is among the events posted on a successful bind.
        assertTrue(flags.contains(2));
        String id = SPUtils.getString(app, "USER_ID", "0");

        // USER_ID is reset to 0 so that only the later login can set it back, which makes the
        // equality check meaningful.
        SPUtils.setString(app, "USER_ID", "0");
        started(login("13900000002", "bind123"), MainActivity.class);
        assertEquals(id, SPUtils.getString(app, "USER_ID", "0"));
    }

    @Test
    public void checkedMistakesGiveTheirMessages() throws Exception {
        clickExpect(bind, R.id.tv_binding_send_code, "✖ 请输入手机号");
        type(bind, R.id.et_binding_phone_account, "13800000001");
        clickExpect(bind, R.id.tv_binding, "✖ 请输入验证码");
        // This code passes the local checks but is not one the backend issued, so the server
        // answers 验证码错误.
        type(bind, R.id.et_binding_code, "0000");
        type(bind, R.id.et_binding_phone_pwd, "bind");
        clickExpect(bind, R.id.tv_binding, "⚠ 密码至少为6位");
        type(bind, R.id.et_binding_phone_pwd, "bind123");
        type(bind, R.id.et_binding_phone_again_pwd, "bind124");
        clickExpect(bind, R.id.tv_binding, "⚠ 两次密码不一致");
        type(bind, R.id.et_binding_phone_again_pwd, "bind123");
        clickExpect(bind, R.id.tv_binding, "验证码错误");
        // With a real code for 13800000001, the remaining refusal is that the number is already
        // bound to another account.
        type(bind, R.id.et_binding_code, sendCode(bind, R.id.tv_binding_send_code, "13800000001"));
        clickExpect(bind, R.id.tv_binding, "该手机号已绑定其他账号");
    }
}
