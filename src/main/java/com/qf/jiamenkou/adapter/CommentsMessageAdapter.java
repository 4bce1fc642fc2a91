/*
 * Binds reply messages to rows of list_item_comments_message. For each item it formats the post
 * time with DateUtils, turns the type code into a label, fills in the comment, the reply, the
 * author, the article title and the community names, and loads the article picture. The picture,
 * title, address and type label are registered as child click targets, so the host can tell which
 * of the four was tapped by its view id.
 */
package com.qf.jiamenkou.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qf.jiamenkou.R;
import com.qf.jiamenkou.base.Config;
import com.qf.jiamenkou.bean.CommentsMessageBean;
import com.qf.jiamenkou.utils.DateUtils;

import java.util.Date;
import java.util.List;

public class CommentsMessageAdapter extends BaseQuickAdapter<CommentsMessageBean.ListBean.DataBean,BaseViewHolder> {
    public CommentsMessageAdapter(List<CommentsMessageBean.ListBean.DataBean> arrayList) {
        super(R.layout.list_item_comments_message,arrayList);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommentsMessageBean.ListBean.DataBean item) {
        TextView tv_comments_time = helper.getView(R.id.tv_comments_time);
        ImageView iv_comments_tag = helper.getView(R.id.iv_comments_tag);
        TextView tv_comments_content = helper.getView(R.id.tv_comments_content);
        TextView tv_comments_name = helper.getView(R.id.tv_comments_name);
        TextView tv_comments_comments_content = helper.getView(R.id.tv_comments_comments_content);
        ImageView iv_comments_content = helper.getView(R.id.iv_comments_content);
        TextView tv_comments_article_content = helper.getView(R.id.tv_comments_article_content);
        TextView tv_comments_article_address = helper.getView(R.id.tv_comments_article_address);
        TextView tv_news_type = helper.getView(R.id.tv_news_type);
        // addOnClickListener returns the holder, which lets the four registrations chain; the
        // adapter's child click listener receives these ids.
        helper.addOnClickListener(R.id.iv_comments_content).addOnClickListener(R.id.tv_comments_article_content)
            .addOnClickListener(R.id.tv_comments_article_address).addOnClickListener(R.id.tv_news_type);
        // posttime holds seconds since the epoch as a string, and Date expects milliseconds, so
        // "1500000000" becomes 1500000000000 ms before DateUtils formats it. A non-numeric string
        // makes the Long constructor throw NumberFormatException.
        tv_comments_time.setText(DateUtils.showTimeText(new Date(new Long(item.getPosttime())*1000)));
        // Codes "1" to "4" each select one of four fixed labels. Any other code sets no text, so
        // the view keeps whatever it last showed.
        if (item.getType().equals("1")){
            tv_news_type.setText("新闻");
        }else if (item.getType().equals("2")){
            tv_news_type.setText("活动");
        }else if (item.getType().equals("3")){
            tv_news_type.setText("手递手");
        }else if (item.getType().equals("4")){
            tv_news_type.setText("手递手-我推荐");
        }
        tv_comments_content.setText(item.getContent());
        tv_comments_article_address.setText(item.getC_namestr());
        tv_comments_article_content.setText(item.getTitle());
        // The author's name is shown with a reply suffix in front of the reply text set on the
        // next line.
        tv_comments_name.setText(item.getUsername()+"回复:");
        tv_comments_comments_content.setText(item.getReply());
        Glide.with(mContext).load(Config.PHOTO+item.getPicurl())
            .apply(new RequestOptions().centerCrop().error(R.drawable.img_min)
                    .placeholder(R.drawable.img_min))
                .into(iv_comments_content);
    }
}
