/*
 * Lists the communities of the stored USER_ID (or "0") in a RecyclerView. initView sets up the
 * list and calls loadNet once. On a response with code "200", the returned data object is appended
 * to data and initAdapter runs. initAdapter creates MineCommunityAdapter over that same list the
 * first time and only refreshes it on later calls.
 */
package com.qf.jiamenkou.activity;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.qf.jiamenkou.R;
import com.qf.jiamenkou.adapter.MineCommunityAdapter;
import com.qf.jiamenkou.base.BaseActivity;
import com.qf.jiamenkou.bean.MineCommunityBean;
import com.qf.jiamenkou.network.LoadNet;
import com.qf.jiamenkou.network.OnSuccessAndFaultListener;
import com.qf.jiamenkou.network.OnSuccessAndFaultSub;
import com.qf.jiamenkou.utils.LU;
import com.qf.jiamenkou.utils.SPUtils;
import com.qf.jiamenkou.utils.Toasty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的社区
 */
public class MineCommunityActivity extends BaseActivity {
    /**
     * Shared by reference with the adapter, so entries added here appear after
     * notifyDataSetChanged. Each successful load appends exactly one DataBean.
     */
    private List<MineCommunityBean.DataBean> data = new ArrayList<>();
    private MineCommunityAdapter adapter;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private String user_id;

    @Override
    protected int layoutXml() {
        return R.layout.activity_community;
    }

    @Override
    protected void initView() {
        recyclerView = findViewById(R.id.rv_refresh);
        swipeRefreshLayout = findViewById(R.id.srl_refresh);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // This tells RecyclerView that adapter changes do not alter its own size, so it can skip
        // resizing itself on updates.
        recyclerView.setHasFixedSize(true);
        user_id = SPUtils.getString(this, "USER_ID", "0");
        loadNet();
    }

    private void loadNet() {
        Map<String, Object> params = new HashMap<>();
        params.put("userid", user_id);
        LoadNet.mine_community(params, new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String t) {
                LU.i(t);
                try {
                    MineCommunityBean bean = fromJosn(t, null, MineCommunityBean.class);
                    // The code is compared as the string "200", not against
                    // DictConfig.SUCCESS_CODE. If getCode returns null, equals throws and the
                    // catch only prints the exception.
                    if (bean.getCode().equals("200")) {
                        data.add(bean.getData());
                        if (bean.getData() != null || bean.getData().getList().size() > 0) {
                            initAdapter();
                        }
                    } else {
                        Toasty.info(MineCommunityActivity.this, "").show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFault(String errorMsg) {

            }
        }));
    }

    /**
     * The first call binds a new adapter to data. Later calls reuse it and only call
     * notifyDataSetChanged.
     */
    private void initAdapter() {
        if (adapter == null) {
            adapter = new MineCommunityAdapter(R.layout.list_item_community, data);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected boolean initTitleView() {
        setViewTitle("我的社区");
        setLeftBtn((View v) -> {
            finishActivity();
        });
        return true;
    }


}
