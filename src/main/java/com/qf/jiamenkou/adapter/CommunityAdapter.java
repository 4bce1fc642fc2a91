/*
 * Lists communities with a name, a distance in meters and a focus button whose background and
 * label follow the item's focus code. The caller passes in the layout, which must contain the
 * three view ids read here. The focus button is a child click target.
 */
package com.qf.jiamenkou.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qf.jiamenkou.R;
import com.qf.jiamenkou.bean.CommnityBean;

import java.util.List;

public class CommunityAdapter extends BaseQuickAdapter<CommnityBean.DataBean, BaseViewHolder> {
    public CommunityAdapter(int layoutResId,  List<CommnityBean.DataBean> arrayList) {
        super(layoutResId,arrayList);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommnityBean.DataBean item) {
        TextView tv_community=helper.getView(R.id.tv_community);
        TextView tv_community_distance=helper.getView(R.id.tv_community_distance);
        TextView tv_focus=helper.getView(R.id.tv_focus);

        tv_community.setText(item.getName());
        // "1" gives the followed style and "2" the add-follow style. Putting the constant first
        // means a null focus falls through without throwing. Any other value leaves the button
        // unchanged.
        if ("1".equals(item.getFocus())){
            tv_focus.setBackgroundResource(R.drawable.community_focus);
            tv_focus.setText("已关注");
        }else if ("2".equals(item.getFocus())){
            tv_focus.setBackgroundResource(R.drawable.community_add_focus);
            tv_focus.setText("加关注");
        }
        // The distance is wrapped in parentheses with a meters suffix, so a juli of 350 shows
        // "(350米)".
        tv_community_distance.setText("("+item.getJuli()+"米)");
        helper.addOnClickListener(R.id.tv_focus);
    }
}
