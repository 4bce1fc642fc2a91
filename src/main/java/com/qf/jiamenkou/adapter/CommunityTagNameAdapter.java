package com.qf.jiamenkou.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qf.jiamenkou.R;
import com.qf.jiamenkou.bean.JieDaoCommunityBean;
import com.qf.jiamenkou.utils.DeviceUtils;

import java.util.List;

/**
 * Lays out community tags from list_item_community_tag_name as cells sized so that four fit across
 * the screen. Each cell's background comes from its position, its text color from the item's flag,
 * and its width from the device width minus spacing and margin resources. The delete control is
 * hidden on every bind but stays a child click target.
 */
public class CommunityTagNameAdapter extends BaseQuickAdapter<JieDaoCommunityBean.DataBean,BaseViewHolder> {

    /**
     * Reassigned in every convert call, so this holds the delete view of the row bound most
     * recently.
     */
    private RelativeLayout iv_list_community_tag_delete;

    public CommunityTagNameAdapter(List<JieDaoCommunityBean.DataBean> arrayList) {
        super(R.layout.list_item_community_tag_name,arrayList);
    }

    @Override
    protected void convert(BaseViewHolder helper, JieDaoCommunityBean.DataBean item) {
        RelativeLayout rl_community_name = helper.getView(R.id.rl_community_name);
        ImageView iv_list_community_tag_img = helper.getView(R.id.iv_list_community_tag_img);
        iv_list_community_tag_delete = helper.getView(R.id.iv_list_community_tag_delete);
        TextView tv_list_community_tag_name = helper.getView(R.id.tv_list_community_tag_name);
        // Three background shapes rotate by layout position modulo 3, so position 4 gets bg2 and
        // position 5 gets bg3.
        int imgs[]=new int[]{R.drawable.shape_community_tag_bg1, R.drawable.shape_community_tag_bg2, R.drawable.shape_community_tag_bg3};
        tv_list_community_tag_name.setText(item.getName());
        // A flag of 0 means white text, and any other value means black; both branches run, so
        // recycled rows are reset.
        if (item.getFlag()==0){
            tv_list_community_tag_name.setTextColor(mContext.getResources().getColor(R.color.white));
        }else {
            tv_list_community_tag_name.setTextColor(mContext.getResources().getColor(R.color.black));
        }
        iv_list_community_tag_img.setBackgroundResource(imgs[helper.getLayoutPosition()%3]);
        int spacing = mContext.getResources().getDimensionPixelOffset(R.dimen.x37);
        int dx = mContext.getResources().getDimensionPixelOffset(R.dimen.x52)*2;
        // Subtracts three spacings and twice x52 from the device width and divides by four. With
        // 1080 px, spacing 37 and x52 at 52, that is (1080 - 111 - 104) / 4 = 216 px, truncated by
        // integer division.
        int width = (DeviceUtils.getWidth(mContext)-spacing*3-dx)/4;
        RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams)rl_community_name.getLayoutParams();
        layoutParams.width=width;
        // Every cell, including the first, takes the spacing as its left margin.
        layoutParams.leftMargin=spacing;
        rl_community_name.setLayoutParams(layoutParams);
        // The delete control is hidden on each bind, while its click registration below still
        // takes effect.
        iv_list_community_tag_delete.setVisibility(View.GONE);
        helper.addOnClickListener(R.id.iv_list_community_tag_delete);
    }
}
