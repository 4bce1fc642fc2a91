/*
 * Shows a paged list of posts that is loaded from the network, using the city name and user id
 * stored in preferences. The `page` counter and the `data` list are shared by the first load in
 * `onCreateView`, pull-to-refresh, load-more and the response callbacks. Refresh resets to page 1
 * and clears the list, load-more advances the page, and a failed load steps it back. The adapter
 * is created on the first successful response. Tapping a row opens a web view. The row's "more"
 * menu can shield or report a post, and a success from the server removes that row.
 */
package com.qf.jiamenkou.fragment;

import android.content.Intent;
import android.os.Bundle;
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
import com.qf.jiamenkou.adapter.SendAdapter;
import com.qf.jiamenkou.base.BaseFragment;
import com.qf.jiamenkou.base.DictConfig;
import com.qf.jiamenkou.bean.BaseBean;
import com.qf.jiamenkou.bean.SendBean;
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

public class SendFragment extends BaseFragment {

    /**
     * Root view, kept so the complaint popup can be anchored to it.
     */
    private View mView;
    /**
     * One-based page number sent with every request. It never drops below 1 when a load fails.
     */
    private int page=1;
    /**
     * Backing list handed to the adapter's constructor, so every add, clear or remove here changes
     * what is shown once the adapter is notified.
     */
    List<SendBean.ListBean.DataBean> data = new ArrayList<>();
    private RecyclerView recyclerView;
    /**
     * Stays null until the first successful response, which is why the failure paths check it.
     */
    SendAdapter adapter;
    private SwipeRefreshLayout refreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.layout_send, null);
        recyclerView = mView.findViewById(R.id.rv_send);
        refreshLayout=mView.findViewById(R.id.refreshLayout);
        // page is reset and the list cleared before the request, so the first page replaces the
        // old rows instead of being appended to them. Set here, not after a success, so a failed
        // first load can still be pulled again.
        refreshLayout.setOnRefreshListener(()->{
            page=1;
            data.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            loadNetData();
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        //设置固定大小
        recyclerView.setHasFixedSize(true);
        // Starts the first request as soon as the view exists. The response arrives later through
        // the callbacks, which build the adapter.
        loadNetData();

        return mView;
    }

    /**
     * Sends the current page's parameters to `LoadNet.tohand`. On a success code it appends the
     * items and sets the adapter's load-more state. A server error, parse error or network fault
     * marks load-more as failed and steps `page` back, so the page is asked for again. For
     * example, if page 3 fails, page becomes 2 and the next load-more goes back to 3. Every path
     * ends by stopping the refresh spinner.
     */
    private void loadNetData() {
        Map<String, String> map = new HashMap<>();
        // Missing preferences fall back to these defaults: an empty city name and user id "0".
        map.put("cityname", SPUtils.getString(getActivity(), "CITY_NAME", "" ));
        map.put("classid", "4");
        map.put("userid", SPUtils.getString(getActivity(), "USER_ID", "0"));
        // The page is sent as a decimal string.
        map.put("page", page+"");
        LoadNet.tohand(map, new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    // Any parse failure, or a null field reached below, throws and is handled in
                    // the catch block.
                    SendBean sendBean = fromJosn(result, null, SendBean.class);
                    if (sendBean.getCode() == DictConfig.SUCCESS_CODE) {
                        if (sendBean.getList().getData()!=null){
                            data.addAll(sendBean.getList().getData());
                        }
                        // Called after appending: the first success creates the adapter and later
                        // ones notify it of the change.
                        initAdapter();
                        // `per_page` arrives as a string and is parsed here. A short page means
                        // the end has been reached. For example, with `per_page` "10", 7 items
                        // calls `loadMoreEnd` and 10 items calls `loadMoreComplete`, so scrolling
                        // can ask for more. A non-numeric value throws and reaches the catch
                        // block.
                        if (sendBean.getList().getData().size() < new Integer(sendBean.getList().getPer_page())) {
                            adapter.loadMoreEnd();
                        } else {//不是最后一页
                            adapter.loadMoreComplete();
                        }

                    } else {
                        Toasty.info(getActivity(), sendBean.getMessage()).show();
                        // the adapter only exists after a first successful load
                        if (adapter != null) {
                            adapter.loadMoreFail();
                        }
                        if (page > 1) page--;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (adapter != null) {
                        adapter.loadMoreFail();
                    }
                    if (page > 1) page--;

                }
                // Reached after both the success and the error branch, including after the catch,
                // so the spinner never stays on.
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onFault(String errorMsg) {
                // the adapter only exists after a first successful load
                if (adapter != null) {
                    adapter.loadMoreFail();
                }
                if (page > 1) page--;
                refreshLayout.setRefreshing(false);
            }
        }, getActivity(), true));
    }

    /**
     * Creates the adapter on the first call, bound to `data`, and attaches it. Later calls only
     * notify a full data change. Each call registers the load-more, click and child-click
     * listeners again and may install the empty view.
     */
    private void initAdapter() {

        if (adapter==null){
            adapter=new SendAdapter(data);
            recyclerView.setAdapter(adapter);
        }else {
            adapter.notifyDataSetChanged();
        }
        // page is advanced before the request, so the response is the next page and is appended to
        // data. A failed load steps it back, so a retry asks for the same page.
        adapter.setOnLoadMoreListener(()->{
            page++;
            loadNetData();
        },recyclerView);
        // `position` indexes `data` directly, because the adapter shows that same list. The web
        // view gets the post id, and the post content is used as its title.
        adapter.setOnItemClickListener((baseAdapter, view, position) -> {
            Intent intent = new Intent(getActivity(), ActivityWebView.class);
            intent.putExtra("flag", "4");
            intent.putExtra("a_id", data.get(position).getId());
            intent.putExtra("title", data.get(position).getContent());
            startActivity(intent);
        });


        // Only the "more" icon reacts. It opens a popup menu holding the shield and complaint
        // actions.
        adapter.setOnItemChildClickListener((baseAdapter, view, position) -> {
            if (view.getId() == R.id.iv_more) {
                // The clicked view already carries this id, so the lookup returns the view itself.
                View iv_more= view.findViewById(R.id.iv_more);
                PopupMenu popup = new PopupMenu(getActivity(), iv_more);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.main, popup.getMenu());
                //绑定菜单项的点击事件
                popup.setOnMenuItemClickListener(item -> {
                    switch (item.getItemId()) {
                        case R.id.shield:
                            // Shield request: user id, post id and type "2" go to
                            // `LoadNet.unlike`.
                            Map<String, String> map = new HashMap<>();
                            map.put("u_id", SPUtils.getString(getActivity(), "USER_ID", "0"));
                            map.put("p_id", data.get(position).getId());
                            map.put("type", "2");
                            LoadNet.unlike(map, new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
                                @Override
                                public void onSuccess(String result) {
                                    try {
                                        BaseBean baseBean = fromJosn(result, null, BaseBean.class);
                                        if (baseBean.getCode() == DictConfig.SUCCESS_CODE) {
                                            // `position` was captured when the menu opened. The
                                            // row is removed from the backing list first, and then
                                            // only that row is animated out.
                                            data.remove(position);
                                            adapter.notifyItemRemoved(position);
                                        } else {
                                            Toasty.info(getActivity(), baseBean.getMessage()).show();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                // A network fault leaves the list unchanged and shows no message.
                                @Override
                                public void onFault(String errorMsg) {

                                }
                            }));
                            break;
                        case R.id.complaint:
                            // Complaint flow: a text popup appears over the fragment view. When
                            // the text is submitted, it is reported along with the post id, and a
                            // success removes the row in the same way as a shield.
                            EditViewPopwindow cityPopWindow = new EditViewPopwindow(getActivity());
                            cityPopWindow.showAsDropDown(mView, Gravity.CENTER,0,0 );
                            cityPopWindow.setTvTitle("投诉");
                            cityPopWindow.setmOnCitySelectClickListener(content -> {
                                Map<String, String> reportMap = new HashMap<>();
                                reportMap.put("u_id", SPUtils.getString(getActivity(), "USER_ID", "0"));
                                reportMap.put("p_id", data.get(position).getId());
                                reportMap.put("content", content);
                                LoadNet.report(reportMap, new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
                                    @Override
                                    public void onSuccess(String result) {
                                        try {
                                            BaseBean baseBean = fromJosn(result, null, BaseBean.class);
                                            if (baseBean.getCode() == DictConfig.SUCCESS_CODE) {
                                                data.remove(position);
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
        // The empty view is installed only if no rows exist at this call. The adapter then shows
        // it whenever its list is empty.
        if (adapter.getData().size() == 0) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_empty, null);
            adapter.setEmptyView(view);
        }

    }

    /**
     * Left empty. Loading is started from `onCreateView`, refresh and load-more.
     */
    @Override
    public void loadData() {

    }




}
