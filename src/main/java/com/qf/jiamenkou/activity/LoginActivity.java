/*
 * Runs the login screen, which offers one-tap carrier phone verification, QQ sign-in, WeChat
 * sign-in, a switch to phone login and a link to the user agreement. On creation it registers with
 * EventBus, tries to store the city of the last known location under CITY_NAME, and warms up the
 * carrier verification SDK by fetching a token and then prefetching the number. Each third-party
 * or carrier login posts a map to the server with the stored city and a comma-joined list of saved
 * community ids. On the server's success code the returned user id, role and status are saved, a
 * push alias is set and the screen is replaced by MainActivity. WeChat results do not come back
 * through a callback here; they arrive as an EventBean on EventBus and are handled by onEvent.
 */
package com.qf.jiamenkou.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import cn.jiguang.verifysdk.api.AuthPageEventListener;
import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.LoginSettings;
import cn.jiguang.verifysdk.api.PreLoginListener;
import cn.jiguang.verifysdk.api.VerifyListener;
import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.qf.jiamenkou.R;
import com.qf.jiamenkou.base.BaseActivity;
import com.qf.jiamenkou.base.BaseApplication;
import com.qf.jiamenkou.base.Config;
import com.qf.jiamenkou.base.DictConfig;
import com.qf.jiamenkou.bean.EventBean;
import com.qf.jiamenkou.bean.JieDaoCommunityBean;
import com.qf.jiamenkou.bean.ThreeBean;
import com.qf.jiamenkou.bean.WeChatBean;
import com.qf.jiamenkou.bean.WeChatUserInfoBean;
import com.qf.jiamenkou.network.LoadNet;
import com.qf.jiamenkou.network.OnSuccessAndFaultListener;
import com.qf.jiamenkou.network.OnSuccessAndFaultSub;
import com.qf.jiamenkou.utils.Base64Aes;
import com.qf.jiamenkou.utils.LU;
import com.qf.jiamenkou.utils.SPUtils;
import com.qf.jiamenkou.utils.Toasty;
import com.qf.jiamenkou.view.CustomLoading;
import com.tencent.connect.UserInfo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * Also the single click listener for every clickable view, dispatching on the view id in onClick.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    //屏幕高度
    private int screenHeight = 0;
    // 软件盘弹起后所占高度
    private int keyHeight = 0;
    private ImageView iv_wechat,iv_qq;
    /**
     * Holds this screen so that the anonymous network and SDK listeners can pass it as a Context
     * without writing LoginActivity.this.
     */
    private Activity activity = this;
    private ImageView iv_phone;
    private LocationManager locationManager;
    /**
     * Chosen by getLocation: the GPS provider when enabled, else the network provider, else left
     * unset.
     */
    private String provider;
    /**
     * Filled by the QQ login listener from the "openid" field and later sent by loginThreeQQ as
     * the "unionid" value.
     */
    private String openID;
    private TextView tv_third_phone;


    private UserInfo userInfo;
    private LinearLayout mLlAgreement;
    private CheckBox mCbAgree;
    private TextView mTvUsedAgreement;
    private RelativeLayout rl_out;
    /**
     * Spinner for the carrier login path only; created in initView, shown on tap and dismissed on
     * each failure branch.
     */
    private CustomLoading loading;
    /**
     * scope and the two QQ listeners below are all assigned in doLogin, which loginQQ calls before
     * each QQ login attempt.
     */
    private String scope;
    private IUiListener loginListener;
    private IUiListener userInfoListener;

    @Override
    protected boolean initTitleView() {
        return false;
    }

    @Override
    protected int layoutXml() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
        BaseApplication.getInstance().addActivity(this);
        // Needed for onEvent to receive WeChat results and the finish signal; paired with the
        // unregister call in onDestroy.
        EventBus.getDefault().register(this);
        screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
        //阈值设置为屏幕高度的1/3
        keyHeight = screenHeight / 3;
        findViewByID();
        initTextView();
        // Runs once per creation, so the CITY_NAME sent at login may be a value stored on an
        // earlier launch if no fix is available now.
        getLocation();
        loading = new CustomLoading(this);
        phoneToken();
    }

    /**
     * Fetches a carrier token with a 5000 ms timeout. Only when that returns 2000 does it prefetch
     * the phone number with a 10000 ms timeout. Any prefetch result other than 7000 clears the
     * prefetch cache so a stale entry is not reused at loginAuth time.
     */
    private void phoneToken() {
        JVerificationInterface.isInitSuccess();
        JVerificationInterface.getToken(this, 5000, new VerifyListener() {
            @Override
            public void onResult(int code, String token, String operator) {
                if (code == 2000) {
                    //预取号
                    JVerificationInterface.checkVerifyEnable(LoginActivity.this);
                    JVerificationInterface.preLogin(LoginActivity.this, 10000, new PreLoginListener() {
                        @Override
                        public void onResult(int resultCode, String content) {
                            if (resultCode != 7000) {
                                JVerificationInterface.clearPreLoginCache();
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this screen from the default bus, so no EventBean reaches it after destruction.
        EventBus.getDefault().unregister(this);
    }

    //初始化文本框
    private void initTextView() {

    }

    /**
     * Looks up the views and attaches this screen as click listener to the phone, WeChat, QQ,
     * carrier-login, checkbox and agreement views. The agreement row and rl_out are only looked up
     * and get no listener here.
     */
    private void findViewByID() {
        iv_wechat = findViewById(R.id.iv_wechat);
        iv_qq = findViewById(R.id.iv_qq);
        iv_phone = findViewById(R.id.iv_phone);
        tv_third_phone = findViewById(R.id.tv_third_phone);
        iv_phone.setOnClickListener(this);
        iv_wechat.setOnClickListener(this);
        iv_qq.setOnClickListener(this);
        tv_third_phone.setOnClickListener(this);
        mCbAgree = findViewById(R.id.cb_agree);
        mCbAgree.setOnClickListener(this);
        mTvUsedAgreement = findViewById(R.id.tv_used_agreement);
        mTvUsedAgreement.setOnClickListener(this);
        mLlAgreement = findViewById(R.id.ll_agreement);
        rl_out = findViewById(R.id.rl_out);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_wechat:
                loginWeChat();
                break;
            case R.id.iv_qq:
                loginQQ();
                break;

            case R.id.iv_phone:
                startToActivity(PhoneLoginActivity.class);
                break;
            case R.id.tv_third_phone:

                // From API 23 on, the carrier login needs both READ_CONTACTS and READ_PHONE_STATE
                // at runtime. If either is missing, both are requested with code 13 and this tap
                // returns without starting the login.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    //检查访问通讯录及手机状态权限
                    if (checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED
                            || checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE}, 13);
                        return;
                    }
                }
                // On success the spinner is left showing because the screen is finished; every
                // failure branch below dismisses it.
                loading.show();

                LoginSettings settings = new LoginSettings();
                settings.setAutoFinish(true);   //设置登录完成后是否自动关闭授权页
                settings.setTimeout(15 * 1000); //设置超时时间，单位毫秒
                // Only logs authorization-page events; it does not affect the login flow.
                settings.setAuthPageEventListener(new AuthPageEventListener() {
                    @Override
                    public void onEvent(int cmd, String msg) {
                        LU.d(cmd + "---" + msg);
                    }
                });
                // Opens the carrier authorization page. The result arrives in onResult, where code
                // 6000 carries the login token in content; any other code is treated as the number
                // being unsupported.
                JVerificationInterface.loginAuth(this, settings, new VerifyListener() {
                    @Override
                    public void onResult(int code, String content, String operator) {
                        if (code == 6000) {
                            //登陆成功
                            //Token加密
                            String newtoken = Base64Aes.encodeString(content);
                            Map queryMap = new HashMap<>();
                            queryMap.put("token", newtoken + "");
                            // Builds the comma-joined community id list, with no trailing comma.
                            // Ids 3, 7 and 9 give "3,7,9" and a single id 5 gives "5". With no
                            // saved communities the string stays empty and "commid" is left out of
                            // the request.
                            StringBuilder communityid = new StringBuilder();
                            JieDaoCommunityBean resultcom = SPUtils.getCommunityName(LoginActivity.this, "COMMUNITY_NAME");
                            if (resultcom != null && resultcom.getData() != null) {
                                //筛选出社区id
                                for (int i = 0; i < resultcom.getData().size(); i++) {
                                    if (i == resultcom.getData().size() - 1) {
                                        communityid.append(resultcom.getData().get(i).getId());
                                    } else {
                                        communityid.append(resultcom.getData().get(i).getId()).append(",");
                                    }
                                }
                            }
                            if (!TextUtils.isEmpty(communityid.toString())) {
                                queryMap.put("commid", communityid.toString());
                            }
                            LoadNet.jgLogin(queryMap, new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
                                @Override
                                public void onSuccess(String result) {
                                    try {
                                        // Parse errors and other exceptions in this block are
                                        // caught and printed, and the spinner is not dismissed in
                                        // that case.
                                        ThreeBean bean = fromJosn(result, null, ThreeBean.class);
                                        if (bean.getCode() == DictConfig.SUCCESS_CODE) {
                                            //保存用户id,账号状态
                                            SPUtils.setString(activity, "USER_ID", bean.getUserid());
                                            SPUtils.setString(activity, "USER_ROLE", bean.getRole());
                                            SPUtils.setString(activity, "USER_STATUS", bean.getStatus());
                                            //注册别名
                                            JPushInterface.setAlias(activity, new Integer(bean.getUserid()), bean.getUserid() + "");
                                            startToActivityAndFinish(MainActivity.class);
                                        } else {
                                            Toasty.info(activity, bean.getMessage()).show();
                                            loading.dismiss();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFault(String errorMsg) {
                                    Toasty.info(activity, errorMsg).show();
                                    loading.dismiss();
                                }
                            }, activity, true));
                        } else {
                            // Logs code, content and operator before showing the
                            // unsupported-number toast.
                            LU.e("code:::" + code + "---" + content + "---" + operator);
                            Toast.makeText(activity, "您的手机号不支持,请尝试微信登录", Toast.LENGTH_SHORT).show();
                            if (loading != null) {
                                loading.dismiss();
                            }
                        }
                    }
                });
                break;
            case R.id.tv_used_agreement:
                //用户协议,
                if ((SPUtils.getString(this, "URL_SERVER", "1")).equals("1")) {
                    Config.BASE_URL = Config.URL1;
                } else {
                    Config.BASE_URL = Config.URL2;
                }
                Intent intent = new Intent(activity, AgreementWebActivity.class);
                // The agreement page URL is the chosen base, the API path, then
                // Mobile/Register/agreement.
                intent.putExtra("url", Config.BASE_URL + Config.API + "Mobile/Register/agreement");
                intent.putExtra("title", "用户协议");
                startActivity(intent);
                break;
        }
    }

    /**
     * Rebuilds the Tencent instance and both listeners on every tap via doLogin. Without a valid
     * session it starts the QQ login, which ends in loginListener. With a valid session it skips
     * straight to fetching the QQ profile with the current token.
     */
    private void loginQQ() {
        doLogin();
        if (!BaseApplication.mTencent.isSessionValid()) {
            // Puts the flag into this activity's own launch intent before calling login with that
            // activity.
            getIntent().putExtra("KEY_FORCE_QR_LOGIN", false);
            BaseApplication.mTencent.login(this, scope, loginListener);
        } else {
            userInfo = new UserInfo(this, BaseApplication.mTencent.getQQToken());
            userInfo.getUserInfo(userInfoListener);
        }

    }

    /**
     * Creates the shared Tencent instance and two chained listeners. loginListener stores the
     * returned openid and access token, then asks for the profile. userInfoListener takes the
     * nickname and avatar from the profile and calls loginThreeQQ.
     */
    private void doLogin() {
        BaseApplication.mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        scope = "all";
        loginListener = new IUiListener() {
            @Override
            public void onError(UiError e) {
                LU.i(e.errorMessage);
            }

            @Override
            public void onComplete(Object response) {
                // A null response ends the flow silently.
                if (null == response) {
                    return;
                }
                try {
                    JSONObject obj = (JSONObject) response;
                    // A "ret" of 0 means success. The openid and token must be set on the Tencent
                    // instance before getQQToken is read, so that UserInfo uses the new
                    // credentials. Any other ret value shows the failure toast.
                    if (obj.getInt("ret") == 0) {
                        openID = obj.getString("openid");
                        String accessToken = obj.getString("access_token");
                        String expires = obj.getString("expires_in");
                        BaseApplication.mTencent.setOpenId(openID);
                        BaseApplication.mTencent.setAccessToken(accessToken, expires);
                        userInfo = new UserInfo(LoginActivity.this, BaseApplication.mTencent.getQQToken());
                        userInfo.getUserInfo(userInfoListener);
                    } else {
                        Toasty.info(LoginActivity.this, "登录失败").show();
                    }

                } catch (Exception e) {
                    // Covers missing JSON keys and a response that is not a JSONObject; the flow
                    // stops after logging.
                    LU.i(e.getMessage());
                }
            }

            @Override
            public void onCancel() {
                LU.e("ONCANCEL");
            }
        };
        userInfoListener=new IUiListener() {
            @Override
            public void onError(UiError e) {
                LU.i(e.errorMessage);
            }

            @Override
            public void onComplete(Object response) {
                if (null == response) {
                    return;
                }
                try {
                    JSONObject obj = (JSONObject) response;
                    // The values of ret and gender are not used, but a missing key still throws
                    // JSONException, which the catch below logs and which stops the login.
                    obj.getInt("ret");
                    String nickname = obj.getString("nickname");
                    obj.getString("gender");
                    // figureurl_qq is sent to the server as the avatar.
                    String headimgurl = obj.getString("figureurl_qq");
                    loginThreeQQ(nickname,headimgurl);

                } catch (Exception e) {
                    LU.e(e.getMessage());
                }

            }

            @Override
            public void onCancel() {
                LU.e("oncancel");
            }
        };
    }

    /**
     * Sends the QQ identity to the shared third-party login endpoint. Type 2 marks QQ; the WeChat
     * path in onEvent sends type 1 with the same keys. The city falls back to an empty string when
     * getLocation never stored one.
     */
    private void loginThreeQQ(String nickname, String headimgurl) {
        Map<String, Object> map = new HashMap<>();
        map.put("unionid", openID);
        map.put("username", nickname);
        map.put("avatar", headimgurl);
        map.put("cityname", SPUtils.getString(this, "CITY_NAME", ""));
        map.put("type", 2);
        StringBuilder communityid = new StringBuilder();
        JieDaoCommunityBean result = SPUtils.getCommunityName(this, "COMMUNITY_NAME");
        // Same comma-joined community id rule as the carrier path: "commid" is sent only when at
        // least one id is saved.
        if (result != null && result.getData() != null) {
            //筛选出社区id
            for (int i = 0; i < result.getData().size(); i++) {
                if (i == result.getData().size() - 1) {
                    communityid.append(result.getData().get(i).getId());
                } else {
                    communityid.append(result.getData().get(i).getId()).append(",");
                }
            }
        }
        if (!TextUtils.isEmpty(communityid.toString())) {
            map.put("commid", communityid.toString());
        }
        LoadNet.threeLogin(map, new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                LU.i(result);
                try {
                    ThreeBean bean = fromJosn(result, null, ThreeBean.class);
                    // On success, the saved values and the push alias match the carrier path
                    // before the screen is replaced by MainActivity.
                    if (bean.getCode() == DictConfig.SUCCESS_CODE) {
                        //保存用户id,账号状态
                        SPUtils.setString(activity, "USER_ID", bean.getUserid());
                        SPUtils.setString(activity, "USER_ROLE", bean.getRole());
                        SPUtils.setString(activity, "USER_STATUS", bean.getStatus());
                        //注册别名
                        JPushInterface.setAlias(activity, new Integer(bean.getUserid()), bean.getUserid() + "");
                        startToActivityAndFinish(MainActivity.class);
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
     * Returns with a toast when the WeChat client is absent. Otherwise it sends an authorization
     * request through the shared API object. The answer is delivered outside this class and comes
     * back to this screen through onEvent with flag 1.
     */
    private void loginWeChat() {
        if (!BaseApplication.iwxapi.isWXAppInstalled()) {
            Toasty.info(this, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo asks for profile access, which the later userinfo call needs. WeChat
        // echoes the state value back with the authorization response.
        req.scope = "snsapi_userinfo";
        req.state = "app_wechat";
        BaseApplication.iwxapi.sendReq(req);
    }

    /**
     * Tencent delivers the QQ login result through onActivityResult.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // QQ 登录及应用吧的请求码
        if (requestCode == 11101 ||
                requestCode == 10102) {
            // Requests 11101 and 10102 are forwarded to loginListener, which doLogin set up when
            // the QQ login was started.
            Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
        }
    }

    //微信登录
    @Subscribe
    public void onEvent(EventBean eventBean) {
        if (eventBean.getFlag() == 1) {
            WeChatBean res = (WeChatBean) eventBean.getMessage();
            Map<String, String> query = new HashMap<>();
            query.put("access_token", res.getAccess_token());
            query.put("openid", res.getOpenid());
            query.put("lang", "zh_CN");
            LoadNet.weChatGetUserInfo(query, new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
                @Override
                public void onSuccess(String result) {
                    // The profile is parsed with a plain Gson instance, and its unionid, nickname
                    // and headimgurl become the unionid, username and avatar fields.
                    WeChatUserInfoBean bean = new Gson().fromJson(result, WeChatUserInfoBean.class);
                    Map<String, Object> map = new HashMap<>();
                    map.put("unionid", bean.getUnionid());
                    map.put("username", bean.getNickname());
                    map.put("avatar", bean.getHeadimgurl());
                    map.put("cityname", SPUtils.getString(LoginActivity.this, "CITY_NAME", ""));
                    // Type 1 marks WeChat in the shared threeLogin request.
                    map.put("type", 1);
                    StringBuilder communityid = new StringBuilder();
                    JieDaoCommunityBean communityResult = SPUtils.getCommunityName(LoginActivity.this, "COMMUNITY_NAME");
                    if (communityResult != null && communityResult.getData() != null) {
                        //筛选出社区id
                        for (int i = 0; i < communityResult.getData().size(); i++) {
                            if (i == communityResult.getData().size() - 1) {
                                communityid.append(communityResult.getData().get(i).getId());
                            } else {
                                communityid.append(communityResult.getData().get(i).getId()).append(",");
                            }
                        }
                    }
                    if (!TextUtils.isEmpty(communityid.toString())) {
                        map.put("commid", communityid.toString());
                    }

                    LoadNet.threeLogin(map, new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
                        @Override
                        public void onSuccess(String result) {
                            try {
                                ThreeBean bean = fromJosn(result, null, ThreeBean.class);
                                if (bean.getCode() == DictConfig.SUCCESS_CODE) {
                                    //注册别名
                                    JPushInterface.setAlias(activity, new Integer(bean.getUserid()), bean.getUserid() + "");
                                    //保存用户id,账号状态
                                    SPUtils.setString(activity, "USER_ID", bean.getUserid());
                                    SPUtils.setString(activity, "USER_ROLE", bean.getRole());
                                    SPUtils.setString(activity, "USER_STATUS", bean.getStatus());
                                    startToActivityAndFinish(MainActivity.class);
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
            finishActivity();
        }
    }

    //获取定位信息
    private void getLocation() {
        // Reads only the last known location and does not request a fresh fix. It returns early
        // when neither GPS nor network is enabled, or when both fine and coarse location
        // permissions are missing. It does not ask for those permissions.
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        //获取所有可用的位置提供器
        List<String> providers = locationManager.getProviders(true);
        if (providers.contains(LocationManager.GPS_PROVIDER)) {
            //如果是GPS
            provider = LocationManager.GPS_PROVIDER;
        } else if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            //如果是Network
            provider = LocationManager.NETWORK_PROVIDER;
        } else {
            return;
        }

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // May be null when the provider has no cached fix, in which case nothing is stored.
        Location location = locationManager.getLastKnownLocation(provider);
        if (location != null) {
            //根据经纬度获取城市名
            Geocoder geocoder = new Geocoder(this);
            try {
                // Asks for at most one address for the coordinates. A geocoder I/O failure is
                // printed and leaves CITY_NAME unchanged.
                List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (addresses.size() > 0) {
                    Address address = addresses.get(0);
                    //国家
                    address.getCountryName();
                    //城市
                    SPUtils.setString(this, "CITY_NAME", address.getLocality());
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
