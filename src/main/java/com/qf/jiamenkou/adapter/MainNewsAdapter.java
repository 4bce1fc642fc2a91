/*
 * Binds the main page's information items to list_item_main_news rows. Each row gets a rounded
 * picture loaded from Config.PHOTO plus picurl, a pin label, a bracketed category, a title and a
 * community name. The more button is hidden on every bind, and only the category label is
 * registered for child clicks.
 */
package com.qf.jiamenkou.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qf.jiamenkou.R;
import com.qf.jiamenkou.base.Config;
import com.qf.jiamenkou.bean.MainBean;
import com.qf.jiamenkou.glide.CGlide;

import java.util.List;

/**
 * 主界面的资讯的适配器
 */
public class MainNewsAdapter extends BaseQuickAdapter<MainBean.InformationBean, BaseViewHolder> {

    public MainNewsAdapter(@Nullable List<MainBean.InformationBean> data) {
        super(R.layout.list_item_main_news, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MainBean.InformationBean item) {
        ImageView itemTypeImg = helper.getView(R.id.iv_news_type);
        ImageView itemMore = helper.getView(R.id.iv_more);
        // iv_more is set to GONE on each bind, so this list never shows it and its space is freed.
        itemMore.setVisibility(View.GONE);
        TextView itemTopTV = helper.getView(R.id.tv_stick);
        TextView itemTypeTV = helper.getView(R.id.tv_news_type);
        TextView itemTitleTV = helper.getView(R.id.tv_news_title);
        TextView itemCommunityTV = helper.getView(R.id.tv_news_community);

        // picurl is a path appended to Config.PHOTO, loaded with corner radius 5 and img_min as
        // fallback.
        CGlide.loadRoundCornerImage(mContext, Config.PHOTO + item.getPicurl(), 5, 0, itemTypeImg, R.drawable.img_min);

        // Only the exact string "true" shows the pin. INVISIBLE keeps its space, and the else
        // resets recycled rows.
        if(item.getTop().equals("true")) {//判断是否置顶
            itemTopTV.setVisibility(View.VISIBLE);
        } else {
            itemTopTV.setVisibility(View.INVISIBLE);
        }

        // Taps on the category label go to the item-child click listener.
        helper.addOnClickListener(R.id.tv_news_type);//添加监听的按钮

        // The class name is wrapped in corner brackets, so "资讯" shows as "【资讯】".
        itemTypeTV.setText("【" + item.getClassname() + "】");
        itemTitleTV.setText(item.getTitle());
        itemCommunityTV.setText(item.getC_namestr());
    }
}
