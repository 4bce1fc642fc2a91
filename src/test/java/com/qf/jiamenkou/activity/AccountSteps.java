package com.qf.jiamenkou.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.qf.jiamenkou.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import static com.qf.jiamenkou.TestSupport.nextStarted;
import static com.qf.jiamenkou.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

/** Steps shared by the account screens' tests: reaching the screens as the program does, typing, clicking. */
final class AccountSteps {

    private AccountSteps() {
    }

    /** LoginActivity, then its phone icon, as the program opens the password login. */
    static PhoneLoginActivity openPhoneLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.iv_phone).performClick();
        return follow(login, PhoneLoginActivity.class);
    }

    /** The intent of the next activity that `from` starts, which must be of class cls. */
    static Intent started(Activity from, Class<?> cls) {
        Intent next = nextStarted(from);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Builds the activity that `from` started, which must be of class cls. */
    static <T extends Activity> T follow(Activity from, Class<T> cls) {
        return Robolectric.buildActivity(cls, started(from, cls)).setup().get();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Clicks and waits for the toast: the screen's own check or the server's message. */
    static void clickExpect(Activity a, int id, String toast) {
        ShadowToast.reset();
        a.findViewById(id).performClick();
        waitFor("toast " + toast, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Taps "send code", waits for the countdown and returns the code the replacement sent. */
    static String sendCode(Activity a, int sendId, String mobile) throws Exception {
        TextView send = a.findViewById(sendId);
        send.performClick();
        waitFor("countdown", () -> send.getText().toString().endsWith("秒后获取验证码"));
        return Backend.lastSmsCode(mobile);
    }

    /** Logs in on a new password-login screen, box ticked; returns the screen. */
    static PhoneLoginActivity login(String mobile, String password) {
        PhoneLoginActivity p = openPhoneLogin();
        type(p, R.id.et_login_phone_number, mobile);
        type(p, R.id.et_login_password, password);
        ((CheckBox) p.findViewById(R.id.cb_agree)).setChecked(true);
        p.findViewById(R.id.tv_login).performClick();
        return p;
    }
}
