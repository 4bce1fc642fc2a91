/*
 * Binds each search hit to list_item_search_result. The class name, wrapped in 【】 brackets,
 * becomes a type label, followed by the title and the content.
 */
package com.qf.jiamenkou.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qf.jiamenkou.R;
import com.qf.jiamenkou.bean.SearchResultBean;

import java.util.List;

/**
 * 搜索结果列表
 */
public class SearchResultAdapter extends BaseQuickAdapter<SearchResultBean.ListBean, BaseViewHolder> {

    public SearchResultAdapter(List<SearchResultBean.ListBean> data) {
        super(R.layout.list_item_search_result, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchResultBean.ListBean item) {
        TextView tvType = helper.getView(R.id.tv_search_type);
        TextView tvTitle = helper.getView(R.id.tv_search_title);
        TextView tvContent = helper.getView(R.id.tv_search_content);
        // Example: a classname of "News" shows 【News】. String concatenation turns a null classname
        // into 【null】.
        tvType.setText("【" + item.getClassname() + "】");
        tvTitle.setText(item.getTitle());
        tvContent.setText(item.getContent());
    }
}
