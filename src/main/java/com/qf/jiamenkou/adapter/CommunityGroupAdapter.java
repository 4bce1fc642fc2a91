/*
 * Binds community group activities to rows of list_item_community_group. Each row gets its picture
 * through CGlide, a title, a start date, like and view counts, a top marker and an enrollment
 * badge. Both the marker and the badge set every view they touch in both branches, so recycled
 * rows are fully reset.
 */
package com.qf.jiamenkou.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qf.jiamenkou.R;
import com.qf.jiamenkou.bean.CommunityGroupBean;
import com.qf.jiamenkou.glide.CGlide;

import java.util.List;

public class CommunityGroupAdapter extends BaseQuickAdapter<CommunityGroupBean.DataBeanX.DataBean,BaseViewHolder> {
    public CommunityGroupAdapter(List<CommunityGroupBean.DataBeanX.DataBean> arrayList) {
        super(R.layout.list_item_community_group,arrayList);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommunityGroupBean.DataBeanX.DataBean item) {
        ImageView iv_community_group = helper.getView(R.id.iv_community_group);
        TextView tv_community_group_title = helper.getView(R.id.tv_community_group_title);
        TextView tv_community_group_start = helper.getView(R.id.tv_community_group_start);
        TextView tv_community_group_like = helper.getView(R.id.tv_community_group_like);
        TextView tv_community_group_look = helper.getView(R.id.tv_community_group_look);
        TextView iv_community_top = helper.getView(R.id.iv_community_top);
        TextView iv_community_type = helper.getView(R.id.iv_community_type);
        TextView tv_status = helper.getView(R.id.tv_status);
        CGlide.loadImage(mContext,item.getPicurl(),iv_community_group);
        tv_community_group_title.setText(item.getTitle());
        // Only the first ten characters of the start time are kept. A start time shorter than ten
        // characters makes substring throw StringIndexOutOfBoundsException.
        tv_community_group_start.setText(item.getStarttime().substring(0,10));
        tv_community_group_like.setText(item.getGivelike());
        tv_community_group_look.setText(item.getViews());
        // Only "true" shows the top marker. GONE removes its space entirely when it is hidden.
        if(item.getTop().equals("true")){
            iv_community_top.setVisibility(View.VISIBLE);
        }else {
            iv_community_top.setVisibility(View.GONE);
        }
        // A book value of "1" shows the sign-up-open badge on the selected shape and hides
        // tv_status. Any other value shows the ended badge on the none shape and reveals
        // tv_status.
        if (item.getBook().equals("1")){
            iv_community_type.setText("报名中");
            iv_community_type.setBackgroundResource(R.drawable.shape_community_book_select);
            tv_status.setVisibility(View.GONE);
        }else {
            iv_community_type.setText("已结束");
            tv_status.setVisibility(View.VISIBLE);
            iv_community_type.setBackgroundResource(R.drawable.shape_community_book_none);
        }
    }
}
