/*
 * Builds and drives the user's profile screen. onCreateView reads the stored user id, role and
 * unread count, binds the views, and lays out the manager panel according to the role. loadData
 * then either shows a logged-out header or requests the profile from the network. A successful
 * response fills the header and counters, and only then sets up the toolbar avatar and the
 * collapse listener. Clicks open other screens, or the login screen while the stored id is "0".
 * EventBus events reload the profile or the unread badge, and a scan result is opened as a URI.
 */
package com.qf.jiamenkou.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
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
import com.qf.jiamenkou.activity.MineCommunityActivity;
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
import com.qf.jiamenkou.widget.AppBarStateChangeListener;
import com.qf.jiamenkou.widget.CustomHintDialog;
import com.qf.jiamenkou.widget.GlideCircleWithBorder;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Description: 我的-V2
 */
public class MineFragment2 extends BaseFragment implements View.OnClickListener {

    /**
     * Host activity cast once in onCreateView; initTitle needs the AppCompat type to install the
     * toolbar as the support action bar.
     */
    private AppCompatActivity activity;
    private View mView;
    private CoordinatorLayout clMain;
    private AppBarLayout appbar;
    private CollapsingToolbarLayout toolbarLayout;
    private ImageView detailImg;
    private ImageView detailImgMin;
    private TextView tvMineName;
    private TextView tvMineId;

    private ImageView ivMineRight;
    private Toolbar toolbar;
    private ImageView ivLogo;
    private TextView tvToolbarTitle;
    private TextView tvMineIntegralNum;
    private TextView tvMineIntegral;
    private TextView tvMineIntegralLook;

    private TextView ivManuscriptNum;
    private LinearLayout llFirst;
    private LinearLayout llSecond;

    private TextView tvMineInfluenceNum;
    private TextView tvMineInfluence;
    private TextView tvMineWithdrawNum;
    private TextView tvMineBalance;
    private TextView tvMineWithdraw;
    private RelativeLayout rlMineSendManuscript;
    private RelativeLayout rlMineScan;
    private RelativeLayout rlMineActivity;
    private RelativeLayout rlMineWantSend;
    private RelativeLayout rlMineSend;
    private RelativeLayout rlMineMessage;
    private RelativeLayout rlMineCommunity;
    private RelativeLayout rlMineErcode;
    private RelativeLayout rlMineFeedback;
    private RelativeLayout rlMineBusiness;
    private RelativeLayout rlMineBindingZfb;
    private RelativeLayout rlMineClearCache;
    private RelativeLayout rlMineUseHelper;
    private RelativeLayout rlMineSignOut;

    private ImageView ivScanIco;
    private ImageView ivActivityIco;
    private ImageView ivWantSendIco;
    private ImageView ivSendIco;

    private ImageView ivCommunityIco;
    private ImageView ivErcodeIco;
    private ImageView ivMessageIco;
    private ImageView ivFeedbackIco;
    private ImageView ivBusinessIco;
    private ImageView ivBingdingIco;
    private ImageView ivClearCacheIco;
    private ImageView ivUseHelperIco;
    private ImageView ivSignOutIco;

    private TextView textPoint;

    /**
     * Avatar path from the last successful profile load; it stays null until then, and initTitle
     * dereferences it, so initTitle must only run after it is set.
     */
    private String avatar;
    private TextView tvVersion;
    private TextView tvPrivacy;
    /**
     * Empty until a profile load succeeds; the collapse listener reads it to choose the toolbar
     * title.
     */
    private String userName = "";//昵称
    /**
     * "0" is the stored default and is treated throughout as not logged in, both by loadData and
     * by onClick.
     */
    private String userId = "";//用户id
    /**
     * Read once in onCreateView; initRole matches it against "1" to "6", and any other value
     * leaves the layout as inflated.
     */
    private String userRole = "";//用户身份
    private LinearLayout llManager;
    private RelativeLayout rlManager;
    private View viewLine;
    private TextView tvUserRole;
    private TextView tvManagerSendManuscript;



    /**
     * 二维码扫码标识
     */
    private int SCAN_REQUEST_CODE = 200;

    /**
     * Builds the view, reads the stored user state and configures role and badge; the profile
     * itself is fetched later in loadData.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.layout_mine_new, null);
        // Registered with the first view and unregistered only in onDestroy; a view made again for
        // the same fragment finds it registered already.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        activity = (AppCompatActivity) getActivity();
        // A missing USER_ID yields "0", which puts the whole screen in its logged-out mode.
        userId = SPUtils.getString(getActivity(), "USER_ID", "0");
        // A missing role defaults to "1", the ordinary-user branch, which hides the manager panel.
        userRole = SPUtils.getString(getActivity(), "USER_ROLE", "1");
        // findId must run first because initRole and loadUnRead write to the views it binds.
        findId();
        initView();
        return mView;
    }

    /**
     * Binds every view from mView and points the clickable ones at this fragment, so all taps are
     * dispatched by id in onClick.
     */
    private void findId() {
        clMain = mView.findViewById(R.id.cl_main);
        appbar = mView.findViewById(R.id.appbar);
        toolbarLayout = mView.findViewById(R.id.toolbar_layout);
        detailImg = mView.findViewById(R.id.detail_img);
        detailImgMin = mView.findViewById(R.id.detail_img_min);
        tvMineName = mView.findViewById(R.id.tv_mine_name);
        tvMineId = mView.findViewById(R.id.tv_mine_id);
        ivMineRight = mView.findViewById(R.id.iv_mine_right);
        toolbar = mView.findViewById(R.id.toolbar);
        ivLogo = mView.findViewById(R.id.iv_logo);
        tvMineIntegralNum = mView.findViewById(R.id.tv_mine_integral_num);
        tvMineIntegral = mView.findViewById(R.id.tv_mine_integral);
        tvMineIntegralLook = mView.findViewById(R.id.tv_mine_integral_look);

        tvMineInfluenceNum = mView.findViewById(R.id.tv_mine_influence_num);
        tvMineInfluence = mView.findViewById(R.id.tv_mine_influence);
        tvMineWithdrawNum = mView.findViewById(R.id.tv_mine_withdraw_num);
        tvMineBalance = mView.findViewById(R.id.tv_mine_balance);
        tvMineWithdraw = mView.findViewById(R.id.tv_mine_withdraw);

        rlMineSendManuscript = mView.findViewById(R.id.rl_mine_send_manuscript);
        ivManuscriptNum = mView.findViewById(R.id.iv_manuscript_num);

        rlMineScan = mView.findViewById(R.id.rl_mine_scan);
        ivScanIco = mView.findViewById(R.id.iv_scan_ico);
        rlMineWantSend = mView.findViewById(R.id.rl_mine_want_send);
        ivWantSendIco = mView.findViewById(R.id.iv_want_send_ico);

        llFirst = mView.findViewById(R.id.ll_first);

        rlMineActivity = mView.findViewById(R.id.rl_mine_activity);
        ivActivityIco = mView.findViewById(R.id.iv_activity_ico);
        rlMineSend = mView.findViewById(R.id.rl_mine_send);
        ivSendIco = mView.findViewById(R.id.iv_send_ico);
        rlMineMessage = mView.findViewById(R.id.rl_mine_message);
        ivMessageIco = mView.findViewById(R.id.iv_message_ico);
        rlMineCommunity = mView.findViewById(R.id.rl_mine_community);
        ivCommunityIco = mView.findViewById(R.id.iv_community_ico);
        rlMineErcode = mView.findViewById(R.id.rl_mine_ercode);
        ivErcodeIco = mView.findViewById(R.id.iv_ercode_ico);
        rlMineFeedback = mView.findViewById(R.id.rl_mine_feedback);
        ivFeedbackIco = mView.findViewById(R.id.iv_feedback_ico);

        llSecond = mView.findViewById(R.id.ll_second);

        rlMineBusiness = mView.findViewById(R.id.rl_mine_business);
        ivBusinessIco = mView.findViewById(R.id.iv_business_ico);
        rlMineBindingZfb = mView.findViewById(R.id.rl_mine_binding_zfb);
        ivBingdingIco = mView.findViewById(R.id.iv_bingding_ico);
        rlMineClearCache = mView.findViewById(R.id.rl_mine_clear_cache);
        ivClearCacheIco = mView.findViewById(R.id.iv_clear_cache_ico);
        rlMineUseHelper = mView.findViewById(R.id.rl_mine_use_helper);
        ivUseHelperIco = mView.findViewById(R.id.iv_use_helper_ico);
        rlMineSignOut = mView.findViewById(R.id.rl_mine_sign_out);
        ivSignOutIco = mView.findViewById(R.id.iv_sign_out_ico);

        tvVersion = mView.findViewById(R.id.tv_version);
        tvPrivacy = mView.findViewById(R.id.tv_privacy);

        tvToolbarTitle = mView.findViewById(R.id.tv_toolbar_title);

        llManager = mView.findViewById(R.id.ll_manager);
        rlManager = mView.findViewById(R.id.rl_manager);
        viewLine = mView.findViewById(R.id.view_line);
        tvUserRole = mView.findViewById(R.id.tv_user_role);
        tvManagerSendManuscript = mView.findViewById(R.id.tv_manager_send_manuscript);

        textPoint = mView.findViewById(R.id.text_point);

        // Html.fromHtml renders the label grey and underlined so it reads as a link.
        tvPrivacy.setText(Html.fromHtml("<font color='#aaaaaa'><u>隐私协议</u></font>"));//添加下划线

        // Every listener registered here goes through onClick, which first sends a logged-out user
        // to LoginActivity whatever was tapped.
        tvMineIntegralLook.setOnClickListener(this);
        detailImgMin.setOnClickListener(this);
        tvMineName.setOnClickListener(this);
        tvMineWithdraw.setOnClickListener(this);
        rlMineScan.setOnClickListener(this);
        rlMineWantSend.setOnClickListener(this);
        rlMineActivity.setOnClickListener(this);
        rlMineSend.setOnClickListener(this);
        rlMineMessage.setOnClickListener(this);
        rlMineCommunity.setOnClickListener(this);
        rlMineErcode.setOnClickListener(this);
        rlMineFeedback.setOnClickListener(this);
        rlMineBusiness.setOnClickListener(this);
        rlMineBindingZfb.setOnClickListener(this);
        rlMineClearCache.setOnClickListener(this);
        rlMineUseHelper.setOnClickListener(this);
        rlMineSignOut.setOnClickListener(this);
        ivMineRight.setOnClickListener(this);
        tvPrivacy.setOnClickListener(this);
    }

    /**
     * Installed only from a successful profile load, so before that the toolbar title does not
     * change when the app bar collapses.
     */
    private void initListener() {
        appbar.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                // When expanded, the header already shows the name, so the toolbar title is
                // cleared.
                if (state == State.EXPANDED) {
                    tvToolbarTitle.setText("");
                } else if (state == State.COLLAPSED) {
                    // userName stays "" until a profile load succeeds, so the collapsed bar shows
                    // "未登录" until then. It also does so when the server sends an empty username,
                    // even though the header shows "游客" in that case.
                    tvToolbarTitle.setText(userName.equals("") ? "未登录" : "我的");
                }
            }

            @Override
            public void onStateChangedPosition(int edge, int offset) {

            }
        });
    }

    /**
     * Makes the layout's Toolbar the activity's action bar with its built-in title hidden, then
     * loads the avatar into the toolbar logo. A value containing "http" is used as a full URL;
     * anything else is appended to Config.PHOTO, so "a.jpg" becomes Config.PHOTO + "a.jpg".
     * R.drawable.photo is passed as the fallback image.
     */
    private void initTitle() {
        setHasOptionsMenu(true);
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        activity.invalidateOptionsMenu();
        toolbar.setTitle("");
        CGlide.loadCircleWithBorderImage(getActivity(), avatar.contains("http") ? avatar : Config.PHOTO + avatar, 2, Color.WHITE, ivLogo, R.drawable.photo);
    }

    /**
     * Only sets up role-dependent layout and the badge; network data comes from loadData.
     */
    private void initView() {
        initRole();
        loadUnRead();

    }

    /**
     * Parses the stored count with the Integer constructor, which throws NumberFormatException if
     * the stored text is not a decimal integer. With "3" the badge is shown with text "3"; with
     * "0" or a negative number it is hidden and emptied.
     */
    private void loadUnRead() {
        int unReadNum = new Integer(SPUtils.getString(getActivity(),"UN_READ_COUNT","0"));
        if(unReadNum>0){
            textPoint.setVisibility(View.VISIBLE);
            textPoint.setText(unReadNum+"");
        }else{
            textPoint.setVisibility(View.GONE);
            textPoint.setText("");
        }
    }

    /**
     * Roles "2" (community manager) and "6" (community partner) get the same layout: the panel and
     * the scan entry are shown, the divider is hidden and the manuscript block has weight 1. Role
     * "4" hides the scan entry, shows the divider, gives the block weight 2 and changes its
     * caption. Roles "3" and "5", and any unlisted value, leave the XML layout untouched.
     */
    private void initRole() {
        if (userRole.equals("1")) {//普通用户
            rlManager.setVisibility(View.GONE);
        } else if (userRole.equals("2")) {//社区管理员
            tvUserRole.setText("社区管理员");
            rlManager.setVisibility(View.VISIBLE);
            rlMineScan.setVisibility(View.VISIBLE);
            viewLine.setVisibility(View.GONE);
            // Fresh params replace whatever the XML set, so the top margin must be set again here.
            // Width 0 with a weight makes the block's width come from its share of the row's
            // weight.
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT,1);
            linearParams.topMargin = getActivity().getResources().getDimensionPixelOffset(R.dimen.y140);
            rlMineSendManuscript.setLayoutParams(linearParams);
        } else if (userRole.equals("3")) {

        } else if (userRole.equals("4")) {//市区管理员
            tvUserRole.setText("市区管理员");
            rlManager.setVisibility(View.VISIBLE);
            rlMineScan.setVisibility(View.GONE);
            viewLine.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT,2);
            linearParams.topMargin = getActivity().getResources().getDimensionPixelOffset(R.dimen.y140);
            rlMineSendManuscript.setLayoutParams(linearParams);
            tvManagerSendManuscript.setText("截至目前发稿数量");
        } else if (userRole.equals("5")) {

        } else if (userRole.equals("6")) {//社区合伙人
            tvUserRole.setText("社区合伙人");
            rlManager.setVisibility(View.VISIBLE);
            rlMineScan.setVisibility(View.VISIBLE);
            viewLine.setVisibility(View.GONE);
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT,1);
            linearParams.topMargin = getActivity().getResources().getDimensionPixelOffset(R.dimen.y140);
            rlMineSendManuscript.setLayoutParams(linearParams);
        }
    }

    /**
     * Takes the logged-out path without any request; otherwise shows the sign-out row and fetches
     * the profile. The version label is set in both cases.
     */
    @Override
    public void loadData() {
        if ("0".equals(userId)) {
            tvMineName.setText("未登录");
            RequestOptions mRequestOptions = new RequestOptions().optionalCircleCrop()
                    .placeholder(R.drawable.photo)
                    .error(R.drawable.photo)
                    .transform(new GlideCircleWithBorder(getActivity(),2, Color.parseColor("#ffffff")));//设置边框
            // The bundled placeholder is loaded through the same circular white-border transform
            // as a real avatar, so both states look alike.
            Glide.with(getActivity()).load(R.drawable.photo).apply(mRequestOptions).into(detailImgMin);
            // INVISIBLE rather than GONE keeps the row's space, so the layout below does not shift
            // between the two states.
            rlMineSignOut.setVisibility(View.INVISIBLE);
        } else {
            rlMineSignOut.setVisibility(View.VISIBLE);
            loadNetData();
        }
        tvVersion.setText("版本号 : " + AppUtil.getVersionName(getActivity()));
    }

    /**
     * Posts the stored userid to LoadNet.mine. Parsing uses fromJosn, and any exception in the
     * success handler is only printed, so a bad response leaves the previous values on screen. A
     * response whose code is not DictConfig.SUCCESS_CODE only toasts the server message.
     */
    private void loadNetData() {
        Map<String, String> params = new HashMap<>();
        params.put("userid", userId);
        LoadNet.mine(params, new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    MineBean bean = fromJosn(result, null, MineBean.class);
                    if (bean.getCode() == DictConfig.SUCCESS_CODE) {
                        userName = bean.getUsername();
                        // An empty username shows as "游客" here, but userName itself stays empty.
                        tvMineName.setText(userName.equals("") ? "游客" : userName);

                        // The id shown is the one the server returns, not the stored userId.
                        tvMineId.setText("ID : " + bean.getUserid());

                        tvMineInfluenceNum.setText(bean.getFollowers());
                        tvMineIntegralNum.setText(bean.getIntegrals());
                        // The balance is shown with a yuan suffix, e.g. "12.5" becomes "12.5 元".
                        tvMineWithdrawNum.setText(bean.getBalance() + " 元");

                        ivManuscriptNum.setText(bean.getNewsnum());

                        // Stored in the field before initTitle, which reloads the same avatar into
                        // the toolbar logo.
                        avatar = bean.getAvatar();
                        CGlide.loadCircleWithBorderImage(getActivity(), avatar.contains("http") ? avatar : Config.PHOTO + avatar, 2, Color.WHITE, detailImgMin, R.drawable.photo);

                        // The toolbar and collapse listener are set up only after a successful
                        // load; a failed load, or a logged-out user, never reaches here.
                        initTitle();
                        initListener();
                    } else {
                        Toasty.info(getActivity(), bean.getMessage()).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // This listener takes no action on a network failure.
            @Override
            public void onFault(String errorMsg) {

            }
        }, getActivity(), true));
    }


    /**
     * detailImgMin and tvMineName are registered in findId but have no case below, so a tap on
     * them only has an effect when logged out, where it opens login.
     */
    @Override
    public void onClick(View v) {
        if ("0".equals(userId)) {
            startToActivity(LoginActivity.class);
            return;
        }
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_mine_right:
                startToActivity(MineDetailsActivity.class);//个人信息详情
                break;
            case R.id.tv_mine_integral_look://积分明细
                startToActivity(IntegralActivity.class);
                break;
            case R.id.tv_mine_withdraw://提现
                // ActivityWebView is reused for withdraw, business talks and help; the three cases
                // differ only in the "flag" extra.
                intent = new Intent(getActivity(), ActivityWebView.class);
                intent.putExtra("flag","9");
                startActivity(intent);
                break;
            case R.id.rl_mine_scan://扫一扫
                // Started for a result with SCAN_REQUEST_CODE, so the scanned text returns through
                // onActivityResult.
                startActivityForResult(new Intent(getActivity(),
                        ScanActivity.class), SCAN_REQUEST_CODE);
                break;
            case R.id.rl_mine_want_send://投稿
                intent = new Intent(getActivity(), SendActivity.class);
                // SendActivity is opened with type "2".
                intent.putExtra("type","2");
                startActivity(intent);
                break;
            case R.id.rl_mine_activity://活动列表
                intent = new Intent(getActivity(), ActivityActivity.class);
                intent.putExtra("flag","6");
                startActivity(intent);
                break;
            case R.id.rl_mine_send://我的发布
                startToActivity(MineSendListActivity.class);
                break;
            case R.id.rl_mine_community://我的社区
                startToActivity(MineCommunityActivity.class);
                break;
            case R.id.rl_mine_ercode://我的二维码
                startToActivity(MineCodeActivity.class);
                break;
            case R.id.rl_mine_feedback://意见反馈
                startToActivity(FeedbackActivity.class);
                break;
            case R.id.rl_mine_business://商务洽谈
                intent = new Intent(getActivity(), ActivityWebView.class);
                intent.putExtra("flag","7");
                startActivity(intent);
                break;
            case R.id.rl_mine_binding_zfb://绑定支付宝
                startToActivity(BindingZFBActivity.class);
                break;
            case R.id.rl_mine_clear_cache://清除缓存
                // Confirms before clearing: OK clears the image disk and memory caches through
                // CGlide, then stores isFirstStart as false; Cancel only dismisses.
                final CustomHintDialog dialog = new CustomHintDialog(getActivity());
                dialog.setTxtTitle("确认清除缓存?");
                dialog.setCancelBtn(v1 -> dialog.dismiss());
                dialog.setOkBtn(v1 -> {
                    CGlide.clearDiskCache(getActivity());
                    CGlide.clearMemory(getActivity());
                    dialog.dismiss();
                    SPUtils.setBoolean(getActivity(), "isFirstStart", false);
                });
                dialog.show();

                break;
            case R.id.rl_mine_use_helper://使用帮助
                intent = new Intent(getActivity(), ActivityWebView.class);
                intent.putExtra("flag","11");
                startActivity(intent);
                break;
            case R.id.rl_mine_sign_out://退出登录

                final CustomHintDialog signOutDialog = new CustomHintDialog(getActivity());
                signOutDialog.setTxtTitle("确认退出?");
                signOutDialog.setCancelBtn(v2 -> signOutDialog.dismiss());
                signOutDialog.setOkBtn(v2 -> {
                    // The QQ logout runs only when BaseApplication.mTencent has been set.
                    if (BaseApplication.mTencent != null) {
                        BaseApplication.mTencent.logout(getActivity());//qq退出
                    }
                    // 清除登录数据时保留底部栏"发现"的配置
                    String home_bar = SPUtils.getString(getActivity(), "FIND_TEXT", "发现");//底部栏:发现
                    // The three bottom-bar values are read before clearCache and written back
                    // after it, so they outlast the wipe.
                    String bar_img = SPUtils.getString(getActivity(), "FIND_IMG", "");
                    String bar_p = SPUtils.getString(getActivity(), "FIND_IMG_P", "");
                    SPUtils.clearCache(getActivity());//退出
                    BaseApplication.getInstance().exit();
                    // Written after the wipe, so IS_FIRST_OPEN_APP is 1 once the user has signed
                    // out.
                    SPUtils.setInt(getActivity(), "IS_FIRST_OPEN_APP", 1);
                    SPUtils.setString(getActivity(), "FIND_TEXT", home_bar);//底部栏:发现
                    SPUtils.setString(getActivity(), "FIND_IMG", bar_img);
                    SPUtils.setString(getActivity(), "FIND_IMG_P", bar_p);

                    // MainActivity is started only after the stored values are rewritten.
                    startToActivity(MainActivity.class);
                    signOutDialog.dismiss();
                    SPUtils.setBoolean(getActivity(), "isFirstStart", false);
                });
                signOutDialog.show();


                break;
            case R.id.tv_privacy://隐私协议
                intent = new Intent(getActivity(), AgreementWebActivity.class);
                // The privacy page is a bundled asset, passed with its own title to the agreement
                // web screen.
                intent.putExtra("url", "file:///android_asset/ys.html");
                intent.putExtra("title", "隐私协议");
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for the scan request is handled; cancelled scans and other request
        // codes are ignored.
        super.onActivityResult(requestCode, resultCode, data);
        // 扫描二维码回传
        if (requestCode == SCAN_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // The scanned text is treated as a URI and handed to whatever browsable app handles it
            // through ACTION_VIEW. Text that no app can open is shown as it is.
            String result = data.getStringExtra("result");
            Intent intent = new Intent();
            intent.setData(Uri.parse(result));
            intent.setAction(Intent.ACTION_VIEW);
            // CATEGORY_BROWSABLE limits the match to activities that accept links, so a web
            // address usually opens in a browser.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toasty.info(getActivity(), result).show();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreateView. It runs in onDestroy, so events still
        // arrive while only the view is gone.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Delivered on the main thread because both handlers update views. The two flag checks are
     * independent: 10001 refetches the profile with the userId read in onCreateView, and 6
     * re-reads the stored unread count into the badge.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMineEvent(EventBean event) {
        if (event.getFlag() == 10001) {
            loadNetData();
        }

        if(event.getFlag()==6){
            loadUnRead();
        }
    }

}
