/*
 * Shows a paged, pull-to-refresh list of community news and lets the user report or hide single
 * items. newInstance stores a community id in the fragment arguments. onCreateView reads that id,
 * and initView builds one shared request map, keyed either by "commid" or by "userid". The refresh
 * and load-more listeners rewrite "page" in that map and call loadData. A successful response
 * appends to the shared data list and creates or refreshes the adapter, while a failed load steps
 * page back so the same page is asked for again.
 */
package com.qf.jiamenkou.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.qf.jiamenkou.R;
import com.qf.jiamenkou.activity.ActivityWebView;
import com.qf.jiamenkou.adapter.CommunityNewsAdapter;
import com.qf.jiamenkou.base.BaseFragment;
import com.qf.jiamenkou.base.DictConfig;
import com.qf.jiamenkou.bean.BaseBean;
import com.qf.jiamenkou.bean.CommunityNewsBean;
import com.qf.jiamenkou.bean.JieDaoCommunityBean;
import com.qf.jiamenkou.network.LoadNet;
import com.qf.jiamenkou.network.OnSuccessAndFaultListener;
import com.qf.jiamenkou.network.OnSuccessAndFaultSub;
import com.qf.jiamenkou.utils.LU;
import com.qf.jiamenkou.utils.SPUtils;
import com.qf.jiamenkou.utils.Toasty;
import com.qf.jiamenkou.widget.EditViewPopwindow;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommunityNewsFragment extends BaseFragment {

    private View root;
    private TextView tv_community_no_data;
    private RecyclerView recyclerView;
    private SmartRefreshLayout swipeRefreshLayout;
    /**
     * "0" means no single community was chosen, and initView then picks the ids from the saved
     * user or the saved community list; any other value is sent as "commid".
     */
    private String communityId;
    /**
     * One-based page number. The map holds a boxed copy, so every change must be put into the map
     * again before loading.
     */
    private int page = 1;
    private CommunityNewsAdapter newsAdapter;
    /**
     * Request parameters built once in initView and reused by every load, so only "page" changes
     * between requests.
     */
    private Map<String, Object> map;
    /**
     * Backing list handed to the adapter itself: loads append to it, refresh clears it, and report
     * or shield removes entries by position.
     */
    List<CommunityNewsBean.ListBean.DataBean> data;
    /**
     * Anchor view for the complaint popup window.
     */
    ConstraintLayout main;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        root = inflater.inflate(R.layout.layout_community_news, null);
        Bundle arguments = getArguments();
        if (arguments != null) {
            communityId = arguments.getString("communityId");
            LU.i(communityId);
        }
        initView();
        return root;
    }

    private void initView() {
        swipeRefreshLayout = root.findViewById(R.id.srl_community_news);
        recyclerView = root.findViewById(R.id.rv_community_news);
        tv_community_no_data = root.findViewById(R.id.tv_community_no_data);
        main = root.findViewById(R.id.main);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        map = new HashMap<>();
        data = new ArrayList<>();
        initListener();
        if (communityId.equals("0")) {
            String userId = SPUtils.getString(getActivity(), "USER_ID", "0");
            // With no saved user id ("0"), the request falls back to the communities saved under
            // "COMMUNITY_NAME". Otherwise the server is asked by user id.
            if (userId.equals("0")) {
                String commIds = "";
                JieDaoCommunityBean communityName = SPUtils.getCommunityName(getActivity(), "COMMUNITY_NAME");
                if (communityName != null) {
                    if (communityName.getData() != null) {
                        // Joins the saved ids with commas and no trailing comma. For ids 3, 7, 9
                        // the result is "3,7,9"; a missing bean or missing list leaves the value
                        // "".
                        for (int i = 0; i < communityName.getData().size(); i++) {
                            if (i == communityName.getData().size() - 1) {
                                commIds += communityName.getData().get(i).getId();
                            } else {
                                commIds += communityName.getData().get(i).getId() + ",";
                            }
                        }
                    }
                }
                map.put("commid", commIds);
            } else {
                map.put("userid", userId);
            }
            map.put("page", page);
        } else {
            map.put("commid", communityId);
            map.put("page", page);
        }
    }

    private void initListener() {
        //下拉刷新
        swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh starts over at page 1 and empties the list first, so the new response
                // replaces the old items instead of being appended to them.
                page = 1;
                map.put("page", page);
                data.clear();
                // Tells the adapter the list is now empty, so no stale rows stay on screen while
                // the request runs.
                if (newsAdapter != null) newsAdapter.notifyDataSetChanged();
                loadData();
                // The spinner is stopped as soon as the request is sent, not when the response
                // arrives.
                swipeRefreshLayout.finishRefresh();
            }
        });
        //上拉加载
        swipeRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is advanced before the request. The fault and error paths in loadData
                // undo this step.
                page++;
                map.put("page", page);
                loadData();
                swipeRefreshLayout.finishLoadMore();
            }
        });
    }

    @Override
    public void loadData() {
        // Asynchronous; the listener below runs when the response or the failure comes back.
        LoadNet.newCommunity(map, new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                LU.i(result);

                try {
                    // Parsing and reading the bean happen inside the try, so malformed JSON or a
                    // missing list falls to the catch below, which also rolls the page back.
                    CommunityNewsBean bean = fromJosn(result, null, CommunityNewsBean.class);

                    if (bean.getCode() == DictConfig.SUCCESS_CODE) {
                        data.addAll(bean.getList().getData());

                        initAdapter();
                        // per_page comes as a string and is parsed here; a non-numeric value
                        // throws and is caught below. For example, with per_page "10", 6 returned
                        // items end paging, while 10 items leave load-more open.
                        if (bean.getList().getData().size() < new Integer(bean.getList().getPer_page())) {//如果当前页数据小于每页最大数
                            newsAdapter.loadMoreEnd();//没数据了
                        } else {
                            newsAdapter.loadMoreComplete();//还有下一页
                        }

                        tv_community_no_data.setVisibility(View.GONE);
                    } else {
                        Toast.makeText(getActivity(), bean.getMessage(), Toast.LENGTH_SHORT).show();
                        // An error on a later page keeps the existing items visible. Only a failed
                        // first page shows the empty-data text.
                        if (page > 1) {
                            tv_community_no_data.setVisibility(View.GONE);
                        } else {
                            tv_community_no_data.setVisibility(View.VISIBLE);
                        }
                        // A page that did not come is asked for again by the next pull-up.
                        if (page > 1) page--;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Same rollback as the error-code branch, so a page that could not be parsed
                    // is asked for again.
                    if (page > 1) page--;
                }
            }

            @Override
            public void onFault(String errorMsg) {
                // Network failure rollback: if loading page 3 fails, page returns to 2, and the
                // next pull-up requests 3 again.
                if (page > 1) page--;
            }
        }));
    }

    private void initAdapter() {
        // The first successful load creates the adapter on the data list. Later loads only notify,
        // because the list object itself was already changed.
        if (newsAdapter == null) {
            newsAdapter = new CommunityNewsAdapter(data);
            recyclerView.setAdapter(newsAdapter);
        } else
            newsAdapter.notifyDataSetChanged();

        // Both click listeners are registered again after every successful load, not only when the
        // adapter is created.
        newsAdapter.setOnItemClickListener((adapter, view, position) -> {
            Intent intent = new Intent(getActivity(), ActivityWebView.class);
            // Class id "5" opens the web view with flag "1", and every other class id uses "2".
            // The item's id and title go along as extras.
            if ("5".equals(data.get(position).getClassid())) {
                intent.putExtra("flag", "1");
            } else {
                intent.putExtra("flag", "2");
            }
            intent.putExtra("a_id", data.get(position).getId());
            intent.putExtra("title", data.get(position).getTitle());
            startActivity(intent);
        });

        newsAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.iv_community_more:
                        // The clicked child is looked up again and used as the anchor for the
                        // popup menu.
                        View viewById = view.findViewById(R.id.iv_community_more);

                        PopupMenu popupMenu = new PopupMenu(getActivity(), viewById);
                        //菜单项
                        popupMenu.getMenuInflater().inflate(R.menu.main, popupMenu.getMenu());
                        //菜单项的监听事件
                        popupMenu.setOnMenuItemClickListener(item -> {
                            switch (item.getItemId()) {
                                case R.id.complaint:
                                    EditViewPopwindow popwindow = new EditViewPopwindow(getActivity());
                                    popwindow.showAsDropDown(main, Gravity.CENTER, 0, 0);
                                    popwindow.setTvTitle("投诉");
                                    // The lambda parameter named data is the text typed into the
                                    // popup. It hides the field, which is why the list is reached
                                    // through CommunityNewsFragment.this.data.
                                    popwindow.setmOnCitySelectClickListener(data -> {
                                        Map<String, String> map = new HashMap<>();
                                        map.put("u_id", SPUtils.getString(getActivity(), "USER_ID", "0"));
                                        // The position is the one captured when the menu was
                                        // opened. It is used again when the response arrives, so
                                        // it assumes the list has not changed in between.
                                        map.put("p_id", CommunityNewsFragment.this.data.get(position).getId());
                                        map.put("content", data);
                                        LoadNet.report(map, new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
                                            @Override
                                            public void onSuccess(String result) {
                                                try {
                                                    BaseBean bean = fromJosn(result, null, BaseBean.class);
                                                    if (bean.getCode() == DictConfig.SUCCESS_CODE) {
                                                        // The reported item disappears from the list only
                                                        // after the server confirms; otherwise the server
                                                        // message is shown.
                                                        CommunityNewsFragment.this.data.remove(position);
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
                                    // Shielding sends the same user id and item id as a complaint,
                                    // plus a fixed "type" value, and needs no typed text.
                                    Map<String, String> map = new HashMap<>();
                                    map.put("u_id", SPUtils.getString(getActivity(), "USER_ID", "0"));
                                    map.put("p_id", CommunityNewsFragment.this.data.get(position).getId());
                                    map.put("type", "2");

                                    LoadNet.unlike(map, new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
                                        @Override
                                        public void onSuccess(String result) {
                                            try {
                                                BaseBean bean = fromJosn(result, null, BaseBean.class);
                                                if (bean.getCode() == DictConfig.SUCCESS_CODE) {
                                                    // Like a complaint, the item is removed locally only
                                                    // when the server reports success.
                                                    CommunityNewsFragment.this.data.remove(position);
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
                            // Returns false, so the click is not reported to the menu as consumed.
                            return false;
                        });
                        //菜单显示
                        popupMenu.show();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Factory method: puts the id into the arguments under "communityId", so onCreateView can read
     * it back after the fragment is recreated.
     */
    public static CommunityNewsFragment newInstance(String id) {
        Bundle bundle = new Bundle();
        bundle.putString("communityId", id);//第一个是key值，用于取值用，第二个是值

        CommunityNewsFragment fragment = new CommunityNewsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
