/*
 * Gives each server endpoint a static entry point that builds an RxJava Observable of raw
 * ResponseBody from the caller's parameters and hands it, with the caller's DisposableObserver, to
 * HttpMethods.toSubscribe. Every method reads the same HttpMethods singleton twice: once through
 * getHttpApi() to create the call, then again for toSubscribe. Most methods assume the singleton's
 * base URL is HttpMethods.BASE_URL. The third-party calls (WeChat login and user info, WeChat pay,
 * IP lookup, weather) switch it with changeBaseUrl before fetching the API and set it back after
 * subscribing, so later calls find BASE_URL in place again. Nothing is returned; results reach the
 * caller only through the listener.
 */
package com.qf.jiamenkou.network;

import com.qf.jiamenkou.base.Config;

import io.reactivex.Observable;
import io.reactivex.observers.DisposableObserver;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

/**
 * Static-only class with no fields, so it keeps no state between calls, and the response body is
 * passed on unparsed for the listener to read.
 */
public class LoadNet {
    /**
     * 获取验证码
     */
    public static void getVerificationCode(Map<String, String> map, DisposableObserver<ResponseBody> listener) {
        // The API object is taken from the singleton on every call and never cached here, so this
        // class holds no API instance that could outlive a changeBaseUrl call.
        Observable<ResponseBody> observable = HttpMethods.getInstance().getHttpApi().verificationCode(map);
        // The caller keeps its DisposableObserver, which is where the outcome arrives and what it
        // can dispose later. The map is forwarded as given, so its keys must already be the ones
        // the endpoint expects.
        HttpMethods.getInstance().toSubscribe(observable, listener);
    }

    /**
     * 注册
     */
    public static void register(Map<String, String> map, DisposableObserver<ResponseBody> listener) {
        // This map is Map<String, String>, while endpoints such as classList take Map<String,
        // Object>. The value type has to match the API method's parameter or the call will not
        // compile.
        Observable<ResponseBody> observable = HttpMethods.getInstance().getHttpApi().register(map);
        HttpMethods.getInstance().toSubscribe(observable, listener);
    }

    /**
     * 单鸡列表
     */
    public static void classList(Map<String, Object> map, DisposableObserver<ResponseBody> listener) {
        // With Object values the caller can put a number, such as an Integer, straight into the
        // map without turning it into a String first.
        Observable<ResponseBody> observable = HttpMethods.getInstance().getHttpApi().classList(map);
        HttpMethods.getInstance().toSubscribe(observable, listener);
    }

    /**
     * 登录
     */
    public static void login(Map<String, String> map, DisposableObserver<ResponseBody> listener) {

        // Same two-step pattern as the others: obtain the call from the API, then hand it and the
        // listener to toSubscribe.
        Observable<ResponseBody> observable = HttpMethods.getInstance().getHttpApi().login(map);
        HttpMethods.getInstance().toSubscribe(observable, listener);

    }

    /**
     * 获取我的资料
     */
    public static void mine(Map<String, String> map, DisposableObserver<ResponseBody> listener) {
        // mine and mineDetails below take the same map type but call separate API methods, so a
        // change to one does not reach the other.
        Observable<ResponseBody> observable = HttpMethods.getInstance().getHttpApi().mine(map);
        HttpMethods.getInstance().toSubscribe(observable, listener);
    }

    /**
     * 获取我的详细资料
     */
    public static void mineDetails(Map<String, String> map, DisposableObserver<ResponseBody> listener) {
        Observable<ResponseBody> observable = HttpMethods.getInstance().getHttpApi().mineDetails(map);
        HttpMethods.getInstance().toSubscribe(observable, listener);
    }

    /**
     * 更改资料_图片
     */
    public static void saveMineDetails(Map<String, String> map, MultipartBody.Part partFile, DisposableObserver<ResponseBody> listener) {
        // This overload is chosen when a MultipartBody.Part is passed as the middle argument. It
        // sends the map together with that single file part.
        Observable<ResponseBody> observable = HttpMethods.getInstance().getHttpApi().saveMineDetails(map, partFile);
        HttpMethods.getInstance().toSubscribe(observable, listener);
    }

    /**
     * 更改资料
     */
    public static void saveMineDetails(Map<String, String> map, DisposableObserver<ResponseBody> listener) {
        // The two-argument saveMineDetails sends the map alone, with no file part. Java picks
        // between the two overloads by argument count.
        Observable<ResponseBody> observable = HttpMethods.getInstance().getHttpApi().saveMineDetails(map);
        HttpMethods.getInstance().toSubscribe(observable, listener);
    }

    /**
     * 首页
     */
    public static void home(Map<String, String> map, DisposableObserver<ResponseBody> listener) {
        // Plain forwarding with the default base URL; no host switch happens here.
        Observable<ResponseBody> observable = HttpMethods.getInstance().getHttpApi().home(map);
        HttpMethods.getInstance().toSubscribe(observable, listener);
    }

    /**
     * 获取支付宝详细资料
     */
    public static void zfbDetails(Map<String, String> map, DisposableObserver<ResponseBody> listener) {
        // Reads the Alipay details through the default API; bindingZFB below is the call that
        // writes them.
        Observable<ResponseBody> observable = HttpMethods.getInstance().getHttpApi().zfbDetails(map);
        HttpMethods.getInstance().toSubscribe(observable, listener);
    }

    /**
     * 绑定支付宝
     */
    public static void bindingZFB(Map<String, String> map, DisposableObserver<ResponseBody> listener) {
        // Forwards to bindingzfb, whose name differs from this method only in letter case. A
        // rename on either side must keep the pair in step.
        Observable<ResponseBody> observable = HttpMethods.getInstance().getHttpApi().bindingzfb(map);
        HttpMethods.getInstance().toSubscribe(observable, listener);
    }

    /**
     * 我的积分
     */
    public static void mineIntegral(Map<String, String> map, DisposableObserver<ResponseBody> listener) {
        // Forwards the map unchanged to mineIntegral; addIntegral further down is a separate API
        // method.
        Observable<ResponseBody> observable = HttpMethods.getInstance().getHttpApi().mineIntegral(map);
        HttpMethods.getInstance().toSubscribe(observable, listener);
    }

    /**
     * Same forwarding pattern as the documented methods: the map goes unchanged to the API method
     * of the same name.
     */
    public static void urbannotice(Map<String, String> map, DisposableObserver<ResponseBody> listener) {
        Observable<ResponseBody> observable = HttpMethods.getInstance().getHttpApi().urbannotice(map);
        HttpMethods.getInstance().toSubscribe(observable, listener);
    }
    /**
     * Forwards to tohand on the API with the map unchanged, using the default base URL.
     */
    public static void tohand(Map<String, String> map, DisposableObserver<ResponseBody> listener) {
        Observable<ResponseBody> observable = HttpMethods.getInstance().getHttpApi().tohand(map);
        HttpMethods.getInstance().toSubscribe(observable, listener);
    }
    /**
     * Forwards to activitylist on the API. The map has String values only.
     */
    public static void activitylist(Map<String, String> map, DisposableObserver<ResponseBody> listener) {
        Observable<ResponseBody> observable = HttpMethods.getInstance().getHttpApi().activitylist(map);
        HttpMethods.getInstance().toSubscribe(observable, listener);
    }

    /**
     * 反馈_图片
     */
    public static void feedback(Map<String, Object> map, List<MultipartBody.Part> partFile, DisposableObserver<ResponseBody> listener) {
        // Takes a list of parts, so several files can travel in one request. The two-argument
        // feedback overload below sends no file parts at all.
        Observable<ResponseBody> observable = HttpMethods.getInstance().getHttpApi().feedback(map, partFile);
        HttpMethods.getInstance().toSubscribe(observable, listener);
    }

    /**
     * 反馈
     */
    public static void feedback(Map<String, Object> map,  DisposableObserver<ResponseBody> listener) {
        // Without file parts only the map is sent. The map keeps Object values, like the image
        // variant above.
        Observable<ResponseBody> observable = HttpMethods.getInstance().getHttpApi().feedback(map);
        HttpMethods.getInstance().toSubscribe(observable, listener);
    }

    /**
     * 我要发布_图片
     */
    public static void mineWantSend(Map<String, Object> map, List<MultipartBody.Part> partFile, DisposableObserver<ResponseBody> listener) {
        // Same split as feedback: this variant carries a list of file parts alongside the map.
        Observable<ResponseBody> observable = HttpMethods.getInstance().getHttpApi().mineWantSend(map, partFile);
        HttpMethods.getInstance().toSubscribe(observable, listener);
    }

    /**
     * 我要发布
     */
    public static void mineWantSend(Map<String, Object> map, DisposableObserver<ResponseBody> listener) {
        // The map-only variant of mineWantSend, picked when no part list is passed.
        Observable<ResponseBody> observable = HttpMethods.getInstance().getHttpApi().mineWantSend(map);
        HttpMethods.getInstance().toSubscribe(observable, listener);
    }

    /**
     * 小区列表
     */
    public static void communitylist(Map<String, Object> map, DisposableObserver<ResponseBody> listener) {
        // Map<String, Object> here, unlike messageList and mineSendList below, which take String
        // values.
        Observable<ResponseBody> observable = HttpMethods.getInstance().getHttpApi().communitylist(map);
        HttpMethods.getInstance().toSubscribe(observable, listener);
    }

    /**
     * 消息列表
     */
    public static void messageList(Map<String, String> map, DisposableObserver<ResponseBody> listener) {
        // Forwards to messageList; message() near the end of the class calls a different API
        // method with an Object-valued map.
        Observable<ResponseBody> observable = HttpMethods.getInstance().getHttpApi().messageList(map);
        HttpMethods.getInstance().toSubscribe(observable, listener);
    }

    /**
     * 我的发布列表
     */
    public static void mineSendList(Map<String, String> map, DisposableObserver<ResponseBody> listener) {
        // mineSendList reads the list; deleteMineSend further down removes an entry through its
        // own endpoint.
        Observable<ResponseBody> observable = HttpMethods.getInstance().getHttpApi().mineSendList(map);
        HttpMethods.getInstance().toSubscribe(observable, listener);
    }

    /**
     * 验证地址
     */
    public static void verifilists(Map<String, Object> map, DisposableObserver<ResponseBody> listener) {
        // Forwards to verifilists, keeping that spelling on both sides.
        Observable<ResponseBody> observable = HttpMethods.getInstance().getHttpApi().verifilists(map);
        HttpMethods.getInstance().toSubscribe(observable, listener);
    }

    /**
     * 我的小区
     */
    public static void mine_community(Map<String, Object> map, DisposableObserver<ResponseBody> listener) {
        // This method's name uses an underscore, while the API method it calls is mineCommunity.
        Observable<ResponseBody> observable = HttpMethods.getInstance().getHttpApi().mineCommunity(map);
        HttpMethods.getInstance().toSubscribe(observable, listener);
    }

    /**
     * 第三方登录
     */
    public static void threeLogin(Map<String, Object> map, DisposableObserver<ResponseBody> listener) {
        // Forwards to threeLogin with the default base URL. Unlike the WeChat calls below, it
        // needs no host switch.
        Observable<ResponseBody> observable = HttpMethods.getInstance().getHttpApi().threeLogin(map);
        HttpMethods.getInstance().toSubscribe(observable, listener);
    }

    /**
     * 绑定手机号
     */
    public static void binding(Map<String, Object> map, DisposableObserver<ResponseBody> listener) {
        // Forwards to binding on the API; the map holds Object values.
        Observable<ResponseBody> observable = HttpMethods.getInstance().getHttpApi().binding(map);
        HttpMethods.getInstance().toSubscribe(observable, listener);
    }
    /**
     * 忘记密码
     */
    public static void forgetpwd(Map<String, Object> map, DisposableObserver<ResponseBody> listener) {
        // The API method is forgetPwd, with different letter case from this method's name
        // forgetpwd.
        Observable<ResponseBody> observable = HttpMethods.getInstance().getHttpApi().forgetPwd(map);
        HttpMethods.getInstance().toSubscribe(observable, listener);
    }
    /**
     * 分享
     */
    public static void share(Map<String, Object> map, DisposableObserver<ResponseBody> listener) {
        // Forwards to share with the map unchanged.
        Observable<ResponseBody> observable = HttpMethods.getInstance().getHttpApi().share(map);
        HttpMethods.getInstance().toSubscribe(observable, listener);
    }

    /**
     * 微信登录获取微信Access_token和openid
     */
    public static void weChat(Map<String, String> map, DisposableObserver<ResponseBody> listener) {
        // The base URL is switched on the shared singleton before getHttpApi() is called. This
        // order is what lets weChat be obtained after the switch rather than under the previous
        // base URL.
        HttpMethods.getInstance().changeBaseUrl("https://api.weixin.qq.com/sns/oauth2/");
        Observable<ResponseBody> observable = HttpMethods.getInstance().getHttpApi().weChat(map);
        HttpMethods.getInstance().toSubscribe(observable, listener);
        // Restores BASE_URL once toSubscribe has the observable. Without this, later methods in
        // this class, for example home() called next, would still see the WeChat host as the base.
        HttpMethods.getInstance().changeBaseUrl(HttpMethods.BASE_URL);
    }

    /**
     * 微信支付
     */
    public static void weChatPay(String url, DisposableObserver<ResponseBody> listener) {
        // Takes a complete url String instead of a map, and switches the base to Config.WX_URL
        // before the API is fetched.
        HttpMethods.getInstance().changeBaseUrl(Config.WX_URL);
        Observable<ResponseBody> observable = HttpMethods.getInstance().getHttpApi().weChatPay(url);
        HttpMethods.getInstance().toSubscribe(observable, listener);
        // Puts BASE_URL back, the same as the other switching methods, so later default calls go
        // to the app server.
        HttpMethods.getInstance().changeBaseUrl(HttpMethods.BASE_URL);
    }

    /**
     * 微信登录获取用户信息
     */
    public static void weChatGetUserInfo(Map<String, String> map, DisposableObserver<ResponseBody> listener) {
        // This base differs from the one weChat sets by one path segment, so each of the two
        // methods sets its own base rather than sharing one.
        HttpMethods.getInstance().changeBaseUrl("https://api.weixin.qq.com/sns/");
        Observable<ResponseBody> observable = HttpMethods.getInstance().getHttpApi().weChatGetUserInfo(map);
        HttpMethods.getInstance().toSubscribe(observable, listener);
        // Restore step. Any new method that switches the base must end with this same line after
        // toSubscribe.
        HttpMethods.getInstance().changeBaseUrl(HttpMethods.BASE_URL);
    }

    /**
     * 检测更新
     */
    public static void updateVersion(DisposableObserver<ResponseBody> listener) {
        // No request parameters; only the listener is needed.
        Observable<ResponseBody> observable = HttpMethods.getInstance().getHttpApi().updateVersion();
        HttpMethods.getInstance().toSubscribe(observable, listener);
    }

    /**
     * 增加积分
     */
    public static void addIntegral(Map<String, Object> map, DisposableObserver<ResponseBody> listener) {
        // Forwards to addIntegral; the map has Object values, unlike mineIntegral's String map.
        Observable<ResponseBody> observable = HttpMethods.getInstance().getHttpApi().addIntegral(map);
        HttpMethods.getInstance().toSubscribe(observable, listener);
    }

    /**
     * 登录时获取小区
     */
    public static void community(Map<String, Object> map, DisposableObserver<ResponseBody> listener) {
        // Forwards to community, which is separate from getCommunity, getEggCommunity and
        // searchCommunity below.
        Observable<ResponseBody> observable = HttpMethods.getInstance().getHttpApi().community(map);
        HttpMethods.getInstance().toSubscribe(observable, listener);
    }

    /**
     * 获取IP
     */
    public static void getIP( DisposableObserver<ResponseBody> listener) {
        // Switches to an external host with no map. getIp() takes no arguments, so the request is
        // fully defined by the API method and the base URL.
        HttpMethods.getInstance().changeBaseUrl("http://pv.sohu.com/");
        Observable<ResponseBody> observable = HttpMethods.getInstance().getHttpApi().getIp();
        HttpMethods.getInstance().toSubscribe(observable, listener);
        // Trace: getIP sets the external host, builds getIp(), subscribes, then this line resets
        // the base. A community() call made afterwards therefore uses BASE_URL again.
        HttpMethods.getInstance().changeBaseUrl(HttpMethods.BASE_URL);
    }

    /**
     * 获取天气
     */
    public static void getWeather(Map<String, Object> map, DisposableObserver<ResponseBody> listener) {
        // Switches to an external weather host before the API is fetched; the Object-valued map is
        // forwarded as is.
        HttpMethods.getInstance().changeBaseUrl("https://www.tianqiapi.com/");
        Observable<ResponseBody> observable = HttpMethods.getInstance().getHttpApi().getWeather(map);
        HttpMethods.getInstance().toSubscribe(observable, listener);
        // Resets the shared base URL so the next default call is not sent to the weather host.
        HttpMethods.getInstance().changeBaseUrl(HttpMethods.BASE_URL);
    }

    /**
     * 获取所有小区
     */
    public static void getCommunity(Map<String, Object> map, DisposableObserver<ResponseBody> listener) {
        // getCommunity, getEggCommunity and selectEggCommunity each call their own API method,
        // even though they all take a Map<String, Object>.
        Observable<ResponseBody> observable = HttpMethods.getInstance().getHttpApi().getCommunity(map);
        HttpMethods.getInstance().toSubscribe(observable, listener);
    }

    /**
     * 根据城市获取小区
     */
    public static void getEggCommunity(Map<String, Object> map, DisposableObserver<ResponseBody> listener) {
        // Forwards to getEggCommunity with the map unchanged.
        Observable<ResponseBody> observable = HttpMethods.getInstance().getHttpApi().getEggCommunity(map);
        HttpMethods.getInstance().toSubscribe(observable, listener);
    }

    /**
     * 查询注册用户城市
     */
    public static void selectEggCommunity(Map<String, Object> map, DisposableObserver<ResponseBody> listener) {
        // Forwards to selectEggCommunity with the map unchanged.
        Observable<ResponseBody> observable = HttpMethods.getInstance().getHttpApi().selectEggCommunity(map);
        HttpMethods.getInstance().toSubscribe(observable, listener);
    }

    /**
     * 删除个人发布
     */
    public static void deleteMineSend(Map<String, Object> map, DisposableObserver<ResponseBody> listener) {
        // Forwards to deleteMineSend; the map has Object values.
        Observable<ResponseBody> observable = HttpMethods.getInstance().getHttpApi().deleteMineSend(map);
        HttpMethods.getInstance().toSubscribe(observable, listener);
    }

    /**
     * 搜索所有小区
     */
    public static void searchCommunity(Map<String, Object> map, DisposableObserver<ResponseBody> listener) {
        // Forwards to searchCommunity with the default base URL.
        Observable<ResponseBody> observable = HttpMethods.getInstance().getHttpApi().searchCommunity(map);
        HttpMethods.getInstance().toSubscribe(observable, listener);
    }

    /**
     * 获取城市经纬度
     */
    public static void getCityLatlng(Map<String, String> map, DisposableObserver<ResponseBody> listener) {
        // Forwards to getCityLatlng on the default API with a String map; no host switch happens
        // here.
        Observable<ResponseBody> observable = HttpMethods.getInstance().getHttpApi().getCityLatlng(map);
        HttpMethods.getInstance().toSubscribe(observable, listener);
    }

    /**
     * 关注小区
     */
    public static void focusComm(Map<String, String> map, DisposableObserver<ResponseBody> listener) {
        // focusComm and deleteFocusComm are separate endpoints. The same map type goes to both,
        // but each call reaches only its own API method.
        Observable<ResponseBody> observable = HttpMethods.getInstance().getHttpApi().focusComm(map);
        HttpMethods.getInstance().toSubscribe(observable, listener);
    }

    /**
     * 取消关注小区
     */
    public static void deleteFocusComm(Map<String, String> map, DisposableObserver<ResponseBody> listener) {
        // Forwards to deleteFocusComm with the map unchanged.
        Observable<ResponseBody> observable = HttpMethods.getInstance().getHttpApi().deleteFocusComm(map);
        HttpMethods.getInstance().toSubscribe(observable, listener);
    }

    /**
     * 我关注的小区列表
     */
    public static void minefocusComm(Map<String, String> map, DisposableObserver<ResponseBody> listener) {
        // Forwards to minefocusComm with the map unchanged.
        Observable<ResponseBody> observable = HttpMethods.getInstance().getHttpApi().minefocusComm(map);
        HttpMethods.getInstance().toSubscribe(observable, listener);
    }

    /**
     * 闪屏
     */
    public static void splash(Map<String, String> map, DisposableObserver<ResponseBody> listener) {
        // Forwards to splash on the default base URL.
        Observable<ResponseBody> observable = HttpMethods.getInstance().getHttpApi().splash(map);
        HttpMethods.getInstance().toSubscribe(observable, listener);
    }
    /**
     * 极光手机号登录
     */
    public static void jgLogin(Map<String, String> map, DisposableObserver<ResponseBody> listener) {
        // Forwards to jgLogin with a String map.
        Observable<ResponseBody> observable = HttpMethods.getInstance().getHttpApi().jgLogin(map);
        HttpMethods.getInstance().toSubscribe(observable, listener);
    }

    /**
     * 查询手机号是否注册
     */
    public static void mobile(Map<String, String> map, DisposableObserver<ResponseBody> listener) {
        // Forwards to mobile with a String map.
        Observable<ResponseBody> observable = HttpMethods.getInstance().getHttpApi().mobile(map);
        HttpMethods.getInstance().toSubscribe(observable, listener);
    }

    /**
     * 邀请码
     */
    public static void shareCode(Map<String, String> map, DisposableObserver<ResponseBody> listener) {
        // Forwards to shareCode; this is a different API method from share() above.
        Observable<ResponseBody> observable = HttpMethods.getInstance().getHttpApi().shareCode(map);
        HttpMethods.getInstance().toSubscribe(observable, listener);
    }
    /**
     * 查询该用户是否参加活动
     */
    public static void activityToShare(Map<String, String> map, DisposableObserver<ResponseBody> listener) {
        // Forwards to activityToShare with a String map.
        Observable<ResponseBody> observable = HttpMethods.getInstance().getHttpApi().activityToShare(map);
        HttpMethods.getInstance().toSubscribe(observable, listener);
    }
    /**
     * 微信付款后通知接口
     */
    public static void wechatpayNotify(Map<String, String> map, DisposableObserver<ResponseBody> listener) {
        // Unlike weChatPay, this makes no base switch, so the request goes through whatever base
        // the singleton holds, normally BASE_URL.
        Observable<ResponseBody> observable = HttpMethods.getInstance().getHttpApi().wechatpayNotify(map);
        HttpMethods.getInstance().toSubscribe(observable, listener);
    }

    /**
     * 取消/点赞
     */
    public static void unlike(Map<String, String> map, DisposableObserver<ResponseBody> listener) {
        // A single API method, unlike, serves both actions named in the comment above; the map
        // decides which.
        Observable<ResponseBody> observable = HttpMethods.getInstance().getHttpApi().unlike(map);
        HttpMethods.getInstance().toSubscribe(observable, listener);
    }
    /**
     * 举报
     */
    public static void report(Map<String, String> map, DisposableObserver<ResponseBody> listener) {
        // Forwards to report with a String map.
        Observable<ResponseBody> observable = HttpMethods.getInstance().getHttpApi().report(map);
        HttpMethods.getInstance().toSubscribe(observable, listener);
    }

    /**
     * 小区账户
     */
    public static void communityGroup(Map<String, Object> map, DisposableObserver<ResponseBody> listener) {
        // Forwards to communityGroup with an Object-valued map.
        Observable<ResponseBody> observable = HttpMethods.getInstance().getHttpApi().communityGroup(map);
        HttpMethods.getInstance().toSubscribe(observable, listener);
    }

    /**
     * 红点
     */
    public static void redPoint(Map<String, Object> map, DisposableObserver<ResponseBody> listener) {
        // The API method is redpoint, all lowercase, while this method is named redPoint.
        Observable<ResponseBody> observable = HttpMethods.getInstance().getHttpApi().redpoint(map);
        HttpMethods.getInstance().toSubscribe(observable, listener);
    }

    /**
     * 加载城市名称
     */
    public static void loadCityName(DisposableObserver<ResponseBody> listener) {
        // No parameters; forwards to cityname, whose name differs from loadCityName.
        Observable<ResponseBody> observable = HttpMethods.getInstance().getHttpApi().cityname();
        HttpMethods.getInstance().toSubscribe(observable, listener);
    }

   /**
     * 查找
     */
    public static void search(Map<String, Object> map, DisposableObserver<ResponseBody> listener) {
        // Forwards to search with the map unchanged.
        Observable<ResponseBody> observable = HttpMethods.getInstance().getHttpApi().search(map);
        HttpMethods.getInstance().toSubscribe(observable, listener);
    }

    /**
     * 关注/粉丝
     */
    public static void find(Map<String, Object> map, DisposableObserver<ResponseBody> listener) {
        // Forwards to find with the map unchanged.
        Observable<ResponseBody> observable = HttpMethods.getInstance().getHttpApi().find(map);
        HttpMethods.getInstance().toSubscribe(observable, listener);
    }

    /**
     * 消息
     */
    public static void message(Map<String, Object> map, DisposableObserver<ResponseBody> listener) {
        // Forwards to message, not to messageList.
        Observable<ResponseBody> observable = HttpMethods.getInstance().getHttpApi().message(map);
        HttpMethods.getInstance().toSubscribe(observable, listener);
    }

    /**
     * 附近/（小区）
     */
    public static void newCommunity(Map<String, Object> map, DisposableObserver<ResponseBody> listener) {
        // Forwards to newCommunity, which differs from the community and getCommunity endpoints.
        Observable<ResponseBody> observable = HttpMethods.getInstance().getHttpApi().newCommunity(map);
        HttpMethods.getInstance().toSubscribe(observable, listener);
    }

    /**
     * 新版首页banner
     */
    public static void newBanner(Map<String, Object> map, DisposableObserver<ResponseBody> listener) {
        // newBanner, newHome and newNav each call their own API method with an Object-valued map.
        Observable<ResponseBody> observable = HttpMethods.getInstance().getHttpApi().newBanner(map);
        HttpMethods.getInstance().toSubscribe(observable, listener);
    }

    /**
     * 新版首页导航
     */
    public static void newHome(Map<String, Object> map, DisposableObserver<ResponseBody> listener) {
        // Forwards to newHome with the map unchanged.
        Observable<ResponseBody> observable = HttpMethods.getInstance().getHttpApi().newHome(map);
        HttpMethods.getInstance().toSubscribe(observable, listener);
    }

    /**
     * 新版首页栏目切换
     */
    public static void newNav(Map<String, Object> map, DisposableObserver<ResponseBody> listener) {
        // Forwards to newNav with the map unchanged.
        Observable<ResponseBody> observable = HttpMethods.getInstance().getHttpApi().newNav(map);
        HttpMethods.getInstance().toSubscribe(observable, listener);
    }

    /**
     * 新版个人中心
     */
    public static void newcenter(Map<String, Object> map, DisposableObserver<ResponseBody> listener) {
        // Forwards to newcenter, lowercase c on both sides.
        Observable<ResponseBody> observable = HttpMethods.getInstance().getHttpApi().newcenter(map);
        HttpMethods.getInstance().toSubscribe(observable, listener);
    }

    /**
     * 参加活动
     */
    public static void newActivitySignUp(Map<String, Object> map, DisposableObserver<ResponseBody> listener) {
        // Forwards to newActivitySignUp with the map unchanged.
        Observable<ResponseBody> observable = HttpMethods.getInstance().getHttpApi().newActivitySignUp(map);
        HttpMethods.getInstance().toSubscribe(observable, listener);
    }

    /**
     * 承接
     */
    public static void undertake(Map<String, Object> map, DisposableObserver<ResponseBody> listener) {
        // Forwards to undertake with the map unchanged.
        Observable<ResponseBody> observable = HttpMethods.getInstance().getHttpApi().undertake(map);
        HttpMethods.getInstance().toSubscribe(observable, listener);
    }

    /**
     * 关注
     */
    public static void focus(Map<String, Object> map, DisposableObserver<ResponseBody> listener) {
        // focus takes a Map<String, Object> and calls a different API method from focusComm, which
        // takes String values.
        Observable<ResponseBody> observable = HttpMethods.getInstance().getHttpApi().focus(map);
        HttpMethods.getInstance().toSubscribe(observable, listener);
    }
}
