/*
 * Shows one paged list of posts for the class id passed through newInstance, fetched with
 * LoadNet.tohand. Each request sends the stored city name, class id, stored user id and current
 * page. Successful pages are appended to the shared data list, which the adapter is built on the
 * first time and reuses afterwards. Load-more advances page and fetches again, a failed fetch
 * steps page back, and pull-to-refresh clears the list and starts again from page 1. Items open in
 * ActivityWebView, and a per-item menu can report or shield an item, removing it locally once the
 * server accepts.
 */
package com.qf.jiamenkou.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.qf.jiamenkou.R;
import com.qf.jiamenkou.activity.ActivityWebView;
import com.qf.jiamenkou.adapter.HouseAdapter;
import com.qf.jiamenkou.base.BaseFragment;
import com.qf.jiamenkou.base.DictConfig;
import com.qf.jiamenkou.bean.BaseBean;
import com.qf.jiamenkou.bean.HouseBean;
import com.qf.jiamenkou.network.LoadNet;
import com.qf.jiamenkou.network.OnSuccessAndFaultListener;
import com.qf.jiamenkou.network.OnSuccessAndFaultSub;
import com.qf.jiamenkou.utils.LU;
import com.qf.jiamenkou.utils.SPUtils;
import com.qf.jiamenkou.utils.Toasty;
import com.qf.jiamenkou.widget.EditViewPopwindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HouseFragment extends BaseFragment {
    private View mView;
    private RecyclerView recyclerView;
    HouseAdapter adapter;
    /**
     * Backing list shared with the adapter; appends, clears and removals here are what the adapter
     * displays.
     */
    List<HouseBean.ListBean.DataBean> data = new ArrayList<>();
    private String handId;
    /**
     * 1-based page number; the failure paths only decrement when it is above 1, so it never drops
     * below 1.
     */
    private int page = 1;
    private SwipeRefreshLayout refreshLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.layout_house, null);
        refreshLayout = mView.findViewById(R.id.refreshLayout);
        // Set here, not after a success, so a failed first load can still be pulled again.
        refreshLayout.setOnRefreshListener(() -> {
            page = 1;
            data.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            loadNetData();
        });
        recyclerView = mView.findViewById(R.id.rv_house);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);
        Bundle arguments = getArguments();
        // A fragment made without newInstance has no arguments, so handId stays null and no
        // request starts here.
        if (arguments != null) {
            handId = arguments.getString("handId");

            loadNetData();
        }
        return mView;
    }

    private void loadNetData() {
        Map<String, String> params = new HashMap<>();
        // Missing preferences fall back to an empty city name and user id "0".
        params.put("cityname", SPUtils.getString(getActivity(), "CITY_NAME", ""));
        params.put("classid", handId);
        params.put("userid", SPUtils.getString(getActivity(), "USER_ID", "0"));
        // The map holds only strings, so the page number is sent as text, e.g. "2".
        params.put("page", page + "");
        LoadNet.tohand(params, new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {

                try {
                    // Any exception thrown while parsing or handling the response, including a bad
                    // per_page value below, lands in the catch, which marks load-more failed.
                    HouseBean bean = fromJosn(result, null, HouseBean.class);
                    if (bean.getCode() == DictConfig.SUCCESS_CODE) {
                        if (bean.getList().getData() != null)
                            data.addAll(bean.getList().getData());
                        // Creates the adapter on the first successful page, otherwise only
                        // notifies it of the newly appended rows.
                        initAdapter();
                        // per_page comes as a string and is parsed here. With per_page "10", a
                        // page of 7 items ends load-more, while 10 items completes it so the next
                        // scroll requests page + 1.
                        if (bean.getList().getData().size() < (new Integer(bean.getList().getPer_page()))) {
                            adapter.loadMoreEnd();
                        } else {
                            adapter.loadMoreComplete();
                        }
                    } else {
                        Toasty.info(getActivity(), bean.getMessage()).show();
                        if (adapter != null) {
                            adapter.loadMoreFail();
                        }
                        // Undoes the page++ from load-more, so a retry asks for the same page
                        // again.
                        if (page > 1) page--;
                        LU.i(bean.getMessage());
                    }
                } catch (Exception e) {
                    if (adapter != null) {
                        adapter.loadMoreFail();
                    }
                    if (page > 1) page--;
                    e.printStackTrace();
                }
                // Runs after both the success and error branches, so the refresh spinner stops
                // whatever the response held.
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onFault(String errorMsg) {
                refreshLayout.setRefreshing(false);
                if (adapter != null) {
                    adapter.loadMoreFail();
                }
                if (page > 1) page--;
            }
        }, getActivity(), true));
    }


    @Override
    public void loadData() {

    }

    /**
     * Called after every successful page; the listeners below are set again on each call and refer
     * to the same data list.
     */
    private void initAdapter() {
        if (adapter == null) {
            adapter = new HouseAdapter(data);
            recyclerView.setAdapter(adapter);

        } else {
            adapter.notifyDataSetChanged();
        }
        // Advances the page before fetching. loadNetData reads page at call time, so the request
        // asks for the next page.
        adapter.setOnLoadMoreListener(() -> {
            page++;
            loadNetData();
        }, recyclerView);
        // position indexes data directly because the adapter was built on that same list.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            Intent intent = new Intent(getActivity(), ActivityWebView.class);
            intent.putExtra("flag", "3");
            intent.putExtra("a_id", data.get(position).getId());
            intent.putExtra("title", data.get(position).getTitle());
            startActivity(intent);
        });
        // Only the iv_more child is handled; clicks on other child views do nothing.
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            switch (view.getId()) {
                case R.id.iv_more:
                    // view is the clicked iv_more itself, so this lookup returns that same view,
                    // which serves as the menu's anchor.
                    View imageView = view.findViewById(R.id.iv_more);
                    PopupMenu popupMenu = new PopupMenu(getActivity(), imageView);
                    popupMenu.getMenuInflater().inflate(R.menu.main, popupMenu.getMenu());
                    popupMenu.setOnMenuItemClickListener(item -> {
                        switch (item.getItemId()) {
                            case R.id.complaint:
                                EditViewPopwindow popwindow = new EditViewPopwindow(getActivity());
                                // Shows the text popup over the fragment's root view. The report
                                // is sent only when the popup hands back content through the
                                // listener below.
                                popwindow.showAsDropDown(mView, Gravity.CENTER, 0, 0);
                                popwindow.setTvTitle("投诉");
                                popwindow.setmOnCitySelectClickListener(content -> {
                                    Map<String, String> params = new HashMap<>();
                                    params.put("u_id", SPUtils.getString(getActivity(), "USER_ID", "0"));
                                    // Uses the position captured when the menu was opened to pick
                                    // the reported item's id.
                                    params.put("p_id", data.get(position).getId());
                                    params.put("content", content);
                                    LoadNet.report(params, new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
                                        @Override
                                        public void onSuccess(String result) {
                                            try {
                                                BaseBean bean = fromJosn(result, null, BaseBean.class);
                                                if (bean.getCode() == DictConfig.SUCCESS_CODE) {
                                                    // Removes the row from the shared list first and
                                                    // then notifies, so the adapter's count and the list
                                                    // stay in step.
                                                    data.remove(position);
                                                    adapter.notifyItemRemoved(position);
                                                } else {
                                                    Toasty.info(getActivity(), bean.getMessage()).show();
                                                }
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
                                Map<String, String> params = new HashMap<>();
                                params.put("u_id", SPUtils.getString(getActivity(), "USER_ID", "0"));
                                params.put("p_id", data.get(position).getId());
                                // Sends type "2" with the user and item ids; on success the item
                                // is dropped from the list the same way as a report.
                                params.put("type", "2");
                                LoadNet.unlike(params, new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
                                    @Override
                                    public void onSuccess(String result) {
                                        try {
                                            BaseBean bean = fromJosn(result, null, BaseBean.class);
                                            if (bean.getCode() == DictConfig.SUCCESS_CODE) {
                                                data.remove(position);
                                                adapter.notifyItemRemoved(position);
                                            } else {
                                                Toasty.info(getActivity(), bean.getMessage()).show();
                                            }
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
                        return false;
                    });
                    popupMenu.show();
                    break;
            }
        });
        // The empty view is set only when the list still has no items after a load, e.g. when the
        // first page returned none.
        if (adapter.getData().size() == 0) {
            View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_empty, null);
            adapter.setEmptyView(emptyView);
        }

    }

    /**
     * 加载fragment
     */
    public static HouseFragment newInstance(String id) {
        Bundle args = new Bundle();
        args.putString("handId", id);
        HouseFragment fragment = new HouseFragment();
        fragment.setArguments(args);
        return fragment;
    }

}
