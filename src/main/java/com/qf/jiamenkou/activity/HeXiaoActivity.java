/*
 * Shows a paged list from LoadNet.verifilists in a RecyclerView. loadnet posts the user id from
 * SPUtils and the current page, and each successful page is appended to data, which the adapter
 * shares. The adapter's load-more callback raises page and loads again. Pull-to-refresh resets to
 * page 1 and clears the list, and on any failure the page counter steps back so the next load-more
 * asks for the same page.
 */
package com.qf.jiamenkou.activity;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.qf.jiamenkou.R;
import com.qf.jiamenkou.adapter.HexiaoAdapter;
import com.qf.jiamenkou.base.BaseActivity;
import com.qf.jiamenkou.base.BaseApplication;
import com.qf.jiamenkou.bean.HexiaoBean;
import com.qf.jiamenkou.network.LoadNet;
import com.qf.jiamenkou.network.OnSuccessAndFaultListener;
import com.qf.jiamenkou.network.OnSuccessAndFaultSub;
import com.qf.jiamenkou.utils.SPUtils;
import com.qf.jiamenkou.utils.Toasty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HeXiaoActivity extends BaseActivity {
    private SwipeRefreshLayout srl_hexiao;
    private RecyclerView rv_hexiao;
    private HexiaoAdapter adapter;
    /**
     * 1-based page number sent with each request.
     */
    private int page = 1;
    /**
     * The same list instance is handed to the adapter, so appends and clears here change what it
     * shows once it is notified.
     */
    private List<HexiaoBean.DataBean> data = new ArrayList<>();

    @Override
    protected void initView() {
        BaseApplication.getInstance().addActivity(this);
        init();
    }

    private void init() {
        srl_hexiao = findViewById(R.id.srl_hexiao);
        rv_hexiao = findViewById(R.id.rv_hexiao);
        rv_hexiao.setHasFixedSize(true);
        rv_hexiao.setLayoutManager(new LinearLayoutManager(this));
        srl_hexiao.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                data.clear();
                // Notifying right after the clear keeps stale rows off screen while the first page
                // reloads.
                if (adapter != null) adapter.notifyDataSetChanged();
                loadnet();
            }
        });
        loadnet();
    }

    private void loadnet() {
        // Falls back to "0" when no USER_ID is stored.
        String userId = SPUtils.getString(this, "USER_ID", "0");
        Map<String, Object> params = new HashMap<>();
        params.put("u_id", userId);
        params.put("page", page);
        LoadNet.verifilists(params,
                new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            HexiaoBean bean = fromJosn(result, null, HexiaoBean.class);
                            if (bean.getCode().equals("200")) {
                                if (bean.getData() != null) {
                                    data.addAll(bean.getData());
                                    //刷新
                                    initAdapter();
                                    // An empty page marks the end of the list, so load-more stops
                                    // firing.
                                    if (bean.getData() == null || bean.getData().size() == 0) {
                                        adapter.loadMoreEnd();
                                    } else {
                                        adapter.loadMoreComplete();
                                    }
                                }
                            } else {
                                Toasty.info(HeXiaoActivity.this, bean.getMsg()).show();
                                // Stepping page back by one makes a retry request the failed page
                                // again; page 1 is never decremented.
                                if (page > 1) page--;
                                if (adapter != null) adapter.loadMoreFail();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (page > 1) page--;
                            if (adapter != null) adapter.loadMoreFail();
                        }
                        // The refresh spinner is stopped after both success and failure.
                        if (srl_hexiao.isRefreshing()) {
                            srl_hexiao.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onFault(String errorMsg) {
                        Toasty.info(HeXiaoActivity.this, errorMsg).show();
                        if (page > 1) page--;
                        if (adapter != null) adapter.loadMoreFail();
                        if (srl_hexiao.isRefreshing()) {
                            srl_hexiao.setRefreshing(false);
                        }
                    }
                }, this, true));
    }

    private void initAdapter() {
        // The adapter is created once; later pages only notify it, since data is already the
        // shared list.
        if (adapter == null) {
            adapter = new HexiaoAdapter(R.layout.list_item_hexiao, data);
            rv_hexiao.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        // The load-more listener is set again after every successful page; each trigger raises
        // page by one before loading, e.g. to 2 after the first page.
        adapter.setOnLoadMoreListener(() -> {
            page++;
            loadnet();
        },rv_hexiao);
    }

    @Override
    protected boolean initTitleView() {
        setViewTitle("核销列表");
        setLeftBtn(v -> finishActivity());
        return true;
    }

    @Override
    protected int layoutXml() {
        return R.layout.activity_hexiao;
    }
}
