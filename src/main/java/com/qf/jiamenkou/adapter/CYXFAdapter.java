/*
 * Shows a mixed list of news rows and activity sign-up rows from one CYXFBean list.
 * BaseMultiItemQuickAdapter picks each row's layout from the item's type, and convert branches on
 * that same type. Type 1 is a news row whose text margins depend on whether a picture exists. Type
 * 2 repeats the ActivitySignUpAdapter binding on the same layout. Both kinds of row cycle tag
 * backgrounds by position and register one child view for clicks.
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
import com.qf.jiamenkou.bean.CYXFBean;
import com.qf.jiamenkou.glide.CGlide;

import java.util.List;

/**
 * Every item type must be registered in the constructor. A type without a registered layout has no
 * layout to inflate.
 */
public class CYXFAdapter extends BaseMultiItemQuickAdapter<CYXFBean.ListBean, BaseViewHolder> {
    public CYXFAdapter(List<CYXFBean.ListBean> data) {
        super(data);
        addItemType(2, R.layout.list_item_activity_sign_up);
        // Type 1 uses the city news row, and type 2 above reuses the activity sign-up row layout.
        addItemType(1, R.layout.list_item_main_new_news_city);
    }

    @Override
    protected void convert(BaseViewHolder helper, CYXFBean.ListBean item) {
        // Branches on the view type, which matches the layout chosen for the item. Types other
        // than 1 and 2 are not bound.
        switch (helper.getItemViewType()) {
            case 1:
                ImageView ivMainImg = helper.getView(R.id.iv_main_img);
                TextView tvMainNewsContent = helper.getView(R.id.tv_main_news_content);
                TextView tvMainNewsFlag = helper.getView(R.id.tv_main_news_flag);
                TextView tvMainSource = helper.getView(R.id.tv_main_source);
                ImageView ivMainMore = helper.getView(R.id.iv_main_more);
                // With a picture, the content text and the more icon both get an x338 right margin
                // so they stay clear of the image. Without one they get x43. Both branches write
                // the margins because recycled rows keep the last values.
                if (!TextUtils.isEmpty(item.getPicurl())) {
                    // Corner radius comes from the x7 dimension converted to pixels, unlike the
                    // fixed 5 used for activity rows.
                    CGlide.loadRoundCornerImage(mContext, item.getPicurl(), mContext.getResources().getDimensionPixelOffset(R.dimen.x7), 0, ivMainImg, R.drawable.img_max);
                    ivMainImg.setVisibility(View.VISIBLE);
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) tvMainNewsContent.getLayoutParams();
                    layoutParams.rightMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.x338);
                    ConstraintLayout.LayoutParams moreLayoutParams = (ConstraintLayout.LayoutParams) ivMainMore.getLayoutParams();
                    moreLayoutParams.rightMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.x338);
                    tvMainNewsContent.setLayoutParams(layoutParams);
                    ivMainMore.setLayoutParams(moreLayoutParams);
                } else {
                    ivMainImg.setVisibility(View.GONE);
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) tvMainNewsContent.getLayoutParams();
                    layoutParams.rightMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.x43);
                    ConstraintLayout.LayoutParams moreLayoutParams = (ConstraintLayout.LayoutParams) ivMainMore.getLayoutParams();
                    moreLayoutParams.rightMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.x43);
                    tvMainNewsContent.setLayoutParams(layoutParams);
                    ivMainMore.setLayoutParams(moreLayoutParams);
                }
                // The eight leading spaces push the first line of the title to the right.
                tvMainNewsContent.setText("        " + item.getTitle());
                tvMainSource.setText(item.getSource());
                tvMainNewsFlag.setText(item.getClassname());

                // Position modulo 4 picks the tag background, as in the activity branch. For
                // example, position 2 gives shape_community_news_bg3.
                int p = helper.getLayoutPosition() % 4;
                int[] bgIDs = new int[]{
                        R.drawable.shape_community_news_bg2,
                        R.drawable.shape_community_news_bg1,
                        R.drawable.shape_community_news_bg3,
                        R.drawable.shape_community_news_bg4};
                tvMainNewsFlag.setBackgroundResource(bgIDs[p]);
                // Only the more icon is registered as a child click in news rows.
                helper.addOnClickListener(R.id.iv_main_more);
                break;
            case 2:
                TextView tvMainCommunityActivityFlag = helper.getView(R.id.tv_main_community_activity_flag);    //  活动标签
                TextView tvMainCommunityActivitySource = helper.getView(R.id.tv_main_community_activity_source); // 活动来源
                TextView tvMainCommunityActivityDate = helper.getView(R.id.tv_main_community_activity_date);    // 活动发布时间
                TextView tvMainCommunityActivityTitle = helper.getView(R.id.tv_main_community_activity_title);  // 活动详情 标题
                ImageView ivMainCommunityActivityImg = helper.getView(R.id.iv_main_community_activity_img);  // 活动详情 图片
                TextView tvMainCommunityActivityDetail = helper.getView(R.id.tv_main_community_activity_detail);  // 活动详情 描述
                TextView tvMainCommunityActivityBm = helper.getView(R.id.tv_main_community_activity_bm);  // 活动 报名按钮
                // Counted from the same layout position, so news and activity rows share one
                // four-step background cycle.
                int activityP = helper.getLayoutPosition() % 4;

                tvMainCommunityActivityFlag.setText(item.getClassname());
                int[] activityBgIDs = new int[]{
                        R.drawable.shape_community_news_bg2,
                        R.drawable.shape_community_news_bg1,
                        R.drawable.shape_community_news_bg3,
                        R.drawable.shape_community_news_bg4};
                tvMainCommunityActivityFlag.setBackgroundResource(activityBgIDs[activityP]);
                tvMainCommunityActivitySource.setText(item.getSource());
                tvMainCommunityActivityDate.setText(item.getPosttime());
                tvMainCommunityActivityTitle.setText(item.getTitle());

                // Same image rule as the news branch: hidden when picurl is empty, shown again
                // otherwise.
                if (!TextUtils.isEmpty(item.getPicurl())) {
                    ivMainCommunityActivityImg.setVisibility(View.VISIBLE);
                    CGlide.loadRoundCornerImage(mContext, item.getPicurl(), 5, 0, ivMainCommunityActivityImg, R.drawable.img_max);
                } else {
                    ivMainCommunityActivityImg.setVisibility(View.GONE);
                }

                tvMainCommunityActivityDetail.setText(
                        "活动时间：" + item.getStarttime() + "-" + item.getEndtime() + "\n" +
                                "报名费用：" + item.getCost() + item.getUnit() + "/人\n" +     // 报名费用：45RMB/人
                                "人数显示：" + item.getNumber() + "人");    // 人数显示：101人
                // Same state-to-label table as ActivitySignUpAdapter. An unknown code keeps
                // whatever label the recycled row had.
                if (item.getState().equals("0")) {
                    tvMainCommunityActivityBm.setText("立即报名");
                } else if (item.getState().equals("1")) {
                    tvMainCommunityActivityBm.setText("活动已结束");
                } else if (item.getState().equals("2")) {
                    tvMainCommunityActivityBm.setText("活动未开始");
                } else if (item.getState().equals("3")) {
                    tvMainCommunityActivityBm.setText("名额已满");
                } else if (item.getState().equals("4")) {
                    tvMainCommunityActivityBm.setText("您已达到报名上限");
                }

                // Button taps reach the adapter's child-click listener, as in
                // ActivitySignUpAdapter.
                helper.addOnClickListener(R.id.tv_main_community_activity_bm);
                break;
        }
    }
}
