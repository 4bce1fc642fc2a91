/*
 * Binds community posts to list_item_jd_tab rows of a tab list. convert sets the title, the source
 * and the formatted post time. It shows the like and comment counters unless they hold "-1". A
 * header image appears only when picurl names one, loaded from Config.PHOTO followed by that path.
 * The iv_more button is registered for child clicks.
 */
package com.qf.jiamenkou.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qf.jiamenkou.R;
import com.qf.jiamenkou.base.Config;
import com.qf.jiamenkou.bean.JDCommunityBean;
import com.qf.jiamenkou.utils.DateUtils;

import java.util.Date;
import java.util.List;

/**
 * Tab标签列表的适配器
 */
public class JDTabAdapter extends BaseQuickAdapter<JDCommunityBean.ListBean.DataBean, BaseViewHolder> {

    public JDTabAdapter(@Nullable List<JDCommunityBean.ListBean.DataBean> data) {
        super(R.layout.list_item_jd_tab, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, JDCommunityBean.ListBean.DataBean item) {
        TextView itemContent = helper.getView(R.id.tv_list_community_content);
        TextView itemAddress = helper.getView(R.id.tv_list_community_address);
        TextView itemLike = helper.getView(R.id.tv_list_community_like);
        TextView itemReply = helper.getView(R.id.tv_list_community_reply);
        TextView itemTime = helper.getView(R.id.tv_list_community_time);
        ImageView itemLikeImg = helper.getView(R.id.iv_list_community_like);
        ImageView itemReplyImg = helper.getView(R.id.iv_news_reply);
        ImageView itemHeadImg = helper.getView(R.id.iv_jd_tab);

        itemContent.setText(item.getTitle());
        itemAddress.setText(item.getSource());
        // "-1" hides both the like count and its icon. Both branches set visibility so that a
        // recycled row does not keep the previous post's state.
        if(item.getGivelike().equals("-1")) {//判断是否显示点赞数和点赞图标
            itemLike.setVisibility(View.INVISIBLE);
            itemLikeImg.setVisibility(View.INVISIBLE);
        } else {
            itemLike.setVisibility(View.VISIBLE);
            itemLikeImg.setVisibility(View.VISIBLE);
            itemLike.setText(item.getGivelike());
        }
        // Comments use the same "-1" rule and the same reset in both branches.
        if(item.getComments().equals("-1")) {//判断是否显示评论数和评论图标
            itemReply.setVisibility(View.INVISIBLE);
            itemReplyImg.setVisibility(View.INVISIBLE);
        } else {
            itemReply.setVisibility(View.VISIBLE);
            itemReplyImg.setVisibility(View.VISIBLE);
            itemReply.setText(item.getComments());
        }
        // posttime holds seconds and is multiplied by 1000 into milliseconds, so "1600000000"
        // becomes 1600000000000, which is then formatted as yyyy-MM-dd HH:mm.
        itemTime.setText(DateUtils.getDateText(new Date(new Long(item.getPosttime())* 1000L), "yyyy-MM-dd HH:mm"));
        // equals is called on the literals, so a null picurl passes the first two checks and
        // reaches TextUtils.isEmpty, which treats null as empty. The literal text "null" also
        // counts as no picture. GONE removes the image from the layout instead of leaving a blank
        // gap.
        if("".equals(item.getPicurl()) || "null".equals(item.getPicurl()) || TextUtils.isEmpty(item.getPicurl())) {
            itemHeadImg.setVisibility(View.GONE);
        } else {
            itemHeadImg.setVisibility(View.VISIBLE);
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .placeholder(R.drawable.img_min)
                    .error(R.drawable.img_min);
            // picurl is a path appended to Config.PHOTO, and img_min covers both loading and
            // failure.
            Glide.with(mContext).
                    load(Config.PHOTO + item.getPicurl()).
                    apply(options).
                    into(itemHeadImg);
        }

        // Taps on iv_more go to the adapter's item-child click listener.
        helper.addOnClickListener(R.id.iv_more);//添加监听的按钮
    }
}
