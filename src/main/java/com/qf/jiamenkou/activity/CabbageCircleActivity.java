/*
 * Shows a paged, pull-to-refresh list of posts for the stored city under class id 4, and lets the
 * user open a post, complain about it or shield it. initView wires the refresh gesture and sends
 * the first request. loadNetData appends each successful page to the shared data list. initAdapter
 * then builds the adapter over that list the first time, notifies it on later pages, and binds its
 * listeners again, including the load-more listener that advances page and calls loadNetData.
 * Complaint and shield each remove the row locally only when the server answers with the success
 * code.
 */
package com.qf.jiamenkou.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.qf.jiamenkou.R;
import com.qf.jiamenkou.adapter.SendAdapter;
import com.qf.jiamenkou.base.BaseActivity;
import com.qf.jiamenkou.base.DictConfig;
import com.qf.jiamenkou.bean.BaseBean;
import com.qf.jiamenkou.bean.SendBean;
import com.qf.jiamenkou.network.LoadNet;
import com.qf.jiamenkou.network.OnSuccessAndFaultListener;
import com.qf.jiamenkou.network.OnSuccessAndFaultSub;
import com.qf.jiamenkou.utils.SPUtils;
import com.qf.jiamenkou.utils.Toasty;
import com.qf.jiamenkou.widget.EditViewPopwindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CabbageCircleActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    SendAdapter adapter;
    /**
     * Server pages start at 1. Refresh resets this to 1, and load-more advances it by one before
     * each request; a failed load-more steps it back.
     */
    private int page = 1;
    private RelativeLayout main;
    /**
     * Rows from every page loaded since the last refresh. The adapter is built over this list, and
     * click callbacks index into it by adapter position.
     */
    List<SendBean.ListBean.DataBean> data = new ArrayList<>();
    Activity mContext = this;

    @Override
    protected int layoutXml() {
        return R.layout.layout_send;
    }

    @Override
    protected void initView() {
        recyclerView = findViewById(R.id.rv_send);
        refreshLayout = findViewById(R.id.refreshLayout);
        main = findViewById(R.id.main);
        // Clearing and notifying before the request means page 1 is appended to an empty list, so
        // rows from the old pages do not linger while it loads.
        refreshLayout.setOnRefreshListener(() -> {
            page = 1;
            data.clear();
            if (adapter != null) adapter.notifyDataSetChanged();
            loadNetData();
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setHasFixedSize(true);
        loadNetData();
    }

    private void loadNetData() {

        Map<String, String> map = new HashMap<>();
        // If these preferences are missing, the request sends an empty city name and user id "0".
        map.put("cityname", SPUtils.getString(mContext, "CITY_NAME", ""));
        map.put("classid", "4");
        map.put("userid", SPUtils.getString(mContext, "USER_ID", "0"));

        map.put("page", page + "");

        LoadNet.tohand(map, new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    SendBean sendBean = fromJosn(result, null, SendBean.class);
                    // Only the success code appends rows. Any other code is shown as a toast and
                    // handled as a failed page.
                    if (sendBean.getCode() == DictConfig.SUCCESS_CODE) {
                        if (sendBean.getList().getData() != null) {
                            data.addAll(sendBean.getList().getData());
                        }

                        // The adapter must exist before loadMoreEnd or loadMoreComplete is called
                        // on it, so it is created or refreshed first.
                        initAdapter();
                        // per_page arrives as a string and is parsed here. For example, 7 rows
                        // with per_page "10" gives 7 < 10, so loading ends; 10 rows lets the next
                        // load-more fire. If per_page cannot be parsed, the exception lands in the
                        // catch below.
                        if (sendBean.getList().getData().size() < new Integer(sendBean.getList().getPer_page()))
                            adapter.loadMoreEnd();
                        else
                            adapter.loadMoreComplete();
                    }
                    else {
                        Toasty.info(mContext, sendBean.getMessage()).show();
                        // This undoes the load-more increment. If the request for page 3 fails,
                        // page goes back to 2, so the next load-more asks for 3 again. Page 1 is
                        // never lowered.
                        if (page > 1) page--;
                        if (adapter != null) adapter.loadMoreFail();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (page > 1) page--;
                    if (adapter != null) adapter.loadMoreFail();
                }
                // The spinner is stopped on both the success and the failure branch, because a
                // refresh started it.
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onFault(String errorMsg) {
                // A transport fault uses the same rollback as a bad response code, so page always
                // names the last page that loaded.
                if (page > 1) page--;
                if (adapter != null) adapter.loadMoreFail();
                refreshLayout.setRefreshing(false);
            }
        }, mContext, true));

    }

    @Override
    protected boolean initTitleView() {
        setViewTitle("白菜圈");
        setLeftBtn(v -> {
            finishActivity();
        });
        return true;
    }



    /**
     * Runs after every successful page. Each call sets the listeners again, so they always refer
     * to the current adapter and data list.
     */
    private void initAdapter() {
        if (adapter == null) {
            adapter = new SendAdapter(data);
            recyclerView.setAdapter(adapter);
        }
        else
            adapter.notifyDataSetChanged();

        // Each load-more advances page before the request; loadNetData reads page when it builds
        // the map.
        adapter.setOnLoadMoreListener(() -> {
            page++;
            loadNetData();
        }, recyclerView);
        adapter.setOnItemClickListener((baseAdapter, view, position) -> {
            Intent intent = new Intent(mContext, ActivityWebView.class);
            // The class id matches the "classid" sent in the list request, passed as a string
            // extra.
            int classid = 4;
                intent.putExtra("flag", classid + "");
            intent.putExtra("a_id", data.get(position).getId());
            intent.putExtra("title", data.get(position).getContent());
            startActivity(intent);
        });

        // Only taps on the more icon open the menu; other child views are ignored here.
        adapter.setOnItemChildClickListener((baseAdapter, view, position) -> {
            if (view.getId() == R.id.iv_more) {
                View anchorView = view.findViewById(R.id.iv_more);
                PopupMenu popup = new PopupMenu(mContext, anchorView);
                popup.getMenuInflater().inflate(R.menu.main, popup.getMenu());
                popup.setOnMenuItemClickListener(item -> {
                    switch (item.getItemId()) {
                        case R.id.complaint:
                            // The complaint dialog is placed against the root layout. Its text
                            // callback sends the report with the typed content.
                            EditViewPopwindow pw = new EditViewPopwindow(mContext);
                            pw.showAsDropDown(main, Gravity.CENTER, 0, 0);
                            pw.setTvTitle("投诉");
                            pw.setmOnCitySelectClickListener(text -> {
                                Map<String, String> map = new HashMap<>();
                                map.put("u_id", SPUtils.getString(mContext, "USER_ID", "0"));
                                // position is captured when the menu opens, so the row removed on
                                // success is the one at that index at the time of the tap.
                                map.put("p_id", data.get(position).getId());
                                map.put("content", text);
                                LoadNet.report(map, new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
                                    @Override
                                    public void onSuccess(String result) {
                                        try {
                                            BaseBean baseBean = fromJosn(result, null, BaseBean.class);
                                            if (baseBean.getCode() == DictConfig.SUCCESS_CODE) {
                                                // The row is removed from the list and the adapter
                                                // is notified at the same index, which keeps the two
                                                // in step.
                                                data.remove(position);
                                                adapter.notifyItemRemoved(position);
                                            } else Toasty.info(mContext, baseBean.getMessage()).show();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onFault(String errorMsg) {

                                    }
                                }));
                            });
                            break;
                        case R.id.shield:
                            Map<String, String> map = new HashMap<>();
                            map.put("u_id", SPUtils.getString(mContext, "USER_ID", "0"));
                            map.put("p_id", data.get(position).getId());
                            // The shield request sends type "2" along with the user and post ids.
                            map.put("type", "2");
                            LoadNet.unlike(map, new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
                                @Override
                                public void onSuccess(String result) {
                                    try {
                                        BaseBean baseBean = fromJosn(result, null, BaseBean.class);
                                        if (baseBean.getCode() == DictConfig.SUCCESS_CODE) {
                                            data.remove(position);
                                            adapter.notifyItemRemoved(position);
                                        } else Toasty.info(mContext, baseBean.getMessage()).show();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFault(String errorMsg) {

                                }
                            }));
                            break;
                    }
                    // Returning false reports the menu item as not consumed by this listener.
                    return false;
                });
                popup.show();
            }
        });

        // The empty view is set only when the first successful load leaves no rows.
        if (adapter.getData().size() == 0) {
            View empty = LayoutInflater.from(mContext).inflate(R.layout.layout_empty, null);
            adapter.setEmptyView(empty);
        }
    }
}
