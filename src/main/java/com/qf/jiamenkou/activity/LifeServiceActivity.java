/*
 * Hosts three HouseFragment pages under fixed tabs, plus a draggable floating button for posting
 * and an EventBus subscription that switches the visible page. initView registers with EventBus,
 * builds the floating button and then the pager; onDestroy unregisters so events stop reaching a
 * finished screen. The button sends a user with the stored id "0" to LoginActivity, and otherwise
 * opens SendActivity with type "1" and the current page index, so the post form knows which tab it
 * came from. Tab selection restyles the tab text, giving the selected and unselected tabs
 * different text styles.
 */
package com.qf.jiamenkou.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.qf.jiamenkou.R;
import com.qf.jiamenkou.base.BaseActivity;
import com.qf.jiamenkou.bean.EventBean;
import com.qf.jiamenkou.bean.NotificationBean;
import com.qf.jiamenkou.fragment.HouseFragment;
import com.qf.jiamenkou.utils.SPUtils;
import com.qf.jiamenkou.widget.MoveScaleRotateView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LifeServiceActivity extends BaseActivity {
    private TabLayout mTlSds;
    private ViewPager mViewPager;
    /**
     * Position in this list is the page index and must line up with titles and with the page index
     * sent to SendActivity.
     */
    List<Fragment> fragments = new ArrayList<>();
    /**
     * Replaced in init by a fixed-size list, so titles must not be added to or removed from later.
     */
    List<String> titles = new ArrayList<>();
    private RelativeLayout layout_back;
    private Activity mContext = this;
    private MoveScaleRotateView moveScaleRotateView;


    @Override
    protected boolean initTitleView() {
        return false;
    }

    @Override
    protected int layoutXml() {
        return R.layout.activity_life_service;
    }

    @Override
    protected void initView() {
        mTlSds = findViewById(R.id.tl_sds);
        mViewPager = findViewById(R.id.vp_message);

        layout_back = findViewById(R.id.layout_back);

        layout_back.setOnClickListener(view -> finishActivity());

        // Registration is paired with the unregister in onDestroy; mViewPager is already assigned
        // here, so an event handled on the main thread can switch pages.
        EventBus.getDefault().register(this);

        initMoveBtn();

        init();

    }

    private void init() {
        // Title at index i labels fragment i, so the three lists of tabs, titles and fragments
        // must keep the same order.
        titles = Arrays.asList("房产", "招聘", "旧货");
        //viewpage 加载对应的指定的 fragment
        fragments.add(HouseFragment.newInstance("1"));
        fragments.add(HouseFragment.newInstance("2"));
        fragments.add(HouseFragment.newInstance("3"));
        //设置adapter
        FragmentStatePagerAdapter adapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Returns the pre-built instances, so the pager never creates fragments of its
                // own.
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                super.destroyItem(container, position, object);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                return super.instantiateItem(container, position);
            }
        };
        mViewPager.setAdapter(adapter);
        //MODE_SCROLLABLE0标签可滚动  MODE_FIXED 标签固定不可滚动
        mTlSds.setTabMode(TabLayout.MODE_FIXED);
        mTlSds.addOnTabSelectedListener(new TabLayout.BaseOnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A tab gets the custom text layout the first time its selection changes; the
                // style is then applied to android.R.id.text1 inside that layout.
                if (tab.getCustomView() == null) {
                    tab.setCustomView(R.layout.tab_layout_text);
                }
                TextView textView = tab.getCustomView().findViewById(android.R.id.text1);
                // Selected tabs use TabLayoutTextSize and unselected ones TabLayoutTextSize_two,
                // so the two styles make the selection visible.
                textView.setTextAppearance(mContext, R.style.TabLayoutTextSize);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getCustomView() == null) {
                    tab.setCustomView(R.layout.tab_layout_text);
                }
                TextView textView = tab.getCustomView().findViewById(android.R.id.text1);
                textView.setTextAppearance(mContext, R.style.TabLayoutTextSize_two);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        //把Titles设置给tabs 只有绑定bing之后Titles才有效
        mTlSds.setupWithViewPager(mViewPager);
        //设置默认加载的个数
        mViewPager.setOffscreenPageLimit(3);
    }

    /**
     * 可移动的按钮
     */
    private void initMoveBtn() {
        View mMoveView = LayoutInflater.from(mContext).inflate(R.layout.layout_move_view, null);
        TextView tvMove = mMoveView.findViewById(R.id.tv_move);

        tvMove.setText("我发布");

        // Starts the button at the left edge at a height taken from a dimension resource, and
        // setNeedNearEdge(true) makes it settle against an edge after dragging.
        moveScaleRotateView = new MoveScaleRotateView.Builder()
                .setActivity(mContext)
                .setDefaultLeft(0)
                .setDefaultTop(((int) getResources().getDimension(R.dimen.y1300)))
                .setNeedNearEdge(true)
                .setSize(160)
                .setView(mMoveView)
                .build();

        moveScaleRotateView.getDragView().setVisibility(View.VISIBLE);

        mMoveView.setOnClickListener(view -> {
            // "0" is the default user id, so a missing stored id is treated as not logged in.
            if ("0".equals(SPUtils.getString(mContext, "USER_ID", "0"))) {
                startToActivity(LoginActivity.class);
            } else {
                Intent intent = new Intent(mContext, SendActivity.class);
                intent.putExtra("type", "1");
                // Sends the current page index so SendActivity can open on the matching category.
                intent.putExtra("currentItem", mViewPager.getCurrentItem());
                startActivity(intent);
            }
        });

    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy so no event reaches the pager while the activity is
        // being torn down.
        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBean<NotificationBean> eventBean) {
        // Each recognised flag selects a page by index, 50001 through 50004 giving indexes 0 to 3;
        // any other flag leaves the current page unchanged.
        if (eventBean.getFlag() == 50001) {
            mViewPager.setCurrentItem(0);
        } else if (eventBean.getFlag() == 50002) {
            mViewPager.setCurrentItem(1);
        } else if (eventBean.getFlag() == 50003) {
            mViewPager.setCurrentItem(2);
        } else if (eventBean.getFlag() == 50004) {
            mViewPager.setCurrentItem(3);
        }
    }
}
