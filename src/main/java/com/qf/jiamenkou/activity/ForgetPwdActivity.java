/*
 * Resets a forgotten password in two steps: the user requests a code for a phone number, then
 * submits the code and the new password twice. The send-code tap stores the phone number and asks
 * the server for a code. On success it starts a countdown that locks the phone field and the send
 * button. A background Timer ticks once a second into timeHandler, which updates the button text
 * and unlocks both controls when the count reaches zero. The submit tap checks the fields in
 * order, then posts the phone, code and double-encoded password, and closes the screen when the
 * server reports success.
 */
package com.qf.jiamenkou.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.qf.jiamenkou.R;
import com.qf.jiamenkou.base.BaseActivity;
import com.qf.jiamenkou.base.BaseApplication;
import com.qf.jiamenkou.base.DictConfig;
import com.qf.jiamenkou.bean.BaseBean;
import com.qf.jiamenkou.bean.VerificationCodeBean;
import com.qf.jiamenkou.network.LoadNet;
import com.qf.jiamenkou.network.OnSuccessAndFaultListener;
import com.qf.jiamenkou.network.OnSuccessAndFaultSub;
import com.qf.jiamenkou.utils.LU;
import com.qf.jiamenkou.utils.MD5Utils;
import com.qf.jiamenkou.utils.Toasty;
import com.qf.jiamenkou.view.CustomCursorEditText;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 忘记密码
 */
public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener {

    private CustomCursorEditText mEtForgetPhoneAccount;
    private TextView mTvSendCode;
    private CustomCursorEditText mEtForgetCode;
    private CustomCursorEditText mEtForgetPassword;
    private CustomCursorEditText mEtForgetAgainPwd;
    private TextView mTvForget;
    private TextView mTvHaveAccount;
    /**
     * Seconds left before a new code can be requested; countDownVerificationCodeStart sets it to
     * 100 before any tick reads it, so this initial 60 is never shown.
     */
    private int countDownValue = 60;
    /**
     * Non-null only while a countdown runs; the null check in start and the reset in stop keep at
     * most one Timer alive.
     */
    private Timer timer = null;
    private String verificationCode;
    /**
     * Set only when the send-code button is tapped, so submit uses the number typed at that
     * moment, not whatever the field holds later.
     */
    private String phoneNumber;
    private String againPwd;
    private Context context = this;
    private String verifi;

    @Override
    protected void initView() {
        BaseApplication.getInstance().addActivity(this);
        findViewByID();
        initTextView();
    }

    private void findViewByID() {
        mEtForgetPhoneAccount = findViewById(R.id.et_forget_phone_account);
        mEtForgetCode = findViewById(R.id.et_forget_code);
        mTvSendCode = findViewById(R.id.tv_send_code);
        mTvSendCode.setOnClickListener(this);
        mEtForgetPassword = findViewById(R.id.et_forget_password);
        mEtForgetAgainPwd = findViewById(R.id.et_forget_again_pwd);
        mTvForget = findViewById(R.id.tv_forget);
        mTvForget.setOnClickListener(this);
        mTvHaveAccount = findViewById(R.id.tv_have_account);
        mTvHaveAccount.setOnClickListener(this);
    }

    private void initTextView() {
        // Html.fromHtml renders the two font tags, so the prompt appears grey and the underlined
        // login word appears red.
        mTvHaveAccount.setText(Html.fromHtml("<font color='#acacab'>已有账号?</font>" +
                "<font color='#ef3f3f'><u>登录</u></font>"));
    }

    @Override
    protected int layoutXml() {
        return R.layout.activity_forget_pwd;
    }

    @Override
    protected boolean initTitleView() {
        setViewTitle("忘记密码");
        setLeftBtn(v -> finishActivity());
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_send_code:
                //发送验证码
                sendVerificationCode();
                break;
            case R.id.tv_forget:
                //点击忘记
                String pwd = mEtForgetPassword.getText().toString();
                againPwd = mEtForgetAgainPwd.getText().toString();
                verificationCode = mEtForgetCode.getText().toString();
                // phoneNumber comes from the last send-code tap; if no code was ever requested it
                // is still null and this warning stops the submit.
                if (TextUtils.isEmpty(phoneNumber)) {
                    Toasty.warning(context, "请输入手机号").show();
                    return;
                }
                if (TextUtils.isEmpty(verificationCode)) {
                    Toasty.warning(context, "请输入验证码").show();
                    return;
                }
                if (TextUtils.isEmpty(pwd)) {
                    Toasty.warning(context, "请输入密码").show();
                    return;
                }

                // Each entry is checked for at least 6 characters on its own, so for example
                // "abc12" is rejected here even when the confirmation matches it.
                if (pwd.length() < 6) {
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
                // Equality is checked last; confirm() sends againPwd, which this check guarantees
                // is the same as pwd.
                if (!pwd.equals(againPwd)) {
                    Toasty.warning(context, "两次密码不一致").show();
                    return;
                }
                //网络请求，修改密码
                confirm();
                break;
            case R.id.tv_have_account:
                startToActivityAndFinish(LoginActivity.class);
                break;
        }
    }

    private void confirm() {
        // 传参
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", phoneNumber);
        // The password goes through MD5Utils.encoding twice, encoding the encoded result, so the
        // server must expect that same double encoding.
        params.put("password", MD5Utils.encoding(MD5Utils.encoding(againPwd)));
        params.put("code", verificationCode);
        LoadNet.forgetpwd(params,
                new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            BaseBean bean = fromJosn(result, null, BaseBean.class);
                            // On the success code the screen just closes; any other code shows the
                            // server message and leaves the form filled so the user can retry.
                            if (bean.getCode() == DictConfig.SUCCESS_CODE) {
                                finishActivity();
                            } else {
                                Toasty.info(context, bean.getMessage()).show();
                            }
                        } catch (Exception e) {
                            // A response that fails to parse is only printed, and the screen stays
                            // open.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFault(String errorMsg) {
                        // Unlike the code request, a fault here shows no toast to the user.
                        LU.d(errorMsg);
                    }
                }, ForgetPwdActivity.this, true));
    }

    private void sendVerificationCode() {
        phoneNumber = mEtForgetPhoneAccount.getText().toString();
        if (TextUtils.isEmpty(phoneNumber)) {
            Toasty.error(ForgetPwdActivity.this, "请输入手机号").show();
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("mobile", phoneNumber);
        params.put("type", "3");
        LoadNet.getVerificationCode(params,
                new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            VerificationCodeBean bean = fromJosn(result, null, VerificationCodeBean.class);
                            if (bean.getCode() == DictConfig.SUCCESS_CODE) {
                                verifi = bean.getVerifi();
                                // The countdown starts only after the server accepts the request,
                                // so a failed request leaves the send button usable.
                                countDownVerificationCodeStart();
                            } else {
                                Toasty.info(context, bean.getMessage(), Toast.LENGTH_SHORT, true).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFault(String errorMsg) {
                        Toasty.error(context, errorMsg, Toast.LENGTH_SHORT, true).show();
                    }
                }, context, true));

    }

    /**
     * A Handler made with no Looper binds to the thread that builds the activity, the main thread,
     * so messages sent from the Timer thread are handled where views may be touched.
     */
    @SuppressLint("HandlerLeak")
    private Handler timeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each tick lowers the count by one: starting from 100 with the first tick at zero
            // delay, the button shows 99 at once and unlocks about 100 seconds later, when the
            // count reaches 0.
            countDownValue -= 1;
            if (countDownValue <= 0) {
                countDownVerificationCodeStop();
            } else {
                mTvSendCode.setText(countDownValue + "秒后获取验证码");
            }
        }
    };

    /**
     * 开始倒计时
     */
    private void countDownVerificationCodeStart() {
        // The phone field is made unfocusable, so the number tied to the requested code cannot be
        // edited during the countdown.
        mEtForgetPhoneAccount.setFocusable(false);
        mEtForgetPhoneAccount.setClickable(false);
        mEtForgetPhoneAccount.setFocusableInTouchMode(false);
        countDownValue = 100;
        // The send button is disabled and greyed out until countDownVerificationCodeStop
        // re-enables it.
        mTvSendCode.setClickable(false);
        mTvSendCode.setTextColor(Color.parseColor("#cacad6"));
        // The null check stops a repeated success from scheduling a second Timer, while the count
        // reset above still restarts the display.
        if (timer == null) {
            timer = new Timer();
            // Zero initial delay and a 1000 ms period; the TimerTask runs on the Timer's own
            // thread, so it only posts a message.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timeHandler.sendEmptyMessage(0);
                }
            }, 0, 1000);
        }
    }

    /**
     * 停止倒计时
     */
    private void countDownVerificationCodeStop() {
        mEtForgetPhoneAccount.setFocusable(true);
        mEtForgetPhoneAccount.setClickable(true);
        mEtForgetPhoneAccount.setFocusableInTouchMode(true);
        mTvSendCode.setText("获取验证码");
        mTvSendCode.setClickable(true);
        // Restores the accent colour in place of the grey set when the countdown started.
        mTvSendCode.setTextColor(getResources().getColor(R.color.colorAccent));
        if (timer != null) {
            // A cancelled Timer cannot be scheduled again, so it is nulled and the next countdown
            // creates a fresh one.
            timer.cancel();
            timer = null;
        }
    }


}
