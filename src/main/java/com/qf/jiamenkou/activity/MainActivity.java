/*
 * Builds the home screen, a ViewPager of five fragments under a row of bottom tabs, plus a "发现"
 * item that has no page and opens FindActivity instead. addTab keeps the fragments and tabs lists
 * in step, so a tab's index is always its page index. The find view sits in the tab row but in
 * neither list, so it never takes a page index and is never recolored. initView registers with
 * EventBus, and onDestroy unregisters. The unread count is fetched at start, on event flag 7 and
 * on every onRestart, and the server version is checked once at start.
 */
package com.qf.jiamenkou.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.qf.jiamenkou.BuildConfig;
import com.qf.jiamenkou.R;
import com.qf.jiamenkou.base.BaseActivity;
import com.qf.jiamenkou.base.BaseApplication;
import com.qf.jiamenkou.base.DictConfig;
import com.qf.jiamenkou.bean.EventBean;
import com.qf.jiamenkou.bean.RedPointBean;
import com.qf.jiamenkou.bean.VersionBean;
import com.qf.jiamenkou.fragment.CommunityFragment;
import com.qf.jiamenkou.fragment.MainFragment;
import com.qf.jiamenkou.fragment.MessageFragment;
import com.qf.jiamenkou.fragment.MineFragment2;
import com.qf.jiamenkou.fragment.PreferentialFragment;
import com.qf.jiamenkou.glide.CGlide;
import com.qf.jiamenkou.network.LoadNet;
import com.qf.jiamenkou.network.OnSuccessAndFaultListener;
import com.qf.jiamenkou.network.OnSuccessAndFaultSub;
import com.qf.jiamenkou.utils.SPUtils;
import com.qf.jiamenkou.view.VersionHintDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主页面：底部栏切换各个页面
 */
public class MainActivity extends BaseActivity {

    private ViewPager vpMain;
    private LinearLayout llMainTab;
    /**
     * Page order for the adapter: the index here is the ViewPager item position.
     */
    private final List<Fragment> fragments = new ArrayList<>();
    /**
     * Tab views parallel to fragments, index for index; the find item is never added here.
     */
    private final List<View> tabs = new ArrayList<>();
    /**
     * Kept so onRestart can reset the find icon after the pressed icon was shown.
     */
    private ImageView findIcon;

    @Override
    protected int layoutXml() {
        return R.layout.activity_main;
    }

    @Override
    protected boolean initTitleView() {
        return false;
    }

    @Override
    protected void initView() {
        BaseApplication.getInstance().addActivity(this);
        vpMain = findViewById(R.id.vp_main);
        llMainTab = findViewById(R.id.ll_main_tab);
        // Call order fixes both row order and page order: the find view lands between 优惠 and 消息 in
        // the row, while pages stay 0..4, so 消息 is page 3 and 我的 page 4.
        addTab("首页", new MainFragment());
        addTab("社区", new CommunityFragment());
        addTab("优惠", new PreferentialFragment());
        addFindItem();
        addTab("消息", new MessageFragment());
        addTab("我的", new MineFragment2());
        // The limit equals the page count (5), so every fragment stays alive while the user
        // switches pages.
        vpMain.setOffscreenPageLimit(fragments.size());
        //setUserVisibleHint 控制各页面的懒加载
        vpMain.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        // Keeps the tab colors in step with swipes; tab clicks go through setCurrentItem, which
        // also reaches this listener when the page changes.
        vpMain.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // Highlights page 0 at start, since no page change has fired the listener yet.
        selectTab(0);
        // Needed for onMainEvent to receive events; it is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        loadRedPoint();
        checkVersion();
        //启动页广告的链接
        String splashUrl = getIntent().getStringExtra("splash_url");
        // Only a non-empty splash_url opens the web page; the same link goes in as both url and
        // shareUrl.
        if (!TextUtils.isEmpty(splashUrl)) {
            Intent intent = new Intent(this, ActivityWebView.class);
            intent.putExtra("flag", "14");
            intent.putExtra("shareUrl", splashUrl);
            intent.putExtra("url", splashUrl);
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(EventBean eventBean) {
        //消息已读，刷新未读数
        if (eventBean.getFlag() == 7) {
            // Other EventBean flags are ignored here.
            loadRedPoint();
        }
    }

    //消息的未读数，存为 UN_READ_COUNT，显示在"消息"上
    private void loadRedPoint() {
        Map<String, Object> map = new HashMap<>();
        // "0" is sent when no user id has been stored.
        map.put("userid", SPUtils.getString(this, "USER_ID", "0"));
        LoadNet.redPoint(map, new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    // A malformed body or a missing data object throws and is caught below,
                    // leaving the badge and stored count unchanged.
                    RedPointBean bean = fromJosn(result, null, RedPointBean.class);
                    if (bean.getCode() == DictConfig.SUCCESS_CODE) {
                        int count = bean.getData().getCount();
                        SPUtils.setString(MainActivity.this, "UN_READ_COUNT", String.valueOf(count));
                        for (View tab : tabs) {
                            TextView name = tab.findViewById(R.id.tv_tab);
                            TextView point = tab.findViewById(R.id.tv_tab_point);
                            // The 消息 tab is found by its label, not its index, so adding or moving
                            // tabs does not break the badge.
                            if ("消息".equals(name.getText().toString())) {
                                point.setText(String.valueOf(count));
                                // A count of 0 hides the badge; 3 shows "3".
                                point.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // On failure the badge and the stored count keep their last values.
            @Override
            public void onFault(String errorMsg) {

            }
        }));
    }

    //检测更新：服务器的版本比当前新时提示下载
    private void checkVersion() {
        LoadNet.updateVersion(new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    VersionBean bean = fromJosn(result, null, VersionBean.class);
                    // Only a success code together with a strictly newer server version shows the
                    // dialog; an equal version does nothing.
                    if (bean.getCode() == DictConfig.SUCCESS_CODE && isNewer(bean.getData().getVersion(), BuildConfig.VERSION_NAME)) {
                        VersionBean.DataBean data = bean.getData();
                        VersionHintDialog dialog = new VersionHintDialog(MainActivity.this);
                        dialog.setTxtTitle("发现新版本 " + data.getVersion());
                        dialog.setTextHintContent(data.getContent());
                        dialog.setOkBtn("立即更新", v -> {
                            // Opens the download link from the response in whatever app handles a
                            // view intent.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(data.getUrl())));
                            dialog.dismiss();
                        });
                        dialog.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFault(String errorMsg) {

            }
        }));
    }

    //版本号逐段比较，如 3.0.10 比 3.0.3 新
    private static boolean isNewer(String version, String current) {
        // The dot is escaped because split takes a regex.
        String[] a = version.split("\\.");
        String[] b = current.split("\\.");
        // Missing segments count as 0, so "3.1" and "3.1.0" are equal and the result is false. A
        // segment such as "0-beta" makes parseInt throw, and the catch in checkVersion then skips
        // the dialog.
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? Integer.parseInt(a[i]) : 0;
            int y = i < b.length ? Integer.parseInt(b[i]) : 0;
            if (x != y) {
                // The first differing segment decides: for "3.0.10" against "3.0.3", 3=3 and 0=0,
                // then 10>3, so the result is true.
                return x > y;
            }
        }
        return false;
    }

    //添加底部栏的一个页面
    private void addTab(String name, Fragment fragment) {
        // Read before the add, so it equals the new fragment's index; the lambda below captures
        // it.
        int position = fragments.size();
        fragments.add(fragment);
        View tab = addTabView(name);
        tabs.add(tab);
        // Switches pages without the scroll animation.
        tab.setOnClickListener(v -> vpMain.setCurrentItem(position, false));
    }

    //底部栏"发现": 文字和图标来自启动时的设置, 点击打开发现页
    private void addFindItem() {
        // The label comes from stored settings, with "发现" as the default; the view has no page and
        // selectTab never touches it.
        View find = addTabView(SPUtils.getString(this, "FIND_TEXT", "发现"));
        findIcon = find.findViewById(R.id.iv_tab);
        CGlide.loadImage(this, SPUtils.getString(this, "FIND_IMG", ""), findIcon);
        find.setOnClickListener(v -> {
            // Shows the pressed icon before opening FindActivity; onRestart puts the normal icon
            // back.
            CGlide.loadImage(this, SPUtils.getString(this, "FIND_IMG_P", ""), findIcon);
            startToActivity(FindActivity.class);
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Restores the normal find icon that the click swapped out.
        CGlide.loadImage(this, SPUtils.getString(this, "FIND_IMG", ""), findIcon);
        //从消息页返回时已读的消息已记下，刷新未读数
        loadRedPoint();
    }

    private View addTabView(String name) {
        // Inflated against llMainTab for its layout params but not attached, then added
        // explicitly, so call order is left-to-right order.
        View tab = LayoutInflater.from(this).inflate(R.layout.layout_main_tab, llMainTab, false);
        ((TextView) tab.findViewById(R.id.tv_tab)).setText(name);
        llMainTab.addView(tab);
        return tab;
    }

    private void selectTab(int position) {
        // Only paged tabs are walked: the selected one gets the selected icon state and the
        // primary color, and the others turn gray.
        for (int i = 0; i < tabs.size(); i++) {
            boolean selected = i == position;
            ImageView icon = tabs.get(i).findViewById(R.id.iv_tab);
            TextView name = tabs.get(i).findViewById(R.id.tv_tab);
            icon.setSelected(selected);
            name.setTextColor(ContextCompat.getColor(this, selected ? R.color.colorPrimary : R.color.text_gray));
        }
    }

    //页面(网页选图等)用 getActivity() 发起的结果交给当前页面
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Indexes fragments by the current page, so only the visible fragment gets the result.
        fragments.get(vpMain.getCurrentItem()).onActivityResult(requestCode, resultCode, data);
    }
}
