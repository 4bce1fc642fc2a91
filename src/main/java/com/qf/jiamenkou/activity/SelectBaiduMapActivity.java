/*
 * Lets the user pick a community for an egg order on a Baidu map, starting from the device's
 * position, a tapped spot, a city chosen by name or a community found by keyword. Every route ends
 * in one request for communities around a point: the first location fix calls loadNetData
 * directly, and the other routes call setLocation, which recentres the map, draws the search
 * circle and marker, and then calls loadNetData. A successful reply is appended to communityData,
 * which is shared by the map markers (addMarkerCommunity) and the list adapter (initAdapter).
 * Tapping an item's confirm view sends the selection with eggNum and, on success, marks that row
 * selected and posts an EventBus event. isFirst re-arms the first-fix path when the location
 * button is pressed, and the lifecycle callbacks forward to the MapView and stop location updates.
 */
package com.qf.jiamenkou.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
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
import com.baidu.mapapi.model.LatLng;
import com.qf.jiamenkou.R;
import com.qf.jiamenkou.adapter.EggCommunityAdapter;
import com.qf.jiamenkou.base.BaseActivity;
import com.qf.jiamenkou.base.DictConfig;
import com.qf.jiamenkou.bean.BaseBean;
import com.qf.jiamenkou.bean.CityLatlngBean;
import com.qf.jiamenkou.bean.EggCommunityBean;
import com.qf.jiamenkou.bean.EventBean;
import com.qf.jiamenkou.bean.MineFocusCommunityBean;
import com.qf.jiamenkou.bean.SearchCommunityBean;
import com.qf.jiamenkou.network.LoadNet;
import com.qf.jiamenkou.network.OnSuccessAndFaultListener;
import com.qf.jiamenkou.network.OnSuccessAndFaultSub;
import com.qf.jiamenkou.utils.LU;
import com.qf.jiamenkou.utils.SPUtils;
import com.qf.jiamenkou.utils.Toasty;
import com.qf.jiamenkou.widget.CityEditViewPopwindow;
import com.qf.jiamenkou.widget.CitySelectPopwindow;
import com.qf.jiamenkou.widget.CommunitySelectPopwindow;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Uses the Baidu map's click, POI and marker listeners for map input, and its own onClick for the
 * location, list-toggle and search views.
 */
public class SelectBaiduMapActivity extends BaseActivity implements View.OnClickListener {

    private MapView mMapView = null;
    BaiduMap mBaiduMap;// 地图
    private LocationClient mLocationClient;// 定位
    /**
     * Only the location fix that arrives while this is true recentres the map and loads
     * communities; it starts true and the location button sets it back to true.
     */
    private boolean isFirst = true;
    private ImageView btnLocation;// 定位按钮
    private RecyclerView rvCommunity;
    EggCommunityAdapter eggCommunityAdapter;
    /**
     * This list is the adapter's data as well as the marker source, so it is cleared and refilled
     * in place rather than replaced. Row positions from the adapter index straight into it.
     */
    List<EggCommunityBean.DataBean> communityData = new ArrayList<>();
    private ImageView iv_community_arr;// 社区列表缩进按钮
    private boolean isShowMax = true; // 展示社区列表 true 高 false 低
    private AutoCompleteTextView autotext;// 搜索社区文本框
    private TextView tv_search_community;// 搜索社区按钮
    /**
     * The community search popup is built on this same list, so it is cleared before each search
     * and then filled from the reply.
     */
    private List<SearchCommunityBean.DataBean> searchData = new ArrayList<>();
    Context mContext = this;
    /**
     * City sent with keyword searches. It starts from the stored "CITY_NAME" and is replaced when
     * a city is picked through the right-title flow.
     */
    String cityName;
    private String searchKeyword;
    /**
     * Egg count taken from the launching intent and sent unchanged as "num" when a community is
     * confirmed.
     */
    private String eggNum;
    private String userid;
    RelativeLayout rv_baidu_main;// 父布局, 做占位的
    private InfoWindow mInfoWindow;
    private List<MineFocusCommunityBean.DataBean> mineFocusCommunity = new ArrayList<>();// 关注小区的列表


    @Override
    protected int layoutXml() {
        return R.layout.activity_select_map;
    }

    @Override
    protected boolean initTitleView() {
        setViewTitle("选择社区");
        setLeftBtn(v -> finishActivity());
        // Two-step city jump: a free-text popup sends the typed name to getCityLatlng, and the
        // matching cities are shown in a second popup. Picking one clears the map, moves to that
        // city's coordinates and loads the communities around it.
        setRightText("跳转城市",v->{
            CityEditViewPopwindow popwindow = new CityEditViewPopwindow(mContext);
            popwindow.showAtLocation(rv_baidu_main, Gravity.CENTER, 0, 0);
            popwindow.setmOnCitySelectClickListener((city) -> {
                Map<String, String> map = new HashMap<>();
                map.put("keyword",city);
                LoadNet.getCityLatlng(map,new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            CityLatlngBean cityLatlng = fromJosn(result, null, CityLatlngBean.class);
                            // The list popup opens only for the success code with at least one
                            // city. A success reply with empty data shows nothing, and any other
                            // code shows the not-found toast.
                            if (cityLatlng.getCode()==DictConfig.SUCCESS_CODE) {
                                List<CityLatlngBean.DataBean> data = cityLatlng.getData();
                                if (data != null && data.size() > 0) {
                                    CitySelectPopwindow citySelectPopwindow = new CitySelectPopwindow(mContext, data);
                                    citySelectPopwindow.showAtLocation(rv_baidu_main, Gravity.CENTER, 0, 0);
                                    citySelectPopwindow.setmOnCitySelectClickListener(position -> {
                                        CityLatlngBean.DataBean cityData = data.get(position);
                                        // The city record holds its coordinates as strings, which
                                        // are parsed here; latitude goes first because LatLng
                                        // expects it in that order.
                                        LatLng latLng = new LatLng(new Double(cityData.getLat()), new Double(cityData.getLng()));
                                        // Clears every overlay, including old community markers
                                        // and the info window, because setLocation only adds
                                        // overlays and never removes them.
                                        mBaiduMap.clear();
                                        setLocation(latLng);
                                        String[] mergername = cityData.getMergername().split(",");
                                        // Keeps the third comma-separated field as the city used
                                        // by searchCommunity. For "a,b,c" that is "c". With fewer
                                        // than three fields the city's short name is kept.
                                        cityName = mergername.length > 2 ? mergername[2] : cityData.getShortname();
                                    });
                                }
                            } else {
                                Toasty.info(mContext, "未搜索到相关城市").show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFault(String errorMsg) {

                    }
                },mContext,true));
            });
        });
        return true;
    }

    @Override
    protected void initView() {
        if (getIntent()!=null) {
            eggNum = getIntent().getStringExtra("eggNum");
        }
        // With no stored city this is an empty string, and searches send that until a city is
        // picked.
        cityName = SPUtils.getString(SelectBaiduMapActivity.this,"CITY_NAME","");
        // Falls back to "0" when no user id is stored, and that value is sent with every request
        // from this screen.
        userid = SPUtils.getString(SelectBaiduMapActivity.this,"USER_ID","0");
        rv_baidu_main = findViewById(R.id.rv_baidu_main);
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

        // 通过ID在activity的XML文件中找出地图控件实例：
        mMapView = findViewById(R.id.bmapView);
        // 获取地图实例
        mBaiduMap = mMapView.getMap();

        // 让地图可以接触
        mBaiduMap.getUiSettings().setScrollGesturesEnabled(true);
        // 设置成普通地图
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        // Must run after mBaiduMap is obtained above, because click(), location() and the rest of
        // the screen all work through it.
        click();
        // 定位
        location();
        //获取用户关注标签
        initTag();
    }

    /**
     * @Description:  获取用户关注标签
     */
    private void initTag() {
        // Loads the communities this user follows into mineFocusCommunity. The reply code is
        // compared here as the string "200", while the other requests on this screen compare it
        // with DictConfig.SUCCESS_CODE.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("userid", userid);
        LoadNet.minefocusComm(paramsMap, new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    MineFocusCommunityBean bean = fromJosn(result, null, MineFocusCommunityBean.class);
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
        }));
    }

    /**
     * @Description:  点击事件监听
     */
    private void click() {
        // A tap on empty map and a tap on a POI are handled the same way: clear all overlays, then
        // search around the tapped coordinates.
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            public void onMapClick(LatLng point) {
                mBaiduMap.clear();
                setLocation(point);
            }

            public boolean onMapPoiClick(MapPoi point) {
                mBaiduMap.clear();
                LatLng latLng = point.getPosition();
                setLocation(latLng);
                return true;
            }
        });
        // Builds a small button as the info window content, labelled with the "title" that
        // addMarkerCommunity stores in each community marker. The tapped-point marker from
        // setLocation has no extra info, so its window shows an unlabelled button.
        mBaiduMap.setOnMarkerClickListener(marker -> {
            Button button = new Button(getApplicationContext());
            button.setBackgroundResource(R.drawable.bgsq_name);
            button.setTextColor(Color.BLACK);
            button.setPadding(20, 0, 20, 10);
            if (marker.getExtraInfo() != null) {
                button.setText(marker.getExtraInfo().getString("title"));
            }

            // Only one info window is kept in mInfoWindow; showing a new one replaces the previous
            // window, and mBaiduMap.clear() also removes it.
            mInfoWindow = new InfoWindow(button, marker.getPosition(), -40);
            mBaiduMap.showInfoWindow(mInfoWindow);
            return false;
        });
    }

    /**
     * @Description:  移动到指定位置并加载附近的社区
     */
    final void setLocation(LatLng point) {
        MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(point);
        mBaiduMap.setMapStatus(msu);

        // The 2000 radius matches the "juli" value that loadNetData sends, so the circle outlines
        // the area whose communities are requested.
        CircleOptions circleOptions = new CircleOptions()
                .center(point)
                .radius(2000)
                .fillColor(0x0f00bfff)
                .stroke(new Stroke(2, 0x663f51b5));
        mBaiduMap.addOverlay(circleOptions);
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.drawable.click_location);
        // Marks the chosen point with the click_location icon, shifted by a yOffset of 10.
        OverlayOptions option = new MarkerOptions().position(point).yOffset(10).icon(bitmap);
        mBaiduMap.addOverlay(option);

        // Emptied before the request because loadNetData appends to this list. Without this, the
        // communities from the previous point would stay in the list next to the new ones.
        communityData.clear();
        if (eggCommunityAdapter != null) {
            eggCommunityAdapter.notifyDataSetChanged();
        }
        Map<String, Object> netParams = new HashMap<>();
        // The server keys are jingdu for longitude and weidu for latitude, the same names used in
        // the community records.
        netParams.put("jingdu", point.longitude);
        netParams.put("weidu", point.latitude);
        loadNetData(netParams);
    }

    /**
     * @Description: 定位
     */
    private void location() {
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        // 定位初始化
        mLocationClient = new LocationClient(this);
        // 通过LocationClientOption设置LocationClient相关参数
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        // Asks for a fix every 4000 ms. Each fix moves the location dot, but only the fix that
        // finds isFirst set triggers a search.
        option.setScanSpan(4000);
        // 设置locationClientOption
        mLocationClient.setLocOption(option);
        // 注册LocationListener监听器
        MyLocationListener myLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(myLocationListener);
        // 开启定位
        mLocationClient.start();

        // 设置定位图层的配置（定位模式，是否允许方向信息，用户自定义定位图标）
        MyLocationConfiguration.LocationMode mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.mine_location);
        // NORMAL mode with direction disabled and the mine_location icon; the two colours are the
        // fill and stroke of the accuracy circle.
        MyLocationConfiguration configuration = new MyLocationConfiguration(
                mCurrentMode, false, mCurrentMarker, 0xaaffff88, 0xaa00ff00);
        mBaiduMap.setMyLocationConfiguration(configuration);
        // 设置缩放
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(15);
        mBaiduMap.setMapStatus(msu);
    }

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || mMapView == null)
                return;
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(location.getDirection())
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            // Resets the flag before loading so that the next fix, about 4000 ms later, does not
            // start a second search. This path adds only the circle, not the tapped-point marker
            // that setLocation adds.
            if (isFirst) {
                isFirst = false;
                LatLng ll = new LatLng(location.getLatitude(),
                        location.getLongitude());
                CircleOptions circleOptions = new CircleOptions()
                        .center(ll)
                        .radius(2000)
                        .fillColor(0x0f00bfff)
                        .stroke(new Stroke(2, 0x663f51b5));
                mBaiduMap.addOverlay(circleOptions);
                MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(ll);
                mBaiduMap.setMapStatus(msu);

                // Builds the same jingdu/weidu parameters that setLocation builds, so loadNetData
                // gets identical input from both paths.
                Map<String, Object> netParams = new HashMap<>();
                netParams.put("jingdu", location.getLongitude());
                netParams.put("weidu", location.getLatitude());
                LU.i("jingdu:::" + location.getLongitude());
                LU.i("weidu:::" + location.getLatitude());

                loadNetData(netParams);
            }
        }
    }

    /**
     * @Description:按钮点击事件监听
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Does not move the map itself. It empties the list and overlays and re-arms isFirst,
            // so the next periodic fix, at most about 4000 ms later, recentres the map on the
            // device and reloads nearby communities.
            case R.id.btn_location:// 点击定位按钮定位到我所在的位置
                //重置
                communityData.clear();
                if (eggCommunityAdapter != null) {
                    eggCommunityAdapter.notifyDataSetChanged();
                }
                mBaiduMap.clear();
                isFirst = true;
                break;
            case R.id.iv_community_arr:// 点击社区列表缩进按钮
                // Toggles the list between a tall height (y500, down arrow) and a short height
                // (y120, up arrow). isShowMax records which height is currently set.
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
            case R.id.tv_search_community:// 搜索社区
                searchData.clear();
                searchCommunity();
                break;
        }
    }

    /**
     * @Description: 根据输入的值搜索社区
     */
    private void searchCommunity() {
        // Reads the keyword at tap time; an empty field is sent as an empty keyword.
        searchKeyword = autotext.getText().toString();
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("userid", userid);
        paramsMap.put("cityname", cityName);
        paramsMap.put("keyword", searchKeyword);
        LoadNet.searchCommunity(paramsMap, new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    SearchCommunityBean searchBean = fromJosn(result, null, SearchCommunityBean.class);
                    if (searchBean.getCode() == DictConfig.SUCCESS_CODE) {
                        // searchData was cleared in onClick just before this call, so the popup
                        // shows only this reply's results.
                        searchData.addAll(searchBean.getData());
                        //popupWindow显示
                        CommunitySelectPopwindow popwindow = new CommunitySelectPopwindow(mContext, searchData);
                        popwindow.setmOnCitySelectClickListener(position -> {
                            // Search results also store latitude in weidu and longitude in jingdu.
                            // A result without numeric coordinates is not placed.
                            if (!BaiduMapActivity.isFloatPointNumber(searchData.get(position).getWeidu()) || !BaiduMapActivity.isFloatPointNumber(searchData.get(position).getJingdu())) {
                                return;
                            }
                            LatLng latLng = new LatLng(new Double(searchData.get(position).getWeidu()), new Double(searchData.get(position).getJingdu()));
                            mBaiduMap.clear();
                            setLocation(latLng);
                        });
                        popwindow.showAtLocation(rv_baidu_main, Gravity.CENTER, 0, 0);
                    } else {
                        Toasty.info(mContext, searchBean.getMessage()).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFault(String errorMsg) {

            }
        }, mContext, true));
    }

    /**
     * @Description: 获取当前位置附近的社区
     */
    private void loadNetData(Map<String, Object> netParams) {
        // Adds the user id and the 2000 search distance to the caller's jingdu/weidu map before
        // the request.
        netParams.put("userid", userid);
        netParams.put("juli", 2000);
        LU.i("userid :: " + userid + "   jingdu :: " + netParams.get("jingdu") + "   weidu :: " + netParams.get("weidu"));
        LoadNet.getEggCommunity(netParams, new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                LU.i(result);
                try {
                    EggCommunityBean bean = fromJosn(result, null, EggCommunityBean.class);
                    // Only a success reply changes the screen. Any other code leaves the list
                    // empty, since the caller cleared it before the request.
                    if (bean.getCode() == DictConfig.SUCCESS_CODE) {
                        communityData.addAll(bean.getData());
                        // 按照地区位置显示marker点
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
        }, mContext, true));
    }

    /**
     * @Description: 在地图上添加社区marker点和名字
     */
    private void addMarkerCommunity() {
        // Collects all marker options first and adds them in one addOverlays call. Each marker
        // carries the community name in its extra bundle for the marker click handler.
        List<OverlayOptions> options = new ArrayList<>();
        for (int i = 0; i < communityData.size(); i++) {
            // LatLng takes latitude first, so weidu comes before jingdu. As on the other map
            // screens, a community without numeric coordinates gets no marker but stays in the list.
            if (!BaiduMapActivity.isFloatPointNumber(communityData.get(i).getWeidu()) || !BaiduMapActivity.isFloatPointNumber(communityData.get(i).getJingdu())) {
                continue;
            }
            LatLng point = new LatLng(new Double(communityData.get(i).getWeidu()), new Double(communityData.get(i).getJingdu()));
            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.bg_sq);
            Bundle bundle = new Bundle();
            bundle.putString("title", communityData.get(i).getName());
            OverlayOptions option = new MarkerOptions()
                    .position(point)
                    .extraInfo(bundle)
                    .icon(bitmap);
            options.add(option);
        }
        mBaiduMap.addOverlays(options);
    }

    /**
     * @Description: 设置adapter的适配器
     */
    private void initAdapter() {
        // The adapter is created once, on the first successful load, and keeps a reference to
        // communityData. Later loads only need notifyDataSetChanged to show the refilled list.
        if (eggCommunityAdapter == null) {
            eggCommunityAdapter = new EggCommunityAdapter(R.layout.list_item_egg_map_community, communityData);
            rvCommunity.setAdapter(eggCommunityAdapter);
        } else {
            eggCommunityAdapter.notifyDataSetChanged();
        }
        // Registered again after every load, and each call replaces the previous listener. Only
        // taps on the tv_ok child view send a request.
        eggCommunityAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.tv_ok) {
                Map<String, Object> paramsMap = new HashMap<>();
                paramsMap.put("userid", userid);
                // Reads id and name from communityData at tap time by adapter position, which
                // works because the adapter shows this same list.
                paramsMap.put("id", communityData.get(position).getId());
                paramsMap.put("name", communityData.get(position).getName());
                paramsMap.put("num", eggNum);
                LoadNet.selectEggCommunity(paramsMap,new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            BaseBean baseBean = fromJosn(result, null, BaseBean.class);
                            if (baseBean.getCode() == DictConfig.SUCCESS_CODE) {
                                // Marks only the confirmed row as selected ("1") and redraws just
                                // that position instead of the whole list.
                                communityData.get(position).setSelect("1");
                                eggCommunityAdapter.notifyItemChanged(position);
                                // 通知社区已选择
                                EventBus.getDefault().post(new EventBean(60003));
                            } else {
                                Toasty.info(mContext, baseBean.getMessage()).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFault(String errorMsg) {

                    }
                },mContext,true));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MapView needs the activity's resume and pause events forwarded to it, which these two
        // overrides do.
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
        // Stops the periodic fixes before the map is torn down. A fix already on its way is
        // dropped by the mMapView null check in MyLocationListener.
        mLocationClient.stop();
        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        // Setting this to null makes onReceiveLocation return early, so no later fix touches the
        // destroyed map.
        mMapView = null;
    }
}
