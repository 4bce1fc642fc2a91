/*
 * Binds community posts to list_item_jd_tab rows and hides iv_jd_tab on every bind, so rows show
 * text only. Title, source, like count and comment count are set as given. The post time is
 * converted from epoch seconds to a yyyy-MM-dd HH:mm string through DateUtils. iv_more is
 * registered for child clicks.
 */
package com.qf.jiamenkou.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qf.jiamenkou.R;
import com.qf.jiamenkou.bean.MainBean;
import com.qf.jiamenkou.utils.DateUtils;

import java.util.Date;
import java.util.List;

/**
 * 社区动态列表（无图）
 */
public class TabAdapter extends BaseQuickAdapter<MainBean.CommunityBean.DataBean, BaseViewHolder> {

    public TabAdapter(List<MainBean.CommunityBean.DataBean> data) {
        super(R.layout.list_item_jd_tab, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MainBean.CommunityBean.DataBean item) {
        TextView itemContent = helper.getView(R.id.tv_list_community_content);
        TextView itemAddress = helper.getView(R.id.tv_list_community_address);
        TextView itemLike = helper.getView(R.id.tv_list_community_like);
        TextView itemReply = helper.getView(R.id.tv_list_community_reply);
        TextView itemTime = helper.getView(R.id.tv_list_community_time);
        // The view is hidden on every bind, so a recycled row never shows it.
        helper.getView(R.id.iv_jd_tab).setVisibility(View.GONE);
        itemContent.setText(item.getTitle());
        itemAddress.setText(item.getSource());
        // givelike and comments are Strings, so setText shows them as text. An int value would be
        // read as a resource id instead.
        itemLike.setText(item.getGivelike());
        itemReply.setText(item.getComments());
        // Uses the same seconds-to-milliseconds step as SendAdapter: "1600000000" becomes
        // 1600000000000 ms before formatting. A null or non-numeric value makes parseLong throw.
        itemTime.setText(DateUtils.getDateText(new Date(Long.parseLong(item.getPosttime()) * 1000L), "yyyy-MM-dd HH:mm"));
        helper.addOnClickListener(R.id.iv_more);//添加监听的按钮
    }
}
