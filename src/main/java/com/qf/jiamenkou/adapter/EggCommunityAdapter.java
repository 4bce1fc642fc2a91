/*
 * Lists communities for selection. Each row shows the community's name, a count and a select
 * button whose label and background follow the item's select flag. The caller supplies the layout,
 * and the button is registered as a child click target.
 */
package com.qf.jiamenkou.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qf.jiamenkou.R;
import com.qf.jiamenkou.bean.EggCommunityBean;

import java.util.List;

public class EggCommunityAdapter extends BaseQuickAdapter<EggCommunityBean.DataBean, BaseViewHolder> {
    public EggCommunityAdapter(int layoutResId,  List<EggCommunityBean.DataBean> arrayList) {
        super(layoutResId,arrayList);
    }

    @Override
    protected void convert(BaseViewHolder helper, EggCommunityBean.DataBean item) {

        TextView tv_community=helper.getView(R.id.tv_community);
        TextView tv_community_distance=helper.getView(R.id.tv_community_distance);
        TextView tv_ok=helper.getView(R.id.tv_ok);

        tv_community.setText(item.getName());
        // The sum is shown in parentheses after a count label, so a sum of 12 gives "数量(12)".
        tv_community_distance.setText("数量("+item.getSum()+")");

        // "1" shows the selected label and the focus shape; any other value shows the plain select
        // style. Both branches set text and background, so recycled rows never keep stale state.
        if (item.getSelect().equals("1")){
            tv_ok.setText("已选择");
            tv_ok.setBackgroundResource(R.drawable.community_focus);
        }else {
            tv_ok.setBackgroundResource(R.drawable.community_add_focus);
            tv_ok.setText("选择");
        }
        helper.addOnClickListener(R.id.tv_ok);

    }
}
