/*
 * Shows community search results as rows that hold only a name. The caller supplies the layout,
 * which must contain tv_list_city.
 */
package com.qf.jiamenkou.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qf.jiamenkou.R;
import com.qf.jiamenkou.bean.SearchCommunityBean;

import java.util.List;

public class CommunityListAdapter extends BaseQuickAdapter<SearchCommunityBean.DataBean,BaseViewHolder> {
    public CommunityListAdapter(int  layoutResId,List<SearchCommunityBean.DataBean> arrayList) {
        super(layoutResId,arrayList);
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchCommunityBean.DataBean item) {
        TextView tv_list_city = helper.getView(R.id.tv_list_city);
        tv_list_city.setText(item.getName());
    }
}
