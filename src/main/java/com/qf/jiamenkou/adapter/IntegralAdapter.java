/*
 * Binds one points-record entry to each list_item_integral row, showing its description, its time
 * text and a signed amount.
 */
package com.qf.jiamenkou.adapter;

import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qf.jiamenkou.R;
import com.qf.jiamenkou.bean.IntegralBean;

import java.util.List;

/**
 * 积分明细的适配器
 */
public class IntegralAdapter extends BaseQuickAdapter<IntegralBean.ListBean.DataBean, BaseViewHolder> {

    public IntegralAdapter(@Nullable List<IntegralBean.ListBean.DataBean> data) {
        super(R.layout.list_item_integral, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, IntegralBean.ListBean.DataBean item) {
        TextView itemIntegralDetail = helper.getView(R.id.tv_integral_detail);
        TextView itemIntegralDetailName = helper.getView(R.id.tv_integral_detail_name);
        TextView itemIntegralDetailTime = helper.getView(R.id.tv_integral_detail_time);

        itemIntegralDetailName.setText(item.getDescribe());
        // posttime is shown as received, without the seconds-to-date conversion that the other
        // adapters apply.
        itemIntegralDetailTime.setText(item.getPosttime());
        // Only the exact type "增加" gets a plus sign, and every other type gets a minus, so a num
        // of "5" shows as "+5" or "-5".
        if(item.getType().equals("增加")) {
            itemIntegralDetail.setText("+" + item.getNum());
        } else {
            itemIntegralDetail.setText("-" + item.getNum());
        }
    }
}
