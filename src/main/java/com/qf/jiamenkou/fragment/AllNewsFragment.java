/*
 * Shows one community's posts as a paged list with pull-to-refresh and load-more. onCreateView
 * seeds communityData from the arguments and requests the first page through loadNetData. Each
 * successful page is appended to communityData and passed to initAdapter, which creates the
 * adapter on the first success and only notifies it afterwards. initAdapter also wires row taps,
 * the complaint/shield menu and load-more. The page field is the shared cursor: refresh resets it
 * to 1 and clears the list, load-more increments it, and a failed request steps it back. Rows are
 * removed locally only after the server confirms a complaint or shield.
 */
package com.qf.jiamenkou.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.qf.jiamenkou.R;
import com.qf.jiamenkou.activity.ActivityWebView;
import com.qf.jiamenkou.adapter.JDTabAdapter;
import com.qf.jiamenkou.base.BaseFragment;
import com.qf.jiamenkou.base.DictConfig;
import com.qf.jiamenkou.bean.BaseBean;
import com.qf.jiamenkou.bean.JDCommunityBean;
import com.qf.jiamenkou.bean.MainBean;
import com.qf.jiamenkou.network.LoadNet;
import com.qf.jiamenkou.network.OnSuccessAndFaultListener;
import com.qf.jiamenkou.network.OnSuccessAndFaultSub;
import com.qf.jiamenkou.utils.SPUtils;
import com.qf.jiamenkou.utils.Toasty;
import com.qf.jiamenkou.widget.EditViewPopwindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AllNewsFragment extends BaseFragment {
    @Override
    public void loadData() {

    }

    /**
     * Created in onCreateView; loadNetData and initAdapter both assume it is set.
     */
    private RecyclerView rvTest;
    /**
     * Page number sent with the next request. Load-more increments it before requesting (a failed
     * load steps it back), and refresh sets it back to 1.
     */
    private int page = 1;
    private View mView;
    private String communityId;
    /**
     * Backing list handed to the adapter; every change to it must be followed by a notify call on
     * the adapter.
     */
    ArrayList<JDCommunityBean.ListBean.DataBean> communityData = new ArrayList<>();
    private SwipeRefreshLayout srlMainTab;
    private String userId;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.layout_tab, null);
        rvTest = mView.findViewById(R.id.rv_test);
        srlMainTab = mView.findViewById(R.id.srl_main_tab);
        // Set here, not after a success, so a failed first load can still be pulled again.
        srlMainTab.setOnRefreshListener(() -> {
            page = 1;
            communityData.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            loadNetData();
        });
        rvTest.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvTest.setHasFixedSize(true);

        // Falls back to "0" when no user id has been saved.
        userId = SPUtils.getString(getActivity(), "USER_ID", "0");
        Bundle bundle = getArguments();
        if (bundle != null) {
            communityId = bundle.getString("communityId");
            // Items passed in the arguments come first, and the first fetched page is appended
            // after them.
            communityData.addAll(bundle.<JDCommunityBean.ListBean.DataBean>getParcelableArrayList("communityList"));
        }
        // The initial request, which also creates the adapter once it succeeds.
        loadNetData();

        return mView;
    }
    /**
     * Null until the first successful page, so every use before that point is null-checked.
     */
    JDTabAdapter adapter;
    private void initAdapter() {
        // The first call builds the adapter around communityData; later calls only refresh it
        // because the rows were already appended.
        if(adapter == null){
            adapter = new JDTabAdapter(communityData);
            rvTest.setAdapter(adapter);
        }else{
            adapter.notifyDataSetChanged();
        }

        // Listeners are registered again on every call; each one replaces the previous listener.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            Intent intent = new Intent(getActivity(), ActivityWebView.class);
            // A classid of "5" opens the web view with flag "1", and any other classid opens it
            // with flag "2".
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
            if (view.getId() == R.id.iv_more) {
                // The clicked view carries the iv_more id, so this lookup returns that view
                // itself, and the menu anchors to it.
                View anchorView = view.findViewById(R.id.iv_more);
                PopupMenu popup = new PopupMenu(getActivity(), anchorView);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.main, popup.getMenu());
                popup.setOnMenuItemClickListener(menuItem -> {
                    switch (menuItem.getItemId()) {
                        case R.id.complaint:
                            EditViewPopwindow editViewPopwindow = new EditViewPopwindow(getActivity());
                            editViewPopwindow.showAsDropDown(mView, Gravity.CENTER, 0, 0);
                            editViewPopwindow.setTvTitle("投诉");
                            // Receives the text typed into the popup and sends it as the complaint
                            // content for this row's post.
                            editViewPopwindow.setmOnCitySelectClickListener(content -> {
                                Map<String, String> reportMap = new HashMap<>();
                                reportMap.put("u_id", SPUtils.getString(getActivity(), "USER_ID", "0"));
                                reportMap.put("p_id", communityData.get(position).getId());
                                reportMap.put("content", content);
                                LoadNet.report(reportMap, new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
                                    @Override
                                    public void onSuccess(String result) {

                                        try {
                                            BaseBean bean = fromJosn(result, null, BaseBean.class);
                                            if (bean.getCode() == DictConfig.SUCCESS_CODE) {
                                                communityData.remove(position);
                                                // The adapter counts header rows before the data, so
                                                // the data index is offset by the header count: with
                                                // one header, data position 3 is adapter position 4.
                                                adapter.notifyItemRemoved(position + adapter.getHeaderLayoutCount());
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
                            Map<String, String> map = new HashMap<>();
                            map.put("u_id", SPUtils.getString(getActivity(), "USER_ID", "0"));
                            map.put("p_id", communityData.get(position).getId());
                            // Sends type "2" with the user and post ids.
                            map.put("type", "2");
                            LoadNet.unlike(map, new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
                                @Override
                                public void onSuccess(String result) {

                                    try {
                                        BaseBean bean = fromJosn(result, null, BaseBean.class);
                                        if (bean.getCode() == DictConfig.SUCCESS_CODE) {
                                            communityData.remove(position);
                                            adapter.notifyItemRemoved(position + adapter.getHeaderLayoutCount());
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
                    // Returns false whichever menu item was chosen.
                    return false;
                });
                popup.show();
            }
        });

        // Increments the page before requesting; every failure path in loadNetData decrements it
        // again.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                page++;
                loadNetData();
            }
        }, rvTest);

        // The empty view is attached only if there is no data when the adapter is first built or
        // refreshed.
        if (adapter.getData().size() == 0) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_empty, null);
            adapter.setEmptyView(view);
        }

    }

    /**
     * Requests the current page for this community and user. On success it appends the page and
     * decides whether more pages exist; on failure it marks load-more failed and rolls back the
     * page.
     */
    private void loadNetData() {
        Map<String, Object> map = new HashMap<>();
        map.put("u_id", SPUtils.getString(getActivity(), "USER_ID", "0"));
        map.put("c_id", communityId);
        // The page number is sent as a string.
        map.put("page", page + "");
        LoadNet.communitylist(map, new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JDCommunityBean bean = fromJosn(result, null, JDCommunityBean.class);
                    if (bean.getCode() == DictConfig.SUCCESS_CODE) {
                        communityData.addAll(bean.getList().getData());
                        initAdapter();
                        // A page shorter than per_page is treated as the last one: with per_page
                        // 10, 7 items ends load-more, while 10 items allows another request.
                        if (new Integer(bean.getList().getPer_page()) > bean.getList().getData().size()) {
                            adapter.loadMoreEnd();
                        } else {
                            adapter.loadMoreComplete();
                        }
                    } else {
                        // The server's message is shown and the list is left unchanged.
                        Toasty.info(getActivity(), bean.getMessage()).show();
                        if (adapter != null) {
                            adapter.loadMoreFail();
                        }
                        // The page never drops below 1, so a failed first page or refresh keeps
                        // page at 1.
                        if (page > 1) page--;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (adapter != null) {
                        adapter.loadMoreFail();
                    }
                    if (page > 1) page--;
                }
                // Runs after both the success and the error branch, so the refresh spinner always
                // stops once a response arrives.
                if (srlMainTab.isRefreshing()) {
                    srlMainTab.setRefreshing(false);
                }
            }


            @Override
            public void onFault(String errorMsg) {
                // the adapter only exists after the first successful load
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

    /**
     * Builds a JDTabFragment whose arguments carry the id as a string and the list under
     * "communityList". The cast requires communityData to be an ArrayList at runtime, or it throws
     * ClassCastException.
     */
    public static JDTabFragment newInstance(int communityId, List<MainBean.CommunityBean.DataBean> communityData) {
        Bundle bundle = new Bundle();
        JDTabFragment fragment = new JDTabFragment();
        bundle.putString("communityId", "" + communityId);
        bundle.putParcelableArrayList("communityList", (ArrayList<? extends Parcelable>) communityData);
        fragment.setArguments(bundle);
        return fragment;
    }
}
