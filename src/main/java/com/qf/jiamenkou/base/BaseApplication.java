/*
 * Process-wide setup that runs when the app starts. A static block installs the default
 * pull-to-refresh header and footer. onCreate then records the instance and context, sets the
 * default font and initializes the push, WeChat, map and one-key login SDKs. It also does a
 * one-shot location lookup before choosing the server base URL. Static fields expose the context,
 * the WeChat API object and the QQ object to other code, and activities can be registered so that
 * exit finishes them together.
 */
package com.qf.jiamenkou.base;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import androidx.core.app.ActivityCompat;

import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.RequestCallback;
import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.qf.jiamenkou.R;
import com.qf.jiamenkou.utils.FontsUtils;
import com.qf.jiamenkou.utils.SPUtils;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshFooterCreator;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshHeaderCreator;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

public class BaseApplication extends Application {

    /**
     * Application context, assigned in onCreate and null before it runs.
     */
    private static Context context;//全局上下文
    private static BaseApplication instance;

    /**
     * Activities added here stay referenced; exit finishes them but does not remove them from the
     * list.
     */
    private List<Activity> activityList = new LinkedList<>(); //关闭所有activity

    public static final String APP_ID = "WX_APP_ID_PLACEHOLDER"; //微信appid
    public static final String QQ_ID = "QQ_APP_ID_PLACEHOLDER"; //qq_APPID
    /**
     * Created and registered by regToWx during onCreate.
     */
    public static IWXAPI iwxapi; //微信对象
    public static Tencent mTencent; //QQ对象
    private LocationManager locationManager;

    //实现程序静态块，初始化主题全局，统一标题颜色
    static {
        //设置全局的Header构建器
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                //全局设置主题颜色
                layout.setPrimaryColorsId(R.color.colorPrimary, android.R.color.white);
                return new MaterialHeader(context);
            }
        });
        //设置全局的Footer构建器
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                //指定为创建Footer，使用经典样式（没有使用插件）
                return new ClassicsFooter(context).setDrawableSize(20).setAccentColor(android.R.color.black).setPrimaryColor(android.R.color.black);
            }
        });
    }

    //获取instance单例
    public static synchronized BaseApplication getInstance() {
        // instance is assigned in onCreate, so after startup this returns the running application.
        if (instance == null) {
            instance = new BaseApplication();
        }
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that getInstance and getAppContext already work for the SDK calls that
        // follow.
        instance = this;
        context = this.getApplicationContext();
        FontsUtils.setDefaultFont(this, "SERIF", "font/pingfangjianchangguiti.ttf");
        JPushInterface.requestPermission(this);//添加该行即可在接受消息时弹窗
        JPushInterface.setDebugMode(true);//{设置为true或多或少打印一些输出信息,正式版本使用的时候设置为false}.
        JPushInterface.init(this);//允许初始化
        regToWx();
        //初始化地图
        SDKInitializer.initialize(this);
        //设置使用的坐标类型为BD09LL
        SDKInitializer.setCoordType(CoordType.BD09LL);
        //启用HTTPS
        SDKInitializer.setHttpsEnable(true);

        //获取定位
        getLocation();

        //一键登录，初始化配置
        JVerificationInterface.init(getAppContext(), new RequestCallback<String>() {
            @Override
            public void onResult(int code, String result) {
            }
        });
        //该方法为调试的时候用，正式上线时，请删除该方法或者设置成false
        JVerificationInterface.setDebugMode(true);

        // The preference URL_SERVER defaults to "1", which selects URL1, and any other stored
        // value selects URL2. Because this runs last, code executed earlier in startup sees the
        // initial BASE_URL.
        if (SPUtils.getString(this, "URL_SERVER", "1").equals("1")){
            Config.BASE_URL = Config.URL1;
        } else {
            Config.BASE_URL = Config.URL2;
        }
    }

    private void regToWx() {
        //创建IWXAPI对象
        iwxapi = WXAPIFactory.createWXAPI(this, APP_ID, true);
        //将应用的appId注册到微信
        iwxapi.registerApp(APP_ID);
    }

    public BaseApplication(){

    }

    /**
     * Returns null until onCreate has run.
     */
    public static Context getAppContext() {
        return context;
    }

    /**
     * 添加Activity
     */
    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    /**
     * 遍历所有Activity并finish
     */
    public void exit() {
        // Entries are not removed, so a later exit call reaches the same activities again.
        for (Activity activity : activityList) {
            activity.finish();
        }
    }

    /**
     * Chosen location provider; it stays null when neither GPS nor network is enabled.
     */
    private String provider;
    private void getLocation() {
        // 获取LocationManager 定位服务系统级别服务
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // 获取所有可用的位置提供器
        List<String> providers = locationManager.getProviders(true);
        // GPS is preferred when both GPS and network are enabled.
        if (providers.contains(LocationManager.GPS_PROVIDER)) {
            // gps 定位
            provider = LocationManager.GPS_PROVIDER;
        } else if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            // 网络定位
            provider = LocationManager.NETWORK_PROVIDER;
        } else {
            //没有可用的定位提供器
            return;
        }

        // Returns only when both fine and coarse permission are missing, so either one is enough
        // to continue; no permission is requested here.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Reads only the cached fix and requests no updates, so without a recent fix nothing is
        // stored.
        Location location = locationManager.getLastKnownLocation(provider);
        if (location != null) {
            // Float keeps about seven significant digits, so a longitude such as 116.407396 may
            // lose its last decimal.
            SPUtils.setFloat(this, "CITY_LAT", (float) location.getLatitude());
            SPUtils.setFloat(this, "CITY_LNG", (float) location.getLongitude());
            Geocoder gc = new Geocoder(context);
            List<Address> locationList = null;
            try {
                // Asks for at most one address for these coordinates.
                locationList = gc.getFromLocation(
                        location.getLatitude(),
                        location.getLongitude(),
                        1);
                if (locationList != null && locationList.size() > 0) {
                    locationList.get(0).getCountryName();
                    // The city is written only while the stored value is still the default "0", so
                    // a city saved earlier is kept.
                    if (SPUtils.getString(context, "CITY_NAME", "0").equals("0")){
                        SPUtils.setString(context,"CITY_NAME", locationList.get(0).getLocality());
                    }
                }
            } catch (IOException e) {
                // If the geocoder fails, the coordinates are already saved and only the city name
                // is skipped.
                e.printStackTrace();
            }
        }
    }
}
