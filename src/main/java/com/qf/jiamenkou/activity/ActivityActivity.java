/*
 * Shows a paged, pull-to-refresh list of activity entries fetched from the server and opens a web
 * detail screen when one is tapped. initView reads the "flag" extra, which picks the screen title,
 * is sent as the "logo" request parameter, and decides which id and flag a tap forwards. Users
 * with no stored USER_ID are sent to login; everyone else gets page 1. loadNetData appends each
 * page to the shared data list that the adapter wraps, and initRecyclerView builds the adapter
 * once and later only refreshes it. The page counter advances on load-more, resets on refresh, and
 * steps back when a later page fails.
 */
package com.qf.jiamenkou.activity;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.qf.jiamenkou.R;
import com.qf.jiamenkou.adapter.ActivityAdapter;
import com.qf.jiamenkou.base.BaseActivity;
import com.qf.jiamenkou.base.DictConfig;
import com.qf.jiamenkou.bean.ActivityBean;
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

public class ActivityActivity extends BaseActivity {

    private Activity activity = this;
    private RecyclerView rv_activity;
    private SwipeRefreshLayout refreshLayout_activity;
    private ActivityAdapter activityAdapter;
    /**
     * Page number sent in the next request; starts at 1, reset to 1 by refresh, raised by
     * load-more, and lowered again after a failed load beyond page 1.
     */
    private int page = 1;
    /**
     * Backing list handed to the adapter when it is built, so items are only added to or cleared
     * from this same instance, never replaced by a new list.
     */
    private List<ActivityBean.ListBean.DataBean> data = new ArrayList<>();
    private String flag;

    @Override
    protected int layoutXml() {
        return R.layout.activity_activity;
    }

    @Override
    protected boolean initTitleView() {
        setLeftBtn(view -> finishActivity());
        return true;
    }

    @Override
    protected void initView() {

        if (getIntent() != null) {
            flag = getIntent().getStringExtra("flag");
        }

        // "1" selects one title; any other value (for example "6") selects the other.
        if (flag.equals("1")) {
            setViewTitle("活动");
        } else {
            setViewTitle("我的活动");

        }


        refreshLayout_activity = findViewById(R.id.refreshLayout_activity);
        rv_activity = findViewById(R.id.rv_activity);
        // Refresh clears data and notifies the adapter before reloading, so page 1 replaces the
        // old items instead of being appended after them.
        refreshLayout_activity.setOnRefreshListener(() -> {
            page = 1;
            data.clear();
            if (activityAdapter != null) activityAdapter.notifyDataSetChanged();
            loadNetData();
        });
        // A stored USER_ID of "0", which is also the default when none is saved, sends the user to
        // login instead of loading.
        if (SPUtils.getString(activity, "USER_ID", "0").equals("0")) {
            startToActivity(LoginActivity.class);
        } else {
            loadNetData();
        }
    }

    private void loadNetData() {
        Map map = new HashMap<>();
        map.put("cityname", SPUtils.getString(activity, "CITY_NAME", ""));
        map.put("userid", SPUtils.getString(activity, "USER_ID", "0"));
        map.put("logo", flag);
        // The page goes out as text, e.g. page 2 becomes "2".
        map.put("page", page + "");

        LoadNet.activitylist(map, new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                LU.d(result);
                try {
                    ActivityBean bean = fromJosn(result, null, ActivityBean.class);
                    if (bean.getCode() == DictConfig.SUCCESS_CODE) {
                        if (bean.getList().getData() != null) {
                            data.addAll(bean.getList().getData());
                        }

                        initRecyclerView();
                        // A page shorter than per_page is taken as the last one: with per_page
                        // "10" and 7 items returned, load-more is ended; with exactly 10, another
                        // page may still be requested.
                        if (new Integer(bean.getList().getPer_page()) > bean.getList().getData().size()) {
                            activityAdapter.loadMoreEnd();
                        } else {
                            activityAdapter.loadMoreComplete();
                        }
                    } else {
                        Toasty.info(activity, bean.getMessage()).show();
                        // Rolling the page back lets the next load-more retry the same page; page
                        // 1 is never lowered.
                        if (page > 1) page--;
                        if (activityAdapter != null) activityAdapter.loadMoreFail();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    if (page > 1) page--;
                    if (activityAdapter != null) activityAdapter.loadMoreFail();
                }
                // The refresh spinner is stopped whether the response parsed or not.
                if (refreshLayout_activity.isRefreshing()) {
                    refreshLayout_activity.setRefreshing(false);
                }
            }

            @Override
            public void onFault(String errorMsg) {
                if (page > 1) page--;
                if (activityAdapter != null) activityAdapter.loadMoreFail();
                if (refreshLayout_activity.isRefreshing()) {
                    refreshLayout_activity.setRefreshing(false);
                }
            }
        }, activity, true));
    }

    private void initRecyclerView() {
        rv_activity.setHasFixedSize(true);
        // The layout manager and adapter are set only on the first successful response; later
        // pages just notify the existing adapter.
        if (activityAdapter == null) {
            rv_activity.setLayoutManager(new LinearLayoutManager(activity));
            activityAdapter = new ActivityAdapter(data);
            rv_activity.setAdapter(activityAdapter);
        } else {
            activityAdapter.notifyDataSetChanged();
        }

        // Re-registered on every successful load; each load-more bumps the page before fetching,
        // so its results are appended after the existing items.
        activityAdapter.setOnLoadMoreListener(() -> {
            page++;
            loadNetData();
        }, rv_activity);

        // flag "6" forwards the item's applyid with flag "6"; flag "1" forwards its id with flag
        // "6"; any other flag forwards its id with flag "1".
        activityAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (flag.equals("6")) {
                Intent intent = new Intent(activity, ActivityWebView.class);
                intent.putExtra("flag", "6");
                intent.putExtra("a_id", data.get(position).getApplyid());
                intent.putExtra("title",data.get(position).getTitle());
                startActivity(intent);
            } else if (!flag.equals("1")) {
                Intent intent = new Intent(activity, ActivityWebView.class);
                intent.putExtra("flag", "1");
                intent.putExtra("a_id", data.get(position).getId());
                intent.putExtra("title",data.get(position).getTitle());
                startActivity(intent);
            } else {
                Intent intent = new Intent(activity, ActivityWebView.class);
                intent.putExtra("flag", "6");
                intent.putExtra("a_id", data.get(position).getId());
                intent.putExtra("title",data.get(position).getTitle());
                startActivity(intent);
            }
        });
    }
}
