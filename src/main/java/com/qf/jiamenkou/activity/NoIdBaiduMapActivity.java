/*
 * Shows a Baidu map where the user picks a point: the first location fix, a map or POI tap, or a
 * community search result. For that point it draws a circle, asks the server for nearby
 * communities, puts them on the map as markers and lists them in a RecyclerView. `communityData`
 * is the one list behind both the markers and the adapter, so it is emptied before each new point
 * and filled again when the server answers. Each row's focus toggle changes `communityName`, the
 * followed-community object loaded from SPUtils under "COMMUNITY_NAME", and writes it back there.
 * `isFirst` makes sure only one location fix, at start or after the locate button, centres the map
 * and loads data.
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
import com.qf.jiamenkou.bean.CommnityBean;
import com.qf.jiamenkou.bean.EventBean;
import com.qf.jiamenkou.bean.JieDaoCommunityBean;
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

public class NoIdBaiduMapActivity extends BaseActivity implements View.OnClickListener {

    private MapView mMapView = null;
    private BaiduMap mBaiduMap;
    ///用于显示地位信息控件
    private InfoWindow mInfoWindow;
    //定位相关
    private LocationClient mLocationClient;
    /**
     * Set back to true by the locate button, so the next fix centres the map and loads communities
     * again; later fixes, every 4 seconds, only move the location dot.
     */
    private boolean isFirst = true;

    /**
     * The adapter keeps this same list, and the markers are built from it, so it must be cleared
     * and the adapter notified before a new request appends to it.
     */
    private List<CommnityBean.DataBean> communityData = new ArrayList<>();
    private String cityName;
    private CommunityAdapter adapter;
    /**
     * Loaded from preferences in initTag and may be null when nothing was saved; focusCommunity
     * and deleteCommunity change it and save it back.
     */
    private JieDaoCommunityBean communityName;
    public SearchAdapter searchAdapter = null;
    private RecyclerView rvCommunity;
    private AutoCompleteTextView autotext;
    private TextView tv_search_community;
    private ImageView btnLocation;
    private ImageView iv_community_arr;

    /**
     * True while the list is at its tall y500 height; the arrow button switches between y500 and
     * y120.
     */
    private boolean isShowMax = true;
    private String searchKeyword;
    private RelativeLayout rv_baidu_main;
    /**
     * Cleared before every search and filled from the response; the result popup uses positions in
     * this list.
     */
    private List<SearchCommunityBean.DataBean> searchData = new ArrayList<>();
    private Context mContext = this;

    @Override
    protected boolean initTitleView() {
        setViewTitle("添加社区");
        setLeftBtn(v -> finishActivity());
        return true;
    }

    @Override
    protected int layoutXml() {
        return R.layout.activity_map;
    }

    private List<MineFocusCommunityBean.DataBean> mineFocusCommunity = new ArrayList<>();



    @Override
    protected void initView() {
        // Sent as "cityname" with every search; it is an empty string when no city was saved.
        cityName = SPUtils.getString(this,"CITY_NAME","");
        rv_baidu_main = findViewById(R.id.rv_baidu_main);
        rvCommunity = findViewById(R.id.rv_community);
        rvCommunity.setLayoutManager(new LinearLayoutManager(this));
        // 设置固定大小
        rvCommunity.setHasFixedSize(true);
        btnLocation = findViewById(R.id.btn_location);
        btnLocation.setOnClickListener(this);
        iv_community_arr = findViewById(R.id.iv_community_arr);
        iv_community_arr.setOnClickListener(this);
        tv_search_community = findViewById(R.id.tv_search_community);
        tv_search_community.setOnClickListener(this);
        autotext = findViewById(R.id.autotext);
        mMapView = findViewById(R.id.bmapView);

        // The map must be obtained before click() and location(), because both of them use
        // mBaiduMap.
        mBaiduMap = mMapView.getMap();
        UiSettings settings = mBaiduMap.getUiSettings();
        settings.setScrollGesturesEnabled(true);//设置平移功能开启
        // 普通地图
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        click();
        location();

        initTag();
    }

    private void initTag() {
       communityName = SPUtils.getCommunityName(mContext, "COMMUNITY_NAME");
    }

    private void click() {
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // Clearing removes the previous circle, pin, info window and community markers
                // before the new point is drawn.
                mBaiduMap.clear();
                setLocation(latLng);
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                mBaiduMap.clear();
                LatLng position = mapPoi.getPosition();
                setLocation(position);
                // Returning true marks the POI tap as handled here.
                return true;
            }
        });
        // Community markers carry a "title" in their extra bundle; the pin placed by setLocation
        // has none, so tapping it shows an empty button.
        mBaiduMap.setOnMarkerClickListener(marker -> {
            //从marker中获取info信息
            Button button = new Button(getApplicationContext());
            button.setBackgroundResource(R.drawable.bgsq_name);
            button.setTextColor(Color.BLACK);
            button.setPadding(20, 0, 20, 10);
            if (marker.getExtraInfo() != null && !TextUtils.isEmpty(marker.getExtraInfo().getString("title"))) {
                button.setText(marker.getExtraInfo().getString("title"));
            }

            //创建InfoWindow
            mInfoWindow = new InfoWindow(button, marker.getPosition(), -40);
            mBaiduMap.showInfoWindow(mInfoWindow);
            // Returning false leaves the map free to go on with its own click handling.
            return false;
        });
    }

    /**
     * Centres on the point, draws a 2000-radius circle and a pin, empties the list, then requests
     * communities. Callers clear the map first, so old overlays never pile up.
     */
    private void setLocation(LatLng latLng) {
        MapStatusUpdate mapU = MapStatusUpdateFactory
                .newLatLng(latLng);
        mBaiduMap.setMapStatus(mapU);
        CircleOptions circleOptions = new CircleOptions();
        circleOptions.center(latLng);
        circleOptions.radius(2000);
        circleOptions.fillColor(0x0F00BFFF);  //颜色 0x0fff0000 = 透明色，前两位表示透明度，透明度符合ARGB规则
        circleOptions.stroke(new Stroke(2, 0x663F51B5));
        mBaiduMap.addOverlay(circleOptions);//显示圆形范围

        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.drawable.click_location);
        //构建MarkerOption，用于在地图上添加Marker
        OverlayOptions option = new MarkerOptions()
                .position(latLng)
                .yOffset(10)
                .icon(bitmap);
        //在地图上添加Marker，并显示
        mBaiduMap.addOverlay(option);
        // onSuccess appends to communityData, so the old rows must go first or two areas would mix
        // in one list.
        communityData.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        Map<String,Object> params = new HashMap<>();
        // The server takes longitude as "jingdu" and latitude as "weidu"; every request builder in
        // this class uses the same mapping.
        params.put("jingdu",latLng.longitude);
        params.put("weidu",latLng.latitude);

        loadNetData(params);
    }

    /**
     * 定位
     */
    private void location() {
        // Turns on the location layer, so that each fix passed to setMyLocationData is drawn on
        // the map.
        mBaiduMap.setMyLocationEnabled(true);
        mLocationClient = new LocationClient(this);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        // Fixes come back in bd09ll, so they can be placed on this map without conversion.
        option.setCoorType("bd09ll");
        //可选，默认gcj02，设置返回的定位结果坐标系
        // The scan span is in milliseconds: a new fix every 4 seconds while the client runs.
        option.setScanSpan(4000);
        mLocationClient.setLocOption(option);
        MyLocationListener myLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(myLocationListener);
        // From here on, fixes arrive through MyLocationListener.onReceiveLocation until onDestroy
        // stops the client.
        mLocationClient.start();
        //自定义定位图标
        MyLocationConfiguration.LocationMode mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        BitmapDescriptor mIconLocation = BitmapDescriptorFactory
                .fromResource(R.drawable.mine_location);
        MyLocationConfiguration configuration
                = new MyLocationConfiguration(
                mCurrentMode, false, mIconLocation, 0xAAFFFF88,
                0xAA00FF00);
        // The location dot is drawn with the mine_location icon instead of the default one.
        mBaiduMap.setMyLocationConfiguration(configuration);
        //显示级别设置
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(15f));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Empties the list and map and sets isFirst, so the next periodic fix redraws the
            // circle and reloads, as at startup.
            case R.id.btn_location:
                communityData.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                mBaiduMap.clear();
                isFirst = true;
                break;
            case R.id.iv_community_arr:
                // Each tap flips between the collapsed y120 height with the "up" arrow and the
                // expanded y500 height with the "down" arrow.
                if (isShowMax){
                    isShowMax = false;
                    ViewGroup.LayoutParams layoutParams = rvCommunity.getLayoutParams();
                    layoutParams.height = getResources().getDimensionPixelOffset(R.dimen.y120);
                    rvCommunity.setLayoutParams(layoutParams);
                    iv_community_arr.setImageResource(R.drawable.up);
                }else {
                    isShowMax = true;
                    ViewGroup.LayoutParams layoutParams = rvCommunity.getLayoutParams();
                    layoutParams.height = getResources().getDimensionPixelOffset(R.dimen.y500);
                    rvCommunity.setLayoutParams(layoutParams);
                    iv_community_arr.setImageResource(R.drawable.down);
                }
                break;
            case R.id.tv_search_community:
                // Cleared here because onSuccess only appends; without this, results from earlier
                // searches would build up.
                searchData.clear();
                searchCommunity();
                break;
        }
    }

    private void searchCommunity() {
        // The keyword is sent even when empty; the server decides what that returns.
        searchKeyword = autotext.getText().toString();
        Map<String, Object> params = new HashMap<>();
        params.put("cityname", cityName);
        params.put("keyword", searchKeyword);
        LoadNet.searchCommunity(params,new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                try{
                    SearchCommunityBean searchCommunityBean = fromJosn(result, null,SearchCommunityBean.class);
                    // On a success code, a popup lists the results; any other code shows the
                    // server's message as a toast.
                    if(searchCommunityBean.getCode() == DictConfig.SUCCESS_CODE ){
                        searchData.addAll(searchCommunityBean.getData());
                        CommunitySelectPopwindow communitySelectPopwindow = new CommunitySelectPopwindow(mContext, searchData);
                        communitySelectPopwindow.setmOnCitySelectClickListener(new CommunitySelectPopwindow.OnCitySelectClickListener() {
                            @Override
                            public void onCityClick(int position) {
                                // Like the markers, a result without numeric coordinates is not
                                // placed. Same order as the markers: latitude (weidu) first, then
                                // longitude (jingdu).
                                if (!isFloatPointNumber(searchData.get(position).getWeidu()) || !isFloatPointNumber(searchData.get(position).getJingdu())) {
                                    return;
                                }
                                LatLng latLng = new LatLng(new Double(searchData.get(position).getWeidu()),new Double(searchData.get(position).getJingdu()));
                                // Clearing before setLocation matches a map tap: the old overlays
                                // go, and the chosen result becomes the new centre.
                                mBaiduMap.clear();
                                setLocation(latLng);
                            }
                        });
                        communitySelectPopwindow.showAtLocation(rv_baidu_main, Gravity.CENTER, 0, 0);
                    }else{
                        Toasty.info(mContext,searchCommunityBean.getMessage()).show();
                    }
                }catch (Exception  e){
                     e.printStackTrace();
                }

            }
            @Override
            public void onFault(String errorMsg) {
            }
        }, mContext, true));

    }

    /**
     * Handles every periodic fix. Each one updates the location dot, but only the fix that finds
     * isFirst set does the centring and loading.
     */
    public class MyLocationListener extends BDAbstractLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            //mapView 销毁后不在处理新接收的位置
            if (location == null || mMapView == null) {
                return;
            }
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .direction(location.getDirection()).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            if (isFirst) {
                isFirst = false;
                // A saved city centre wins over the device position. The 0.0f default means "not
                // saved", and only the latitude is checked: with CITY_LAT at 0, the else branch
                // uses this fix.
                Float cityLat = SPUtils.getFloat(mContext,"CITY_LAT",0.0f);
                Float cityLng = SPUtils.getFloat(mContext,"CITY_LNG",0.0f);
                // Unlike setLocation, this path draws the circle without a pin and does not clear
                // the list first.
                if (cityLat != 0.0f){
                    LatLng latLng = new LatLng(cityLat,cityLng);
                    CircleOptions circleOptions = new CircleOptions();
                    circleOptions.center(latLng);                     //城市中心位置
                    circleOptions.radius(2000);                       //显示范围
                    circleOptions.fillColor(0x0F00BFFF);  //颜色 0x0fff0000 = 透明色，前两位表示透明度，透明度符合ARGB规则
                    circleOptions.stroke(new Stroke(2, 0x663F51B5));
                    mBaiduMap.addOverlay(circleOptions);//显示圆形范围
                    MapStatusUpdate mapU = MapStatusUpdateFactory
                            .newLatLng(latLng);
                    mBaiduMap.setMapStatus(mapU);
                    Map<String,Object> params = new HashMap<>();
                    params.put("jingdu",cityLng);
                    params.put("weidu",cityLat);
                    loadNetData(params);
                }else{
                    // With no saved city, the circle and the community request use this fix's own
                    // coordinates.
                    LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                    CircleOptions circleOptions = new CircleOptions();
                    circleOptions.center(latLng);                     //当前定位位置
                    circleOptions.radius(2000);                       //显示范围
                    circleOptions.fillColor(0x0F00BFFF);  //颜色 0x0fff0000 = 透明色，前两位表示透明度，透明度符合ARGB规则
                    circleOptions.stroke(new Stroke(2, 0x663F51B5));
                    mBaiduMap.addOverlay(circleOptions);//显示圆形范围
                    MapStatusUpdate mapU = MapStatusUpdateFactory
                            .newLatLng(latLng);
                    mBaiduMap.setMapStatus(mapU);
                    Map<String,Object> params = new HashMap<>();
                    params.put("jingdu",location.getLongitude());
                    params.put("weidu",location.getLatitude());
                    loadNetData(params);
                }
            }
        }
    }

    /**
     * 加载数据
     */
    private void loadNetData(Map<String,Object> params) {

        // The same 2000 as the circle radius is sent with every community request, wherever the
        // centre came from.
        params.put("juli", 2000);

        //入参
        JieDaoCommunityBean communityName = SPUtils.getCommunityName(mContext, "COMMUNITY_NAME");
        StringBuilder builder = new StringBuilder();
        // Joins the followed ids with commas, with no comma after the last one. For example, ids
        // a, b, c give "a,b,c", a single id gives "a", and an empty or missing list gives "".
        if(communityName!=null && communityName.getData()!=null){
            for (int i = 0; i <communityName.getData().size() ; i++) {
                if(i == communityName.getData().size()-1){
                    builder.append(communityName.getData().get(i).getId());
                }else{
                    builder.append(communityName.getData().get(i).getId());
                    builder.append(",");
                }
            }
        }

        String commIds = builder.toString();
        // When the string is empty, "commid" is left out of the request entirely instead of being
        // sent blank.
        if(!TextUtils.isEmpty(commIds)){
            params.put("commid", commIds);
        }
        LoadNet.getCommunity(params, new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    CommnityBean bean = fromJosn(result, null, CommnityBean.class);
                    if (bean.getCode() == DictConfig.SUCCESS_CODE) {
                        communityData.addAll(bean.getData());
                        // Markers are drawn before the focus flags are set, because they only use
                        // coordinates and names.
                        addMarkerCommunity();
                        if(bean.getData() != null && null!=communityName){
                            List<JieDaoCommunityBean.DataBean> focusCommunity = communityName.getData();
                            // Every returned community whose id is in the saved list gets focus
                            // "1". Others keep the value the server sent, which the toggle below
                            // reads as "2" for not followed.
                            for (int i=0;i<communityData.size();i++){
                                String id = communityData.get(i).getId();
                                for(int j=0;j<focusCommunity.size();j++){
                                    if(id.equals(focusCommunity.get(j).getId())){
                                        communityData.get(i).setFocus("1");
                                    }
                                }
                            }
                        }
                        // Creates the adapter the first time and only refreshes it afterwards,
                        // because it keeps the same communityData list.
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
     * Builds one marker for each community with numeric coordinates and stores its name under
     * "title" for the marker click window. Rows with bad coordinates still show in the list but
     * get no marker. All markers are added to the map in one addOverlays call.
     */
    private void addMarkerCommunity() {
        List<OverlayOptions> options = new ArrayList<>();
        for (int i = 0; i < communityData.size(); i++) {
            String weidu = communityData.get(i).getWeidu();
            String jingdu = communityData.get(i).getJingdu();
            boolean isLatNumber = isFloatPointNumber(weidu);
            boolean isLongNumber = isFloatPointNumber(jingdu);
            if (isLatNumber && isLongNumber) {
                LatLng point = new LatLng(new Double(communityData.get(i).getWeidu()), new Double(communityData.get(i).getJingdu()));
                BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.bg_sq);
                Bundle bundle = new Bundle();
                bundle.putString("title", communityData.get(i).getName());
                OverlayOptions option = new MarkerOptions().position(point)
                        .extraInfo(bundle)
                        .icon(bitmap);
                options.add(option);
            }
        }
        mBaiduMap.addOverlays(options);

    }

    /**
     * Accepts three forms: an optional sign, optional digits, a dot and digits (such as "-.5" or
     * "+12.34"); an optional sign, digits and a trailing dot ("12."); or digits with an optional
     * minus ("-7", but not "+7"). Surrounding spaces are trimmed first, an empty string matches
     * none of the forms, and a null argument throws at trim.
     */
    public static boolean isFloatPointNumber(String num) {
        String fractionPattern = "(\\-|\\+){0,1}\\d*\\.\\d+";
        String trailingPointPattern = "(\\-|\\+){0,1}\\d+\\.";
        String integerPattern = "\\-{0,1}\\d+";
        num = num.trim();
        return num.matches(fractionPattern) || num.matches(trailingPointPattern) || num.matches(integerPattern);
    }

    /**
     * 适配器设置数据
     */
    private void initAdapter() {
        if (adapter == null) {
            adapter = new CommunityAdapter(R.layout.list_item_map_community, communityData);
            rvCommunity.setAdapter(adapter);
        }else{
            adapter.notifyDataSetChanged();
        }
        // Set again on each call; this replaces the earlier listener instead of adding a second
        // one.
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            //关注
            if (view.getId() == R.id.tv_focus){
                // "2" means not followed, so the tap follows; any other value unfollows.
                if (communityData.get(position).getFocus().equals("2")){
                    focusCommunity(position);
                }else{
                    deleteCommunity(position);
                }
                // Posts an EventBean with 60001 after either action, so subscribers elsewhere
                // learn that the followed set changed.
                EventBus.getDefault().post(new EventBean<>(60001));
            }
        });
    }

    /**
     * Removes every saved entry whose id matches the row, marks the row "2" and refreshes it. The
     * object is saved even when nothing matched or communityName is null.
     */
    private void deleteCommunity(int position) {
        if (null!=communityName){
            List<JieDaoCommunityBean.DataBean> data = communityName.getData();
            if (null!=data){
                String id = communityData.get(position).getId();
                for (int i=0;i<data.size();i++){
                    if (data.get(i).getId().equals(id)){
                        data.remove(i);
                        communityData.get(position).setFocus("2");
                        adapter.notifyItemChanged(position);
                    }
                }
            }
        }
        SPUtils.setCommunityName(mContext,communityName,"COMMUNITY_NAME");
    }

    /**
     * When saved data exists, an entry with flag 1 is appended only if its code is the success
     * code; otherwise nothing changes, but the object is still saved.
     */
    private void focusCommunity(int position) {
        if (null!=communityName){
            if(communityName.getCode()== DictConfig.SUCCESS_CODE){
                List<JieDaoCommunityBean.DataBean> data = communityName.getData();
                JieDaoCommunityBean.DataBean dataBean = new JieDaoCommunityBean.DataBean();
                dataBean.setFlag(1);
                dataBean.setId(communityData.get(position).getId());
                dataBean.setName(communityData.get(position).getName());
                data.add(dataBean);
                communityData.get(position).setFocus("1");
                adapter.notifyItemChanged(position);
            }
        }else{
            // With nothing saved yet, this builds a new object with the success code, so later
            // follows take the append branch above.
            communityName = new JieDaoCommunityBean();
            List<JieDaoCommunityBean.DataBean> data = new ArrayList<>();
            JieDaoCommunityBean.DataBean dataBean = new JieDaoCommunityBean.DataBean();
            dataBean.setFlag(1);
            dataBean.setId(communityData.get(position).getId());
            dataBean.setName(communityData.get(position).getName());
            data.add(dataBean);
            communityName.setCode(DictConfig.SUCCESS_CODE);
            communityName.setData(data);
            communityData.get(position).setFocus("1");
            adapter.notifyItemChanged(position);
        }
        SPUtils.setCommunityName(mContext,communityName,"COMMUNITY_NAME");

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView is told about resume and pause so it follows the activity's lifecycle.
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
        // The location client is stopped first so no more fixes arrive. Setting mMapView to null
        // after onDestroy is what makes any late callback return early.
        mLocationClient.stop();
        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        mMapView = null;
    }
}
