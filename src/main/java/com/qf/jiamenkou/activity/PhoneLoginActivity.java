/*
 * Signs a user in with phone number and password, or through QQ or WeChat authorization. On
 * success it stores the returned user id, role and status in shared preferences, sets the JPush
 * alias to the user id and opens MainActivity. Taps go through onClick. The QQ path builds its
 * Tencent instance and two listeners in doLogin, then moves from loginListener to userInfoListener
 * to loginThreeQQ. The WeChat path continues in onEvent, which this activity receives by
 * registering on the EventBus in initView until onDestroy. Every login request carries the
 * comma-joined ids of the stored community list, and a layout listener lifts the form while the
 * soft keyboard is up.
 */
package com.qf.jiamenkou.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.os.IBinder;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.qf.jiamenkou.R;
import com.qf.jiamenkou.base.BaseActivity;
import com.qf.jiamenkou.base.BaseApplication;
import com.qf.jiamenkou.base.Config;
import com.qf.jiamenkou.base.DictConfig;
import com.qf.jiamenkou.bean.EventBean;
import com.qf.jiamenkou.bean.JieDaoCommunityBean;
import com.qf.jiamenkou.bean.LoginBean;
import com.qf.jiamenkou.bean.ThreeBean;
import com.qf.jiamenkou.bean.WeChatBean;
import com.qf.jiamenkou.bean.WeChatUserInfoBean;
import com.qf.jiamenkou.network.LoadNet;
import com.qf.jiamenkou.network.OnSuccessAndFaultListener;
import com.qf.jiamenkou.network.OnSuccessAndFaultSub;
import com.qf.jiamenkou.utils.LU;
import com.qf.jiamenkou.utils.MD5Utils;
import com.qf.jiamenkou.utils.SPUtils;
import com.qf.jiamenkou.utils.Toasty;
import com.qf.jiamenkou.utils.VerificationUtils;
import com.qf.jiamenkou.view.SlowScrollView;
import com.tencent.connect.UserInfo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * @Description: 手机登录
 */
public class PhoneLoginActivity extends BaseActivity implements View.OnClickListener, View.OnLayoutChangeListener {
    /**
     * Same object as this, kept so the anonymous listener classes below can pass the activity as a
     * Context without writing PhoneLoginActivity.this.
     */
    private Activity activity = this;
    private ImageView mIvLogo;
    private EditText mEtLoginPhoneNumber;//手机号
    private View mViewPhoneNumber;
    private EditText mEtLoginPassword;//密码
    private View mViewPassword;
    private CheckBox mCbAgree;
    private TextView mTvUsedAgreement;//用户协议
    private LinearLayout mLlAgreement;
    private TextView mTvLogin;
    private TextView mTvForgetPwd;//忘记密码
    private TextView mTvNoHaveAccount;//暂无账号
    private RelativeLayout rl_out;
    private ImageView iv_qq;
    private ImageView iv_wechat;
    private SlowScrollView rl_root;

    private int screenHeight;// 屏幕高度
    /**
     * Set once in initView to a third of screenHeight; onLayoutChange uses it for rl_out's bottom
     * margin and the runnable uses it as the scroll offset, e.g. a 1920-pixel screen gives 640.
     */
    private int keyHeight; //软件盘弹起后所占高度阀值


    @Override
    protected int layoutXml() {
        return R.layout.activity_phone_login;
    }

    @Override
    protected boolean initTitleView() {
        return false;
    }

    /**
     * Registers on the EventBus before the views are bound so that WeChat events with flag 1 and
     * finish events with flag 2 can reach onEvent.
     */
    @Override
    protected void initView() {
        BaseApplication.getInstance().addActivity(this);
        EventBus.getDefault().register(this);
        //获取屏幕高度
        screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
        //阀值设置为屏幕高度的1/3
        keyHeight = screenHeight / 3;
        // findViewByID must run before initTextView, because initTextView writes into
        // mTvNoHaveAccount, which is only assigned there.
        findViewByID();
        initTextView();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initTextView() {
        // Html.fromHtml turns the u tag into underline markup, so only the word after the question
        // mark shows underlined.
        mTvNoHaveAccount.setText(Html.fromHtml("还没账号?<u>注册</u>"));
    }

    /**
     * Binds every view and attaches this activity as click listener to the two social icons, the
     * agreement checkbox and link, login, forgot-password and register; clicks on the checkbox
     * fall to the default branch, since its state is read only when login is tapped.
     */
    private void findViewByID() {
        mIvLogo = findViewById(R.id.iv_logo);
        iv_wechat = findViewById(R.id.iv_wechat);
        iv_qq = findViewById(R.id.iv_qq);
        iv_wechat.setOnClickListener(this);
        iv_qq.setOnClickListener(this);
        mEtLoginPhoneNumber = findViewById(R.id.et_login_phone_number);
        mViewPhoneNumber = findViewById(R.id.view_phone_number);
        mEtLoginPassword = findViewById(R.id.et_login_password);
        mViewPassword = findViewById(R.id.view_password);
        mCbAgree = findViewById(R.id.cb_agree);
        mCbAgree.setOnClickListener(this);
        mTvUsedAgreement = findViewById(R.id.tv_used_agreement);
        mTvUsedAgreement.setOnClickListener(this);
        mLlAgreement = findViewById(R.id.ll_agreement);
        mTvLogin = findViewById(R.id.tv_login);
        mTvLogin.setOnClickListener(this);
        mTvForgetPwd = findViewById(R.id.tv_forget_pwd);
        mTvForgetPwd.setOnClickListener(this);
        mTvNoHaveAccount = findViewById(R.id.tv_no_have_account);
        mTvNoHaveAccount.setOnClickListener(this);
        rl_root = findViewById(R.id.rl_root);
        rl_out = findViewById(R.id.rl_out);
    }

    @Override
    protected void onResume() {
        // Attaching here routes layout changes of rl_root, such as those caused by the soft
        // keyboard, into onLayoutChange while the activity is showing.
        super.onResume();
        //軟鍵盤隐藏絕對佈局上移
        rl_root.addOnLayoutChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_no_have_account://无账号
                startToActivityAndFinish(RegisterActivity.class);
                break;
            case R.id.tv_used_agreement://用户协议
                // The stored URL_SERVER value, defaulting to "1" when unset, decides which base
                // URL is written into the global Config.BASE_URL before the agreement address is
                // built; any value other than "1" selects URL2.
                if(SPUtils.getString(this,"URL_SERVER","1").equals("1")){
                    Config.BASE_URL = Config.URL1;
                }else {
                    Config.BASE_URL = Config.URL2;
                }
                Intent intent = new Intent(activity, AgreementWebActivity.class);
                intent.putExtra("url",Config.BASE_URL +Config.API+ "Mobile/Register/agreement");
                intent.putExtra("title","用户协议");
                startActivity(intent);
                break;
            case R.id.tv_forget_pwd://忘记密码
                startToActivity(ForgetPwdActivity.class);
                break;
            case R.id.iv_wechat://微信登录
                loginWeChat();
                break;
            case R.id.iv_qq://qq登录
                loginQQ();
                break;
            case R.id.tv_login://登录
                // Checks run in order: phone empty, phone format, password empty, password length,
                // agreement ticked; the first failure shows a warning and stops, so a valid number
                // with password "12345" stops at the six-character rule and never reaches the
                // checkbox test.
                boolean checked = mCbAgree.isChecked();
                String phoneNumber = mEtLoginPhoneNumber.getText().toString();
                String password = mEtLoginPassword.getText().toString();
                if (TextUtils.isEmpty(phoneNumber)) {
                    Toasty.warning(activity, "请输入手机号").show();
                    return;
                }
                boolean mobilePhoneNumber = VerificationUtils.isMobilePhoneNumber(phoneNumber);
                if (!mobilePhoneNumber) {
                    Toasty.warning(activity, "请输入正确手机号").show();
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    Toasty.warning(activity, "请输入密码").show();
                    return;
                }
                if (password.length()<6) {
                    Toasty.warning(activity, "密码至少为6位").show();
                    return;
                }
                if (checked) {
                    //请求登录
                    login(phoneNumber, password);
                } else {
                    Toasty.warning(activity, "请阅读使用协议").show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * QQ state filled in by doLogin; loginListener and userInfoListener must exist before
     * mTencent.login or onActivityResult uses them, and openID is read later by loginThreeQQ.
     */
    private Tencent mTencent;
    private UserInfo userInfo;
    private String scope;//获取用户那些数据的 字段信息
    private IUiListener userInfoListener;
    private IUiListener loginListener;
    private String openID;//获得用户openID

    //QQ登陆
    private void loginQQ() {
        // doLogin runs on every tap, so a fresh Tencent instance and fresh listeners exist before
        // the session check.
        doLogin();
        // With no valid session the QQ authorization screen opens and its result comes back
        // through onActivityResult into loginListener; with a valid session the profile is fetched
        // at once.
        if (!mTencent.isSessionValid()) {
            //QQ授权
            mTencent.login(this, scope, loginListener);
        } else {
            //QQ登陆成功，可以获取用户信息
            userInfo = new UserInfo(this, mTencent.getQQToken());//创建一个对象用来获取QQ用户信息
            //拿到用户信息
            userInfo.getUserInfo(userInfoListener);
        }
    }

    private void doLogin() {
        //参数一：腾讯开发平台申请应用的上一步得到的APP ID
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);//1.在腾讯开放平台获得对象
        // Passed as the scope argument of mTencent.login in loginQQ.
        scope = "all";//2.获取用户那些数据的 字段信息
        loginListener = new IUiListener() {
            //3.登录之后，返回信息回调

            @Override
            public void onComplete(Object response) {
                // A null response ends the flow silently, with no toast.
                if (response == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = (JSONObject) response;
                    // A ret of 0 marks a successful authorization; openid, token and expiry are
                    // set on mTencent so getQQToken carries them into the UserInfo request, and
                    // any other ret shows a failure toast.
                    if (jsonObject.getInt("ret") == 0) {
                        openID = jsonObject.getString("openid");
                        String accessToken = jsonObject.getString("access_token");
                        String expires = jsonObject.getString("expires_in");
                        //5保存token和openID以便下次调用
                        mTencent.setOpenId(openID);
                        mTencent.setAccessToken(accessToken, expires);
                        //6.通过token和openiD获取QQ用户信息
                        userInfo = new UserInfo(PhoneLoginActivity.this, mTencent.getQQToken());
                        //7.拿到用户信息
                        userInfo.getUserInfo(userInfoListener);
                    } else {
                        Toasty.info(PhoneLoginActivity.this, "登录失败").show();
                    }
                } catch (Exception e) {
                    // A failed cast or a missing key, for which JSONObject.getString throws, lands
                    // here and is only logged, ending the QQ flow with no message to the user.
                    LU.i(e.getMessage());
                }
            }

            @Override
            public void onError(UiError uiError) {
                LU.i(uiError.errorMessage);
            }

            @Override
            public void onCancel() {

            }
        };
        //8.回调
        userInfoListener = new IUiListener() {
            @Override
            public void onComplete(Object response) {
                if (response == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = (JSONObject) response;

                    int ret = jsonObject.getInt("ret");

                    //用户昵称
                    String nickName = jsonObject.getString("nickname");

                    //用户性别
                    String gender = jsonObject.getString("gender");
                    //400*400头像
                    String faceImagUrl = jsonObject.getString("figureurl_qq");

                    // Only the nickname and the figureurl_qq avatar go on to the server; the id
                    // sent with them is the openID saved by loginListener.
                    loginThreeQQ(nickName, faceImagUrl);
                } catch (Exception e) {

                    LU.i(e.getMessage());
                }
            }

            @Override
            public void onError(UiError uiError) {

                LU.i(uiError.errorMessage);
            }

            @Override
            public void onCancel() {

            }
        };
    }

    //qq登录成功请求下方
    private void loginThreeQQ(String username, String avatar) {
        // type 2 marks this as the QQ login, while onEvent sends type 1 for WeChat; unionid
        // carries the QQ openID.
        Map<String, Object> params = new HashMap<>();
        params.put("unionid", openID);
        params.put("username", username);
        params.put("avatar", avatar);
        params.put("type", 2);
        JieDaoCommunityBean bean = SPUtils.getCommunityName(PhoneLoginActivity.this, "COMMUNITY_NAME");
        // Joins the stored community ids with commas and no trailing comma, so ids 3, 7 and 9 give
        // "3,7,9"; a missing bean, a null list or an empty list leaves it empty, and then no
        // commid parameter is sent.
        String commid = "";
        if (bean != null && bean.getData() != null) {
            for (int i = 0; i < bean.getData().size(); i++) {
                if (i == bean.getData().size() - 1) {
                    commid = commid + bean.getData().get(i).getId();
                } else {
                    commid = commid + bean.getData().get(i).getId() + ",";
                }
            }
        }
        if (!TextUtils.isEmpty(commid)) {
            params.put("commid", commid);
        }
        LoadNet.threeLogin(params, new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {

                try {
                    ThreeBean bean = fromJosn(result, null, ThreeBean.class);
                    if (bean.getCode() == DictConfig.SUCCESS_CODE) {
                        // A success whose mobile field holds the unbound-phone text opens
                        // BindingPhoneNumberActivity with type "2" and the openID and leaves this
                        // screen open; otherwise the session values are saved and MainActivity
                        // replaces this screen.
                        if (bean.getMobile().equals("未绑定手机号")) {
                            Intent intent = new Intent(activity, BindingPhoneNumberActivity.class);
                            intent.putExtra("type", "2");
                            intent.putExtra("unionid", openID);
                            startActivity(intent);
                        } else {

                            SPUtils.setString(activity, "USER_ID", bean.getUserid());
                            SPUtils.setString(activity, "USER_ROLE", bean.getRole());
                            SPUtils.setString(activity, "USER_STATUS", bean.getStatus());
                            // new Integer parses the id string for JPush's sequence argument, and
                            // the same id as a string becomes the alias; a non-numeric id throws
                            // after the preferences are written, and the catch below only prints
                            // it.
                            JPushInterface.setAlias(activity,new Integer(bean.getUserid()),bean.getUserid()+"");
                            startToActivityAndFinish(MainActivity.class);
                        }
                    } else {
                        Toasty.info(activity, bean.getMessage()).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFault(String errorMsg) {

            }
        }, activity, true));

    }

    /**
     * 手机号登录
     *
     * @param phoneNumber
     * @param password
     */
    private void login(String phoneNumber, String password) {
        // The password is run through MD5Utils.encoding twice and only that result goes into the
        // request map, so the server side has to compare against the same double hash.
        Map<String, String> map = new HashMap<>();
        map.put("mobile", phoneNumber);
        map.put("password", MD5Utils.encoding(MD5Utils.encoding(password)));
        // The commid value is built exactly as in loginThreeQQ and is likewise left out when
        // empty.
        JieDaoCommunityBean bean = SPUtils.getCommunityName(PhoneLoginActivity.this, "COMMUNITY_NAME");
        String commid = "";
        if (bean != null && bean.getData() != null) {
            for (int i = 0; i < bean.getData().size(); i++) {
                if (i == bean.getData().size() - 1) {
                    commid = commid + bean.getData().get(i).getId();
                } else {
                    commid = commid + bean.getData().get(i).getId() + ",";
                }
            }
        }
        if (!TextUtils.isEmpty(commid)) {
            map.put("commid", commid);
        }
        LoadNet.login(map, new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    LoginBean bean = fromJosn(result, null, LoginBean.class);
                    // A successful phone login uses startToActivity, not the finishing variant
                    // used by the QQ and WeChat paths, so this screen stays on the back stack
                    // behind MainActivity.
                    if (bean.getCode() == DictConfig.SUCCESS_CODE) {
                        SPUtils.setString(activity, "USER_ID", bean.getUserid());
                        SPUtils.setString(activity, "USER_ROLE", bean.getRole());
                        SPUtils.setString(activity, "USER_STATUS", bean.getStatus());
                        JPushInterface.setAlias(activity,new Integer(bean.getUserid()),bean.getUserid()+"");
                        startToActivity(MainActivity.class);
                    } else {
                        Toasty.info(activity, bean.getMessage()).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFault(String errorMsg) {

            }
        }, activity, true));
    }

    //微信登录
    private void loginWeChat() {
        // Without the WeChat client only a toast appears; otherwise a SendAuth request with scope
        // snsapi_userinfo and state app_wechat goes through the application's shared iwxapi, and
        // nothing here waits for the reply, since onEvent's flag 1 branch is where a WeChatBean
        // with token and openid is consumed.
        if (BaseApplication.iwxapi.isWXAppInstalled() == false) {
            Toasty.info(PhoneLoginActivity.this, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
        } else {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "app_wechat";
            BaseApplication.iwxapi.sendReq(req);
        }
    }

    //QQ登录回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only these two request codes go to the Tencent SDK with loginListener; every result is
        // still passed to super afterwards.
        if (requestCode == 11101 || requestCode == 10102) {
            Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Receives events on the bus registered in initView; flag 1 continues a WeChat login, flag 2
     * closes this screen, and any other flag is ignored.
     */
    @Subscribe
    public void onEvent(EventBean eventBean) {
        //微信请求token
        if (eventBean.getFlag() == 1) {
            // The cast expects flag 1 events to carry a WeChatBean; its access token and openid
            // fetch the WeChat profile, with lang asking for Simplified Chinese text.
            WeChatBean bean = (WeChatBean) eventBean.getMessage();
            Map<String, String> map = new HashMap<>();
            map.put("access_token", bean.getAccess_token());
            map.put("openid", bean.getOpenid());
            map.put("lang", "zh_CN");
            LoadNet.weChatGetUserInfo(map, new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
                @Override
                public void onSuccess(String result) {
                    Gson gson = new Gson();
                    //微信请求用户数据
                    WeChatUserInfoBean userInfoBean = gson.fromJson(result, WeChatUserInfoBean.class);
                    Map<String, Object> maps = new HashMap<>();
                    maps.put("unionid", userInfoBean.getUnionid());
                    maps.put("username", userInfoBean.getNickname());
                    maps.put("avatar", userInfoBean.getHeadimgurl());
                    maps.put("type", 1);
                    // The community id list is joined the same way as in loginThreeQQ.
                    JieDaoCommunityBean communityBean = SPUtils.getCommunityName(PhoneLoginActivity.this, "COMMUNITY_NAME");
                    String commid = "";
                    if (communityBean != null && communityBean.getData() != null) {
                        for (int i = 0; i < communityBean.getData().size(); i++) {
                            if (i == communityBean.getData().size() - 1) {
                                commid = commid + communityBean.getData().get(i).getId();
                            } else {
                                commid = commid + communityBean.getData().get(i).getId() + ",";
                            }
                        }
                    }
                    if (!TextUtils.isEmpty(commid)) {
                        maps.put("commid", commid);
                    }
                    LoadNet.threeLogin(maps, new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
                        @Override
                        public void onSuccess(String result) {
                            try {
                                ThreeBean bean = fromJosn(result, null, ThreeBean.class);
                                if (bean.getCode() == DictConfig.SUCCESS_CODE) {
                                    // The same branching as loginThreeQQ, but the binding screen
                                    // gets type "1" and the WeChat unionid; here the JPush alias
                                    // is set before the preferences, so a non-numeric user id
                                    // throws before any of them is saved.
                                    if (bean.getMobile().equals("未绑定手机号")) {
                                        Intent intent = new Intent(activity, BindingPhoneNumberActivity.class);
                                        intent.putExtra("type", "1");
                                        intent.putExtra("unionid", userInfoBean.getUnionid());
                                        startActivity(intent);
                                    } else {
                                        JPushInterface.setAlias(activity,new Integer(bean.getUserid()),bean.getUserid()+"");
                                        SPUtils.setString(activity, "USER_ID", bean.getUserid());
                                        SPUtils.setString(activity, "USER_ROLE", bean.getRole());
                                        SPUtils.setString(activity, "USER_STATUS", bean.getStatus());
                                        startToActivityAndFinish(MainActivity.class);
                                    }
                                } else {
                                    Toasty.info(activity, bean.getMessage()).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                LU.i(e.getMessage());
                            }
                        }

                        @Override
                        public void onFault(String errorMsg) {
                            LU.i(errorMsg);
                        }
                    }, activity, true));
                }

                @Override
                public void onFault(String errorMsg) {
                    LU.i(errorMsg);
                }
            }, this, true));
        } else if (eventBean.getFlag() == 2) {
            // A flag 2 event closes this activity through BaseActivity's finishActivity.
            finishActivity();
        }
    }

    //隐藏软键盘
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    //屏幕 获取焦点 的view
    private boolean isShouldHideInput(View v, MotionEvent event) {
        // Bounds come from getLocationInWindow and all comparisons are strict: for a field at left
        // 40, top 300, 600 wide and 100 high, a touch at (50, 350) keeps the keyboard, while (50,
        // 450) or any touch with x exactly 40 hides it.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    //隐藏软键盘
    private void hideSoftInput(IBinder token) {
        // A null window token skips the call; HIDE_NOT_ALWAYS leaves a keyboard open if it was
        // shown with SHOW_FORCED.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Runs for layout changes of rl_root; changing rl_out's margin below causes another layout,
     * and the early return on an unchanged bottom stops that from repeating.
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right,
                               int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

        //old是改变前的左上右下坐标点值，没有old的是改变后的左上右下坐标点值

        if (bottom == oldBottom) {
            return; //高度未变（下面改边距引起的重新布局），否则每帧都会重新布局
        }
        // The window's visible frame shrinks while the keyboard covers part of it; when both
        // bottoms are non-zero and the new bottom is not below the frame's bottom, the keyboard
        // counts as hidden and rl_out's margin drops to 2.
        Rect r = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

        //分别判断上次刷新和这次刷新键盘状态（是弹起还是隐藏），都为隐藏的时候进入
        if (bottom != 0 && oldBottom != 0 && (bottom - r.bottom <= 0)) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_out.getLayoutParams();
            layoutParams.bottomMargin = 2;
            rl_out.setLayoutParams(layoutParams);
        } else {
            // Created on the UI thread during layout, so the posted runnable runs on that same
            // thread.
            Handler handler = new Handler();
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_out.getLayoutParams();
            layoutParams.bottomMargin = keyHeight + keyHeight / 2;
            rl_out.setLayoutParams(layoutParams);
            //这里做个演示动画时间，要不然看起来比较跳
            handler.postDelayed(runnable, 100);//动画时间100MS
        }

    }

    //自定义的滑动
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Scrolls rl_root to vertical offset keyHeight through SlowScrollView's
            // smoothScrollToSlow, passing 100 as its last argument.
            rl_root.smoothScrollToSlow(0, keyHeight, 100);
        }
    };
}
