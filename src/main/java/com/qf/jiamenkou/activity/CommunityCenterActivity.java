/*
 * Shows one tab and one news page per community in the user's city. initData reads the user id and
 * city from SPUtils and calls LoadNet.newcenter. A successful response fills comunity_list, and
 * initNameAdapter then builds a horizontal tag row and a ViewPager2 of CommunityNewsFragment
 * pages. Both share the data list, whose flag is 1 on the selected tag and 0 on the rest. Page
 * swipes and tag clicks both reset these flags, which keeps the row and the pager in step. A
 * failed request or a parse exception leaves both views empty.
 */
package com.qf.jiamenkou.activity;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.qf.jiamenkou.R;
import com.qf.jiamenkou.adapter.CommunityCenterTagNameAdapter;
import com.qf.jiamenkou.adapter.ViewPager2Adapter;
import com.qf.jiamenkou.base.BaseActivity;
import com.qf.jiamenkou.base.DictConfig;
import com.qf.jiamenkou.bean.CommunityCenterBean;
import com.qf.jiamenkou.bean.JieDaoCommunityBean;
import com.qf.jiamenkou.fragment.CommunityNewsFragment;
import com.qf.jiamenkou.network.LoadNet;
import com.qf.jiamenkou.network.OnSuccessAndFaultListener;
import com.qf.jiamenkou.network.OnSuccessAndFaultSub;
import com.qf.jiamenkou.utils.SPUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 社区服务
 */
public class CommunityCenterActivity extends BaseActivity {
    private ViewPager2 vp_community_center;
    private RecyclerView rv_community_center_name;
    private String userId;
    private String cityname;
    private Map<String, Object> map;
    /**
     * Communities in response order; index i here matches tag i in data and page i in mFragments.
     */
    private List<CommunityCenterBean.ComunityListBean> comunity_list;
    private List<Fragment> mFragments;
    private CommunityCenterTagNameAdapter communityTagNameAdapter;
    /**
     * Tag entries copied from comunity_list; the flag marks the tag whose page is showing.
     */
    private List<JieDaoCommunityBean.DataBean> data;
    private ViewPager2Adapter viewPager2Adapter;

    @Override
    protected int layoutXml() {

        return R.layout.activity_community_center;
    }

    @Override
    protected void initView() {
        vp_community_center = findViewById(R.id.vp_community_center);
        rv_community_center_name = findViewById(R.id.rv_community_center_name);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Horizontal, so the community names form a scrollable tab row above the pager.
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        rv_community_center_name.setLayoutManager(layoutManager);
        rv_community_center_name.setHasFixedSize(true);
        // The request starts only after the tag row has its layout manager, because the success
        // callback attaches the adapter to that row.
        initData();

    }

    private void initData() {
        mFragments = new ArrayList<>();
        comunity_list = new ArrayList<>();
        // Used when nothing is stored: user id "0" and the default city.
        userId = SPUtils.getString(this, "USER_ID", "0");
        cityname = SPUtils.getString(this, "CITY_NAME", "哈尔滨");
        map = new HashMap<>();
        map.put("userid", userId);
        map.put("cityname", cityname);
        LoadNet.newcenter(map, new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    CommunityCenterBean communityCenterBean = fromJosn(result, null, CommunityCenterBean.class);
                    // Only a code equal to DictConfig.SUCCESS_CODE fills the list; any other code
                    // builds no tabs, and exceptions are only printed.
                    if (communityCenterBean.getCode() == DictConfig.SUCCESS_CODE) {
                        comunity_list.addAll(communityCenterBean.getComunity_list());
                        if (comunity_list != null && comunity_list.size() > 0)
                            initNameAdapter();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFault(String errorMsg) {
            }
        }));
    }

    /**
     * Builds parallel lists from comunity_list: for community i, tag i and a CommunityNewsFragment
     * created with that community's id. It needs at least one community, because tag 0 is marked
     * to match the pager's first page. The adapter is created on the first call only.
     */
    private void initNameAdapter() {
        data = new ArrayList<>();
        for (int i = 0; i < comunity_list.size(); i++) {
            JieDaoCommunityBean.DataBean dataBean = new JieDaoCommunityBean.DataBean();
            dataBean.setName(comunity_list.get(i).getName());
            dataBean.setId(comunity_list.get(i).getId());
            dataBean.setFlag(0);
            data.add(dataBean);
            mFragments.add(i, CommunityNewsFragment.newInstance(comunity_list.get(i).getId()));
        }
        data.get(0).setFlag(1);
        if (communityTagNameAdapter == null) {
            communityTagNameAdapter = new CommunityCenterTagNameAdapter(data);
            rv_community_center_name.setAdapter(communityTagNameAdapter);
        } else {
            communityTagNameAdapter.notifyDataSetChanged();
        }
        viewPager2Adapter = new ViewPager2Adapter(this, mFragments);
        vp_community_center.setAdapter(viewPager2Adapter);
        // Keeps up to 4 pages on each side of the current one alive. On page 0, for example, pages
        // 1 to 4 stay created.
        vp_community_center.setOffscreenPageLimit(4);
        vp_community_center.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                // Swipe path: selects only the tag at the new page, then scrolls the row so that
                // tag is visible.
                for (int i = 0; i < data.size(); i++) {
                    data.get(i).setFlag(0);

                }
                data.get(position).setFlag(1);
                communityTagNameAdapter.notifyDataSetChanged();
                rv_community_center_name.scrollToPosition(position);
                super.onPageSelected(position);
            }
        });
        communityTagNameAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Click path: marks the tapped tag and moves the pager. When the position differs
                // from the current page, onPageSelected runs as well and sets the same flags
                // again.
                for (int i = 0; i < data.size(); i++) {
                    data.get(i).setFlag(0);
                }
                data.get(position).setFlag(1);
                communityTagNameAdapter.notifyDataSetChanged();
                vp_community_center.setCurrentItem(position);
            }
        });
    }

    @Override
    protected boolean initTitleView() {
        setViewTitle("社区医疗");
        setLeftBtn(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishActivity();
            }
        });
        return true;
    }

}
