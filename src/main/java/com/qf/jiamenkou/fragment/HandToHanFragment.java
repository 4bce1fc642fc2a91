/*
 * Shows a four-tab pager: three HouseFragment lists created with ids "1", "2" and "3", then a
 * SendFragment, plus a floating drag button built through MoveScaleRotateView. onCreateView must
 * run first, because findId sets the pager and tab fields that loadData → initView then fill. The
 * button is visible only while this fragment is user-visible. Tapping it either routes to login or
 * opens SendActivity with the current page index. EventBus events with flags 50001 to 50004 switch
 * the pager to pages 0 to 3.
 */
package com.qf.jiamenkou.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.qf.jiamenkou.R;
import com.qf.jiamenkou.activity.LoginActivity;
import com.qf.jiamenkou.activity.SendActivity;
import com.qf.jiamenkou.base.BaseFragment;
import com.qf.jiamenkou.bean.EventBean;
import com.qf.jiamenkou.bean.NotificationBean;
import com.qf.jiamenkou.utils.SPUtils;
import com.qf.jiamenkou.widget.MoveScaleRotateView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 二手首页
 */

public class HandToHanFragment extends BaseFragment {
    private View mView;
    private TabLayout mTlSds;
    private ViewPager mViewPager;
    List<Fragment> fragments = new ArrayList<>();
    List<String> titles = new ArrayList<>();
    private MoveScaleRotateView moveScaleRotateView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.layout_message, null);
        // Paired with the unregister in onDestroy. onMessageEvent below switches pages on
        // notification events. A re-created view finds it already registered.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        initMoveBtn();
        findId(mView);
        return mView;
    }

    private void initMoveBtn() {
        // The button's content is its own inflated layout, handed to the builder as the view it
        // wraps.
        View inflateView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_move_view, null);
        ((TextView) inflateView.findViewById(R.id.tv_move)).setText("我发布");
        MoveScaleRotateView.Builder builder = new MoveScaleRotateView.Builder();
        moveScaleRotateView = builder.setActivity(getActivity())
                .setDefaultLeft(0)
                .setDefaultTop((int) getResources().getDimension(R.dimen.y1300))
                .setNeedNearEdge(true)
                .setSize(160)
                .setView(inflateView)
                .build();
        // Starts hidden; setUserVisibleHint below shows it only while this fragment is the visible
        // one.
        moveScaleRotateView.getDragView().setVisibility(View.GONE);
        inflateView.setOnClickListener(v -> {
            // "0" is also the fallback when no USER_ID is stored, so a missing id and a stored "0"
            // both lead to LoginActivity.
            if ("0".equals(SPUtils.getString(getActivity(), "USER_ID", "0"))) {
                startToActivity(LoginActivity.class);
            } else {
                Intent intent = new Intent(getActivity(), SendActivity.class);
                intent.putExtra("type","1");
                // Passes the pager index (0 to 3) so the sender knows which tab was open when the
                // button was tapped.
                intent.putExtra("currentItem",mViewPager.getCurrentItem());
                startActivity(intent);
            }

        });
    }

    @Override
    public void loadData() {
        // Needs mViewPager and mTlSds, so it must run after onCreateView has called findId.
        initView(mView);
    }

    private void initView(View view) {
        // Titles line up with fragments by index, e.g. position 0 shows "房产" over HouseFragment
        // "1" and position 3 shows "我推荐" over SendFragment.
        titles = Arrays.asList("房产", "招聘", "旧货", "我推荐");
        fragments.add(HouseFragment.newInstance("1"));
        fragments.add(HouseFragment.newInstance("2"));
        fragments.add(HouseFragment.newInstance("3"));
        fragments.add(new SendFragment());
        // getItem hands back the instances already held in fragments rather than building new
        // ones, and the page count follows the list size (4).
        mViewPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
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

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                return super.instantiateItem(container, position);
            }
        });
        mTlSds.setTabMode(TabLayout.MODE_FIXED);
        // Each tab gets its custom text layout lazily, on its first selection or unselection. The
        // selected tab then uses TabLayoutTextSize and the others TabLayoutTextSize_two.
        mTlSds.addOnTabSelectedListener(new TabLayout.BaseOnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getCustomView() == null) {
                    tab.setCustomView(R.layout.tab_layout_text);
                }
                View customView = tab.getCustomView();
                TextView tv = customView.findViewById(android.R.id.text1);
                tv.setTextAppearance(getActivity(), R.style.TabLayoutTextSize);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getCustomView() == null) {
                    tab.setCustomView(R.layout.tab_layout_text);
                }
                View customView = tab.getCustomView();
                TextView tv = customView.findViewById(android.R.id.text1);
                tv.setTextAppearance(getActivity(), R.style.TabLayoutTextSize_two);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Tabs are built from the adapter's getPageTitle, so the titles list supplies the tab
        // labels.
        mTlSds.setupWithViewPager(mViewPager);
        // With four pages, a limit of 3 keeps every page within reach of any other. From page 0,
        // pages 1 to 3 all stay created, so lists are not reloaded when switching tabs.
        mViewPager.setOffscreenPageLimit(3);
    }

    private void findId(View view) {
        mTlSds = view.findViewById(R.id.tl_sds);
        mViewPager = view.findViewById(R.id.vp_message);
    }


    @Override
    public void onDestroy() {
        // Pairs with the guarded register in onCreateView.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The pager host may call this before onCreateView has built the button, which is why both
        // branches check for null.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (moveScaleRotateView != null)
                moveScaleRotateView.getDragView().setVisibility(View.VISIBLE);
        } else {
            if (moveScaleRotateView != null)
                moveScaleRotateView.getDragView().setVisibility(View.GONE);

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBean<NotificationBean> event) {
        // Flags 50001, 50002, 50003 and 50004 select pages 0, 1, 2 and 3; any other flag leaves
        // the page unchanged.
        if (event.getFlag() == 50001) {
            mViewPager.setCurrentItem(0);
        } else if (event.getFlag() == 50002) {
            mViewPager.setCurrentItem(1);

        } else if (event.getFlag() == 50003) {
            mViewPager.setCurrentItem(2);

        }else if (event.getFlag() == 50004) {
            mViewPager.setCurrentItem(3);

        }
    }
}
