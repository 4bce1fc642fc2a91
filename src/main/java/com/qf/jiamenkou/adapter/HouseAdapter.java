/*
 * Binds each community house listing to a list_item_house row. BaseQuickAdapter inflates the row
 * and calls convert for each position it shows, passing a recycled holder and that position's
 * listing. convert loads the listing picture and sets the source, pin, post time, title and
 * community texts. It then shows or hides each of the three counters. Only the iv_more button is
 * registered for child clicks, so a host listening for item-child clicks receives taps on it.
 */
package com.qf.jiamenkou.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qf.jiamenkou.R;
import com.qf.jiamenkou.bean.HouseBean;
import com.qf.jiamenkou.utils.DateUtils;

import java.util.Date;
import java.util.List;

/**
 * 社区房源适配器
 */
public class HouseAdapter extends BaseQuickAdapter<HouseBean.ListBean.DataBean, BaseViewHolder> {

    /**
     * The library keeps the given list as the adapter's data, and every row uses the fixed
     * list_item_house layout.
     */
    public HouseAdapter(@Nullable List<HouseBean.ListBean.DataBean> data) {
        super(R.layout.list_item_house, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HouseBean.ListBean.DataBean item) {
        ImageView itemHouseImg = helper.getView(R.id.iv_house_type);
        TextView itemHouseStick = helper.getView(R.id.tv_stick);
        TextView itemHouseSource = helper.getView(R.id.tv_source);
        TextView itemHouseTime = helper.getView(R.id.tv_house_time);
        TextView itemHouseTitle = helper.getView(R.id.tv_house_title);
        TextView itemHouseCommunity = helper.getView(R.id.tv_house_community);
        TextView itemHouseLike = helper.getView(R.id.tv_house_like);
        ImageView itemHouseLikeImg = helper.getView(R.id.iv_house_like);
        TextView itemHouseReply = helper.getView(R.id.tv_house_reply);
        ImageView itemHouseReplyImg = helper.getView(R.id.iv_house_reply);
        TextView itemHouseSee = helper.getView(R.id.tv_house_see);
        ImageView itemHouseSeeImg = helper.getView(R.id.iv_house_see);

        // Center crop fills the image view and trims the overflow; img_min is shown while loading
        // and again if the load fails.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.img_min)
                .error(R.drawable.img_min);
        // picurl is loaded exactly as given, with no Config.PHOTO prefix, unlike JDTabAdapter and
        // MainNewsAdapter.
        Glide.with(mContext).
                load(item.getPicurl()).
                apply(options).
                into(itemHouseImg);

        // Only the value "1" shows "手递手"; every other value shows "个人".
        if(item.getFrom().equals("1")){
            itemHouseSource.setText("手递手");
        } else {
            itemHouseSource.setText("个人");
        }

        // Both branches set visibility because holders are recycled: without the else, a pin shown
        // for one listing would remain on the next listing bound to that row. INVISIBLE keeps the
        // label's space, so the row does not reflow.
        if(item.getTop().equals("true")){//判断是否置顶
            itemHouseStick.setVisibility(View.VISIBLE);
        } else {
            itemHouseStick.setVisibility(View.INVISIBLE);
        }

        // posttime is a count of seconds held in a string. It is parsed to a Long and multiplied
        // by 1000 to get the milliseconds Date expects, so "1600000000" becomes 1600000000000
        // before it is formatted as yyyy-MM-dd HH:mm.
        itemHouseTime.setText(DateUtils.getDateText(new Date(new Long(item.getPosttime())* 1000L), "yyyy-MM-dd HH:mm"));
        itemHouseTitle.setText(item.getTitle());

        // The exact string "-1" hides both the like count and its icon; any other value, "0"
        // included, is shown as text.
        if(item.getGivelike().equals("-1")) {//判断是否显示点赞数和点赞图标
            itemHouseLike.setVisibility(View.INVISIBLE);
            itemHouseLikeImg.setVisibility(View.INVISIBLE);
        } else {
            itemHouseLike.setVisibility(View.VISIBLE);
            itemHouseLikeImg.setVisibility(View.VISIBLE);
            itemHouseLike.setText(item.getGivelike());
        }

        // Comments follow the same "-1" rule as likes, and both views are reset in each branch for
        // recycled rows.
        if(item.getComments().equals("-1")) {//判断是否显示评论数和评论图标
            itemHouseReply.setVisibility(View.INVISIBLE);
            itemHouseReplyImg.setVisibility(View.INVISIBLE);
        } else {
            itemHouseReply.setVisibility(View.VISIBLE);
            itemHouseReplyImg.setVisibility(View.VISIBLE);
            itemHouseReply.setText(item.getComments());
        }

        // Views follow the same "-1" rule, so a listing can show any mix of the three counters.
        if(item.getViews().equals("-1")) {//判断是否显示浏览数和浏览图标
            itemHouseSee.setVisibility(View.INVISIBLE);
            itemHouseSeeImg.setVisibility(View.INVISIBLE);
        } else {
            itemHouseSee.setVisibility(View.VISIBLE);
            itemHouseSeeImg.setVisibility(View.VISIBLE);
            itemHouseSee.setText(item.getViews());
        }

        itemHouseCommunity.setText(item.getC_namestr());

        // Registering iv_more routes its taps to the adapter's item-child click listener instead
        // of the whole-row click.
        helper.addOnClickListener(R.id.iv_more);//添加监听的按钮
    }
}
