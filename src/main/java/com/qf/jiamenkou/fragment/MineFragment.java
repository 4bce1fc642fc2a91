/*
 * Builds the "mine" profile screen. onCreateView reads role, status and user id from SPUtils,
 * registers on EventBus and binds the views and click handlers. loadData hides the status badge
 * when the id is "0". Otherwise it styles the screen by role and fetches the profile, whose fields
 * fill the avatar, name, points, follower and new-message counts. Every click opens the login
 * screen while the id is "0" and otherwise routes by view id. Scan results come back through
 * onActivityResult and are opened as a URI. An EventBean with flag 10001 triggers a fresh profile
 * fetch, and the subscription ends in onDestroy.
 */
package com.qf.jiamenkou.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qf.jiamenkou.R;
import com.qf.jiamenkou.activity.ActivityActivity;
import com.qf.jiamenkou.activity.ActivityWebView;
import com.qf.jiamenkou.activity.AgreementWebActivity;
import com.qf.jiamenkou.activity.BindingZFBActivity;
import com.qf.jiamenkou.activity.FeedbackActivity;
import com.qf.jiamenkou.activity.IntegralActivity;
import com.qf.jiamenkou.activity.LoginActivity;
import com.qf.jiamenkou.activity.MainActivity;
import com.qf.jiamenkou.activity.MineCodeActivity;
import com.qf.jiamenkou.activity.MineDetailsActivity;
import com.qf.jiamenkou.activity.MineSendListActivity;
import com.qf.jiamenkou.activity.ScanActivity;
import com.qf.jiamenkou.activity.SendActivity;
import com.qf.jiamenkou.base.BaseApplication;
import com.qf.jiamenkou.base.BaseFragment;
import com.qf.jiamenkou.base.Config;
import com.qf.jiamenkou.base.DictConfig;
import com.qf.jiamenkou.bean.EventBean;
import com.qf.jiamenkou.bean.MineBean;
import com.qf.jiamenkou.glide.CGlide;
import com.qf.jiamenkou.network.LoadNet;
import com.qf.jiamenkou.network.OnSuccessAndFaultListener;
import com.qf.jiamenkou.network.OnSuccessAndFaultSub;
import com.qf.jiamenkou.utils.AppUtil;
import com.qf.jiamenkou.utils.SPUtils;
import com.qf.jiamenkou.utils.Toasty;
import com.qf.jiamenkou.widget.CustomHintDialog;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * MineFragment 界面
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Inflated profile layout, also used as the root for every view lookup.
     */
    private View mView;
    private ImageView ivMine1DetailHead;
    private TextView tvMine1Look;
    private TextView tvMine1Name;

    private TextView tvPrivacy;
    private TextView tvVersion;

    private ImageView ivMine1Dhsz;
    private ImageView ivMine1Sys;
    private TextView tvMine1Status;
    private RelativeLayout rlMine1Order;
    private RelativeLayout rlMine1Send;
    private RelativeLayout rlMine1Code;
    private RelativeLayout rlMine1Tcdl;
    private RelativeLayout rlMine1Yjfk;

    private TextView tvMine1NewsNum;
    private TextView tvMine1Jf;
    private ImageView ivMine1Wdewm;
    private RelativeLayout rlMine1Wyfg;
    private RelativeLayout rlMine1Bdzfb;
    private RelativeLayout rlMine1Qchc;
    private RelativeLayout rlMine1Sybz;
    private TextView tvMine1Yxl;

    /**
     * Role, status and id are read once in onCreateView, so they reflect the stored values from
     * when the view was last created.
     */
    private String userRole;
    private String userStatus;
    /**
     * "0" is the default when no USER_ID is stored and is treated as logged out throughout.
     */
    private String userId;
    private ImageView ivMine1Bmdd;
    private ImageView ivMine1Wdfb;

    /**
     * Request code passed to ScanActivity; onActivityResult acts only on results carrying this
     * code.
     */
    private int SCAN_REQUEST_CODE = 200;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The EventBus registration below is guarded by isRegistered, so recreating the view does
        // not register the same instance twice.
        mView = inflater.inflate(R.layout.layout_mine, null);
        //注册EventBus
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        //SPUtils.getString 取值---》角色
        userRole = SPUtils.getString(getActivity(), "USER_ROLE", "1");
        //SPUtils.getString 取值---》用户状态
        userStatus = SPUtils.getString(getActivity(), "USER_STATUS", "普通用户");
        //SPUtils.getString 取值---》获取登录用户的id
        userId = SPUtils.getString(getActivity(), "USER_ID", "0");
        // Views must be bound here before loadData runs, since loadData touches tvMine1Status and
        // the role views.
        initView(mView);
        return mView;
    }

    @Override
    public void loadData() {
        // A logged-out user gets no badge and no profile request; the other views keep their
        // layout defaults.
        if (userId.equals("0")) {
            tvMine1Status.setVisibility(View.GONE);
        } else {
            //角色  (初始化)
            initRole();
            //个人信息网络接口联网请求
            loadNetData();
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The super call lets the base class handle the result first; the scan branch below needs
        // both the matching code and RESULT_OK.
        super.onActivityResult(requestCode, resultCode, data);
        //扫码结果作为链接打开
        if (requestCode == SCAN_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // Only a successful scan started with SCAN_REQUEST_CODE reaches here; the "result"
            // text is parsed as a URI and handed to whatever app handles it with ACTION_VIEW. Text
            // that no app can open is shown as it is.
            String result = data.getStringExtra("result");
            Intent intent = new Intent();
            intent.setData(Uri.parse(result));
            intent.setAction(Intent.ACTION_VIEW);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toasty.info(getActivity(), result).show();
            }
        }

    }


    /**
     * initView 方法
     */
    private void initView(View view) {
        //集中管理，方便使用
        findViewByID(view);
        //设置
        ivMine1Dhsz.setOnClickListener(this);
        //隐私协议
        tvPrivacy.setOnClickListener(this);
        //扫一扫
        ivMine1Sys.setOnClickListener(this);
        //activity
        rlMine1Order.setOnClickListener(this);
        //投稿
        rlMine1Send.setOnClickListener(this);
        //我的二维码
        rlMine1Code.setOnClickListener(this);
        //积分使用
        tvMine1Look.setOnClickListener(this);
        //我要发广
        rlMine1Wyfg.setOnClickListener(this);
        //绑定支付宝
        rlMine1Bdzfb.setOnClickListener(this);
        //清除缓存
        rlMine1Qchc.setOnClickListener(this);
        //使用帮助
        rlMine1Sybz.setOnClickListener(this);
        //意见反馈
        rlMine1Yjfk.setOnClickListener(this);
        //退出登录
        rlMine1Tcdl.setOnClickListener(this);

    }

    /**
     * 按角色初始化界面
     */
    private void initRole() {

        // Roles are compared as strings. The scan icon is shown only for "2" and "6" and hidden
        // for "1" and "4". Roles "3", "5" and any unlisted value leave the badge and icon as the
        // layout defines them.
        if (userRole.equals("1")) {//普通用户
            //扫一扫隐藏
            ivMine1Sys.setVisibility(View.GONE);
            //背景
            tvMine1Status.setBackground(getResources().getDrawable(R.mipmap.ptyhbqbj));
            //普通用户
            tvMine1Status.setText(userStatus);
        } else if (userRole.equals("2")) {//运营
            //扫一扫显示
            ivMine1Sys.setVisibility(View.VISIBLE);
            //背景
            tvMine1Status.setBackground(getResources().getDrawable(R.mipmap.glybqbj));
            // The badge text is the stored status string, not a name derived from the role code.
            tvMine1Status.setText(userStatus);
        } else if (userRole.equals("3")) {//合伙人
            //不做处理
        } else if (userRole.equals("4")) {//渠道
            //扫一扫隐藏
            ivMine1Sys.setVisibility(View.GONE);
            //背景
            tvMine1Status.setBackground(getResources().getDrawable(R.mipmap.glybqbj));
            //渠道
            tvMine1Status.setText(userStatus);
        } else if (userRole.equals("5")) {//经纪人
            //不做处理
        } else if (userRole.equals("6")) {//超管
            //扫一扫显示
            ivMine1Sys.setVisibility(View.VISIBLE);
            //背景
            tvMine1Status.setBackground(getResources().getDrawable(R.mipmap.glybqbj));
            tvMine1Status.setText(userStatus);
        }
    }

    /**
     * 集中管理id
     *
     * @param mView
     */
    private void findViewByID(View mView) {

        //头像
        ivMine1DetailHead = mView.findViewById(R.id.iv_mine1_detail_head);
        //点击监听
        ivMine1DetailHead.setOnClickListener(this);
        //用户名
        tvMine1Name = mView.findViewById(R.id.tv_mine1_name);
        //点击监听
        tvMine1Name.setOnClickListener(this);

        //隐私协议
        tvPrivacy = mView.findViewById(R.id.tv_privacy);
        //版本号
        tvVersion = mView.findViewById(R.id.tv_version);

        //角色
        tvMine1Status = mView.findViewById(R.id.tv_mine1_status);
        //新消息数字
        tvMine1NewsNum = mView.findViewById(R.id.tv_mine1_news_num);
        //设置
        ivMine1Dhsz = mView.findViewById(R.id.iv_mine1_dhsz);
        //扫一扫
        ivMine1Sys = mView.findViewById(R.id.iv_mine1_sys);
        //activity
        rlMine1Order = mView.findViewById(R.id.rl_mine1_order);
        //图片
        ivMine1Bmdd = mView.findViewById(R.id.iv_mine1_bmdd);
        //投稿
        rlMine1Send = mView.findViewById(R.id.rl_mine1_send);
        //图片
        ivMine1Wdfb = mView.findViewById(R.id.iv_mine1_wdfb);
        //我的二维码
        rlMine1Code = mView.findViewById(R.id.rl_mine1_code);
        //图片
        ivMine1Wdewm = mView.findViewById(R.id.iv_mine1_wdewm);
        //查看使用
        tvMine1Look = mView.findViewById(R.id.tv_mine1_look);
        //积分
        tvMine1Jf = mView.findViewById(R.id.tv_mine1_jf);
        //关注人数
        tvMine1Yxl = mView.findViewById(R.id.tv_mine1_yxl);
        //发广
        rlMine1Wyfg = mView.findViewById(R.id.rl_mine1_wyfg);
        //支付宝
        rlMine1Bdzfb = mView.findViewById(R.id.rl_mine1_bdzfb);
        //清除缓存
        rlMine1Qchc = mView.findViewById(R.id.rl_mine1_qchc);
        //使用帮助
        rlMine1Sybz = mView.findViewById(R.id.rl_mine1_sybz);
        //意见反馈
        rlMine1Yjfk = mView.findViewById(R.id.rl_mine1_yjfk);
        //退出登录
        rlMine1Tcdl = mView.findViewById(R.id.rl_mine1_tcdl);


        // Html.fromHtml renders the label as grey underlined text so it reads as a link.
        tvPrivacy.setText(Html.fromHtml("<font color='#aaaaaa'><u>隐私协议</u></font>"));

        // The version shown is the app's version name as reported by AppUtil.
        tvVersion.setText("版本号 : " + AppUtil.getVersionName(getActivity()));
    }

    @Override
    public void onClick(View v) {
        //未登录时跳转到登录界面，否则执行下面switch语句
        if ("0".equals(userId)) {
            // This guard covers every view that uses this listener, including the privacy link, so
            // a logged-out user reaching any of them lands on the login screen.
            startToActivity(LoginActivity.class);
        } else {
            // The avatar and name also use this listener but have no case, so logged-in taps on
            // them fall through to default and do nothing.
            switch (v.getId()) {
                case R.id.iv_mine1_dhsz://设置
                    startToActivity(MineDetailsActivity.class);
                    break;

                case R.id.iv_mine1_sys://扫一扫
                    // Started for a result so the scanned text comes back through onActivityResult
                    // with SCAN_REQUEST_CODE.
                    startActivityForResult(new Intent(getActivity(), ScanActivity.class), SCAN_REQUEST_CODE);
                    break;

                case R.id.tv_mine1_look://查看使用
                    startToActivity(IntegralActivity.class);
                    break;

                case R.id.tv_privacy://隐私协议
                    Intent privacyIntent = new Intent(getActivity(), AgreementWebActivity.class);
                    // The privacy page is a local asset bundled with the app, so it needs no
                    // network.
                    privacyIntent.putExtra("url", "file:///android_asset/ys.html");
                    privacyIntent.putExtra("title", "隐私协议");
                    startActivity(privacyIntent);


                    break;
                case R.id.rl_mine1_order://订单
                    Intent intent = new Intent(getActivity(), ActivityActivity.class);
                    // ActivityActivity is started with flag "6"; the value is read by that
                    // activity.
                    intent.putExtra("flag", "6");//我的订单
                    startActivity(intent);
                    break;
                case R.id.rl_mine1_send://投稿
                    startToActivity(MineSendListActivity.class);
                    break;
                case R.id.rl_mine1_wyfg://我要发广
                    //点击后跳转界面
                    Intent sendIntent = new Intent(getActivity(), SendActivity.class);
                    // SendActivity receives type "2" through this extra.
                    sendIntent.putExtra("type", "2");
                    startActivity(sendIntent);
                    break;
                case R.id.rl_mine1_code://我的二维码
                    startToActivity(MineCodeActivity.class);
                    break;
                case R.id.rl_mine1_bdzfb://绑定支付宝
                    startToActivity(BindingZFBActivity.class);
                    break;
                case R.id.rl_mine1_qchc://清除缓存
                    CustomHintDialog clearCacheDialog = new CustomHintDialog(getActivity());
                    clearCacheDialog.setTxtTitle("确认清除缓存?");
                    // Cancel only closes the dialog; nothing is cleared.
                    clearCacheDialog.setCancelBtn(view -> {
                        clearCacheDialog.dismiss();
                    });
                    clearCacheDialog.setOkBtn(view -> {
                        // On confirm, CGlide's disk and memory clear calls run, then the dialog
                        // closes and isFirstStart is set to false.
                        CGlide.clearDiskCache(getActivity());
                        CGlide.clearMemory(getActivity());
                        clearCacheDialog.dismiss();
                        SPUtils.setBoolean(getActivity(), "isFirstStart", false);

                    });
                    clearCacheDialog.show();


                    break;
                case R.id.rl_mine1_sybz://使用帮助
                    Intent helpIntent = new Intent(getActivity(), ActivityWebView.class);
                    // ActivityWebView receives flag "11" and no url extra, unlike the message
                    // rows, which pass flag "13" with a url.
                    helpIntent.putExtra("flag", "11"); //网页标识
                    startActivity(helpIntent);
                    break;
                case R.id.rl_mine1_yjfk://意见反馈
                    openFeedback();
                    break;
                case R.id.rl_mine1_tcdl://退出登录
                    CustomHintDialog signOutDialog = new CustomHintDialog(getActivity());
                    signOutDialog.setTxtTitle("确认退出?");
                    signOutDialog.setCancelBtn(view -> {
                        signOutDialog.dismiss();
                    });
                    // Sign-out order matters: stored preferences are cleared first, and
                    // IS_FIRST_OPEN_APP and isFirstStart are written only after clearCache, so the
                    // clear does not wipe them. The Tencent logout runs only when
                    // BaseApplication.mTencent is not null.
                    signOutDialog.setOkBtn(view -> {
                        //不为空 退出
                        if (BaseApplication.mTencent != null) {
                            BaseApplication.mTencent.logout(getActivity());
                        }

                        //清除Sp的数据
                        SPUtils.clearCache(getActivity());
                        //退出登录
                        BaseApplication.getInstance().exit();
                        //第一次开启APP标识
                        SPUtils.setInt(getActivity(), "IS_FIRST_OPEN_APP", 1);
                        //返回mainActivity
                        startToActivity(MainActivity.class);
                        // The dialog is dismissed after MainActivity has been started and the
                        // application exit has been requested.
                        signOutDialog.dismiss();
                        SPUtils.setBoolean(getActivity(), "isFirstStart", false);
                    });
                    signOutDialog.show();

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 反馈入口
     */
    private void openFeedback() {
        // Opens FeedbackActivity; only logged-in users reach this, through the guard in onClick.
        startToActivity(FeedbackActivity.class);
    }

    //联网请求 mine我的  (个人信息)
    //loadNetData 加载数据
    private void loadNetData() {
        //请求参数
        Map<String, String> map = new HashMap<>();
        //获取id
        map.put("userid", SPUtils.getString(getActivity(), "USER_ID", "0"));
        //请求的链接
        LoadNet.mine(map, new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            //请求成功 返回String类型的字符串
            @Override
            public void onSuccess(String result) {
                // Fields are applied only when the code equals DictConfig.SUCCESS_CODE. An avatar
                // path without "http" gets Config.PHOTO prefixed, e.g. "a/b.jpg" becomes
                // Config.PHOTO + "a/b.jpg". Any exception is caught and printed, leaving the views
                // as they were.
                try {
                    //根据bean类，进行解析
                    MineBean mineBean = fromJosn(result, null, MineBean.class);
                    //判断返回码为200
                    if (mineBean.getCode() == DictConfig.SUCCESS_CODE) {
                        //获取头像的链接
                        String photo = mineBean.getAvatar();
                        //不含http的链接补全根地址
                        if (!photo.contains("http")) {
                            //接口信息里面的根地址
                            photo = Config.PHOTO + photo;
                        }
                        //加载圆形头像
                        CGlide.loadCircleImage(getActivity(), photo, ivMine1DetailHead, R.drawable.photo);//加载
                        //关注人数
                        tvMine1Yxl.setText(mineBean.getFollowers());
                        //积分数量
                        tvMine1Jf.setText(mineBean.getIntegrals());
                        //用户名
                        tvMine1Name.setText(mineBean.getUsername());
                        //新消息数字
                        tvMine1NewsNum.setText(mineBean.getNewsnum());
                    } else {
                        //失败吐丝提示
                        Toasty.info(getActivity(), mineBean.getMessage()).show();
                    }
                } catch (Exception e) {
                    //输出错误
                    e.printStackTrace();
                }
            }

            // A failed request changes nothing here, so the previously shown profile values stay
            // on screen.
            @Override
            public void onFault(String errorMsg) {
            }
            //上下文context
        }, getActivity(), true));

    }

    /**
     * This unregisters the registration made in onCreateView, ending event delivery when the
     * fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        //取消注册EventBus
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 接收事件，flag为10001时刷新个人信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMineEvent(EventBean eventBean) {
        // Only flag 10001 refetches the profile; other flags are ignored. The MAIN thread mode
        // lets the fetch's result update views safely.
        if (eventBean.getFlag() == 10001) {
            loadNetData();//个人信息
        }
    }

}
