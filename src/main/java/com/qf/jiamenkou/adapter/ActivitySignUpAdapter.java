/*
 * Binds ActivitySignUpBean entries to sign-up rows: category tag, source, post date, title,
 * optional picture, a three-line detail block and a sign-up button. The tag background cycles
 * through four drawables by row position, and the button label comes from the item's state code.
 * Taps on the button reach the adapter's child-click listener, not the row click.
 */
package com.qf.jiamenkou.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qf.jiamenkou.R;
import com.qf.jiamenkou.bean.ActivitySignUpBean;
import com.qf.jiamenkou.glide.CGlide;

import java.util.List;

public class ActivitySignUpAdapter extends BaseQuickAdapter<ActivitySignUpBean.ListBean, BaseViewHolder> {

    /**
     * These fields are overwritten on every convert call, so they hold only the views of the row
     * bound most recently.
     */
    private TextView tvMainCommunityActivityFlag;
    private TextView tvMainCommunityActivitySource;
    private TextView tvMainCommunityActivityDate;
    private TextView tvMainCommunityActivityTitle;
    private ImageView ivMainCommunityActivityImg;
    private TextView tvMainCommunityActivityDetail;
    private TextView tvMainCommunityActivityBm;

    public ActivitySignUpAdapter(List<ActivitySignUpBean.ListBean> data) {
        super(R.layout.list_item_activity_sign_up, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ActivitySignUpBean.ListBean item) {
        tvMainCommunityActivityFlag = helper.getView(R.id.tv_main_community_activity_flag);    //  活动标签
        tvMainCommunityActivitySource = helper.getView(R.id.tv_main_community_activity_source); // 活动来源
        tvMainCommunityActivityDate = helper.getView(R.id.tv_main_community_activity_date);    // 活动发布时间
        tvMainCommunityActivityTitle = helper.getView(R.id.tv_main_community_activity_title);  // 活动详情 标题
        ivMainCommunityActivityImg = helper.getView(R.id.iv_main_community_activity_img);  // 活动详情 图片
        tvMainCommunityActivityDetail = helper.getView(R.id.tv_main_community_activity_detail);  // 活动详情 描述
        tvMainCommunityActivityBm = helper.getView(R.id.tv_main_community_activity_bm);  // 活动 报名按钮
        // Picks one of four tag backgrounds by layout position. For example, position 5 gives 5 %
        // 4 = 1, which is shape_community_news_bg1, the second entry.
        int p = helper.getLayoutPosition() % 4;

        tvMainCommunityActivityFlag.setText(item.getClassname());
        int[] bgIDs = new int[]{
                R.drawable.shape_community_news_bg2,
                R.drawable.shape_community_news_bg1,
                R.drawable.shape_community_news_bg3,
                R.drawable.shape_community_news_bg4};
        tvMainCommunityActivityFlag.setBackgroundResource(bgIDs[p]);
        tvMainCommunityActivitySource.setText(item.getSource());
        tvMainCommunityActivityDate.setText(item.getPosttime());
        tvMainCommunityActivityTitle.setText(item.getTitle());

        // An empty or null picurl hides the image. The image is made visible again in the other
        // branch because rows are recycled.
        if (!TextUtils.isEmpty(item.getPicurl())) {
            ivMainCommunityActivityImg.setVisibility(View.VISIBLE);
            // Rounded-corner load through CGlide with radius argument 5, using img_max as the
            // fallback drawable.
            CGlide.loadRoundCornerImage(mContext, item.getPicurl(), 5, 0, ivMainCommunityActivityImg, R.drawable.img_max);
        } else {
            ivMainCommunityActivityImg.setVisibility(View.GONE);
        }

        // Builds the detail text from the start–end time, cost plus unit per person, and the head
        // count, each on its own line.
        tvMainCommunityActivityDetail.setText(
                "活动时间：" + item.getStarttime() + "-" + item.getEndtime() + "\n" +
                        "报名费用：" + item.getCost() + item.getUnit() + "/人\n" +     // 报名费用：45RMB/人
                        "人数显示：" + item.getNumber() + "人");    // 人数显示：101人
        // State codes "0" to "4" each choose a button label, and any other code leaves the
        // recycled label unchanged.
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

        // Registers the button for child clicks so the screen can tell a sign-up tap from a row
        // tap.
        helper.addOnClickListener(R.id.tv_main_community_activity_bm);
    }
}
