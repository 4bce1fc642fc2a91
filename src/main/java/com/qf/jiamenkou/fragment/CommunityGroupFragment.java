/*
 * Lists community group activities for the stored city as a paged list. loadData builds the shared
 * request map (city, user id, page), and getNet appends each reply page to data. initAdapter wires
 * load-more, which raises page and calls getNet again. Pull-to-refresh and EventBus flag 60004
 * reset to page 1, clear data and reload. Tapping an item opens its detail page in
 * ActivityWebView.
 */
package com.qf.jiamenkou.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.qf.jiamenkou.R;
import com.qf.jiamenkou.activity.ActivityWebView;
import com.qf.jiamenkou.adapter.CommunityGroupAdapter;
import com.qf.jiamenkou.base.BaseFragment;
import com.qf.jiamenkou.base.Config;
import com.qf.jiamenkou.base.DictConfig;
import com.qf.jiamenkou.bean.CommunityGroupBean;
import com.qf.jiamenkou.bean.EventBean;
import com.qf.jiamenkou.network.LoadNet;
import com.qf.jiamenkou.network.OnSuccessAndFaultListener;
import com.qf.jiamenkou.network.OnSuccessAndFaultSub;
import com.qf.jiamenkou.utils.SPUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 社区圈子
 */
public class CommunityGroupFragment extends BaseFragment {

    private View mView;
    private SwipeRefreshLayout swRefresh;
    private RecyclerView rvList;
    private CommunityGroupAdapter adapter;
    /**
     * Next page to request. It starts at 1 and is set back to 1 by refresh and by the 60004 event.
     */
    private int page = 1;
    /**
     * Created in loadData. The refresh and event handlers write into it, so they rely on loadData
     * having run first.
     */
    private Map<String, Object> map;
    /**
     * Grows by one server page per reply, and the adapter displays this same list.
     */
    private List<CommunityGroupBean.DataBeanX.DataBean> data = new ArrayList<>();

    public static CommunityGroupFragment newInstance() {
        Bundle args = new Bundle();
        CommunityGroupFragment fragment = new CommunityGroupFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.layout_community_group, null);

        getArguments();

        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);

        initView();

        return mView;
    }

    private void initView() {
        swRefresh = mView.findViewById(R.id.sw_refresh);
        rvList = mView.findViewById(R.id.rv_list);

        rvList.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvList.setHasFixedSize(true);

        swRefresh.setOnRefreshListener(() -> {
            page = 1;
            // Re-reads the city so a changed city takes effect. The userid set in loadData is
            // kept.
            map.put("cityname", SPUtils.getString(getActivity(), "CITY_NAME", "哈尔滨"));
            map.put("page", page);
            data.clear();
            if (adapter != null) adapter.notifyDataSetChanged();
            getNet();
            // Stops the spinner as soon as the request is started, not when its reply arrives.
            swRefresh.setRefreshing(false);
        });
    }

    @Override
    public void loadData() {
        map = new HashMap<>();

        map.put("cityname", SPUtils.getString(getActivity(), "CITY_NAME", "哈尔滨"));
        // The default here is "-1", while the detail link below defaults to "0".
        map.put("userid", SPUtils.getString(getActivity(), "USER_ID", "-1"));
        map.put("page", page);

        getNet();
    }

    private void getNet() {
        LoadNet.communityGroup(map, new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    CommunityGroupBean bean = fromJosn(result, null, CommunityGroupBean.class);
                    if (bean.getCode() == DictConfig.SUCCESS_CODE) {
                        // Appended, so pages accumulate until a reset clears data.
                        data.addAll(bean.getData().getData());

                        initAdapter();


                        // per_page is parsed to an int, and a short page means the end. With
                        // per_page "10", 7 items calls loadMoreEnd and 10 items calls
                        // loadMoreComplete. A non-numeric value throws and is caught below.
                        if (new Integer(bean.getData().getPer_page()) > bean.getData().getData().size()) {
                            adapter.loadMoreEnd();
                        } else {
                            adapter.loadMoreComplete();
                        }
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

    private void initAdapter() {
        // Created for each view (a new view's list has no adapter yet).
        if (rvList.getAdapter() == null) {
            adapter = new CommunityGroupAdapter(data);
            rvList.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

        // Set again on every reply. Each load-more requests the page after the last one asked for.
        adapter.setOnLoadMoreListener(() -> {
            map.put("page", ++page);
            getNet();
        }, rvList);

        adapter.setOnItemClickListener((baseQuickAdapter, view, position) -> {
            // The detail address carries the item id and the stored user id, or "0" when none is
            // stored.
            String link_h5_url = Config.BASE_URL + "index.php?s=/Mobile/Activity/detail/a_id/" + data.get(position).getId() + "/u_id/" + SPUtils.getString(getActivity(), "USER_ID", "0");

            Intent intent = new Intent(getActivity(), ActivityWebView.class);
            intent.putExtra("a_id", link_h5_url);
            intent.putExtra("flag", "5");
            intent.putExtra("title", data.get(position).getTitle());
            startActivity(intent);
        });
    }


    /**
     * 刷新社区团列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(EventBean eventBean) {
        if (eventBean.getFlag() == 60004) {
            page = 1;
            map.put("cityname", SPUtils.getString(getActivity(), "CITY_NAME", "哈尔滨"));
            map.put("page", page);
            data.clear();
            if (adapter != null) adapter.notifyDataSetChanged();
            // Same reset as pull-to-refresh, but it leaves the refresh spinner untouched.
            getNet();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the registration in onCreateView.
        EventBus.getDefault().unregister(this);
    }
}
