/*
 * Serves ViewPager2 pages from a fixed list of fragments. One constructor is for a host fragment
 * and one for a host activity. createFragment returns the fragment at the page position, and
 * getItemCount is the size of the list.
 */
package com.qf.jiamenkou.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

/**
 * ViewPager2 的页面：列表中的 fragment
 */
public class ViewPager2Adapter extends FragmentStateAdapter {

    /**
     * Kept by reference. It must not be null, because getItemCount calls size on it directly.
     */
    private final List<Fragment> fragments;

    public ViewPager2Adapter(@NonNull Fragment fragment, List<Fragment> fragments) {
        super(fragment);
        this.fragments = fragments;
    }

    public ViewPager2Adapter(@NonNull FragmentActivity activity, List<Fragment> fragments) {
        super(activity);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Returns the stored instance instead of building a new one, so each position maps to one
        // fragment object.
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }
}
