/*
 * Shows a paged, pull-to-refresh list of city notices for the stored city and routes taps by each
 * row's class name. loadNetData requests one page through LoadNet.urbannotice and appends it to
 * the shared data list. initRecyclerView then builds or notifies the adapter and binds its
 * listeners again, including the load-more listener that advances page. Tapping a row's type label
 * opens a page for that class or posts an EventBus event and closes this screen. Tapping the row
 * opens ActivityWebView, and the more icon offers complaint and shield, which remove the row only
 * when the server returns the success code.
 */
package com.qf.jiamenkou.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.qf.jiamenkou.R;
import com.qf.jiamenkou.adapter.CityNewsAdapter;
import com.qf.jiamenkou.base.BaseActivity;
import com.qf.jiamenkou.base.DictConfig;
import com.qf.jiamenkou.bean.BaseBean;
import com.qf.jiamenkou.bean.CityNewsBean;
import com.qf.jiamenkou.bean.EventBean;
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

import org.greenrobot.eventbus.EventBus;

//市区资讯
public class CityNewsActivity extends BaseActivity {

    private RecyclerView recyclerView;

    private SwipeRefreshLayout refreshLayout;

    /**
     * Server pages start at 1. Refresh resets it, and load-more advances it before the request;
     * a failed load-more steps it back.
     */
    private int page = 1;

    /**
     * Stays null until the first page loads successfully, which is why every use in the callbacks
     * is null-checked.
     */
    private CityNewsAdapter adapter;

    private Activity activity = this;
    /**
     * Rows from all pages loaded since the last refresh. Click positions index into this list.
     */
    List<CityNewsBean.ListBean.DataBean> data = new ArrayList<>();
    private RelativeLayout main;

    @Override
    protected int layoutXml() {
        return R.layout.activity_city_news;
    }

    @Override
    protected void initView() {

        recyclerView = findViewById(R.id.rv_city_news);
        main = findViewById(R.id.main);

        refreshLayout = findViewById(R.id.refreshLayout);
        // Resetting page, clearing the list and notifying before the request means page 1 starts
        // from an empty list instead of adding to old rows.
        refreshLayout.setOnRefreshListener(() -> {
            page = 1;
            data.clear();
            if (adapter != null) adapter.notifyDataSetChanged();
            loadNetData();
        });


        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setHasFixedSize(true);

        // Only the first page is requested here; the adapter and its other listeners are created
        // once that request succeeds.
        loadNetData();
    }

    private void loadNetData() {


        Map<String, String> map = new HashMap<>();
        map.put("cityname", SPUtils.getString(activity, "CITY_NAME", ""));
        // A missing user id is sent as an empty string here, while the click handlers below
        // default it to "0".
        map.put("userid", SPUtils.getString(activity, "USER_ID", ""));
        map.put("page", page + "");

        // The final constructor argument, true, is passed the same way as in the other list
        // screens; both callbacks below must stop the refresh spinner.
        LoadNet.urbannotice(map, new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
               try {
                   CityNewsBean cityNewsBean = fromJosn(result, null, CityNewsBean.class);
                   if (cityNewsBean.getCode() == DictConfig.SUCCESS_CODE) {

                       // Rows are appended, not replaced, so each load-more page follows the
                       // previous ones.
                       if (cityNewsBean.getList().getData() != null) {
                           data.addAll(cityNewsBean.getList().getData());
                       }

                       initRecyclerView();
                       // per_page is parsed from its string form. For example, 4 rows with
                       // per_page "10" ends loading, while a full page of 10 allows another
                       // load-more. A parse failure goes to the catch.
                       if (cityNewsBean.getList().getData().size() < new Integer(cityNewsBean.getList().getPer_page()))
                           adapter.loadMoreEnd();
                       else
                           adapter.loadMoreComplete();
                   }
                   else
                   {
                       // A non-success code shows nothing to the user. It only undoes the
                       // load-more increment so the same page is asked for again.
                       if (page > 1) page--;
                       if (adapter != null) adapter.loadMoreFail();
                   }
               } catch (Exception e) {
                   e.printStackTrace();
                   // An exception while parsing or binding is treated like a failed page: the page
                   // number is restored and the adapter is told loading failed.
                   if (page > 1) page--;
                   if (adapter != null) adapter.loadMoreFail();
               }
                // The check avoids setting the refreshing state to false when only a load-more,
                // not a refresh, was running.
                if (refreshLayout.isRefreshing())
                    refreshLayout.setRefreshing(false);
            }

            @Override
            public void onFault(String errorMsg) {
                // For example, if the request for page 2 fails, page returns to 1, and the next
                // load-more asks for page 2 again.
                if (page > 1) page--;
                if (adapter != null) adapter.loadMoreFail();
                if (refreshLayout.isRefreshing())
                    refreshLayout.setRefreshing(false);
            }
        }, activity, true));
    }

    @Override
    protected boolean initTitleView() {
        setViewTitle("市区资讯");
        setLeftBtn(v -> {
            finishActivity();
        });
        return true;
    }

    /**
     * Called after every successful page. It creates the adapter once over the shared list and
     * otherwise notifies it, then sets its listeners again.
     */
    private void initRecyclerView() {
        if (adapter == null) {
            adapter = new CityNewsAdapter(data);
            recyclerView.setAdapter(adapter);
        }
        else adapter.notifyDataSetChanged();

        // Setting the listener again on each successful page replaces the previous one; it
        // increments page before calling loadNetData.
        adapter.setOnLoadMoreListener(() -> {
            page++;
            loadNetData();
        }, recyclerView);


        // Inside this lambda, adapter names the callback parameter, which shadows the field of the
        // same name.
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.tv_news_type) {
                // A stored user id of "0", or none at all, counts as not signed in and sends the
                // user to LoginActivity instead of routing.
                if(SPUtils.getString(activity, "USER_ID", "0").equals("0")){
                    startToActivity(LoginActivity.class);
                }else {
                    // Routing compares the row's class name with fixed strings. The "活动" and "资讯"
                    // names open their own screens; the next four post an EventBean with a fixed
                    // code and close this screen. Any other class name does nothing.
                    if ("活动".equals(data.get(position).getClassname())) {
                        Intent intent = new Intent(activity, ActivityActivity.class);
                        intent.putExtra("flag", "1");
                        startActivity(intent);
                    }else if ("资讯".equals(data.get(position).getClassname())) {
                        Intent intent = new Intent(activity, InformationActivity.class);
                        // The information screen receives this row's classid as given by the
                        // server.
                        intent.putExtra("classid", data.get(position).getClassid());
                        startActivity(intent);
                    }
                    else if("房产".equals(data.get(position).getClassname())){
                        // The event is posted before finishActivity, so whatever listens for it
                        // receives the code while this screen is closing.
                        EventBus.getDefault().post(new EventBean(50001));
                        finishActivity();
                    }else if("招聘".equals(data.get(position).getClassname())){
                        EventBus.getDefault().post(new EventBean(50002));
                        finishActivity();
                    }else if("旧货".equals(data.get(position).getClassname())){
                        EventBus.getDefault().post(new EventBean(50003));
                        finishActivity();
                    }else if("我推荐".equals(data.get(position).getClassname())){
                        EventBus.getDefault().post(new EventBean(50004));
                        finishActivity();
                    }
                }
            }
            else if (view.getId() == R.id.iv_more) {
                View anchorView = view.findViewById(R.id.iv_more);
                // Inside these lambdas, this is the activity, so it serves as the menu's context.
                PopupMenu popup = new PopupMenu(this, anchorView);
                popup.getMenuInflater().inflate(R.menu.main, popup.getMenu());
                popup.setOnMenuItemClickListener(item -> {

                    switch (item.getItemId()) {
                        case R.id.complaint:
                            EditViewPopwindow pw = new EditViewPopwindow(this);
                            // The complaint dialog is placed against the root layout. Typed text
                            // comes back through the listener set below.
                            pw.showAsDropDown(main, Gravity.CENTER, 0, 0);
                            pw.setTvTitle("投诉");
                            pw.setmOnCitySelectClickListener(text -> {
                                Map<String, String> map = new HashMap<>();
                                map.put("u_id", SPUtils.getString(this, "USER_ID", "0"));
                                // position is captured when the menu is opened, and the same index
                                // is used to remove the row after the report succeeds.
                                map.put("p_id", data.get(position).getId());
                                map.put("content", text);
                                LoadNet.report(map, new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
                                    @Override
                                    public void onSuccess(String result) {
                                        try {
                                            BaseBean baseBean = fromJosn(result, null, BaseBean.class);
                                            if (baseBean.getCode() == DictConfig.SUCCESS_CODE) {
                                                // The list and the adapter change at the same index,
                                                // so later positions stay in step.
                                                data.remove(position);
                                                adapter.notifyItemRemoved(position);
                                            } else Toasty.info(CityNewsActivity.this, baseBean.getMessage()).show();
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
                            map.put("u_id", SPUtils.getString(this, "USER_ID", "0"));
                            map.put("p_id", data.get(position).getId());
                            // The shield request sends type "2" with the user and post ids. A
                            // success removes the row exactly as a complaint does.
                            map.put("type", "2");
                            LoadNet.unlike(map, new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
                                @Override
                                public void onSuccess(String result) {
                                    try {
                                        BaseBean baseBean = fromJosn(result, null, BaseBean.class);
                                        if (baseBean.getCode() == DictConfig.SUCCESS_CODE) {
                                            data.remove(position);
                                            adapter.notifyItemRemoved(position);
                                        } else Toasty.info(CityNewsActivity.this, baseBean.getMessage()).show();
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
                    // Returning false reports the menu item as not consumed by this listener.
                    return false;
                });
                popup.show();
            }

        });

        adapter.setOnItemClickListener((adapter, view, position) -> {
            Intent intent = new Intent(activity, ActivityWebView.class);
            // Rows whose class name is "活动" pass flag "1" to the web view; every other row passes
            // "2", with the row id and its title.
            if ("活动".equals(data.get(position).getClassname())) {
                intent.putExtra("flag", "1");
            } else {
                intent.putExtra("flag", "2");
            }
            intent.putExtra("a_id", data.get(position).getId());
            intent.putExtra("title", data.get(position).getTitle());
            activity.startActivity(intent);
        });

        // The empty-state view is attached only when no rows are held after a successful load.
        if (adapter.getData().size() == 0) {
            View empty = LayoutInflater.from(activity).inflate(R.layout.layout_empty, null);
            adapter.setEmptyView(empty);
        }
    }
}
