/*
 * Lets the user pick a point on a Baidu map and lists the communities around it, each of which can
 * be followed or unfollowed. A point comes from a tap on the map or a POI, from a chosen search
 * result, or from the device location. Map, POI and search picks all go through setLocation. The
 * device location is handled by the first fix MyLocationListener receives while isFirst is true.
 * Both paths draw a 2000-radius circle and call loadNetData, whose response fills communityData;
 * that list drives the markers, the RecyclerView adapter and the follow handlers by position.
 * mineFocusCommunity is loaded by initTag, changed by each follow or unfollow, and serves as the
 * follow count that caps follows at ten.
 */
package com.qf.jiamenkou.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.qf.jiamenkou.R;
import com.qf.jiamenkou.adapter.CommunityAdapter;
import com.qf.jiamenkou.adapter.SearchAdapter;
import com.qf.jiamenkou.base.BaseActivity;
import com.qf.jiamenkou.base.DictConfig;
import com.qf.jiamenkou.bean.BaseStringBean;
import com.qf.jiamenkou.bean.CommnityBean;
import com.qf.jiamenkou.bean.EventBean;
import com.qf.jiamenkou.bean.FocusCommunityBean;
import com.qf.jiamenkou.bean.MineFocusCommunityBean;
import com.qf.jiamenkou.bean.SearchCommunityBean;
import com.qf.jiamenkou.network.LoadNet;
import com.qf.jiamenkou.network.OnSuccessAndFaultListener;
import com.qf.jiamenkou.network.OnSuccessAndFaultSub;
import com.qf.jiamenkou.utils.SPUtils;
import com.qf.jiamenkou.utils.Toasty;
import com.qf.jiamenkou.widget.CommunitySelectPopwindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class BaiduMapActivity extends BaseActivity implements View.OnClickListener {
    //地图视图
    private MapView mMapView = null;
    //百度地图
    private BaiduMap mBaiduMap;
    //是否第一次定位
    private boolean isFirst = true;
    //百度api ，地图定位
    private LocationClient mLocationClient;
    //社区数据
    private List<CommnityBean.DataBean> communityData = new ArrayList<>();
    private CommunityAdapter adapter;//附近社区适配器
    private RecyclerView rvCommunity;//附近社区列表
    private InfoWindow mInfoWindow;
    private ImageView btnLocation;
    private ImageView iv_community_arr;
    private TextView tv_search_community;
    private AutoCompleteTextView autotext;
    public SearchAdapter searchAdapter = null;
    private boolean isShowMax = true;//社区列表是否展示最大状态
    private List<SearchCommunityBean.DataBean> searchData = new ArrayList<>();//搜索地址的数据
    private String cityName;//城市名称
    /**
     * Kept as a field so the anonymous network and popup callbacks can reach the activity, where
     * this would mean the listener itself.
     */
    private Context mContext = this;
    private String searchKeyword;
    private String userid;
    private RelativeLayout rv_baidu_main;

    @Override
    protected void initView() {
        // cityName is sent with each search. userid falls back to "0" when nothing is stored, and
        // it is put into the parameters of all five requests made here.
        cityName = SPUtils.getString(this, "CITY_NAME", "");
        userid = SPUtils.getString(this, "USER_ID", "0");
        rv_baidu_main = findViewById(R.id.rv_baidu_main);//最外面布局
        rvCommunity = findViewById(R.id.rv_community);
        rvCommunity.setLayoutManager(new LinearLayoutManager(this));
        rvCommunity.setHasFixedSize(true);
        btnLocation = findViewById(R.id.btn_location);
        btnLocation.setOnClickListener(this);
        iv_community_arr = findViewById(R.id.iv_community_arr);
        iv_community_arr.setOnClickListener(this);
        tv_search_community = findViewById(R.id.tv_search_community);
        tv_search_community.setOnClickListener(this);
        autotext = findViewById(R.id.autotext);
        mMapView = findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        UiSettings uiSettings = mBaiduMap.getUiSettings();
        uiSettings.setScrollGesturesEnabled(true);
        //普通地图
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);

        // All three calls use mBaiduMap, so they must run after it has been read from the MapView.
        click();
        location();
        initTag();
    }

    /**
     * Only the size of this list is ever used in a decision. focusCommunity adds an empty DataBean
     * and deleteCommunity removes one, so the list works as a follow counter.
     */
    private List<MineFocusCommunityBean.DataBean> mineFocusCommunity = new ArrayList<>();

    //获取我的关注
    private void initTag() {
        Map<String, String> params = new HashMap<>();
        params.put("userid", userid);
        OnSuccessAndFaultSub subscriber = new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    // Any exception here, such as a response that fails to parse or a missing
                    // code, is only printed, and the counter stays as it was.
                    MineFocusCommunityBean bean = fromJosn(result, null, MineFocusCommunityBean.class);
                    // This bean's code is a String and is compared with equals. The community list
                    // response is compared with == DictConfig.SUCCESS_CODE.
                    if (bean.getCode().equals("200")) {
                        mineFocusCommunity.addAll(bean.getData());
                    } else {
                        Toasty.info(mContext, bean.getMessage()).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFault(String errorMsg) {
                Toasty.info(mContext, errorMsg).show();
            }
        });
        // A fault shows its message as a toast, unlike the other requests in this class, which
        // ignore faults silently.
        LoadNet.minefocusComm(params, subscriber);
    }

    private void click() {
        //给地图添加点击事件
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            //单击地图
            @Override
            public void onMapClick(LatLng latLng) {
                mBaiduMap.clear();//清除上一个图标，避免显示大量的图标
                //设置定位和范围图标
                setLocation(latLng);//显示点击的点
            }

            /**
             * 单击地图中的POI点
             * @param mapPoi
             * @return
             */
            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                mBaiduMap.clear();//清除上一个图标，避免显示大量的图标
                LatLng latLng = mapPoi.getPosition();
                setLocation(latLng);//显示点击的点
                return true;
            }
        });
        //给Marker添加点击事件
        mBaiduMap.setOnMarkerClickListener(marker -> {
            //从marker中获取info信息
            Button button = new Button(getApplicationContext());
            button.setBackgroundResource(R.drawable.bgsq_name);
            button.setTextColor(Color.BLACK);
            button.setPadding(20, 0, 20, 10);
            // Only markers built in addMarkerCommunity carry a Bundle with a title. The
            // tapped-point marker from setLocation has none, so its bubble shows an empty button.
            if (marker.getExtraInfo() != null && !TextUtils.isEmpty(marker.getExtraInfo().getString("title"))) {
                button.setText(marker.getExtraInfo().getString("title"));
            }

            //为了让InfoWindow不挡住点击的图标，需要对图标的y做一个偏移
            mInfoWindow = new InfoWindow(button, marker.getPosition(), -40);
            //显示InfoWindow
            mBaiduMap.showInfoWindow(mInfoWindow);
            return false;
        });
    }

    /**
     * 设置当前位置
     *
     * @param latLng
     */
    private void setLocation(LatLng latLng) {
        // Expects the caller to have cleared the map already, because it only adds a circle and a
        // marker and removes nothing. It then empties the list so stale rows vanish before the
        // request, and queries around the point with longitude as jingdu and latitude as weidu.
        MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(latLng);
        mBaiduMap.setMapStatus(msu);//以点击的点为中心
        //设置颜色范围，半径2公里
        CircleOptions circleOptions = new CircleOptions().center(latLng)
                .radius(2000).fillColor(0x0F00BFFF)
                .stroke(new Stroke(2, 0x663F51B5));
        mBaiduMap.addOverlay(circleOptions);//定位覆盖物
        //设置小图标
        BitmapDescriptor indicator = BitmapDescriptorFactory.fromResource(R.drawable.click_location);//设置图标图片
        MarkerOptions option = new MarkerOptions() //设置marker的选项。
                .position(latLng)//设置坐标。
                .yOffset(10)//设置y轴偏移量，（默认左右居中，上下底边居中）
                .icon(indicator);//设置图标。
        //将marker添加到地图中
        mBaiduMap.addOverlay(option);
        communityData.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        Map<String, Object> paramsNet = new HashMap<>();
        paramsNet.put("jingdu", latLng.longitude);
        paramsNet.put("weidu", latLng.latitude);
        loadNetData(paramsNet);//点击地图加载网络数据,
    }


    /**
     * 设置定位图标  并实现定位
     */
    private void location() {
        //开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        mLocationClient = new LocationClient(this); //声明LocationClient类
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        // A fix arrives every 4000 ms. Apart from the first fix after isFirst is set, each fix
        // only moves the my-location dot.
        option.setScanSpan(4000);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocOption(option);//option参数
        MyLocationListener myLocationListener = new MyLocationListener();
        //注册监听函数
        mLocationClient.registerLocationListener(myLocationListener);
        //启动服务
        mLocationClient.start();

        MyLocationConfiguration.LocationMode mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.mine_location);
        // Direction display is off, and the mine_location icon marks the device. The two color
        // arguments style the accuracy area.
        MyLocationConfiguration configuration = new MyLocationConfiguration(mCurrentMode, false, mCurrentMarker, 0xAAFFFF88, 0xAA00FF00);
        mBaiduMap.setMyLocationConfiguration(configuration);
        // Sets the starting zoom. Later recentering calls change only the center point, so this
        // zoom level stays.
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(15));
    }

    /**
     * 绘制定位
     */
    public class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // The mMapView check lets a fix that arrives after onDestroy has nulled the view do
            // nothing.
            if (null != location && mMapView != null) {
                //创建定位数据
                //MyLocationData.Builder()实现具体的定位
                MyLocationData locationData = new MyLocationData.Builder()
                        .accuracy(location.getRadius())
                        //设置定位数据的方向信息
                        .direction(location.getDirection())
                        .latitude(location.getLatitude())
                        .longitude(location.getLongitude())
                        .build();
                mBaiduMap.setMyLocationData(locationData);
                if (isFirst) {//第一次定位
                    isFirst = false;
                    //设置定位和范围图标
                    Float latitude = SPUtils.getFloat(mContext, "CITY_LAT", 0);
                    Float longitude = SPUtils.getFloat(mContext, "CITY_LNG", 0);
                    if (latitude != 0.0f) {
                        LatLng cityLatLng = new LatLng(latitude, longitude);//地图坐标点
                        CircleOptions circleOptions = new CircleOptions().center(cityLatLng)
                                .radius(2000).fillColor(0x0F00BFFF)
                                .stroke(new Stroke(2, 0x663F51B5));
                        mBaiduMap.addOverlay(circleOptions);//定位覆盖物

                        //将地图移动到定位好的位置
                        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(cityLatLng));
                        Map<String, Object> paramsNet = new HashMap<>();
                        paramsNet.put("jingdu", longitude);
                        paramsNet.put("weidu", latitude);
                        loadNetData(paramsNet);//加载网络数据,
                    } else {
                        //设置图标和范围图标
                        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());//地图坐标点
                        CircleOptions circleOptions = new CircleOptions().center(latLng)
                                .radius(2000).fillColor(0x0F00BFFF)
                                .stroke(new Stroke(2, 0x663F51B5));
                        mBaiduMap.addOverlay(circleOptions);//定位覆盖物
                        //将地图移动到定位好的位置
                        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
                        Map<String, Object> paramsNet = new HashMap<>();
                        paramsNet.put("jingdu", location.getLongitude());
                        paramsNet.put("weidu", location.getLatitude());
                        loadNetData(paramsNet);//加载网络数据,
                    }

                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_location://重新定位
                // Clears the list and the map but asks for no location itself. The next periodic
                // fix, seen with isFirst true, redraws the circle and reloads the communities.
                communityData.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                //回到初始化界面，清空原来的数据
                mBaiduMap.clear();
                //重新获取当前位置
                isFirst = true;
                break;
            case R.id.iv_community_arr://附近社区展开 收缩
                // Each tap alternates between collapsing the list to the y120 height with the up
                // arrow and expanding it to the y500 height with the down arrow.
                if (isShowMax) {
                    isShowMax = false;
                    ViewGroup.LayoutParams layoutParams = rvCommunity.getLayoutParams();
                    layoutParams.height = getResources().getDimensionPixelOffset(R.dimen.y120);
                    rvCommunity.setLayoutParams(layoutParams);
                    iv_community_arr.setImageResource(R.drawable.up);
                } else {
                    isShowMax = true;
                    ViewGroup.LayoutParams layoutParams = rvCommunity.getLayoutParams();
                    layoutParams.height = getResources().getDimensionPixelOffset(R.dimen.y500);
                    rvCommunity.setLayoutParams(layoutParams);
                    iv_community_arr.setImageResource(R.drawable.down);

                }
                break;
            case R.id.tv_search_community://搜索小区的名字
                // Emptied first because the success callback appends, so results from an earlier
                // search don't stay in the new popup.
                searchData.clear();
                searchCommunity();
                break;
        }

    }

    /**
     * 查询小区，展示在弹窗中
     */
    private void searchCommunity() {
        // The keyword is sent exactly as typed. No check for an empty keyword is made here.
        searchKeyword = autotext.getText().toString();
        Map<String, Object> params = new HashMap<>();
        params.put("userid", userid);
        params.put("cityname", cityName);
        params.put("keyword", searchKeyword);
        OnSuccessAndFaultSub subscriber = new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    SearchCommunityBean bean = fromJosn(result, null, SearchCommunityBean.class);
                    if (bean.getCode() == DictConfig.SUCCESS_CODE) {
                        searchData.addAll(bean.getData());
                        // A new popup is built for each successful search and centered over the
                        // outer layout. The positions it reports index into searchData.
                        CommunitySelectPopwindow popwindow = new CommunitySelectPopwindow(mContext, searchData);
                        //点击选中地址
                        popwindow.setmOnCitySelectClickListener(new CommunitySelectPopwindow.OnCitySelectClickListener() {
                            @Override
                            public void onCityClick(int position) {
                                // Like the markers, a result without numeric coordinates is not
                                // placed. Same order as the markers: weidu is the latitude and
                                // jingdu the longitude.
                                if (!isFloatPointNumber(searchData.get(position).getWeidu()) || !isFloatPointNumber(searchData.get(position).getJingdu())) {
                                    return;
                                }
                                LatLng latLng = new LatLng(new Double(searchData.get(position).getWeidu()), new Double(searchData.get(position).getJingdu()));
                                //回到初始化界面，清空原来的数据
                                mBaiduMap.clear();
                                //定位到选中的小区
                                setLocation(latLng);
                            }
                        });
                        popwindow.showAtLocation(rv_baidu_main, Gravity.CENTER, 0, 0);
                    } else {
                        Toasty.info(mContext, bean.getMessage()).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFault(String errorMsg) {
            }
        }, mContext, true);
        LoadNet.searchCommunity(params, subscriber);
    }

    /**
     * Adds userid and juli 2000 into the caller's own map, the same 2000 used as the circle
     * radius. On success it appends to communityData, draws markers for the whole list and creates
     * or refreshes the adapter. A non-success code or a fault leaves the screen unchanged and
     * shows nothing.
     */
    private void loadNetData(Map<String, Object> params) {
        params.put("userid", userid);
        params.put("juli", 2000);
        OnSuccessAndFaultSub subscriber = new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    CommnityBean bean = fromJosn(result, null, CommnityBean.class);
                    if (bean.getCode() == DictConfig.SUCCESS_CODE) {
                        communityData.addAll(bean.getData());
                        addMarkerCommunity();
                        initAdapter();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFault(String errorMsg) {
            }
        }, mContext, true);
        LoadNet.getCommunity(params, subscriber);
    }

    private void addMarkerCommunity() {
        //定义Maker坐标点
        List<OverlayOptions> options = new ArrayList<>();//用来批量添加
        // A row whose weidu or jingdu fails isFloatPointNumber gets no marker but still appears in
        // the list. All markers are added at once through addOverlays.
        for (int i = 0; i < communityData.size(); i++) {
            boolean isLatNumber = isFloatPointNumber(communityData.get(i).getWeidu());
            boolean isLongNumber = isFloatPointNumber(communityData.get(i).getJingdu());
            if (isLatNumber && isLongNumber) {
                LatLng point = new LatLng(new Double(communityData.get(i).getWeidu()), new Double(communityData.get(i).getJingdu()));
                //构建Marker图标
                BitmapDescriptor bitmap = BitmapDescriptorFactory
                        .fromResource(R.drawable.bg_sq);
                //构建MarkerOption，用于在地图上添加Marker
                Bundle bundle = new Bundle();
                bundle.putString("title", communityData.get(i).getName());

                OverlayOptions option = new MarkerOptions()
                        .position(point)
                        .extraInfo(bundle)
                        .icon(bitmap);
                options.add(option);
            }
        }
        //在地图上添加Marker，并显示
        mBaiduMap.addOverlays(options);
    }

    //附近社区的adapter
    private void initAdapter() {
        // The adapter is created on the first load only; later loads just notify it. The
        // child-click listener is set again on every call.
        if (adapter == null) {
            adapter = new CommunityAdapter(R.layout.list_item_map_community, communityData);
            rvCommunity.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            switch (view.getId()) {
                case R.id.tv_focus://关注或者取消关注
                    // deleteCommunity sets "2" after an unfollow and focusCommunity sets "1" after
                    // a follow. So a "2" row sends a follow request, and any other value sends an
                    // unfollow.
                    if (communityData.get(position).getFocus().equals("2")) {
                        focusCommunity(position);
                    } else {
                        deleteCommunity(position);
                    }
                    break;
            }
        });
    }

    private void deleteCommunity(int position) {
        // On success the row's focus becomes "2", the count drops by one, and an EventBean with
        // code 60001 is posted on the default EventBus. A non-200 code only shows its message.
        Map<String, String> params = new HashMap<>();
        params.put("userid", userid);
        params.put("id", communityData.get(position).getId());
        OnSuccessAndFaultSub subscriber = new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    BaseStringBean bean = fromJosn(result, null, BaseStringBean.class);
                    if (bean.getCode().equals("200")) {
                        communityData.get(position).setFocus("2");
                        adapter.notifyItemChanged(position);
                        // The removed entry is only a count, so which entry goes does not matter.
                        // The size check keeps remove(0) from throwing on an empty list.
                        if (mineFocusCommunity.size() > 0) {
                            mineFocusCommunity.remove(0);
                        }
                        //通知刷新我的关注
                        EventBus.getDefault().post(new EventBean<>(60001));
                    } else {
                        Toasty.info(mContext, bean.getMessage()).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFault(String errorMsg) {
            }
        }, mContext, true);
        LoadNet.deleteFocusComm(params, subscriber);
    }

    private void focusCommunity(int position) {
        // mineFocusCommunity is filled by initTag and counts the follows and unfollows made on
        // this screen. The check blocks at ten entries.
        if (mineFocusCommunity.size() >= 10) {
            // At size 10 no request is sent and only a toast appears. For example, nine follows
            // loaded by initTag plus one made on this screen reach that size.
            Toasty.info(mContext, "最多可以关注十个社区").show();
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("userid", userid);
        params.put("id", communityData.get(position).getId());
        params.put("name", communityData.get(position).getName());
        OnSuccessAndFaultSub subscriber = new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    FocusCommunityBean bean = fromJosn(result, null, FocusCommunityBean.class);
                    if (bean.getCode().equals("200")) {
                        communityData.get(position).setFocus("1");
                        adapter.notifyItemChanged(position);
                        // An empty DataBean is enough because only the list size is read.
                        mineFocusCommunity.add(new MineFocusCommunityBean.DataBean());
                        //通知刷新我的关注
                        EventBus.getDefault().post(new EventBean<>(60001));
                    } else {
                        Toasty.info(mContext, bean.getMessage()).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFault(String errorMsg) {
            }
        }, mContext, true);
        LoadNet.focusComm(params, subscriber);
    }

    /**
     * 正则判断
     *
     * @param str
     * @return
     */
    public static boolean isFloatPointNumber(String str) {
        // Surrounding whitespace is trimmed first. The checks accept an optional sign with a
        // fraction ("-12.5", ".5", "+3.25"), an optional sign with a trailing dot ("+3."), or a
        // plain or minus-signed integer ("42", "-7"). "+42", "1e3" and "" all fail.
        str = str.trim();
        if (str.matches("(\\-|\\+){0,1}\\d*\\.\\d+")) {
            return true;
        }
        if (str.matches("(\\-|\\+){0,1}\\d+\\.")) {
            return true;
        }
        if (str.matches("\\-{0,1}\\d+")) {
            return true;
        }
        return false;
    }

    @Override
    protected boolean initTitleView() {
        setViewTitle("添加社区");
        setLeftBtn(view -> finishActivity());
        return true;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The MapView receives each resume and pause from the activity.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Location updates stop before the map is torn down. Nulling mMapView afterwards makes a
        // late callback pass through the null check in onReceiveLocation without touching the map.
        mLocationClient.stop();
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        mMapView = null;
    }

    @Override
    protected int layoutXml() {
        return R.layout.activity_map;
    }

}
