/*
 * Shows the current user's published items as a paged list: each request sends the stored user id
 * and a 1-based page number, and each successful response is appended to one list that the adapter
 * shows directly. Pull-to-refresh clears the list and starts again from page 1, and load-more asks
 * for the next page. Any failed load steps the page counter back. Tapping an item opens it in a
 * web view, and a confirmed long press deletes it on the server and then removes it from the list.
 */
package com.qf.jiamenkou.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.qf.jiamenkou.R;
import com.qf.jiamenkou.adapter.MineSendListAdapter;
import com.qf.jiamenkou.base.BaseActivity;
import com.qf.jiamenkou.base.DictConfig;
import com.qf.jiamenkou.bean.MineSendBean;
import com.qf.jiamenkou.network.LoadNet;
import com.qf.jiamenkou.network.OnSuccessAndFaultListener;
import com.qf.jiamenkou.network.OnSuccessAndFaultSub;
import com.qf.jiamenkou.utils.LU;
import com.qf.jiamenkou.utils.SPUtils;
import com.qf.jiamenkou.utils.Toasty;
import com.qf.jiamenkou.widget.CustomHintDialog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MineSendListActivity extends BaseActivity {

    private RecyclerView rv_mine_send;
    private SwipeRefreshLayout srl_mine_send_list;
    private MineSendListAdapter adapter;
    /**
     * Handed by reference to the adapter, so adding to or removing from this list changes what the
     * list shows once the adapter is notified.
     */
    List<MineSendBean.ListBean.DataBean> data =new ArrayList<>();
    /**
     * The page to request next. Load-more raises it before fetching, and failures lower it again,
     * but never below 1.
     */
    private int page=1;

    @Override
    protected int layoutXml() {
        return R.layout.activity_mine_send;
    }

    @Override
    protected boolean initTitleView() {
        setViewTitle("我的发布");

        setLeftBtn(view -> {
            finishActivity();
        });
        return true;
    }

    @Override
    protected void initView() {
        srl_mine_send_list = findViewById(R.id.srl_mine_send_list);
        rv_mine_send = findViewById(R.id.rv_mine_send);
        rv_mine_send.setLayoutManager(new LinearLayoutManager(this));

        rv_mine_send.setHasFixedSize(true);

        // Only the first fetch is started here; the adapter is created later, when the first
        // successful response arrives.
        loadNetData();

        srl_mine_send_list.setOnRefreshListener(() -> {
            // Refresh empties the list and notifies the adapter before fetching, so old rows are
            // not shown while page 1 loads again.
            page=1;
            data.clear();
            if (adapter != null) adapter.notifyDataSetChanged();
            loadNetData();
        });

    }

    private void loadNetData() {
        Map<String,String> map=new HashMap<>();
        // Falls back to "4" when no user id has been saved.
        String id = SPUtils.getString(MineSendListActivity.this, "USER_ID", "4");
        map.put("userid",id);
        map.put("page",page+"");

        LoadNet.mineSendList(map, new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    MineSendBean bean = fromJosn(result, null, MineSendBean.class);
                    if(bean.getCode()==DictConfig.SUCCESS_CODE){
                        if(bean.getList().getData()!=null){
                            data.addAll(bean.getList().getData());
                        }
                        initAdapter();
                        // A page with fewer items than per_page is taken as the last one: per_page
                        // 10 with 7 items ends load-more, while 10 items allows another load. If
                        // the data list is null, this size call throws, and the catch below treats
                        // it like a failed load.
                        if(new Integer(bean.getList().getPer_page()).intValue()>bean.getList().getData().size()){
                            adapter.loadMoreEnd();
                        }else{
                            adapter.loadMoreComplete();
                        }
                    }else{
                        Toasty.info(MineSendListActivity.this, bean.getMessage()).show();
                        // A failed load-more steps the page back, so a retry asks for it again.
                        if (page > 1) page--;
                        if (adapter != null) {
                            adapter.loadMoreFail();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // Any parse or handling error counts as a failed load, so the next load-more
                    // asks for the same page again.
                    if (page > 1) page--;

                    if (adapter != null) {
                        adapter.loadMoreFail();
                    }
                }

                // Runs after success and failure alike, so the refresh spinner always stops.
                if (srl_mine_send_list.isRefreshing()) {
                    srl_mine_send_list.setRefreshing(false);
                }
            }

            @Override
            public void onFault(String errorMsg) {
                // A network fault is handled like a failed load. Before the first successful
                // response the adapter is null, so only the spinner is reset.
                if (page > 1) page--;
                if (adapter != null) {
                    adapter.loadMoreFail();
                }

                if (srl_mine_send_list.isRefreshing()) {
                    srl_mine_send_list.setRefreshing(false);
                }
            }
        },this, true));
    }

    /**
     * Runs after every successful page. The first call creates the adapter over the shared list,
     * and later calls only notify it. All the listeners are set again on each call.
     */
    private void initAdapter() {
        if(adapter==null){
            adapter=new MineSendListAdapter(data);
            rv_mine_send.setAdapter(adapter);
        }else{
            adapter.notifyDataSetChanged();
        }


        // Load-more advances the page before fetching, so the next response is appended after the
        // current items; a failed load steps it back.
        adapter.setOnLoadMoreListener(() -> {

            page++;
            loadNetData();
        },rv_mine_send);

        adapter.setOnItemClickListener((adapter, view, position) -> {
            //跳转到详情页

            Intent intent = new Intent(MineSendListActivity.this, ActivityWebView.class);
            intent.putExtra("flag","4");
            // The tapped position indexes the shared list directly, so it must match the adapter's
            // rows.
            intent.putExtra("a_id",data.get(position).getId());
            intent.putExtra("title",data.get(position).getContent());
            startActivity(intent);
        });

        adapter.setOnItemLongClickListener((baseAdapter, view, position) -> {

            //长按弹窗点击删除
            CustomHintDialog dialog=new CustomHintDialog(MineSendListActivity.this);
            dialog.setTxtTitle("确认删除?");
            dialog.setCancelBtn(v -> {
                dialog.dismiss();
            });
            dialog.setOkBtn(v -> {
                Map<String,Object> map=new HashMap<>();
                String id = SPUtils.getString(MineSendListActivity.this, "USER_ID", "0");
                map.put("userid",id);
                // Uses the position captured when the long press happened. The request is built
                // from the item that was at that position then.
                map.put("id",data.get(position).getId());
                LU.i(map.get("userid")+"---"+data.get(position).getId());
                LoadNet.deleteMineSend(map, new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
                    @Override
                    public void onSuccess(String result) {
                        //删除接口返回
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // The code is read as a string and compared with "200". Only then is
                            // the row removed from the list and the adapter refreshed; a fault
                            // leaves the list as it was.
                            if(jsonObject.getString("code").equals("200")){
                                data.remove(position);
                                baseAdapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }

                    @Override
                    public void onFault(String errorMsg) {

                    }
                },MineSendListActivity.this,true));
                // The dialog closes as soon as the request is sent, without waiting for its
                // result.
                dialog.dismiss();
            });
            dialog.show();
            // Returning true consumes the long press, so a tap is not also handled.
            return true;
        });
        //加载空布局

        if(adapter.getData().size()==0){
            View view=LayoutInflater.from(this).inflate(R.layout.layout_empty,null);
            adapter.setEmptyView(view);
        }

    }


}
