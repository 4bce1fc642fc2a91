/*
 * Hosts a CustomBanner carousel that opens ActivityWebView when a page is tapped. newInstance
 * converts NewBannerBean items into BannerBean pages plus a parallel list of link strings and
 * stores both in the arguments. onCreateView restores the lists, and initView configures the
 * banner and its click handling. onPause and onResume pause and start the banner, so they depend
 * on onCreateView having set mBanner first. BannerViewHolder renders each page's image and title.
 */
package com.qf.jiamenkou.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.qf.jiamenkou.R;
import com.qf.jiamenkou.activity.ActivityWebView;
import com.qf.jiamenkou.bean.BannerBean;
import com.qf.jiamenkou.bean.NewBannerBean;
import com.qf.jiamenkou.glide.CGlide;
import com.qf.jiamenkou.widget.CustomBanner;
import com.qf.jiamenkou.widget.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Image carousel whose items open ActivityWebView when tapped. Each instance keeps its own items.
 */
public class BannerFragment extends Fragment {
    /**
     * This fragment's own banner, which onPause/onResume pause or start.
     */
    public CustomBanner mBanner;
    /**
     * Holds each item's link string at the same index as its entry in bannerBeans.
     */
    public ArrayList<String> url = new ArrayList<>();
    public ArrayList<BannerBean> bannerBeans = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_main_banner, null);
        if (getArguments() != null) {
            // Cleared first so that recreating the view does not duplicate the items.
            bannerBeans.clear();
            url.clear();
            bannerBeans.addAll(getArguments().<BannerBean>getParcelableArrayList("banner"));
            url.addAll(getArguments().getStringArrayList("url"));
        }
        initView(view);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        mBanner.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mBanner.start();
    }


    public static BannerFragment newInstance(List<NewBannerBean.DataBean> bannerBeans) {
        ArrayList<BannerBean> list = new ArrayList<>();
        ArrayList<String> urls = new ArrayList<>();
        for (int i = 0; i < bannerBeans.size(); i++) {
            BannerBean bannerBean = new BannerBean();
            bannerBean.setTitle(bannerBeans.get(i).getTitle());
            // The BannerBean url field holds the picture address, which BannerViewHolder loads as
            // the image, while the item's link goes into urls.
            bannerBean.setUrl(bannerBeans.get(i).getPicurl());
            bannerBean.setShare_id(bannerBeans.get(i).getId());
            bannerBean.setType(bannerBeans.get(i).getType());
            list.add(bannerBean);
            urls.add(bannerBeans.get(i).getUrl());
        }
        Bundle bundle = new Bundle();
        BannerFragment fragment = new BannerFragment();
        bundle.putParcelableArrayList("banner", list);
        bundle.putStringArrayList("url", urls);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void initView(View view) {
        mBanner = view.findViewById(R.id.banner);
        mBanner.setBannerPageClickListener((customBanner, position) -> {
            Intent intent = new Intent(getActivity(), ActivityWebView.class);
            // Type "1" maps to flag "1" and type "2" to flag "2". Type "3" opens nothing, and any
            // other type starts the web view without a flag extra.
            if ("1".equals(bannerBeans.get(position).getType())) {
                intent.putExtra("flag", "1");
            } else if ("2".equals(bannerBeans.get(position).getType())) {
                intent.putExtra("flag", "2");
            } else if ("3".equals(bannerBeans.get(position).getType())) {
                return;
            }
            intent.putExtra("a_id", bannerBeans.get(position).getShare_id());
            intent.putExtra("title", bannerBeans.get(position).getTitle());
            startActivity(intent);
        });


        // A single page does not loop; an empty list or two or more pages loop.
        if (bannerBeans.size() == 1) {
            mBanner.setIsCanLoop(false);
        } else {
            mBanner.setIsCanLoop(true);
        }
        mBanner.setIndicatorVisible(true);
        // Auto-scroll moves to the next page every 5000 ms, which is 5 seconds.
        mBanner.setDelayedTime(5000);
        mBanner.setIndicatorAlign(CustomBanner.IndicatorAlign.CENTER);
        // The factory makes a fresh holder for each page, because each holder keeps references to
        // its own views.
        mBanner.setPages(bannerBeans, () -> new BannerViewHolder());

    }


    /**
     * createView caches the page's views, and onBind fills them, so onBind relies on createView
     * having run on the same holder first.
     */
    public static class BannerViewHolder implements ViewHolder<BannerBean> {
        private ImageView mImageView;
        private TextView textName;

        @Override
        public View createView(Context context) {
            // 返回页面布局文件
            View view = LayoutInflater.from(context).inflate(R.layout.banner_item, null);
            mImageView = view.findViewById(R.id.banner_image);
            textName = view.findViewById(R.id.text_name);
            return view;
        }

        @Override
        public void onBind(Context context, final int position, BannerBean data) {
            // The corner radius comes from the x17 dimension resource in pixels.
            CGlide.loadRoundCornerImage(context, data.getUrl(), context.getResources().getDimensionPixelOffset(R.dimen.x17), 0, mImageView);
            textName.setText(data.getTitle());
        }
    }


}
