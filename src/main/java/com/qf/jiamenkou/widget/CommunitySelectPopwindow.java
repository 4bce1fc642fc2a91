/*
 * Shows a dimmed popup, full width and sized to its content, that lists community search results
 * in a vertical RecyclerView. It reuses the city popup's layout and row layout, so its views keep
 * city-style ids. The constructor wires the close icon to dismiss and fills the list through
 * initAdapter. A row tap reports that row's position to the listener set through
 * setmOnCitySelectClickListener and then closes the popup.
 */
package com.qf.jiamenkou.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.qf.jiamenkou.R;
import com.qf.jiamenkou.adapter.CommunityListAdapter;
import com.qf.jiamenkou.bean.SearchCommunityBean;

import java.util.List;

public class CommunitySelectPopwindow extends PopupWindow {
    private View mMenuView;
    private Context context;
    /**
     * Despite the city naming, this listener receives positions within the community list passed
     * to the constructor.
     */
    private OnCitySelectClickListener mOnSelectClickListener;
    private RecyclerView rv_city_list;
    private ImageView iv_dismiss;
    private CommunityListAdapter adapter;

    /**
     * Set this before any row can be tapped, since the item handler calls the listener with no
     * null check.
     */
    public void setmOnCitySelectClickListener(OnCitySelectClickListener mOnSelectClickListener) {
        this.mOnSelectClickListener = mOnSelectClickListener;
    }

    public CommunitySelectPopwindow(Context context, List<SearchCommunityBean.DataBean> communityBeans) {
        super(context);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // custom_popup_city supplies the iv_dismiss and rv_city_list views looked up below, so
        // this layout must keep both ids.
        mMenuView = inflater.inflate(R.layout.custom_popup_city, null);
        //设置弹窗内容视图
        this.setContentView(mMenuView);
        //设置弹窗宽度
        this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        //设置弹窗高度
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置弹窗可聚集（软键盘和虚拟按键）
        this.setFocusable(true);
        //设置背景
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(dw);


        iv_dismiss = mMenuView.findViewById(R.id.iv_dismiss);

        //设置按钮监听
        iv_dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        rv_city_list = mMenuView.findViewById(R.id.rv_city_list);


        rv_city_list.setLayoutManager(new LinearLayoutManager(context));
        // Fixed size lets RecyclerView skip re-measuring itself whenever adapter contents change.
        rv_city_list.setHasFixedSize(true);
        initAdapter(communityBeans);

    }

    /**
     * On the constructor's call adapter is still null, so a CommunityListAdapter is built over the
     * given results and attached; otherwise the existing adapter is only notified to redraw. The
     * click listener is set again either way.
     */
    private void initAdapter(List<SearchCommunityBean.DataBean> communityBeans) {
        //判断是否为空
        if (adapter == null) {
            //noinspection unchecked
            adapter = new CommunityListAdapter(R.layout.list_item_city, communityBeans);
            rv_city_list.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The caller is notified before dismiss, so it can read the list entry at this
                // position while the popup is still open.
                mOnSelectClickListener.onCityClick(position);
                dismiss();
            }
        });
    }

    public interface OnCitySelectClickListener {
        public void onCityClick(int position);
    }
}
