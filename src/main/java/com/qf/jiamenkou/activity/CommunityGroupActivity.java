/*
 * Hosts a single CommunityGroupFragment in a ViewPager under a TabLayout header, with its own back
 * button. The pager adapter serves fragments and titles by the same index, so the two lists must
 * have the same length. setupWithViewPager builds one tab per page from getPageTitle. Selecting a
 * tab switches its text to a different style from the unselected tabs.
 */
package com.qf.jiamenkou.activity;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.qf.jiamenkou.R;
import com.qf.jiamenkou.base.BaseActivity;
import com.qf.jiamenkou.fragment.CommunityGroupFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CommunityGroupActivity extends BaseActivity {
    private TabLayout tlCommunity;
    private ViewPager vpCommunity;

    private RelativeLayout layout_back;
    /**
     * Page i shows fragments.get(i) and is titled titles.get(i).
     */
    List<Fragment> fragments = new ArrayList<>();
    List<String> titles = new ArrayList<>();
    private Activity activity = this;

    @Override
    protected int layoutXml() {

        return R.layout.activity_communit_group;
    }

    @Override
    protected void initView() {
        tlCommunity = findViewById(R.id.tl_community);
        vpCommunity = findViewById(R.id.vp_community);
        layout_back = findViewById(R.id.layout_back);
        layout_back.setOnClickListener((v)->{
            finishActivity();
        });
        // Arrays.asList gives a fixed-size list, so adding a page means replacing this list, not
        // appending to it.
        titles = Arrays.asList("社区团");
        fragments.add(CommunityGroupFragment.newInstance());
        vpCommunity.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @NonNull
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
        tlCommunity.setTabMode(TabLayout.MODE_FIXED);
        tlCommunity.addOnTabSelectedListener(new TabLayout.BaseOnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                //获取当前tab上的组件
                if (tab.getCustomView() == null) {
                    // The tab_layout_text layout is set only when a tab has none yet, so the text
                    // view lookup below always has a view to search.
                    tab.setCustomView(R.layout.tab_layout_text);
                }
                //设置选中的文字大小
                TextView tabSelect = tab.getCustomView().findViewById(android.R.id.text1);
                // The view with id android.R.id.text1 gets TabLayoutTextSize while selected and
                // TabLayoutTextSize_two once unselected.
                tabSelect.setTextAppearance(activity, R.style.TabLayoutTextSize);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                //获取当前Tab上的组件
                if (tab.getCustomView() == null) {
                    tab.setCustomView(R.layout.tab_layout_text);
                }
                //记得将未选中的文字大小附为默认值，防止出现两个Tab文字都放大了的效果
                TextView tabUnSelect = tab.getCustomView().findViewById(android.R.id.text1);
                tabUnSelect.setTextAppearance(activity, R.style.TabLayoutTextSize_two);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Linking fills the tabs from getCount and getPageTitle, giving one tab per fragment.
        tlCommunity.setupWithViewPager(vpCommunity);
        // Keeps one page on each side alive; with the single page here it has no effect.
        vpCommunity.setOffscreenPageLimit(1);
    }

    @Override
    protected boolean initTitleView() {
        return false;
    }

}
