/*
 * Binds home navigation entries to list_item_nav rows. The icon at the item's picurl is handed to
 * CGlide to load into iv_nav, and the name goes into tv_nav.
 */
package com.qf.jiamenkou.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qf.jiamenkou.R;
import com.qf.jiamenkou.bean.NavBean;
import com.qf.jiamenkou.glide.CGlide;

import java.util.List;

/**
 * 首页导航的适配器：图标和名称
 */
public class NavAdapter extends BaseQuickAdapter<NavBean.ListBean, BaseViewHolder> {

    public NavAdapter(List<NavBean.ListBean> data) {
        super(R.layout.list_item_nav, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, NavBean.ListBean item) {
        ImageView navImg = helper.getView(R.id.iv_nav);
        // The load is passed to CGlide together with mContext, the adapter's context from the base
        // class.
        CGlide.loadImage(mContext, item.getPicurl(), navImg);
        TextView navName = helper.getView(R.id.tv_nav);
        navName.setText(item.getName());
    }
}
