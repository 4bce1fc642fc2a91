/*
 * Binds city news entries to rows of list_item_main_news through BaseQuickAdapter, which calls
 * convert for each row it shows, passing the item at that position. Each row shows a
 * center-cropped picture, a stick marker, the class name in brackets, the title and the community
 * names. The type label and the more icon are registered as child click targets, so the adapter's
 * child click listener receives taps on them.
 */
package com.qf.jiamenkou.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qf.jiamenkou.R;
import com.qf.jiamenkou.base.Config;
import com.qf.jiamenkou.bean.CityNewsBean;

import java.util.List;

public class CityNewsAdapter extends BaseQuickAdapter<CityNewsBean.ListBean.DataBean,BaseViewHolder> {
    public CityNewsAdapter(List<CityNewsBean.ListBean.DataBean> arrayList) {
        super(R.layout.list_item_main_news,arrayList);
    }

    @Override
    protected void convert(BaseViewHolder helper, CityNewsBean.ListBean.DataBean item) {
        ImageView iv_news_type = helper.getView(R.id.iv_news_type);
        TextView tv_stick = helper.getView(R.id.tv_stick);
        TextView tv_news_type = helper.getView(R.id.tv_news_type);
        TextView tv_news_title = helper.getView(R.id.tv_news_title);
        TextView tv_news_community=helper.getView(R.id.tv_news_community);
        // The item's picture path is appended to Config.PHOTO to form what Glide loads; img_min is
        // shown while loading and again if the load fails.
        Glide.with(mContext).load(Config.PHOTO+item.getPicurl())
                .apply(new RequestOptions().centerCrop().placeholder(R.drawable.img_min)
                        .error(R.drawable.img_min))
                .into(iv_news_type);
        // Only the exact string "true" shows the marker. Both branches set visibility, so a
        // recycled row never keeps the previous item's state. INVISIBLE keeps the marker's space,
        // so the row layout stays the same either way.
        if (item.getTop().equals("true")){
            tv_stick.setVisibility(View.VISIBLE);
        }else {
            tv_stick.setVisibility(View.INVISIBLE);
        }
        tv_news_type.setText("【"+item.getClassname()+"】");
        helper.addOnClickListener(R.id.tv_news_type);
        tv_news_title.setText(item.getTitle());
        tv_news_community.setText(item.getC_namestr());
        helper.addOnClickListener(R.id.iv_more);
    }
}
