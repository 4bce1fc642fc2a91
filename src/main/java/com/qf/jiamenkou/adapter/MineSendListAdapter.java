/*
 * Fills each row of list_item_mine_send with the item's title and content. It finds the two text
 * views by id and sets the text as given, with no formatting.
 */
package com.qf.jiamenkou.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qf.jiamenkou.R;
import com.qf.jiamenkou.bean.MineSendBean;

import java.util.List;

/**
 * 我的发布的适配器:标题和内容
 */
public class MineSendListAdapter extends BaseQuickAdapter<MineSendBean.ListBean.DataBean, BaseViewHolder> {

    /**
     * The layout is fixed here, whereas MineCommunityAdapter takes its layout from the caller.
     */
    public MineSendListAdapter(List<MineSendBean.ListBean.DataBean> data) {
        super(R.layout.list_item_mine_send, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MineSendBean.ListBean.DataBean item) {
        ((TextView) helper.getView(R.id.tv_mine_send_title)).setText(item.getTitle());
        ((TextView) helper.getView(R.id.tv_mine_send_content)).setText(item.getContent());
    }
}
