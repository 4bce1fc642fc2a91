package com.qf.jiamenkou.activity;

import android.content.Intent;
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

import com.qf.jiamenkou.R;
import com.qf.jiamenkou.base.BaseActivity;
import com.qf.jiamenkou.base.BaseApplication;
import com.qf.jiamenkou.fragment.CommunityFragment;
import com.qf.jiamenkou.fragment.MessageFragment;
import com.qf.jiamenkou.fragment.MineFragment2;
import com.qf.jiamenkou.fragment.PreferentialFragment;
import com.qf.jiamenkou.glide.CGlide;
import com.qf.jiamenkou.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页面：底部栏切换各个页面
 */
public class MainActivity extends BaseActivity {

    private ViewPager vpMain;
    private LinearLayout llMainTab;
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<View> tabs = new ArrayList<>();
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
        addTab("社区", new CommunityFragment());
        addTab("优惠", new PreferentialFragment());
        addFindItem();
        addTab("消息", new MessageFragment());
        addTab("我的", new MineFragment2());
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
        vpMain.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        selectTab(0);
    }

    //添加底部栏的一个页面
    private void addTab(String name, Fragment fragment) {
        int position = fragments.size();
        fragments.add(fragment);
        View tab = addTabView(name);
        tabs.add(tab);
        tab.setOnClickListener(v -> vpMain.setCurrentItem(position, false));
    }

    //底部栏"发现": 文字和图标来自启动时的设置, 点击打开发现页
    private void addFindItem() {
        View find = addTabView(SPUtils.getString(this, "FIND_TEXT", "发现"));
        findIcon = find.findViewById(R.id.iv_tab);
        CGlide.loadImage(this, SPUtils.getString(this, "FIND_IMG", ""), findIcon);
        find.setOnClickListener(v -> {
            CGlide.loadImage(this, SPUtils.getString(this, "FIND_IMG_P", ""), findIcon);
            startToActivity(FindActivity.class);
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        CGlide.loadImage(this, SPUtils.getString(this, "FIND_IMG", ""), findIcon);
    }

    private View addTabView(String name) {
        View tab = LayoutInflater.from(this).inflate(R.layout.layout_main_tab, llMainTab, false);
        ((TextView) tab.findViewById(R.id.tv_tab)).setText(name);
        llMainTab.addView(tab);
        return tab;
    }

    private void selectTab(int position) {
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
        fragments.get(vpMain.getCurrentItem()).onActivityResult(requestCode, resultCode, data);
    }
}
