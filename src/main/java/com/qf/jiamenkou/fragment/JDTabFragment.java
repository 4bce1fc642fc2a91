/*
 * Shows one paged list of community posts for the community id given to newInstance, fetched with
 * LoadNet.communitylist. Each request sends the stored user id, the community id and the page
 * number. Each successful page is appended to communityData, which backs an adapter created once
 * and notified afterwards. Load-more and pull-to-refresh drive page the same way as the house
 * list. Tapping an item opens ActivityWebView with a flag chosen from the item's classid. A
 * per-item menu reports or shields an item and removes it locally when the server replies with the
 * success code.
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
import com.qf.jiamenkou.adapter.JDTabAdapter;
import com.qf.jiamenkou.base.BaseFragment;
import com.qf.jiamenkou.base.DictConfig;
import com.qf.jiamenkou.bean.BaseBean;
import com.qf.jiamenkou.bean.JDCommunityBean;
import com.qf.jiamenkou.network.LoadNet;
import com.qf.jiamenkou.network.OnSuccessAndFaultListener;
import com.qf.jiamenkou.network.OnSuccessAndFaultSub;
import com.qf.jiamenkou.utils.SPUtils;
import com.qf.jiamenkou.utils.Toasty;
import com.qf.jiamenkou.widget.EditViewPopwindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 社区界面详细主要信息
 */

public class JDTabFragment extends BaseFragment {
    private View mView;
    private RecyclerView rvTest;
    JDTabAdapter adapter;
    private String communityId;
    private SwipeRefreshLayout srlMainTab;
    private String userId;
    /**
     * 1-based page; failure handlers only step it back while above 1, so it stays at least 1.
     */
    private int page = 1;
    /**
     * Shared with the adapter. Refresh clears it, each page appends to it, and report or shield
     * removes single entries.
     */
    ArrayList<JDCommunityBean.ListBean.DataBean> communityData = new ArrayList<>();


    /**
     * Stores the id under "communityId", which onCreateView reads back into communityId.
     */
    public static JDTabFragment newInstance(String communityId) {
        Bundle args = new Bundle();
        JDTabFragment fragment = new JDTabFragment();
        args.putString("communityId", communityId);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.layout_tab, null);
        rvTest = mView.findViewById(R.id.rv_test);
        srlMainTab = mView.findViewById(R.id.srl_main_tab);
        // Refresh resets to page 1 and clears the list first, so the first page is not appended to
        // the old items. Set here, not after a success, so a failed first load can be pulled again.
        srlMainTab.setOnRefreshListener(() -> {
            page = 1;
            communityData.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            loadNetData();
        });
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        rvTest.setLayoutManager(manager);
        rvTest.setHasFixedSize(true);
        userId = SPUtils.getString(getActivity(), "USER_ID", "0");
        Bundle arguments = getArguments();
        // Unlike the house list, the first load runs even without arguments; communityId is then
        // null and sent as such under c_id.
        if (arguments != null) {
            communityId = arguments.getString("communityId");
        }
        loadNetData();
        return mView;
    }

    @Override
    public void loadData() {

    }

    private void initAdapter() {
        if (adapter == null) {
            // Built on communityData itself, so later appends only need notifyDataSetChanged.
            adapter = new JDTabAdapter(communityData);
            rvTest.setAdapter(adapter);

        } else {
            adapter.notifyDataSetChanged();
        }
        // Runs again after every successful page, setting the listeners anew over the same list.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            Intent intent = new Intent(getActivity(), ActivityWebView.class);
            // Picks the flag from the item's classid: "5" sends flag "1", and any other value,
            // including null, sends "2".
            if ("5".equals(communityData.get(position).getClassid())) {
                intent.putExtra("flag", "1");
            } else {
                intent.putExtra("flag", "2");
            }
            intent.putExtra("a_id", communityData.get(position).getId());
            intent.putExtra("title", communityData.get(position).getTitle());
            startActivity(intent);
        });
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            switch (view.getId()) {
                case R.id.iv_more:
                    // view is the tapped iv_more child, so this lookup returns the same view, used
                    // as the menu's anchor.
                    View imageView = view.findViewById(R.id.iv_more);
                    PopupMenu popupMenu = new PopupMenu(getActivity(), imageView);
                    popupMenu.getMenuInflater().inflate(R.menu.main, popupMenu.getMenu());
                    popupMenu.setOnMenuItemClickListener(item -> {
                        switch (item.getItemId()) {
                            case R.id.complaint:
                                EditViewPopwindow popwindow = new EditViewPopwindow(getActivity());
                                // The report goes out only after the popup returns text through
                                // the listener set below.
                                popwindow.showAsDropDown(mView, Gravity.CENTER, 0, 0);
                                popwindow.setTvTitle("投诉");
                                popwindow.setmOnCitySelectClickListener(content -> {
                                    Map<String, String> params = new HashMap<>();
                                    params.put("u_id", SPUtils.getString(getActivity(), "USER_ID", "0"));
                                    // Takes the id from the position captured at tap time,
                                    // matching the row whose menu was opened.
                                    params.put("p_id", communityData.get(position).getId());
                                    params.put("content", content);
                                    LoadNet.report(params, new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
                                        @Override
                                        public void onSuccess(String result) {
                                            try {
                                                BaseBean bean = fromJosn(result, null, BaseBean.class);
                                                if (bean.getCode() == DictConfig.SUCCESS_CODE) {
                                                    // The entry leaves the shared list before
                                                    // notifyItemRemoved so the adapter's count matches
                                                    // the list.
                                                    communityData.remove(position);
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
                                params.put("p_id", communityData.get(position).getId());
                                // Sends type "2" with the user and item ids; success removes the
                                // row just as a report does.
                                params.put("type", "2");
                                LoadNet.unlike(params, new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
                                    @Override
                                    public void onSuccess(String result) {
                                        try {
                                            BaseBean bean = fromJosn(result, null, BaseBean.class);
                                            if (bean.getCode() == DictConfig.SUCCESS_CODE) {
                                                communityData.remove(position);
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
                        // Returns false, so the menu click is reported as not consumed.
                        return false;
                    });
                    popupMenu.show();
                    break;
            }
        });
        // Load-more advances the page before fetching. A failure marks load-more failed and steps
        // page back, so a retry asks for the same page.
        adapter.setOnLoadMoreListener(() -> {
            page++;
            loadNetData();
        }, rvTest);
        // Sets the empty view only when no items are present after a load, e.g. an empty first
        // page.
        if (adapter.getData().size() == 0) {
            View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_empty, null);
            adapter.setEmptyView(emptyView);
        }
    }

    private void loadNetData() {
        // Values here are all strings, with page converted to text, e.g. "3".
        Map<String, Object> params = new HashMap<>();
        params.put("u_id", SPUtils.getString(getActivity(), "USER_ID", "0"));
        params.put("c_id", communityId);
        params.put("page", page + "");
        LoadNet.communitylist(params, new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JDCommunityBean bean = fromJosn(result, null, JDCommunityBean.class);
                    if (bean.getCode() == DictConfig.SUCCESS_CODE) {
                        // A null data list throws here and takes the catch path, marking load-more
                        // failed and stepping page back.
                        communityData.addAll(bean.getList().getData());
                        initAdapter();
                        // per_page arrives as a string. With per_page "20", a page of 12 items
                        // ends load-more, while 20 items completes it so another page can be
                        // requested.
                        if (new Integer(bean.getList().getPer_page()) > bean.getList().getData().size()) {
                            adapter.loadMoreEnd();
                        } else {
                            adapter.loadMoreComplete();
                        }
                    } else {
                        Toasty.info(getActivity(), bean.getMessage()).show();
                        if (adapter != null) {
                            adapter.loadMoreFail();
                        }
                        // Rolls back the page++ from load-more so the next attempt asks for the
                        // same page.
                        if (page > 1) page--;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (adapter != null) {
                        adapter.loadMoreFail();
                    }
                    if (page > 1) page--;
                }
                // Stops the spinner only when a pull-to-refresh started this request.
                if (srlMainTab.isRefreshing()) {
                    srlMainTab.setRefreshing(false);
                }
            }

            @Override
            public void onFault(String errorMsg) {
                // On a network failure, load-more is marked failed and page is stepped back so a
                // retry repeats the same page. The refresh spinner is stopped as well.
                if (adapter != null) {
                    adapter.loadMoreFail();
                }
                if (page > 1) page--;
                if (srlMainTab.isRefreshing()) {
                    srlMainTab.setRefreshing(false);
                }
            }
        }));
    }

}
