/*
 * Declares the client-side contract for the app's HTTP backend as a Retrofit service interface,
 * and Retrofit builds the implementation at runtime. Most methods are form-encoded POSTs to
 * index.php, with the route carried in the s query parameter. A few send multipart bodies for file
 * uploads, and a handful are GETs with query strings. Every call returns an RxJava Observable of
 * the raw ResponseBody, so each caller parses the payload itself and must consume or close the
 * body; relative paths resolve against the base URL of whichever Retrofit instance creates the
 * proxy.
 */
package com.qf.jiamenkou.network;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Retrofit checks each method's annotations when that method is first invoked, or at create time
 * if eager validation is enabled. A method whose annotations conflict fails then with
 * IllegalArgumentException, not at compile time.
 */
public interface HttpApi {

    //首页接口
    @FormUrlEncoded
    @POST("index.php?s=/Api/Index/home")
    Observable<ResponseBody> home(@FieldMap Map<String, String> params);

    //获取图片接口
    @FormUrlEncoded
    @POST("index.php?s=/api/index/adver")
    Observable<ResponseBody> splash(@FieldMap Map<String, String> params);

    //首页小区选择接口
    @FormUrlEncoded
    @POST("index.php?s=/Api/Index/communitylist")
    Observable<ResponseBody> communitylist(@FieldMap Map<String, Object> params);

    //首页城市选择、城市定位接口
    @FormUrlEncoded
    @POST("index.php?s=/api/index/searchCity")
    Observable<ResponseBody> getCityLatlng(@FieldMap Map<String, String> params);

    //抢东西详情
    @FormUrlEncoded
    @POST("index.php?s=/Api/Index/tohand")
    Observable<ResponseBody> tohand(@FieldMap Map<String, String> params);

    //邻里和活动的邻里
    @FormUrlEncoded
    @POST("index.php?s=/Api/Index/classlist")
    Observable<ResponseBody> classList(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("index.php?s=/Api/Index/activitylist")
    Observable<ResponseBody> activitylist(@FieldMap Map<String, String> params);

    //注册
    @FormUrlEncoded
    @POST("index.php?s=/Api/User/registered")
    Observable<ResponseBody> register(@FieldMap Map<String, String> params);

    //登录
    @FormUrlEncoded
    @POST("index.php?s=/Api/User/login")
    Observable<ResponseBody> login(@FieldMap Map<String, String> params);

    /**
     * Route capitalisation varies across this interface (Api vs api, User vs user); each path is
     * sent exactly as written.
     */
    @FormUrlEncoded
    @POST("index.php?s=/api/user/JGLogin")
    Observable<ResponseBody> jgLogin(@FieldMap Map<String, String> params);

    //城市切换
    @POST("index.php?s=/api/user/backcityname")
    Observable<ResponseBody> cityname();
    //二维码
    @FormUrlEncoded
    @POST("index.php?s=/api/User/sharecode")
    Observable<ResponseBody> shareCode(@FieldMap Map<String, String> params);

    //活动详情页
    @FormUrlEncoded
    @POST("index.php?s=/mobile/activity/toshare")
    Observable<ResponseBody> activityToShare(@FieldMap Map<String, String> params);

    //发送验证码
    @FormUrlEncoded
    @POST("index.php?s=/Api/Sendsms/index")
    Observable<ResponseBody> verificationCode(@FieldMap Map<String, String> params);

    //忘记密码
    @FormUrlEncoded
    @POST("index.php?s=/Api/User/forgetpwd")
    Observable<ResponseBody> forgetPwd(@FieldMap Map<String, Object> params);

    //意见反馈(无图片)
    @FormUrlEncoded
    @POST("index.php?s=/Api/User/feedback")
    Observable<ResponseBody> feedback(@FieldMap Map<String, Object> params);
    //意见反馈（有图片，图片为file形式）
    @Multipart
    @POST("index.php?s=/Api/User/feedback")
    Observable<ResponseBody> feedback(@PartMap Map<String, Object> params, @Part List<MultipartBody.Part> file);

    /**
     * Like every FieldMap method here, an empty map is accepted and produces an empty form body.
     */
    @FormUrlEncoded
    @POST("index.php?s=/Api/User/my")
    Observable<ResponseBody> mine(@FieldMap Map<String, String> params);

    //个人信息
    @FormUrlEncoded
    @POST("index.php?s=/Api/User/personal")
    Observable<ResponseBody> mineDetails(@FieldMap Map<String, String> params);

    //保存个人资料--无图
    @FormUrlEncoded
    @POST("index.php?s=/Api/User/personalsave")
    Observable<ResponseBody> saveMineDetails(@FieldMap Map<String, String> params);
    //保存个人资料--有图
    @Multipart
    @POST("index.php?s=/Api/User/personalsave")
    Observable<ResponseBody> saveMineDetails(@QueryMap Map<String, String> params,@Part MultipartBody.Part file);

    //支付宝个人信息(第一次)
    @FormUrlEncoded
    @POST("index.php?s=/Api/User/alipaybinding")
    Observable<ResponseBody> zfbDetails(@FieldMap Map<String, String> params);

    //绑定支付宝
    @FormUrlEncoded
    @POST("index.php?s=/Api/User/alipaybindsave")
    Observable<ResponseBody> bindingzfb(@FieldMap Map<String, String> params);

    /**
     * String-valued maps, as here, go out unchanged apart from form URL encoding; the
     * Object-valued maps elsewhere are turned into strings first.
     */
    @FormUrlEncoded
    @POST("index.php?s=/Api/User/integralrecord")
    Observable<ResponseBody> mineIntegral(@FieldMap Map<String, String> params);

    /**
     * The interface fixes no field names, so paging or filter keys are whatever the caller puts in
     * the map.
     */
    @FormUrlEncoded
    @POST("index.php?s=/Api/User/releaselist")
    Observable<ResponseBody> mineSendList(@FieldMap Map<String, String> params);

    /**
     * The Observable is cold: the HTTP request is made on each subscription, so subscribing twice
     * sends it twice.
     */
    @FormUrlEncoded
    @POST("index.php?s=/Api/Message/lists")
    Observable<ResponseBody> messageList(@FieldMap Map<String, String> params);

    /**
     * Object values pass through Retrofit's string converter, which is toString unless a converter
     * factory supplies one, so an Integer 5 is sent as "5".
     */
    @FormUrlEncoded
    @POST("index.php?s=/api/message/newlist")
    Observable<ResponseBody> message(@FieldMap Map<String, Object> params);

    /**
     * With the RxJava2 call adapter, a non-2xx status reaches onError as an HttpException, and
     * network failures arrive as IOException.
     */
    @FormUrlEncoded
    @POST("index.php?s=/Api/Index/urbannotice")
    Observable<ResponseBody> urbannotice(@FieldMap Map<String, String> params);

    /**
     * Text-only variant of releaseadd. The overload below posts to the same route as multipart, so
     * callers choose by whether they have files.
     */
    @FormUrlEncoded
    @POST("index.php?s=/Api/User/releaseadd")
    Observable<ResponseBody> mineWantSend(@FieldMap Map<String, Object> params);
    @Multipart
    @POST("index.php?s=/Api/User/releaseadd")
    Observable<ResponseBody> mineWantSend(@PartMap Map<String, Object> body, @Part List<MultipartBody.Part> file);

    /**
     * The route sits under mobile/ajax rather than Api, but uses the same form POST mechanics and
     * base URL.
     */
    @FormUrlEncoded
    @POST("index.php?s=/mobile/ajax/explorelogo")
    Observable<ResponseBody> find(@FieldMap Map<String, Object> params);
    //关注、取消关注某小区
    @FormUrlEncoded
    @POST("index.php?s=/api/index/focusComm")
    Observable<ResponseBody> focusComm(@FieldMap Map<String, String> params);
    //关注、取消关注
    @FormUrlEncoded
    @POST("index.php?s=/api/message/focusComm")
    Observable<ResponseBody> focus(@FieldMap Map<String, Object> params);

    //关注的小区列表
    @FormUrlEncoded
    @POST("index.php?s=/api/index/myFocus")
    Observable<ResponseBody> minefocusComm(@FieldMap Map<String, String> params);

    /**
     * At the interface level this and pointCommunity differ only in route; both post Object maps.
     */
    @FormUrlEncoded
    @POST("index.php?s=/api/index/community")
    Observable<ResponseBody> community(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("index.php?s=/api/index/pointCommunity")
    Observable<ResponseBody> getCommunity(@FieldMap Map<String, Object> params);
    /**
     * The leading slash makes Retrofit resolve against the host root, discarding any path in the
     * base URL. With no form annotation, the map goes into the query string and the POST carries
     * an empty body.
     */
    @POST("/api/select/community/all")
    Observable<ResponseBody> getCommunityById(@QueryMap Map<String, String> params);

    /**
     * Mixed-case Mobile/Activity route, sent as written.
     */
    @FormUrlEncoded
    @POST("index.php?s=/Mobile/Activity/verifilists")
    Observable<ResponseBody> verifilists(@FieldMap Map<String, Object> params);

    /**
     * One of several "new" routes under api/message, all taking Object maps, so numeric values can
     * be added without converting them to strings first.
     */
    @FormUrlEncoded
    @POST("index.php?s=/api/message/newactivlist")
    Observable<ResponseBody> newActivitySignUp(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("index.php?s=/api/message/newbanner")
    Observable<ResponseBody> newBanner(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("index.php?s=/api/index/newcommunity")
    Observable<ResponseBody> newCommunity(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("index.php?s=/api/message/newhome")
    Observable<ResponseBody> newHome(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("index.php?s=/api/message/newnavbar")
    Observable<ResponseBody> newNav(@FieldMap Map<String, Object> params);
    @FormUrlEncoded
    @POST("index.php?s=/api/message/newcenter")
    Observable<ResponseBody> newcenter(@FieldMap Map<String, Object> params);

    /**
     * search and searchComm share the api/index prefix and the same Object-map form shape.
     */
    @FormUrlEncoded
    @POST("index.php?s=/api/index/search")
    Observable<ResponseBody> search(@FieldMap Map<String, Object> params);
    @FormUrlEncoded
    @POST("index.php?s=/api/index/searchComm")
    Observable<ResponseBody> searchCommunity(@FieldMap Map<String, Object> params);
    @FormUrlEncoded
    @POST("index.php?s=/api/index/shareInte")
    Observable<ResponseBody> addIntegral(@FieldMap Map<String, Object> params);
    @FormUrlEncoded
    @POST("index.php?s=/api/message/redpoint")
    Observable<ResponseBody> redpoint(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("index.php?s=/api/message/undertake")
    Observable<ResponseBody> undertake(@FieldMap Map<String, Object> params);

    @GET("/")
    Observable<ResponseBody> weChatPay(@Query("unifiedorder") String requestUrl);
    /**
     * access_token and userinfo are relative GETs without the index.php prefix, so they reach
     * their service only through a Retrofit instance whose base URL points there. Null map values
     * throw here as with field maps.
     */
    @GET("access_token")
    Observable<ResponseBody> weChat(@QueryMap Map<String, String> params);
    //微信获取用户信息
    @GET("userinfo")
    Observable<ResponseBody> weChatGetUserInfo(@QueryMap Map<String, String> params);

    /*
    第三方登录
     */
    @FormUrlEncoded
    @POST("index.php?s=/api/user/wechatlogin")
    Observable<ResponseBody> threeLogin(@FieldMap Map<String, Object> params);

    /*
    绑定微信
     */
    @FormUrlEncoded
    @POST("index.php?s=/api/user/wechatbind")
    Observable<ResponseBody> binding(@FieldMap Map<String, Object> params);

    /**
     * Form POST into the mobile/alipayPHP route with string values sent as given. The body comes
     * back raw, for the caller to parse.
     */
    @FormUrlEncoded
    @POST("index.php?s=/mobile/alipayPHP/alipay")
    Observable<ResponseBody>mobile(@FieldMap Map<String, String> params);

    /**
     * Posted from the client like any other form call; the fields are whatever the caller's map
     * holds.
     */
    @FormUrlEncoded
    @POST("index.php?s=/mobile/wechatpay/notify")
    Observable<ResponseBody> wechatpayNotify(@FieldMap Map<String, String> params);

    //版本检测
    @POST("index.php?s=/api/index/version")
    Observable<ResponseBody> updateVersion();

    /**
     * Object-valued map posted to a mobile/news route. Its values are stringified as described for
     * the other Object maps.
     */
    @FormUrlEncoded
    @POST("index.php?s=/mobile/news/detailshare")
    Observable<ResponseBody> share(@FieldMap Map<String, Object> params);

    //获取IP
    @GET("cityjson")
    Observable<ResponseBody> getIp();

   // 获取天气 区分城市
    @GET("api")
    Observable<ResponseBody> getWeather(@QueryMap Map<String, Object> params);

    /**
     * 新闻取消点赞接口
     */
    @FormUrlEncoded
    @POST("index.php?s=/mobile/my/unlike")
    Observable<ResponseBody> unlike(@FieldMap Map<String, String> params);

    /**
     * 举报
     */
    @FormUrlEncoded
    @POST("index.php?s=/mobile/my/report")
    Observable<ResponseBody> report(@FieldMap Map<String, String> params);


    /**
     * 小区尖蛋界面
     */
    @FormUrlEncoded
    @POST("index.php?s=/mobile/welfare/showComm")
    Observable<ResponseBody> getEggCommunity(@FieldMap Map<String, Object> params);


    /**
     * 尖蛋小区选择界面
     */
    @FormUrlEncoded
    @POST("index.php?s=/mobile/welfare/selectComm")
    Observable<ResponseBody> selectEggCommunity(@FieldMap Map<String, Object> params);

    //删除我要送
    @FormUrlEncoded
    @POST("index.php?s=/api/index/deleteToHand")
    Observable<ResponseBody> deleteMineSend(@FieldMap Map<String, Object> params);

    //已关注小区接口
    @FormUrlEncoded
    @POST("index.php?s=/api/index/deleteFocus")
    Observable<ResponseBody> deleteFocusComm(@FieldMap Map<String, String> params);

    //消息中心小区列表
    @FormUrlEncoded
    @POST("index.php?s=/mobile/community/focus")
    Observable<ResponseBody> mineCommunity(@FieldMap Map<String, Object> params);

    //消息中心小区对应活动消息列表
    @FormUrlEncoded
    @POST("index.php?s=/mobile/community/activlist")
    Observable<ResponseBody> communityGroup(@FieldMap Map<String, Object> params);

}
