/*
 * Shows one community's post list. The first rows come from the arguments that `newInstance`
 * writes, and later pages are requested with the user id, the community id and a page number. Each
 * response item is copied into the same row type the arguments carry, appended to the shared
 * `communityData` list, and pushed to the adapter. Refresh resets to page 1, load-more advances
 * the page, and failures step it back. Arguments must be set before the view is created: without
 * them, no adapter or listeners are ever set up and nothing loads. Row tap, shield and complaint
 * behave as in the other list fragment and remove the row on success.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.qf.jiamenkou.R;
import com.qf.jiamenkou.activity.ActivityWebView;
import com.qf.jiamenkou.adapter.TabAdapter;
import com.qf.jiamenkou.base.BaseFragment;
import com.qf.jiamenkou.base.DictConfig;
import com.qf.jiamenkou.bean.BaseBean;
import com.qf.jiamenkou.bean.MainBean;
import com.qf.jiamenkou.bean.MainPageBean;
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

public class TabFragment extends BaseFragment {
    /**
     * Read once when the view is created and used for paging requests. Shield and complaint read
     * the preference again at click time.
     */
    private String userId;
    private View mView;
    /**
     * Created only by `initAdapter`. Both `loadNetData` triggers are listeners registered right
     * after it exists, so its callbacks can use it without null checks.
     */
    TabAdapter adapter;
    private RecyclerView rvTest;
    private SwipeRefreshLayout srlMainTab;
    /**
     * Backing list shared with the adapter. It holds the argument rows plus every appended page.
     */
    ArrayList<MainBean.CommunityBean.DataBean> communityData = new ArrayList<>();
    /**
     * Starts at 1 while the argument rows are shown, so the first load-more requests page 2.
     */
    private int page = 1;
    /**
     * Taken from the arguments and sent as `c_id`.
     */
    private String communityId;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.layout_tab, null);
        rvTest = mView.findViewById(R.id.rv_test);
        srlMainTab = mView.findViewById(R.id.srl_main_tab);
        rvTest.setLayoutManager(new LinearLayoutManager(getActivity()));
        //设置固定大小
        rvTest.setHasFixedSize(true);

        userId = SPUtils.getString(getActivity(), "USER_ID", "0");
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Must hold Parcelable DataBean items as written by newInstance. A missing list is
            // tolerated and leaves communityData empty. A re-created view keeps the rows it has.
            ArrayList<MainBean.CommunityBean.DataBean> listBeans = arguments.getParcelableArrayList("communityData");
            if (listBeans != null && adapter == null) {
                communityData.addAll(listBeans);
            }
            communityId = arguments.getString("communityId");

            // Builds or refreshes the adapter and wires all listeners. This happens only when
            // arguments exist.
            initAdapter();
        }
        return mView;
    }

    /**
     * Builds the adapter on first call and afterwards signals a full data change; a new view's
     * list gets the same adapter. Each call registers the click, load-more and refresh listeners
     * again.
     */
    private void initAdapter() {
        if (adapter == null) {
            adapter = new TabAdapter(communityData);
        } else {
            adapter.notifyDataSetChanged();
        }
        // Attaches the adapter only when this RecyclerView does not already hold it, for example
        // after the view has been re-created.
        if (rvTest.getAdapter() != adapter) {
            rvTest.setAdapter(adapter);
        }


        // The web view gets `flag` "2", the post id and the title from the tapped row.
        adapter.setOnItemClickListener((baseAdapter, view, position) -> {
            Intent intent = new Intent(getActivity(), ActivityWebView.class);
            intent.putExtra("flag", "2");
            intent.putExtra("a_id", communityData.get(position).getId());
            intent.putExtra("title", communityData.get(position).getTitle());
            startActivity(intent);
        });

        adapter.setOnItemChildClickListener((baseAdapter, view, position) -> {
            if (view.getId() == R.id.iv_more) {
                View iv_more = view.findViewById(R.id.iv_more);
                //实例化PopupMenu
                PopupMenu popup = new PopupMenu(getActivity(), iv_more);
                MenuInflater inflater = popup.getMenuInflater();
                //将R.menu.main菜单文件加载到popup菜单中
                inflater.inflate(R.menu.main, popup.getMenu());
                //绑定菜单项的点击事件
                popup.setOnMenuItemClickListener(item -> {
                    switch (item.getItemId()) {
                        // Shield: user id, post id and type "2` go to `LoadNet.unlike`. The row is
                        // removed only on a success code.
                        case R.id.shield:
                            Map<String, String> map = new HashMap<>();
                            map.put("u_id", SPUtils.getString(getActivity(), "USER_ID", "0"));
                            map.put("p_id", communityData.get(position).getId());
                            map.put("type", "2");
                            LoadNet.unlike(map, new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
                                @Override
                                public void onSuccess(String result) {
                                    try {
                                        BaseBean baseBean = fromJosn(result, null, BaseBean.class);
                                        if (baseBean.getCode() == DictConfig.SUCCESS_CODE) {
                                            // `position` was captured when the menu opened. The
                                            // list is updated before the single-row removal is
                                            // animated.
                                            communityData.remove(position);
                                            adapter.notifyItemRemoved(position);
                                        } else {
                                            Toasty.info(getActivity(), baseBean.getMessage()).show();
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
                        // Opens a text popup. The submitted text is reported with the post id, and
                        // a success removes the row as shield does.
                        case R.id.complaint:

                            EditViewPopwindow cityPopWindow = new EditViewPopwindow(getActivity());
                            cityPopWindow.showAsDropDown(mView, Gravity.CENTER, 0, 0);
                            cityPopWindow.setTvTitle("投诉");
                            cityPopWindow.setmOnCitySelectClickListener(content -> {
                                Map<String, String> reportMap = new HashMap<>();
                                reportMap.put("u_id", SPUtils.getString(getActivity(), "USER_ID", "0"));
                                reportMap.put("p_id", communityData.get(position).getId());
                                reportMap.put("content", content);
                                LoadNet.report(reportMap, new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
                                    @Override
                                    public void onSuccess(String result) {
                                        try {
                                            BaseBean baseBean = fromJosn(result, null, BaseBean.class);
                                            if (baseBean.getCode() == DictConfig.SUCCESS_CODE) {
                                                communityData.remove(position);
                                                adapter.notifyItemRemoved(position);
                                            } else {
                                                Toasty.info(getActivity(), baseBean.getMessage()).show();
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
                        default:
                            break;
                    }
                    return false;
                });
                //显示菜单
                popup.show();
            }
        });

        // page is incremented first so the request fetches the following page, which is appended.
        // A failed load steps it back, so a retry asks for the same page.
        adapter.setOnLoadMoreListener(() -> {
            page++;
            loadNetData();
        }, rvTest);
        // Clears the list and notifies before requesting, so page 1 replaces the old rows rather
        // than being added to them.
        srlMainTab.setOnRefreshListener(() -> {
            page = 1;
            communityData.clear();
            adapter.notifyDataSetChanged();
            loadNetData();
        });
        // The empty view is only set when no rows exist at this call.
        if (adapter.getData().size() == 0) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_empty, null);
            adapter.setEmptyView(view);
        }


    }

    /**
     * Requests the current page from `LoadNet.communitylist`. It converts the items, sets the
     * load-more state, appends the rows and refreshes the adapter. On a server error, parse error
     * or fault it marks load-more as failed and steps `page` back, for example from 4 to 3, so the
     * next load-more retries page 4.
     */
    private void loadNetData() {
        Map<String, Object> map = new HashMap<>();
        if ("0".equals(communityId)) {
            map.put("u_id", userId);
            map.put("c_id", communityId);
        } else {
            map.put("u_id", userId);
            map.put("c_id", communityId);
        }
        // The page is sent as a decimal string.
        map.put("page", page + "");

        LoadNet.communitylist(map, new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    MainPageBean mainPageBean = fromJosn(result, null, MainPageBean.class);
                    if (mainPageBean.getCode() == DictConfig.SUCCESS_CODE) {
                        // Copies six fields (comments, post time, like count, source, title and
                        // id) from each response item into the row type the adapter holds.
                        List<MainBean.CommunityBean.DataBean> resultlist = new ArrayList<>();
                        List<MainPageBean.ListBean.DataBean> pageItems = mainPageBean.getList().getData();
                        for (int i = 0; i < pageItems.size(); i++) {
                            MainBean.CommunityBean.DataBean dataBean = new MainBean.CommunityBean.DataBean();
                            dataBean.setComments(pageItems.get(i).getComments());
                            dataBean.setPosttime(pageItems.get(i).getPosttime());
                            dataBean.setGivelike(pageItems.get(i).getGivelike());
                            dataBean.setSource(pageItems.get(i).getSource());
                            dataBean.setTitle(pageItems.get(i).getTitle());
                            dataBean.setId(pageItems.get(i).getId());
                            resultlist.add(dataBean);
                        }
                        // `per_page` is parsed from a string, and a non-numeric value throws into
                        // the catch block. For example, with `per_page` "20", 12 items calls
                        // `loadMoreEnd`, while 20 items calls `loadMoreComplete` so more can be
                        // requested.
                        if (new Integer(mainPageBean.getList().getPer_page()) > mainPageBean.getList().getData().size()) {
                            adapter.loadMoreEnd();
                        } else {//不是最后一页
                            adapter.loadMoreComplete();
                        }
                        // Appended after the load-more state is set. `initAdapter` then notifies
                        // the full change and registers the listeners again.
                        communityData.addAll(resultlist);
                        initAdapter();
                    } else {
                        Toasty.info(getActivity(), mainPageBean.getMessage()).show();
                        adapter.loadMoreFail();
                        if (page > 1) page--;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    adapter.loadMoreFail();
                    if (page > 1) page--;
                }
                // Stops the spinner only when a pull-to-refresh started it. Both the error and
                // catch paths reach this.
                if (srlMainTab.isRefreshing()) {
                    srlMainTab.setRefreshing(false);
                }
            }

            @Override
            public void onFault(String errorMsg) {
                adapter.loadMoreFail();
                if (page > 1) page--;
                if (srlMainTab.isRefreshing()) {
                    srlMainTab.setRefreshing(false);
                }
            }
        }));

    }

    /**
     * Left empty. Loading is driven by the arguments, refresh and load-more.
     */
    @Override
    public void loadData() {

    }


    /**
     * Packs the initial rows and community id into the fragment's arguments. The list must be an
     * ArrayList, or the cast throws ClassCastException. A null list passes the cast, and
     * `onCreateView` tolerates it with an empty list.
     */
    public static TabFragment newInstance(List<MainBean.CommunityBean.DataBean> list, String communityId) {
        Bundle args = new Bundle();
        TabFragment fragment = new TabFragment();
        args.putParcelableArrayList("communityData", (ArrayList<? extends Parcelable>) list);
        args.putString("communityId", communityId);
        fragment.setArguments(args);
        return fragment;
    }

}
