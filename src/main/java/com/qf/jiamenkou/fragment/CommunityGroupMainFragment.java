/*
 * Hosts a TabLayout over a ViewPager whose only page is a CommunityGroupFragment titled "社区团". The
 * pager adapter reads pages from fragments and titles from titles by the same index, so both lists
 * must stay the same length. setupWithViewPager builds the tabs from the adapter's page titles.
 * The tab listener switches the text style of each tab's custom view as selection changes.
 */
package com.qf.jiamenkou.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.qf.jiamenkou.R;
import com.qf.jiamenkou.base.BaseFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CommunityGroupMainFragment extends BaseFragment {

    private View mView;
    private TabLayout tlCommunity;
    private ViewPager vpCommunity;
    /**
     * Pages by position, and getCount follows this list.
     */
    List<Fragment> fragments = new ArrayList<>();
    /**
     * Titles by position. getPageTitle indexes this list, so it needs an entry for every page.
     */
    List<String> titles = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.layout_community_group_main, null);

        findId();

        initView();

        return mView;
    }

    /**
     * This host fetches nothing. CommunityGroupFragment requests its list in its own loadData.
     */
    @Override
    public void loadData() {

    }

    private void findId() {
        tlCommunity = mView.findViewById(R.id.tl_community);
        vpCommunity = mView.findViewById(R.id.vp_community);
    }

    private void initView() {
        // Arrays.asList gives a fixed-size list, so titles cannot be added or removed later.
        titles = Arrays.asList("社区团");
        // A new view starts again from its one page, as titles does.
        fragments.clear();
        fragments.add(new CommunityGroupFragment());

        // Pages are held by this fragment's child manager, so they go with it.
        vpCommunity.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                super.destroyItem(container, position, object);
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                return super.instantiateItem(container, position);
            }
        });
        // MODE_FIXED spreads the tabs evenly across the width.
        tlCommunity.setTabMode(TabLayout.MODE_FIXED);
        tlCommunity.addOnTabSelectedListener(new TabLayout.BaseOnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The custom view is created on the first selection change, so both callbacks
                // check for it. Its text1 view is the one that takes the style.
                if (tab.getCustomView() == null) {
                    tab.setCustomView(R.layout.tab_layout_text);
                }
                TextView tab_text_tv = tab.getCustomView().findViewById(android.R.id.text1);
                // Selected tabs use TabLayoutTextSize and unselected ones use
                // TabLayoutTextSize_two.
                tab_text_tv.setTextAppearance(getActivity(), R.style.TabLayoutTextSize);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getCustomView() == null) {
                    tab.setCustomView(R.layout.tab_layout_text);
                }
                TextView tab_text_tv = tab.getCustomView().findViewById(android.R.id.text1);
                tab_text_tv.setTextAppearance(getActivity(), R.style.TabLayoutTextSize_two);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Builds the tabs from the adapter's page titles and links tab taps and page swipes in
        // both directions.
        tlCommunity.setupWithViewPager(vpCommunity);

        // Keeps one page on each side of the current one alive.
        vpCommunity.setOffscreenPageLimit(1);
    }
}
