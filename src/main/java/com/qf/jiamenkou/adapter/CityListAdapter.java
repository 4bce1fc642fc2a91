/*
 * Lists cities by their merged name in a layout chosen by the caller, which must contain a
 * tv_list_city TextView.
 */
package com.qf.jiamenkou.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qf.jiamenkou.R;
import com.qf.jiamenkou.bean.CityLatlngBean;

import java.util.List;

public class CityListAdapter extends BaseQuickAdapter<CityLatlngBean.DataBean, BaseViewHolder> {
    public CityListAdapter(int layoutResId, List<CityLatlngBean.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CityLatlngBean.DataBean item) {
        TextView tvCity = helper.getView(R.id.tv_list_city);
        // Shows only getMergername(), and nothing else from the item is bound.
        tvCity.setText(item.getMergername());
    }
}
