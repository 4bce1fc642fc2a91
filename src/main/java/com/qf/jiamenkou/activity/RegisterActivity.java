/*
 * Registration screen: it checks the phone number, verification code and two password entries
 * locally, then posts them to the server, and on success stores the returned user id and role and
 * opens the main screen. A separate send-code button asks the server for a code for the typed
 * number and, once the server accepts, starts a once-per-second countdown. A Timer thread drives
 * the countdown only by posting messages to timeHandler, which updates the views and ends the
 * countdown. While the countdown runs, the phone field and the send button are locked, so the
 * number cannot change after a code was sent.
 */
package com.qf.jiamenkou.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.qf.jiamenkou.R;
import com.qf.jiamenkou.base.BaseActivity;
import com.qf.jiamenkou.base.BaseApplication;
import com.qf.jiamenkou.base.DictConfig;
import com.qf.jiamenkou.bean.LoginBean;
import com.qf.jiamenkou.bean.VerificationCodeBean;
import com.qf.jiamenkou.network.LoadNet;
import com.qf.jiamenkou.network.OnSuccessAndFaultListener;
import com.qf.jiamenkou.network.OnSuccessAndFaultSub;
import com.qf.jiamenkou.utils.LU;
import com.qf.jiamenkou.utils.MD5Utils;
import com.qf.jiamenkou.utils.SPUtils;
import com.qf.jiamenkou.utils.Toasty;
import com.qf.jiamenkou.utils.VerificationUtils;
import com.qf.jiamenkou.view.CustomCursorEditText;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {


    private CustomCursorEditText mEtRegisterPhoneAccount;
    private CustomCursorEditText mEtRegisterCode;
    private TextView mTvSendCode;
    private CustomCursorEditText mEtRegisterPassword;
    private CustomCursorEditText mEtRegisterAgainPwd;
    private CustomCursorEditText mEtRegisterInvite;
    private TextView mTvRegister;
    private TextView mTvHaveAccount;

    /**
     * 发送验证码倒计时
     */
    private int countDownValue = 60;
    /**
     * Non-null only while a countdown is running; start and stop use it to keep at most one Timer
     * alive.
     */
    private Timer timer = null;
    private Context context =this;
    @Override
    protected void initView() {
        // Registers this screen with the application's activity list.
        BaseApplication.getInstance().addActivity(this);
        findViewByID();
        initTextView();
    }

    private void findViewByID() {
        mEtRegisterPhoneAccount = findViewById(R.id.et_register_phone_account);
        mEtRegisterCode = findViewById(R.id.et_register_code);
        mTvSendCode = findViewById(R.id.tv_send_code);
        // Only the send-code, register and have-account views get this listener, and onClick
        // dispatches on their ids.
        mTvSendCode.setOnClickListener(this);
        mEtRegisterPassword = findViewById(R.id.et_register_password);
        mEtRegisterAgainPwd = findViewById(R.id.et_register_again_pwd);
        mEtRegisterInvite = findViewById(R.id.et_register_invite);
        mTvRegister = findViewById(R.id.tv_register);
        mTvRegister.setOnClickListener(this);
        mTvHaveAccount = findViewById(R.id.tv_have_account);
        mTvHaveAccount.setOnClickListener(this);
    }

    private void initTextView() {
        // Renders a grey prompt followed by a red underlined login link in a single TextView.
        mTvHaveAccount.setText(Html.fromHtml("<font color='#acacab'>已有账号?</font><font color='#ef3f3f'><u>登录</u></font>"));
    }

    @Override
    protected boolean initTitleView() {
        setViewTitle("注册");
        setLeftBtn(view -> {
            // Back goes to the login screen and finishes this one instead of only closing it.
            startToActivityAndFinish(LoginActivity.class);
        });
        return true;
    }

    @Override
    protected int layoutXml() {
        return R.layout.activity_register;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_send_code:
                sendVerificationCode();
                break;
            case R.id.tv_register:
                String phoneAccount = mEtRegisterPhoneAccount.getText().toString();
                String password = mEtRegisterPassword.getText().toString();
                String againPwd = mEtRegisterAgainPwd.getText().toString();
                String code = mEtRegisterCode.getText().toString();
                String invite = mEtRegisterInvite.getText().toString();

                // Checks run in a fixed order and each returns at the first failure, so a tap
                // shows at most one warning.
                if (TextUtils.isEmpty(phoneAccount)) {
                    Toasty.warning(context, "请输入手机号").show();
                    return;
                }

                if (!VerificationUtils.isMobilePhoneNumber(phoneAccount)) {
                    Toasty.warning(context, "请输入正确手机号").show();
                    return;
                }

                if (TextUtils.isEmpty(code)) {
                    Toasty.warning(context, "请输入验证码").show();
                    return;
                }


                if (TextUtils.isEmpty(password)) {
                    Toasty.warning(context, "请输入密码").show();
                    return;
                }

                // Length is counted in chars: "12345" is rejected and "123456" passes.
                if (password.length() < 6) {
                    Toasty.warning(context, "密码至少为6位").show();
                    return;
                }

                if (TextUtils.isEmpty(againPwd)) {
                    Toasty.warning(context, "请输入确认密码").show();
                    return;
                }

                if (againPwd.length() < 6) {
                    Toasty.warning(context, "密码至少为6位").show();
                    return;
                }

                // Compared only after both fields have passed the length checks; the invite code
                // is never checked and may be empty.
                if (!password.equals(againPwd)) {
                    Toasty.warning(context, "两次密码不一致").show();
                    return;
                }


                register(phoneAccount, password, invite, code);
                break;
            case R.id.tv_have_account:
                startToActivityAndFinish(LoginActivity.class);
                break;
        }
    }

    /**
     * 注册
     */
    private void register(String phoneAccount, String password, String invite, String code) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", phoneAccount);
        // The password is hashed by MD5Utils.encoding, that result is hashed again, and only the
        // double hash is sent.
        params.put("password", MD5Utils.encoding(MD5Utils.encoding(password)));
        params.put("referralcode", invite);
        params.put("code", code);

        LoadNet.register(params, new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                LU.i(result);
                try {
                    // Any exception in this block, including from parsing, lands in the catch
                    // below, which only prints the stack trace, so the user sees no message.
                    LoginBean loginBean = fromJosn(result, null, LoginBean.class);
                    if (loginBean.getCode() == DictConfig.SUCCESS_CODE) {
                        SPUtils.setString(RegisterActivity.this, "USER_ID", loginBean.getUserid());
                        SPUtils.setString(RegisterActivity.this, "USER_ROLE", loginBean.getRole());

                        // The user id is parsed as the integer sequence for the push alias; a
                        // non-numeric id throws NumberFormatException after the id and role are
                        // already saved and before the screen change.
                        JPushInterface.setAlias(context, new Integer(loginBean.getUserid()), loginBean.getUserid() + "");
                        // This screen is not finished here, unlike the paths that go back to
                        // login.
                        startToActivity(MainActivity.class);
                    } else {
                        Toasty.info(RegisterActivity.this, loginBean.getMessage()).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFault(String errorMsg) {
            }
        }, context, true));
    }

    /**
     * 发送验证码
     */
    private void sendVerificationCode() {
        String phoneAccount = mEtRegisterPhoneAccount.getText().toString();
        if (TextUtils.isEmpty(phoneAccount)) {
            Toasty.error(this, "请输入手机号").show();
            return;
        }

        if (!VerificationUtils.isMobilePhoneNumber(phoneAccount)) {
            Toasty.warning(this, "手机号不正确").show();
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("mobile", phoneAccount);
        params.put("type", "1");

        LoadNet.getVerificationCode(params, new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    VerificationCodeBean verificationCodeBean = fromJosn(result, null, VerificationCodeBean.class);
                    if (verificationCodeBean.getCode() == DictConfig.SUCCESS_CODE) {
                        // The countdown starts only when the server reports success; otherwise the
                        // send button stays usable and the server's message is shown.
                        countDownVerificationCodeStart();
                    } else {
                        Toasty.info(context, verificationCodeBean.getMessage()).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFault(String errorMsg) {
                Toasty.info(context, errorMsg).show();
            }
        }, context, true));
    }

    /**
     * 开始倒计时
     */
    private void countDownVerificationCodeStart() {
        // Locking the phone field keeps the number that received the code from being edited during
        // the countdown.
        mEtRegisterPhoneAccount.setFocusable(false);
        mEtRegisterPhoneAccount.setClickable(false);
        mEtRegisterPhoneAccount.setFocusableInTouchMode(false);

        // The first tick fires at once (delay 0) and decrements this to 99, so the label counts 99
        // down to 1 and the 100th tick, about 99 seconds after the start, ends the countdown.
        countDownValue = 100;
        // Disabling the button and greying its text keeps a second code request from starting
        // while the timer runs.
        mTvSendCode.setClickable(false);
        mTvSendCode.setTextColor(Color.parseColor("#cacad6"));
        // The null check stops a second Timer from being scheduled if this runs while one already
        // exists.
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Only posts a message: the Timer runs on its own background thread, so views
                    // are changed in handleMessage instead.
                    timeHandler.sendEmptyMessage(0);
                }
            }, 0, 1000);
        }
    }

    /**
     * 停止倒计时
     */
    private void countDownVerificationCodeStop() {
        mEtRegisterPhoneAccount.setFocusable(true);
        mEtRegisterPhoneAccount.setClickable(true);
        mEtRegisterPhoneAccount.setFocusableInTouchMode(true);

        mTvSendCode.setText("获取验证码");
        mTvSendCode.setClickable(true);
        // Restores the enabled look that countDownVerificationCodeStart greyed out.
        mTvSendCode.setTextColor(getResources().getColor(R.color.colorAccent));
        // A cancelled Timer cannot schedule again, so it is dropped here and the next start builds
        // a fresh one.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * 倒计时
     */
    private Handler timeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each message is one tick: decrement first, then either stop at zero or show the
            // seconds left on the send button. The Handler is built with the no-argument
            // constructor while the activity is constructed, so it uses that thread's Looper, the
            // main thread.
            countDownValue--;
            if (countDownValue <= 0) {
                countDownVerificationCodeStop();
            } else {
                mTvSendCode.setText(countDownValue + "秒后获取验证码");
            }
        }
    };
}
