/*
 * Binds each message entry to one row of list_item_message, putting the title, content and post
 * time into three text views and showing or hiding a dot view. The base adapter calls convert once
 * for each row it binds.
 */
package com.qf.jiamenkou.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qf.jiamenkou.R;
import com.qf.jiamenkou.bean.MultiMessageBean;

import java.util.List;

/**
 * 消息列表，未读消息带红点
 */
public class MessageAdapter extends BaseQuickAdapter<MultiMessageBean.ListBean.DataBean, BaseViewHolder> {

    public MessageAdapter(List<MultiMessageBean.ListBean.DataBean> data) {
        super(R.layout.list_item_message, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiMessageBean.ListBean.DataBean item) {
        TextView tvTitle = helper.getView(R.id.tv_message_title);
        TextView tvContent = helper.getView(R.id.tv_message_content);
        TextView tvTime = helper.getView(R.id.tv_message_time);
        // The dot is hidden only when tosee is exactly the string "1". A null value or any other
        // value shows it, and because the literal is the receiver of equals, a null tosee cannot
        // throw.
        View ivDot = helper.getView(R.id.iv_message_dot);
        tvTitle.setText(item.getTitle());
        tvContent.setText(item.getContent());
        // posttime is shown as raw text, with no date formatting.
        tvTime.setText(item.getPosttime());
        //未读显示红点
        ivDot.setVisibility("1".equals(item.getTosee()) ? View.GONE : View.VISIBLE);
    }
}
