/*
 * Shows a paged list of news items for the category passed in the "classid" intent extra, with
 * pull-to-refresh and load-more. initView wires the refresh gesture and requests the first page;
 * each successful response is appended to the shared data list, and then initRecyclerView creates
 * or refreshes the adapter and re-registers the load-more callback, which raises page and calls
 * loadNetData again. The page counter is the state the steps share: a refresh resets it to 1 and
 * clears the list, load-more raises it, and every failure path steps it back so a retry asks for
 * the same page. Tapping an item opens ActivityWebView with that item's id and title.
 */
package com.qf.jiamenkou.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.qf.jiamenkou.R;
import com.qf.jiamenkou.adapter.CityNewsAdapter;
import com.qf.jiamenkou.base.BaseActivity;
import com.qf.jiamenkou.base.DictConfig;
import com.qf.jiamenkou.bean.CityNewsBean;
import com.qf.jiamenkou.network.LoadNet;
import com.qf.jiamenkou.network.OnSuccessAndFaultListener;
import com.qf.jiamenkou.network.OnSuccessAndFaultSub;
import com.qf.jiamenkou.utils.SPUtils;
import com.qf.jiamenkou.utils.Toasty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InformationActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private CityNewsAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    /**
     * 1-based page number sent with each request, for example "3" after two successful load-more
     * steps.
     */
    private int page = 1;
    private Activity activity = this;
    /**
     * The adapter holds this same list, so appending here and then notifying is enough to show new
     * rows; a refresh clears it.
     */
    private List<CityNewsBean.ListBean.DataBean> data = new ArrayList<>();
    /**
     * Stays null if the intent has no "classid" extra, and is then put into the request map as
     * null.
     */
    private String classid;


    @Override
    protected boolean initTitleView() {
        setViewTitle("资讯");

        setLeftBtn(view -> finishActivity());

        return true;
    }

    @Override
    protected int layoutXml() {
        return R.layout.activity_city_news;
    }

    @Override
    protected void initView() {
        recyclerView = findViewById(R.id.rv_city_news);
        refreshLayout = findViewById(R.id.refreshLayout);
        // Clearing the list and notifying before the request keeps the view in step with the
        // emptied list while page 1 loads.
        refreshLayout.setOnRefreshListener(() -> {
            page = 1;
            data.clear();
            // adapter is still null until the first successful response, so a refresh before that
            // only resets the state.
            if (adapter != null) adapter.notifyDataSetChanged();
            loadNetData();
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setHasFixedSize(true);
        if (getIntent() != null) {
            classid = getIntent().getStringExtra("classid");
        }
        loadNetData();
    }

    private void loadNetData() {
        Map<String, Object> map = new HashMap<>();
        // Stored city name and user id are read fresh on every request, so a change in preferences
        // applies to the next page.
        map.put("cityname", SPUtils.getString(activity, "CITY_NAME", ""));
        map.put("userid", SPUtils.getString(activity, "USER_ID", "0"));
        map.put("classid", classid);
        map.put("page", "" + page);

        LoadNet.classList(map, new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    CityNewsBean cityNewsBean = fromJosn(result, null, CityNewsBean.class);
                    if (cityNewsBean.getCode() == DictConfig.SUCCESS_CODE) {
                        if (cityNewsBean.getList().getData() != null) {
                            data.addAll(cityNewsBean.getList().getData());
                        }
                        initRecyclerView();
                        // A page shorter than per_page means there is no further page; for example
                        // 7 items with per_page 10 ends loading, while exactly 10 leaves load-more
                        // enabled for the next page.
                        if (cityNewsBean.getList().getData().size() < new Integer(cityNewsBean.getList().getPer_page())) {
                            adapter.loadMoreEnd();
                        } else {
                            adapter.loadMoreComplete();
                        }
                    } else {
                        Toasty.info(activity, cityNewsBean.getMessage()).show();
                        // A non-success code steps a load-more page back so a retry reloads it;
                        // page 1 never drops below 1.
                        if (page > 1) page--;
                        if (adapter != null) adapter.loadMoreFail();
                    }
                } catch (Exception e) {
                    // Parse errors, including a missing list object, are handled the same way as a
                    // server error code.
                    e.printStackTrace();
                    if (page > 1) page--;
                    if (adapter != null) adapter.loadMoreFail();
                }

                // The refresh spinner is stopped whatever the outcome, so a failed refresh does
                // not leave it spinning.
                if (refreshLayout.isRefreshing()) refreshLayout.setRefreshing(false);
            }

            @Override
            public void onFault(String errorMsg) {
                // A network fault rolls back the page and fails load-more exactly like an error
                // response.
                if (page > 1) page--;
                if (adapter != null) adapter.loadMoreFail();
                if (refreshLayout.isRefreshing()) refreshLayout.setRefreshing(false);
            }
        }, activity, true));

    }

    /**
     * Runs after every successful page. The adapter is built once over the shared data list, and
     * later pages only notify it. Its listeners are set again on each call.
     */
    private void initRecyclerView() {
        if (adapter == null) {
            adapter = new CityNewsAdapter(data);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

        adapter.setOnLoadMoreListener(() -> {
            page++;
            loadNetData();
        }, recyclerView);

        adapter.setOnItemClickListener((BaseQuickAdapter adapter, View view, int position) -> {
            Intent intent = new Intent(activity, ActivityWebView.class);
            intent.putExtra("flag", "2");
            // position indexes data directly, which matches the rows because the adapter shows
            // this same list.
            intent.putExtra("a_id", data.get(position).getId());
            intent.putExtra("title", data.get(position).getTitle());
            activity.startActivity(intent);
        });

        // The empty view is set only when the combined list is empty, for example when page 1
        // returns no items.
        if (adapter.getData().size() == 0) {
            View emptyView = LayoutInflater.from(activity).inflate(R.layout.layout_empty, null);
            adapter.setEmptyView(emptyView);
        }
    }
}
