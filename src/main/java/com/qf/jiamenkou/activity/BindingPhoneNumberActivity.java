/*
 * Binds a phone number to an account signed in by another route, using the type and unionid that
 * arrive in the launching Intent. The user asks for a verification code, which starts a 60-second
 * countdown. A java.util.Timer posts a message every second to timeHandler, which updates the
 * button label on the main thread and calls the stop routine when the count runs out. On bind, the
 * inputs are checked in order and the password is hashed twice with MD5 before upload. On success
 * the user id and role are saved, the id is registered as a JPush tag, an EventBus event is posted
 * and MainActivity is opened.
 */
package com.qf.jiamenkou.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.qf.jiamenkou.R;
import com.qf.jiamenkou.base.BaseActivity;
import com.qf.jiamenkou.base.DictConfig;
import com.qf.jiamenkou.bean.BindingBean;
import com.qf.jiamenkou.bean.EventBean;
import com.qf.jiamenkou.bean.VerificationCodeBean;
import com.qf.jiamenkou.network.LoadNet;
import com.qf.jiamenkou.network.OnSuccessAndFaultListener;
import com.qf.jiamenkou.network.OnSuccessAndFaultSub;
import com.qf.jiamenkou.utils.MD5Utils;
import com.qf.jiamenkou.utils.SPUtils;
import com.qf.jiamenkou.utils.Toasty;
import com.qf.jiamenkou.view.CustomCursorEditText;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

/**
 * @Description：绑定手机号界面
 */
public class BindingPhoneNumberActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Alias of the activity used as the Context inside the anonymous network callbacks, where this
     * would refer to the listener.
     */
    private Activity context = this;
    /**
     * unionid
     */
    private String unionid;
    /**
     * 登录类型
     */
    private String type;
    /**
     * 手机号
     */
    private CustomCursorEditText mEtBindingPhoneAccount;
    /**
     * 验证码
     */
    private CustomCursorEditText mEtBindingCode;
    /**
     * 获取验证码
     */
    private TextView mTvBindingSendCode;
    /**
     * 密码
     */
    private CustomCursorEditText mEtBindingPhonePwd;
    /**
     * 再次输入密码
     */
    private CustomCursorEditText mEtBindingPhoneAgainPwd;
    /**
     * 绑定
     */
    private TextView mTvBinding;
    /**
     * 邀请码
     */
    private CustomCursorEditText mEtBindingInvite;

    /**
     * 倒计时秒数
     */
    private int countDownValue = 60;
    /**
     * Null whenever no countdown runs; the start method only creates a timer when this is null,
     * and the stop method cancels it and sets it back to null.
     */
    private Timer timer = null;

    // 当前手机号
    private String phoneNumber = "";

    @Override
    protected int layoutXml() {
        return R.layout.activity_binding_phone_number;
    }

    /**
     * 初始化控件
     */
    @Override
    protected void initView() {
        // type and unionid stay null when the Intent lacks those extras, and are then put into the
        // bind request as null.
        if (null != getIntent()) {
            type = getIntent().getStringExtra("type");
            unionid = getIntent().getStringExtra("unionid");
        }
        mEtBindingPhoneAccount = findViewById(R.id.et_binding_phone_account);
        mEtBindingCode = findViewById(R.id.et_binding_code);
        mTvBindingSendCode = findViewById(R.id.tv_binding_send_code);
        mTvBindingSendCode.setOnClickListener(this);
        mEtBindingPhonePwd = findViewById(R.id.et_binding_phone_pwd);
        mEtBindingPhoneAgainPwd = findViewById(R.id.et_binding_phone_again_pwd);
        mEtBindingInvite = findViewById(R.id.et_binding_invite);
        mTvBinding = findViewById(R.id.tv_binding);
        mTvBinding.setOnClickListener(this);
        // The invite field is made non-focusable and non-clickable, so the referralcode sent is
        // whatever text the view already holds.
        mEtBindingInvite.setFocusable(false);
        mEtBindingInvite.setClickable(false);
        mEtBindingInvite.setFocusableInTouchMode(false);
    }

    /**
     * 标题
     *
     * @return 是否显示标题
     */
    @Override
    protected boolean initTitleView() {
        setViewTitle("绑定手机号");
        setLeftBtn(view -> finishActivity());
        return true;
    }

    /**
     * 绑定
     *
     * @param code     验证码
     * @param password 密码
     */
    private void binding(String code, String password) {
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", phoneNumber);
        params.put("code", code);
        // The raw password never leaves the device: it is MD5-hashed, and that hash is hashed
        // again.
        params.put("password", MD5Utils.encoding(MD5Utils.encoding(password)));
        params.put("referralcode", mEtBindingInvite.getText().toString());
        params.put("type", type);
        params.put("unionid", unionid);
        LoadNet.binding(params, new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    // Any parse failure or null field here throws into the catch below, which only
                    // prints the stack trace, so the user sees nothing.
                    BindingBean data = fromJosn(result, null, BindingBean.class);
                    if (data.getCode() == DictConfig.SUCCESS_CODE) {
                        // USER_ID is the key other screens read to tell whether a user is logged
                        // in, for example BindingZFBActivity and CYXFActivity.
                        SPUtils.setString(context, "USER_ID", data.getUserid());
                        SPUtils.setString(context, "USER_ROLE", data.getRole());
                        Set<String> tags = new HashSet<>();
                        tags.add("" + data.getUserid());
                        // The user id string is parsed into the Integer sequence number. A
                        // non-numeric id throws here, which leaves the preferences saved but skips
                        // the event and the move to MainActivity.
                        JPushInterface.setTags(context, new Integer(data.getUserid()), tags);
                        EventBean<String> eventBean = new EventBean<>();
                        eventBean.setFlag(2);
                        // Subscribers on the default bus receive flag 2 before MainActivity is
                        // started.
                        EventBus.getDefault().post(eventBean);
                        startToActivity(MainActivity.class);

                    } else {
                        Toasty.info(context, data.getMessage()).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A failed bind request shows no message to the user.
            @Override
            public void onFault(String errorMsg) {
            }
        }, context, true));
    }

    /**
     * 获取验证码
     */
    private void sendVerificationCode() {
        // The number is stored at request time so that bind and the locked input refer to the same
        // number.
        phoneNumber = mEtBindingPhoneAccount.getText().toString();
        if (TextUtils.isEmpty(phoneNumber)) {
            Toasty.error(this, "请输入手机号", Toast.LENGTH_SHORT, true)
                    .show();
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("mobile", phoneNumber);
        LoadNet.getVerificationCode(params, new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    VerificationCodeBean data = fromJosn(result, null, VerificationCodeBean.class);
                    if (data.getCode() == DictConfig.SUCCESS_CODE) {
                        // The countdown starts only when the server returns the success code; any
                        // other code shows the server message and leaves the button usable.
                        countDownVerificationCodeStart();
                    } else {
                        Toasty.info(context, data.getMessage(), Toast.LENGTH_SHORT, true).show();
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

    // 计时器更新UI
    private Handler timeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The first tick comes at once, so 60 becomes 59 at 0 ms. The 60th tick, at about
            // 59000 ms, brings the count to 0 and ends the countdown.
            countDownValue--;
            if (countDownValue <= 0) {
                // 倒计时停止
                countDownVerificationCodeStop();
            } else {
                mTvBindingSendCode.setText(countDownValue + "秒后获取验证码");
            }
        }
    };

    /**
     * 计时器
     */
    private void countDownVerificationCodeStart() {
        // Locking the phone field stops the number from being edited while the code sent to it is
        // still pending.
        mEtBindingPhoneAccount.setFocusable(false);
        mEtBindingPhoneAccount.setClickable(false);
        mEtBindingPhoneAccount.setFocusableInTouchMode(false);
        // The count is reset on each start, so a second countdown again runs the full 60 ticks.
        countDownValue = 60;
        mTvBindingSendCode.setClickable(false);
        mTvBindingSendCode.setTextColor(Color.parseColor("#cacad6"));
        // The guard keeps at most one timer firing; the send button is also made unclickable
        // above, so a second start is not expected during a countdown.
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                public void run() {
                    timeHandler.sendEmptyMessage(0);
                }
            }, 0, 1000);
        }
    }

    /**
     * 停止计时器
     */
    private void countDownVerificationCodeStop() {
        // Re-enables the phone field and the send button so the user can request a new code.
        mEtBindingPhoneAccount.setFocusable(true);
        mEtBindingPhoneAccount.setClickable(true);
        mEtBindingPhoneAccount.setFocusableInTouchMode(true);
        mTvBindingSendCode.setText("获取验证码");
        mTvBindingSendCode.setClickable(true);
        mTvBindingSendCode.setTextColor(getResources().getColor(R.color.light_red));
        // The null check lets stop be called safely when no timer is running.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_binding_send_code: //获取验证码
                sendVerificationCode();
                break;
            case R.id.tv_binding: //绑定
                // The checks run in this order: phone, code, empty password, length, then match.
                // The first one that fails shows a toast and returns without sending anything.
                phoneNumber = mEtBindingPhoneAccount.getText().toString();
                if (TextUtils.isEmpty(phoneNumber)) {
                    Toasty.error(this, "请输入手机号", Toast.LENGTH_SHORT, true)
                            .show();
                    return;
                }

                //验证码
                String code = mEtBindingCode.getText().toString();
                if (TextUtils.isEmpty(code)) {
                    Toasty.error(this, "请输入验证码", Toast.LENGTH_SHORT, true)
                            .show();
                    return;
                }

                String pwd = mEtBindingPhonePwd.getText().toString();
                String againPwd = mEtBindingPhoneAgainPwd.getText().toString();
                if (TextUtils.isEmpty(pwd)) {
                    Toasty.warning(context, "请输入密码").show();
                    return;
                }

                // The length is counted in chars, so "12345" is rejected and "123456" passes.
                if (pwd.length() < 6) {
                    Toasty.warning(context, "密码至少为6位").show();
                    return;
                }

                if (!pwd.equals(againPwd)) {
                    Toasty.warning(context, "两次密码不一致").show();
                    return;
                }

                // At this point againPwd equals pwd, so either one gives the same hash.
                binding(code, againPwd);

                break;

        }
    }
}
