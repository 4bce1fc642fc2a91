/*
 * Shows the user's points balance and a paged history of point records, with pull-to-refresh and
 * load-more. initView sets up the list and the refresh gesture and requests page 1; each
 * successful response updates the balance text, appends its records to the shared data list and
 * calls initAdapter. initAdapter builds the adapter once, or notifies it of the new rows, and
 * registers load-more so that reaching the end raises page and calls loadNetData again. Any
 * failure steps page back, and every response path stops the refresh spinner.
 */
package com.qf.jiamenkou.activity;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.qf.jiamenkou.R;
import com.qf.jiamenkou.adapter.IntegralAdapter;
import com.qf.jiamenkou.base.BaseActivity;
import com.qf.jiamenkou.base.DictConfig;
import com.qf.jiamenkou.bean.IntegralBean;
import com.qf.jiamenkou.network.LoadNet;
import com.qf.jiamenkou.network.OnSuccessAndFaultListener;
import com.qf.jiamenkou.network.OnSuccessAndFaultSub;
import com.qf.jiamenkou.utils.SPUtils;
import com.qf.jiamenkou.utils.Toasty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IntegralActivity extends BaseActivity {

    private RecyclerView rvIntegral;
    private SwipeRefreshLayout refreshLayout;
    private TextView tvIntegral;
    private IntegralAdapter adapter;
    private Activity activity = this;
    /**
     * 1-based page number; raised by load-more and reset to 1 by a refresh.
     */
    private int page = 1;
    /**
     * The adapter is built over this same list, so additions here appear after
     * notifyDataSetChanged.
     */
    private List<IntegralBean.ListBean.DataBean> data = new ArrayList<>();

    @Override
    protected boolean initTitleView() {
        setViewTitle("我的积分");
        setLeftBtn(view -> finishActivity());

        return true;
    }

    @Override
    protected int layoutXml() {
        return R.layout.activity_integral;
    }

    @Override
    protected void initView() {
        tvIntegral = findViewById(R.id.tv_integral);
        rvIntegral = findViewById(R.id.rv_integral);
        refreshLayout = findViewById(R.id.srl_integral);
        rvIntegral.setLayoutManager(new LinearLayoutManager(activity));
        rvIntegral.setHasFixedSize(true);
        // A refresh restarts from page 1 and clears the old rows before the request, so the new
        // page 1 is not appended after them.
        refreshLayout.setOnRefreshListener(() -> {
            page = 1;
            data.clear();
            if (adapter != null) adapter.notifyDataSetChanged();
            loadNetData();
        });

        loadNetData();
    }

    private void loadNetData() {
        // Only the user id and page number are sent; the user id is "0" when none is stored.
        Map<String, String> map = new HashMap<>();
        map.put("userid", SPUtils.getString(activity, "USER_ID", "0"));
        map.put("page", "" + page);

        LoadNet.mineIntegral(map, new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    IntegralBean integralBean = fromJosn(result, null, IntegralBean.class);
                    if (integralBean.getCode() == DictConfig.SUCCESS_CODE) {
                        // The balance is rewritten on every successful page, not only on page 1.
                        tvIntegral.setText("积分余额：" + integralBean.getIntegrals());
                        if (integralBean.getList().getData() != null)
                            data.addAll(integralBean.getList().getData());
                        initAdapter();
                        // Fewer rows than per_page marks the last page; for example 4 rows with
                        // per_page 10 calls loadMoreEnd, while 10 rows leaves load-more enabled.
                        if (integralBean.getList().getData().size() < new Integer(integralBean.getList().getPer_page())) {
                            adapter.loadMoreEnd();
                        } else {
                            adapter.loadMoreComplete();
                        }
                    } else {
                        Toasty.info(activity, integralBean.getMessage()).show();
                        // A failed load-more steps the page back, so a retry asks for it again.
                        if (page > 1) page--;
                        if (adapter != null) adapter.loadMoreFail();
                    }
                } catch (Exception e) {
                    // A parse failure rolls back and fails load-more the same way an error code
                    // does.
                    e.printStackTrace();
                    if (page > 1) page--;
                    if (adapter != null) adapter.loadMoreFail();
                }
                // Stops the refresh spinner after success, error code or parse failure alike.
                if (refreshLayout.isRefreshing()) refreshLayout.setRefreshing(false);
            }

            @Override
            public void onFault(String errorMsg) {
                // A network fault rolls back the page so the retry triggered by loadMoreFail asks
                // for the same page.
                if (page > 1) page--;
                if (adapter != null) adapter.loadMoreFail();
                if (refreshLayout.isRefreshing()) refreshLayout.setRefreshing(false);
            }
        }));
    }

    /**
     * Called after every successful page: it creates the adapter on first use and afterwards only
     * notifies it, keeping the data list as the single source of rows.
     */
    private void initAdapter() {
        if (adapter == null) {
            adapter = new IntegralAdapter(data);
            rvIntegral.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

        // The load-more callback is registered again on each call; it raises page before
        // requesting so the next response appends the following page.
        adapter.setOnLoadMoreListener(() -> {
            page++;
            loadNetData();
        }, rvIntegral);

        // An empty view is attached only when no records have been loaded at all.
        if (adapter.getData().size() == 0) {
            View emptyView = LayoutInflater.from(activity).inflate(R.layout.layout_empty, null);
            adapter.setEmptyView(emptyView);
        }

    }

}
