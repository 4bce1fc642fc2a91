/*
 * Drives a mixed community feed with BaseMultiItemQuickAdapter. Each bean reports an item type:
 * type 1 rows use the news layout and type 2 rows the activity layout, and convert switches on the
 * holder's view type to bind them. News rows show a category badge from classid, the source, the
 * title, counts and an optional rounded picture whose presence changes the title's right margin.
 * Activity rows show a badge whose color rotates with position, plus the source, time, title, an
 * optional picture, a multi-line detail text and a sign-up button labeled by state. The more icon
 * and the sign-up button are the only child click targets.
 */
package com.qf.jiamenkou.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qf.jiamenkou.R;
import com.qf.jiamenkou.bean.CommunityNewsBean;
import com.qf.jiamenkou.glide.CGlide;

import java.util.List;

public class CommunityNewsAdapter extends BaseMultiItemQuickAdapter<CommunityNewsBean.ListBean.DataBean, BaseViewHolder> {

    /**
     * These fields are overwritten on every news-row bind, so they always point at the views of
     * the last news row bound, not at any particular row.
     */
    private TextView tvCommunityFlag;
    private TextView tvCommunityName;
    private TextView tvCommunityContent;
    private ImageView ivCommunityImg;
    private ImageView ivCommunityLook;
    private TextView tvCommunityLook;
    private ImageView ivCommunityDz;
    private TextView tvCommunityDz;
    private ImageView ivCommunityPl;
    private TextView tvCommunityPl;
    private ImageView ivCommunityMore;

    /**
     * BaseMultiItemQuickAdapter requires beans that implement MultiItemEntity. Each type has to be
     * paired with its layout here, before any row is created, so the adapter can inflate the right
     * layout for each bean's item type.
     */
    public CommunityNewsAdapter(List<CommunityNewsBean.ListBean.DataBean> data) {
        super(data);
        addItemType(1,R.layout.list_item_community_news);
        addItemType(2,R.layout.list_item_main_new_news_community_activity);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommunityNewsBean.ListBean.DataBean item) {
        // The holder's view type is the item type registered in the constructor, so each case
        // binds against views that exist in that layout.
        switch (helper.getItemViewType()) {
            case 1:
                tvCommunityFlag = helper.getView(R.id.tv_community_flag);
                tvCommunityName = helper.getView(R.id.tv_community_name);
                tvCommunityContent = helper.getView(R.id.tv_community_content);
                ivCommunityImg = helper.getView(R.id.iv_community_img);
                ivCommunityLook = helper.getView(R.id.iv_community_look);
                tvCommunityLook = helper.getView(R.id.tv_community_look);
                ivCommunityDz = helper.getView(R.id.iv_community_dz);
                tvCommunityDz = helper.getView(R.id.tv_community_dz);
                ivCommunityPl = helper.getView(R.id.iv_community_pl);
                tvCommunityPl = helper.getView(R.id.tv_community_pl);
                ivCommunityMore = helper.getView(R.id.iv_community_more);
                helper.addOnClickListener(R.id.iv_community_more);
                tvCommunityName.setText(item.getSource());
                tvCommunityContent.setText(item.getTitle());
                tvCommunityLook.setText(item.getViews());
                tvCommunityDz.setText(item.getGivelike());
                tvCommunityPl.setText(item.getComments());
                // The title's existing layout params are edited in place, and setLayoutParams
                // further down applies the new right margin.
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) tvCommunityContent.getLayoutParams();
                // A picture URL that is empty or only whitespace hides the image and leaves an x43
                // right margin. Otherwise the image shows and the x338 margin keeps the title
                // clear of it. Because trim is called first, picurl has to be non-null here.
                if (TextUtils.isEmpty(item.getPicurl().trim())) {
                    ivCommunityImg.setVisibility(View.GONE);
                    layoutParams.rightMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.x43);
                } else {
                    ivCommunityImg.setVisibility(View.VISIBLE);
                    layoutParams.rightMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.x338);
                    // The picture is loaded through CGlide with a corner value of 7, and only in
                    // this branch, so hidden images trigger no load.
                    CGlide.loadRoundCornerImage(mContext, item.getPicurl(), 7, 0, ivCommunityImg);
                }
                tvCommunityContent.setLayoutParams(layoutParams);
                // classid values "1" to "4" each pick a badge label and one of four background
                // shapes. Any other classid sets neither, so the badge keeps its previous look.
                if ("1".equals(item.getClassid())) {
                    tvCommunityFlag.setText("房产");
                    tvCommunityFlag.setBackground(mContext.getResources().getDrawable(R.drawable.shape_community_news_bg2));
                } else if ("2".equals(item.getClassid())) {
                    tvCommunityFlag.setText("招聘");
                    tvCommunityFlag.setBackground(mContext.getResources().getDrawable(R.drawable.shape_community_news_bg3));
                } else if ("3".equals(item.getClassid())) {
                    tvCommunityFlag.setText("资讯");
                    tvCommunityFlag.setBackground(mContext.getResources().getDrawable(R.drawable.shape_community_news_bg4));
                } else if ("4".equals(item.getClassid())) {
                    tvCommunityFlag.setText("推送");
                    tvCommunityFlag.setBackground(mContext.getResources().getDrawable(R.drawable.shape_community_news_bg1));
                }
                break;
            case 2:
                TextView tv_main_community_activity_flag = helper.getView(R.id.tv_main_community_activity_flag);
                TextView tv_main_community_activity_source = helper.getView(R.id.tv_main_community_activity_source);
                TextView tv_main_community_activity_date = helper.getView(R.id.tv_main_community_activity_date);
                TextView tv_main_community_activity_title = helper.getView(R.id.tv_main_community_activity_title);
                ImageView iv_main_community_activity_img = helper.getView(R.id.iv_main_community_activity_img);
                TextView tv_main_community_activity_detail = helper.getView(R.id.tv_main_community_activity_detail);
                TextView tv_main_community_activity_bm = helper.getView(R.id.tv_main_community_activity_bm);
                // The layout position drives the badge color. The same item can therefore get a
                // different color if its position changes.
                int position = helper.getLayoutPosition();
                int flag[] = new int[]{
                        R.drawable.shape_community_news_bg2,
                        R.drawable.shape_community_news_bg1,
                        R.drawable.shape_community_news_bg3,
                        R.drawable.shape_community_news_bg4,
                };
                // Modulo 4 cycles through the array, so position 6 gives index 2 and the bg3
                // shape.
                int index = position % 4;
                tv_main_community_activity_flag.setText("活动");
                tv_main_community_activity_flag.setBackgroundResource(flag[index]);
                tv_main_community_activity_source.setText(item.getSource());
                tv_main_community_activity_date.setText(item.getPosttime());
                tv_main_community_activity_title.setText(item.getTitle());
                // Unlike the news branch, there is no trim here, so only a null or empty URL hides
                // the image; the call also passes img_max as an extra drawable to CGlide.
                if (!TextUtils.isEmpty(item.getPicurl())) {
                    iv_main_community_activity_img.setVisibility(View.VISIBLE);
                    CGlide.loadRoundCornerImage(mContext, item.getPicurl(), 5, 0, iv_main_community_activity_img, R.drawable.img_max);
                } else {
                    iv_main_community_activity_img.setVisibility(View.GONE);
                }
                // Builds three lines: the start-to-end time range, the cost with its unit per
                // person, and the headcount with a person suffix.
                tv_main_community_activity_detail.setText("活动时间：" + item.getStarttime() + "-" + item.getEndtime() + "\n报名费用：" + item.getCost() + item.getUnit() + "/人\n人数显示：" + item.getNumber() + "人");
                // State codes "0" to "4" give five different button labels. Any other state leaves
                // the text as it was, and the button is registered for clicks whatever the state.
                if (item.getState().equals("0")) {
                    tv_main_community_activity_bm.setText("立即报名");
                } else if (item.getState().equals("1")) {
                    tv_main_community_activity_bm.setText("活动已结束");
                } else if (item.getState().equals("2")) {
                    tv_main_community_activity_bm.setText("活动未开始");
                } else if (item.getState().equals("3")) {
                    tv_main_community_activity_bm.setText("名额已满");
                } else if (item.getState().equals("4")) {
                    tv_main_community_activity_bm.setText("您已达到报名上限");
                }
                helper.addOnClickListener(R.id.tv_main_community_activity_bm);
                break;
        }
    }
}
