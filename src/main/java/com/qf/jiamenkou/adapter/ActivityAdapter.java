/*
 * Binds ActivityBean list entries to activity list rows using BaseQuickAdapter. Each bind sets the
 * state tag, the text fields, a rounded cover image loaded with Glide, and three counters. Each
 * counter is hidden when the server sends "-1".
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
import com.qf.jiamenkou.bean.ActivityBean;
import com.qf.jiamenkou.widget.GlideRoundTransform;

import java.util.List;

/**
 * Rows use list_item_activity, and the base adapter calls convert once for each visible item.
 */
public class ActivityAdapter extends BaseQuickAdapter<ActivityBean.ListBean.DataBean, BaseViewHolder> {
    public ActivityAdapter(List<ActivityBean.ListBean.DataBean> data) {
        super(R.layout.list_item_activity, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, ActivityBean.ListBean.DataBean item) {
        TextView tvActivityTag = helper.getView(R.id.tv_activity_tag);
        TextView tvActivityTitle = helper.getView(R.id.tv_activity_title);
        TextView tvActivityNum = helper.getView(R.id.tv_activity_num);
        TextView tvActivityStopTime = helper.getView(R.id.tv_activity_stop_time);
        TextView tvActivitySee = helper.getView(R.id.tv_activity_see);
        TextView tvActivityReply = helper.getView(R.id.tv_activity_reply);
        TextView tvActivityLike = helper.getView(R.id.tv_activity_like);
        TextView tvActivityTime = helper.getView(R.id.tv_activity_time);
        ImageView ivActivity = helper.getView(R.id.iv_activity);
        ImageView ivLike = helper.getView(R.id.iv_activity_like);
        ImageView ivReply = helper.getView(R.id.iv_activity_reply);
        ImageView ivSee = helper.getView(R.id.iv_activity_see);
        // Maps state "1", "2" and "3" to their tag labels, and any other value sets no text.
        // getState() is dereferenced directly, so a null state throws.
        if (item.getState().equals("1")) {
            tvActivityTag.setText("报名中");
        } else if (item.getState().equals("2")) {
            tvActivityTag.setText("已报名");
        } else if (item.getState().equals("3")) {
            tvActivityTag.setText("已结束");
        }
        // The stop-time view shows the item's location value.
        tvActivityStopTime.setText(item.getLocation());
        tvActivityTitle.setText(item.getTitle());
        // getNumber() must return text here. If it returned an int, TextView would treat it as a
        // string resource id.
        tvActivityNum.setText(item.getNumber());
        tvActivityTime.setText(item.getOrdertime());
        // Centre-cropped, using img_max both while loading and on failure, then rounded with
        // radius 10 by GlideRoundTransform.
        RequestOptions requestOptions = new RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.img_max)
                .error(R.drawable.img_max);
        RequestOptions myOptions = requestOptions.transform(new GlideRoundTransform(mContext, 10));
        // Image paths from the server are relative and are prefixed with Config.PHOTO.
        Glide.with(mContext).load(Config.PHOTO + item.getPicurl()).apply(myOptions).into(ivActivity);
        // A value of "-1" hides both the count and its icon. Views are recycled, so the else
        // branch must set VISIBLE again, or a row reused after a "-1" item would stay hidden.
        if (item.getViews().equals("-1")) {
            tvActivitySee.setVisibility(View.GONE);
            ivSee.setVisibility(View.GONE);
        } else {
            tvActivitySee.setText(item.getViews());
            tvActivitySee.setVisibility(View.VISIBLE);
            ivSee.setVisibility(View.VISIBLE);
        }
        if (item.getComments().equals("-1")) {
            tvActivityReply.setVisibility(View.GONE);
            ivReply.setVisibility(View.GONE);
        } else {
            tvActivityReply.setText(item.getComments());
            tvActivityReply.setVisibility(View.VISIBLE);
            ivReply.setVisibility(View.VISIBLE);
        }
        if (item.getGivelike().equals("-1")) {
            tvActivityLike.setVisibility(View.GONE);
            ivLike.setVisibility(View.GONE);
        } else {
            tvActivityLike.setText(item.getGivelike());
            tvActivityLike.setVisibility(View.VISIBLE);
            ivLike.setVisibility(View.VISIBLE);
        }
    }
}
