/*
 * Binds each recommended post to list_item_send: the content, a name line made of nickname and
 * c_namestr, a formatted post time and an optional image. Rows without a picurl hide the image
 * view. Rows with one load it through Glide, center-cropped, with img_min as both placeholder and
 * error image. iv_more is registered as a child click target for the host's child click listener.
 */
package com.qf.jiamenkou.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qf.jiamenkou.R;
import com.qf.jiamenkou.bean.SendBean;
import com.qf.jiamenkou.utils.DateUtils;

import java.util.Date;
import java.util.List;

/**
 * 我推荐适配器
 */
public class SendAdapter extends BaseQuickAdapter<SendBean.ListBean.DataBean, BaseViewHolder> {

    public SendAdapter(List<SendBean.ListBean.DataBean> data) {
        super(R.layout.list_item_send, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SendBean.ListBean.DataBean item) {
        ImageView ivSend = helper.getView(R.id.iv_send);
        TextView tvContent = helper.getView(R.id.tv_send_content);
        TextView tvName = helper.getView(R.id.tv_send_name);
        TextView tvTime = helper.getView(R.id.tv_send_time);

        tvContent.setText(item.getContent());
        // Two spaces separate the two parts. A null part prints as "null".
        tvName.setText(item.getNickname() + "  " + item.getC_namestr());
        // posttime is a string of epoch seconds, and multiplying by 1000 gives the milliseconds
        // that Date expects. For example, "1600000000" becomes 1600000000000 ms. A null or
        // non-numeric value makes parseLong throw.
        tvTime.setText(DateUtils.getDateText(new Date(Long.parseLong(item.getPosttime()) * 1000L), "yyyy-MM-dd HH:mm"));
        //有图才显示第一张图
        if (!TextUtils.isEmpty(item.getPicurl())) {
            // Visibility is set in both branches because a recycled row may arrive in either
            // state.
            ivSend.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(item.getPicurl())
                    .apply(new RequestOptions().centerCrop().placeholder(R.drawable.img_min).error(R.drawable.img_min))
                    .into(ivSend);
        } else {
            ivSend.setVisibility(View.GONE);
        }
        helper.addOnClickListener(R.id.iv_more);
    }
}
