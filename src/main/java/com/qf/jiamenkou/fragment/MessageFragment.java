/*
 * Shows the user's messages as a paged list with pull-to-refresh and load-more. loadData puts the
 * stored user id and the current page into a shared parameter map, and loadNetData sends it. Each
 * successful response is appended to one backing list. The adapter is built on that list after the
 * first successful response and only notified after that. Load-more moves to the next page and
 * refresh starts again from page 1. Tapping a row opens it in a web view and, if it was unread,
 * marks it read and posts an EventBean with flag 7.
 */
package com.qf.jiamenkou.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.qf.jiamenkou.R;
import com.qf.jiamenkou.activity.ActivityWebView;
import com.qf.jiamenkou.adapter.MessageAdapter;
import com.qf.jiamenkou.base.BaseFragment;
import com.qf.jiamenkou.base.DictConfig;
import com.qf.jiamenkou.bean.EventBean;
import com.qf.jiamenkou.bean.MultiMessageBean;
import com.qf.jiamenkou.network.LoadNet;
import com.qf.jiamenkou.network.OnSuccessAndFaultListener;
import com.qf.jiamenkou.network.OnSuccessAndFaultSub;
import com.qf.jiamenkou.utils.SPUtils;
import com.qf.jiamenkou.utils.Toasty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/*
*  MessageFragment  消息中心
* */
public class MessageFragment extends BaseFragment {

    /**
     * Inflated layout; it must be assigned before initTitle and initView, which both look up views
     * inside it.
     */
    private View root;
    /**
     * Request parameters shared by every request; refresh and load-more only overwrite "page", so
     * the "userid" put in by loadData is kept for later pages.
     */
    private Map<String, Object> map;
    /**
     * One-based page number; it is reset to 1 on refresh and increased by load-more.
     */
    private int page = 1;
    private RecyclerView rvMessage;
    /**
     * Backing list handed to MessageAdapter, so clears and appends here are what the adapter shows
     * once it is notified.
     */
    private List<MultiMessageBean.ListBean.DataBean> data;
    private MessageAdapter messageAdapter;
    /**
     * 下拉刷新加载
     */
    private SwipeRefreshLayout srlMessage;

    /**
     * 重写fragment的onCreateView方法
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.activity_message, null);
        initTitle();
        initView();
        return root;
    }

    /*
     *  initView  方法
     * */
    private void initView() {
        // map and data are created only here, so loadData and the refresh handler depend on
        // onCreateView having run first.
        data = new ArrayList<>();
        map = new HashMap<>();
        srlMessage = root.findViewById(R.id.srl_message);
        rvMessage = root.findViewById(R.id.rv_message);
        //提高RecyclerView的效率
        rvMessage.setHasFixedSize(true);
        //布局设置,垂直方向显示的LinearLayoutManager
        rvMessage.setLayoutManager(new LinearLayoutManager(getActivity()));
        // 下拉刷新
        srlMessage.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                map.put("page", page);
                // Clearing before page 1 is requested keeps refreshed rows from being added after
                // the old ones; the adapter is told at once, so no row is shown over the emptied list.
                data.clear();
                if (messageAdapter != null) messageAdapter.notifyDataSetChanged();
                loadNetData();
                // The spinner is hidden as soon as the request is issued, not when its response
                // comes back.
                srlMessage.setRefreshing(false);
            }
        });

    }

    /**
     * initTitle  方法
     */
    private void initTitle() {
        //标题为"消息"
        setViewTitle(root, "消息");
    }

    /**
     * loadData 加载数据
     */
    @Override
    public void loadData() {
        //获取保存的用户id
        map.put("userid", SPUtils.getString(getActivity(), "USER_ID", "0"));
        // On first load page is still 1; after refreshes or load-mores it carries whatever page
        // was reached.
        map.put("page", page);
        loadNetData();
    }

    /**
     * 联网请求消息中心数据
     */
    private void loadNetData() {
        // Success appends the parsed rows, then builds or notifies the adapter, then sets
        // load-more state. Any exception in parsing or binding is caught and printed, leaving the
        // list as it was.
        LoadNet.message(map, new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    //解析---->对象
                    MultiMessageBean messageBean = fromJosn(result, null, MultiMessageBean.class);
                    //判断返回码是否为成功
                    if (messageBean.getCode() == DictConfig.SUCCESS_CODE) {
                        //成功。刷新数据
                        //添加解析好的数据
                        data.addAll(messageBean.getList().getData());
                        //调用适配器--消息中心布局方法
                        initAdapter();
                        //本页数据不足每页条数，则没有更多数据loadMoreEnd()
                        // 否则本次加载完成loadMoreComplete()
                        if (messageBean.getList().getData().size() < new Integer(messageBean.getList().getPer_page())) {
                            // Fewer rows than the per-page count means the last page was reached,
                            // e.g. 7 rows with a page size of 10; loadMoreEnd stops further
                            // load-more requests.
                            messageAdapter.loadMoreEnd();
                        } else {
                            // A full page, e.g. 10 of 10, may have more after it, so load-more
                            // stays enabled for the next page.
                            messageAdapter.loadMoreComplete();
                        }
                    } else {
                        //失败 ,使用吐丝提示
                        Toasty.info(getActivity(), messageBean.getMessage()).show();
                    }

                } catch (Exception e) {
                    //输出错误
                    e.printStackTrace();
                }
            }

            @Override
            public void onFault(String errorMsg) {

            }
        }, getActivity(), true));
    }

    /**
     * 加载消息中心初始化适配器
     */
    private void initAdapter() {
        //适配器已存在则只通知刷新
        if (messageAdapter != null) {
            //通知数据已经改变
            messageAdapter.notifyDataSetChanged();
        } else {
            //创建适配器
            messageAdapter = new MessageAdapter(data);
            //设置适配器
            rvMessage.setAdapter(messageAdapter);
        }
        //加载更多监听
        messageAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page is increased before the request, e.g. from 1 to 2, and the returned
                // rows are appended after the existing ones.
                page++;
                map.put("page", page);
                loadNetData();
            }
        }, rvMessage);

        //条目点击事件
        messageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //跳转网页并传值
               Intent intent = new Intent(getActivity(), ActivityWebView.class);
                intent.putExtra("flag", "13");//收件箱
                // position is used directly as an index into data, the list the adapter was built
                // on.
                intent.putExtra("url", data.get(position).getUrl());//网页跳转
                intent.putExtra("shareUrl", data.get(position).getShareurl());//分享地址
                intent.putExtra("title", data.get(position).getTitle());//收件箱标题
                startActivity(intent);
                // Only rows whose tosee is not "1" post the event and are marked read, so repeated
                // taps on the same row post it once.
                if (!data.get(position).getTosee().equals("1")) {
                    EventBus.getDefault().post(new EventBean(7));
                    data.get(position).setTosee("1");//标记为已读
                    messageAdapter.notifyItemChanged(position);//数据更新
                }

            }
        });
    }

}
