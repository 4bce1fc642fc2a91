/*
 * Shows a paged list loaded from LoadNet.undertake, with pull-to-refresh and load-more. One shared
 * map holds city name, user id and page number and is reused for every request. Items append into
 * one list that backs a single CYXFAdapter. Page failures roll the page number back so the same
 * page is requested again. Row taps open ActivityWebView with a flag chosen from the row's data. A
 * per-row menu reports or hides an item and removes it from the list once the server accepts.
 */
package com.qf.jiamenkou.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.MenuInflater;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.qf.jiamenkou.R;
import com.qf.jiamenkou.adapter.CYXFAdapter;
import com.qf.jiamenkou.base.BaseActivity;
import com.qf.jiamenkou.base.DictConfig;
import com.qf.jiamenkou.bean.BaseBean;
import com.qf.jiamenkou.bean.CYXFBean;
import com.qf.jiamenkou.network.LoadNet;
import com.qf.jiamenkou.network.OnSuccessAndFaultListener;
import com.qf.jiamenkou.network.OnSuccessAndFaultSub;
import com.qf.jiamenkou.utils.SPUtils;
import com.qf.jiamenkou.utils.Toasty;
import com.qf.jiamenkou.widget.EditViewPopwindow;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CYXFActivity extends BaseActivity {
    Activity activity = this;
    private SmartRefreshLayout smartRefreshLayout;
    private RecyclerView recyclerView;
    /**
     * The list backs the adapter directly, so every add, clear and remove here must be followed by
     * an adapter notify call.
     */
    List<CYXFBean.ListBean> list;
    CYXFAdapter adapter;
    /**
     * Shared request parameters created in findId. The page entry must be updated before each
     * loadNet call, since loadNet sends the map as it stands.
     */
    private Map<String, Object> map;
    /**
     * Mirrors map's page entry; it counts from 1 and is never decremented below 1.
     */
    private int page = 1;
    private View main;

    @Override
    protected int layoutXml() {
        return R.layout.activity_cyxf;
    }

    @Override
    protected void initView() {
        // findId must run before loadNet, because it creates map and list, which loadNet and its
        // callback use.
        findId();
        setViewTitle("创业先锋");
        setLeftBtn(v -> finishActivity());
        loadNet();
    }

    private void loadNet() {
        LoadNet.undertake(map, new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    CYXFBean data = fromJosn(result, null, CYXFBean.class);
                    if (data.getCode() == DictConfig.SUCCESS_CODE) {
                        // Results are appended, so refresh clears the list before reloading to
                        // avoid duplicates.
                        list.addAll(data.getList());
                        initAdapter();
                    } else {
                        Toast.makeText(activity, data.getMessage(), Toast.LENGTH_SHORT).show();
                        // Rolls back the load-more increment. For example, when page 3 fails, page
                        // returns to 2 and the next load-more asks for 3 again.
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

    /**
     * The adapter is created on the first successful load and only notified after that. The click
     * listeners are set again on every load, each time replacing the previous ones.
     */
    private void initAdapter() {
        if (adapter == null) {
            adapter = new CYXFAdapter(list);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(activity, ActivityWebView.class);
                // Rows whose classname is "活动" open the web view with flag "1"; every other row
                // uses flag "2".
                if ("活动".equals(list.get(position).getClassname())) {
                    intent.putExtra("flag", "1");
                } else {
                    intent.putExtra("flag", "2");
                }
                intent.putExtra("a_id", list.get(position).getId());
                intent.putExtra("title", list.get(position).getTitle());
                startActivity(intent);
            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.tv_main_community_activity_bm) {
                    // Sign-up requires a stored USER_ID other than "0"; the state check below then
                    // opens the sign-up page only for rows whose state is "0".
                    if (!SPUtils.getString(activity, "USER_ID", "0").equals("0")) {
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
                } else if (view.getId() == R.id.iv_main_more) {
                    // view is already the more icon, so this lookup finds it again and anchors the
                    // popup menu there.
                    View more = view.findViewById(R.id.iv_main_more);
                    more(position, more);
                }
            }
        });
    }

    private void findId() {
        smartRefreshLayout = findViewById(R.id.smart_layout);
        recyclerView = findViewById(R.id.recycler_activity_sign_up);
        main = findViewById(R.id.main);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        // Refresh resets page and map to 1 and empties the list before requesting. finishRefresh
        // is called at once instead of waiting for the response.
        smartRefreshLayout.setOnRefreshListener(refreshLayout -> {
            page = 1;
            map.put("page", 1);
            list.clear();
            if (adapter != null) adapter.notifyDataSetChanged();
            loadNet();

            smartRefreshLayout.finishRefresh();//传入false表示刷新失败
        });
        // Load-more increments page before writing it into map. The failure callbacks undo the
        // increment if the request fails.
        smartRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
            page++;
            map.put("page", page);
            loadNet();
            smartRefreshLayout.finishLoadMore();//传入false表示加载失败
        });

        map = new HashMap<>();
        map.put("cityname", SPUtils.getString(activity, "CITY_NAME", "哈尔滨"));
        // The user id here defaults to "-1", while the login checks in this class compare against
        // "0".
        map.put("userid", SPUtils.getString(activity, "USER_ID", "-1"));
        map.put("page", page);

        list = new ArrayList<>();
    }

    /**
     * 投诉和屏蔽菜单
     */

    private void more(int position, View more) {

        // The popup is anchored to the tapped row's more icon and inflated from R.menu.main.
        PopupMenu popup = new PopupMenu(activity, more);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.main, popup.getMenu());
        popup.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case R.id.complaint: //投诉
                    EditViewPopwindow popwindow = new EditViewPopwindow(activity);
                    popwindow.showAsDropDown(main, Gravity.CENTER, 0, 0);
                    popwindow.setTvTitle("投诉");
                    // The report request is sent only when the popup's listener returns the
                    // entered content.
                    popwindow.setmOnCitySelectClickListener(content -> {
                        Map<String, String> map = new HashMap<>();
                        map.put("u_id", SPUtils.getString(activity, "USER_ID", "0"));
                        // position is captured when the menu opens, so the id and the removed row
                        // are the ones at that index when the response arrives.
                        map.put("p_id", list.get(position).getId());
                        map.put("content", content);
                        LoadNet.report(map, new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
                            @Override
                            public void onSuccess(String result) {
                                try {
                                    BaseBean data = fromJosn(result, null, BaseBean.class);
                                    if (data.getCode() == DictConfig.SUCCESS_CODE) {
                                        // The row is removed locally only after the server accepts
                                        // the report; notifyItemRemoved animates just that row.
                                        list.remove(position);
                                        adapter.notifyItemRemoved(position);
                                    } else {
                                        Toasty.info(activity, data.getMessage()).show();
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
                case R.id.shield: //屏蔽
                    Map<String, String> map = new HashMap<>();
                    map.put("u_id", SPUtils.getString(activity, "USER_ID", "0"));
                    map.put("p_id", list.get(position).getId());
                    // type "2" is sent with the hide request, and the row is removed only on the
                    // success code.
                    map.put("type", "2");
                    LoadNet.unlike(map, new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
                        @Override
                        public void onSuccess(String result) {
                            try {
                                BaseBean data = fromJosn(result, null, BaseBean.class);
                                if (data.getCode() == DictConfig.SUCCESS_CODE) {
                                    list.remove(position);
                                    adapter.notifyItemRemoved(position);
                                } else {
                                    Toasty.info(activity, data.getMessage()).show();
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
            // Returning false reports the click as unhandled; the switch above has already run the
            // action.
            return false;
        });
        popup.show();
    }


    /**
     * Only returns true; the title and back button for this screen are set in initView.
     */
    @Override
    protected boolean initTitleView() {
        return true;
    }
}
