/*
 * Shows a paged list of sign-up entries fetched from the server, with pull-to-refresh and
 * load-more. findId wires the views and listeners and builds the shared request map and item list.
 * loadNet sends the map and, on a success code, appends results and calls initAdapter. The refresh
 * and load-more listeners change the page counter and the map's "page" entry before reloading.
 * Taps on a row open ActivityWebView. Taps on the sign-up button open a sign-up page, but only for
 * a logged-in user and an entry whose state is "0".
 */
package com.qf.jiamenkou.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.qf.jiamenkou.R;
import com.qf.jiamenkou.adapter.ActivitySignUpAdapter;
import com.qf.jiamenkou.base.BaseActivity;
import com.qf.jiamenkou.base.DictConfig;
import com.qf.jiamenkou.bean.ActivitySignUpBean;
import com.qf.jiamenkou.network.LoadNet;
import com.qf.jiamenkou.network.OnSuccessAndFaultListener;
import com.qf.jiamenkou.network.OnSuccessAndFaultSub;
import com.qf.jiamenkou.utils.SPUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 活动报名
 *
 */
public class ActivitySignUpActivity extends BaseActivity {

    /**
     * Kept as a field so the anonymous listeners below can pass this screen as the context, where
     * a bare this would mean the listener.
     */
    private Activity activity = this;

    //刷新
    private SmartRefreshLayout smartRefreshLayout;
    //RecyclerView
    private RecyclerView recyclerView;
    //集合
    private List<ActivitySignUpBean.ListBean> list;
    /**
     * Request parameters cityname, userid and page. They are built at the end of findId, so findId
     * must run before the first loadNet.
     */
    private Map<String, Object> map;
    //适配器
    private ActivitySignUpAdapter activitySignUpAdapter;
    /**
     * One-based page number, kept in step with the map's "page" entry.
     */
    private int page = 1;

    @Override
    protected int layoutXml() {
        return R.layout.activity_activity_sign_up;
    }

    @Override
    protected boolean initTitleView() {
        return true;
    }

    @Override
    protected void initView() {

        findId();

        setViewTitle("活动报名");
        setLeftBtn(view -> {
            finishActivity();
        });

        // Runs after findId so that map and list already exist when the request is built.
        loadNet();
    }

    //请求接口
    private void loadNet() {

        LoadNet.newActivitySignUp(map, new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                try {

                    // Any exception here, including a parse failure or a null response, lands in
                    // the catch below, which rolls the page back.
                    ActivitySignUpBean sign = fromJosn(result, null, ActivitySignUpBean.class);

                    if (sign.getCode() == DictConfig.SUCCESS_CODE) {
                        // Results are appended, so load-more grows the list; a refresh clears it
                        // first.
                        list.addAll(sign.getList());
                        initAdapter();
                    } else {
                        Toast.makeText(activity, sign.getMessage(), Toast.LENGTH_SHORT).show();
                        // Undoing the increment means the next load-more asks for the same page
                        // again: if page 3 fails, page drops to 2, and the next pull sends 3.
                        if (page > 1) page--;
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                    if (page > 1) page--;
                }
            }

            @Override
            public void onFault(String errorMsg) {
                if (page > 1) page--;
            }
        }, this, true));
    }

    //适配器
    private void initAdapter() {

        // The adapter is created on the first successful load and only notified after that. The
        // click listeners below are set again on every successful load.
        if (null == activitySignUpAdapter) {
            activitySignUpAdapter = new ActivitySignUpAdapter(list);
            recyclerView.setAdapter(activitySignUpAdapter);
        } else {
            activitySignUpAdapter.notifyDataSetChanged();
        }

        activitySignUpAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                Intent intent = new Intent(activity, ActivityWebView.class);

                // Entries whose classname is exactly "活动" open with flag "1"; every other entry
                // opens with flag "2". Both carry the entry's id and title.
                if ("活动".equals(list.get(position).getClassname())) {
                    intent.putExtra("flag", "1");
                } else {
                    intent.putExtra("flag", "2");
                }
                intent.putExtra("a_id" ,list.get(position).getId());
                intent.putExtra("title",list.get(position).getTitle());
                startActivity(intent);

            }
        });
        activitySignUpAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int viewId = view.getId();
                if (viewId == R.id.tv_main_community_activity_bm) {

                    // A missing stored user id defaults to "0", which counts as not logged in and
                    // shows the login toast.
                    if (!SPUtils.getString(activity, "USER_ID", "0").equals("0")) {

                        // Only state "0" opens the sign-up page (flag "14" with title, share URL
                        // and jump URL). Any other state ignores the tap.
                        if (list.get(position).getState().equals("0")) {
                            Intent intent = new Intent(activity, ActivityWebView.class);
                            intent.putExtra("flag", "14");
                            intent.putExtra("title", list.get(position).getTitle());
                            intent.putExtra("shareUrl", list.get(position).getShareurl());
                            intent.putExtra("url", list.get(position).getJumpUrl());
                            startActivity(intent);
                        }

                    } else {
                        Toast.makeText(activity, "请登录", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    //findId
    private void findId() {
        smartRefreshLayout = findViewById(R.id.smart_layout);
        recyclerView = findViewById(R.id.recycler_activity_sign_up);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        smartRefreshLayout.setOnRefreshListener(refreshlayout -> {

            // A refresh resets the counter and the map to page 1 and empties the list. It notifies
            // the adapter so the old rows vanish before the reload.
            page = 1;
            map.put("page", 1);
            list.clear();
            if (activitySignUpAdapter != null) activitySignUpAdapter.notifyDataSetChanged();
            loadNet();
            smartRefreshLayout.finishRefresh();
        });
        smartRefreshLayout.setOnLoadMoreListener(refreshlayout -> {

            // The counter is incremented before the request. A failed load decrements it again in
            // loadNet.
            page++;
            map.put("page", page);
            loadNet();
            smartRefreshLayout.finishLoadMore();
        });

        map = new HashMap<>();
        // The city defaults to "哈尔滨" and the user id to "-1" when nothing is stored.
        map.put("cityname", SPUtils.getString(activity, "CITY_NAME", "哈尔滨"));
        map.put("userid", SPUtils.getString(activity, "USER_ID", "-1"));
        map.put("page", page);
        list = new ArrayList<>();
    }

}
