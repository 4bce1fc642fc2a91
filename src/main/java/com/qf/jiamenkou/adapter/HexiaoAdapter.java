/*
 * Shows records as rows of parastr, number and a formatted post time. The caller supplies the
 * layout, which must contain the three hexiao view ids.
 */
package com.qf.jiamenkou.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qf.jiamenkou.R;
import com.qf.jiamenkou.bean.HexiaoBean;
import com.qf.jiamenkou.utils.DateUtils;

import java.util.Date;
import java.util.List;

public class HexiaoAdapter  extends BaseQuickAdapter<HexiaoBean.DataBean, BaseViewHolder> {
    public HexiaoAdapter(int layoutResId,  List<HexiaoBean.DataBean> arrayList) {
        super(layoutResId,arrayList);
    }

    @Override
    protected void convert(BaseViewHolder helper, HexiaoBean.DataBean item) {
        TextView tv_hexiao_name = helper.getView(R.id.tv_hexiao_name);
        TextView tv_hexiao_num = helper.getView(R.id.tv_hexiao_num);
        TextView tv_hexiao_time = helper.getView(R.id.tv_hexiao_time);

        tv_hexiao_name.setText(item.getParastr());
        tv_hexiao_num.setText(item.getNumber());
        // posttime is taken as seconds and multiplied by 1000 into the milliseconds Date needs, so
        // "1600000000" becomes 1600000000000 ms before DateUtils formats it. A non-numeric value
        // throws NumberFormatException.
        tv_hexiao_time.setText(DateUtils.showTimeText(new Date(new Long(item.getPosttime())*1000)));

    }
}
