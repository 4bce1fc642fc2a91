/*
 * Shows each data item as a stack of community names. For each row, convert empties the
 * ll_community container and then adds one new text view for each entry in the item's list. The
 * caller supplies the layout, so that layout must contain ll_community.
 */
package com.qf.jiamenkou.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qf.jiamenkou.bean.MineCommunityBean;
import com.qf.jiamenkou.R;

import java.util.List;

/**
 * 我的社区的适配器:一次返回的社区列表,每个社区一行名称
 */
public class MineCommunityAdapter extends BaseQuickAdapter<MineCommunityBean.DataBean, BaseViewHolder> {

    public MineCommunityAdapter(int layoutResId, List<MineCommunityBean.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MineCommunityBean.DataBean item) {
        LinearLayout llCommunity = helper.getView(R.id.ll_community);
        // Rows are recycled, so clearing first stops the names of an earlier item from piling up
        // under this one.
        llCommunity.removeAllViews();
        for (MineCommunityBean.ListBean community : item.getList()) {
            TextView tvName = new TextView(mContext);
            tvName.setText(community.getName());
            // setTextSize(15) is in scaled pixels, while setPadding takes raw pixels.
            tvName.setTextSize(15);
            tvName.setPadding(30, 30, 30, 30);
            llCommunity.addView(tvName);
        }
    }
}
