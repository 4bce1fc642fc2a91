/*
 * Lazily created singleton holding one OkHttpClient with 15 s connect and read timeouts, plus a
 * Retrofit HttpApi built on that client. changeBaseUrl rebuilds Retrofit and replaces httpApi
 * while reusing the same client. Callers should therefore fetch getHttpApi() again after a switch
 * instead of keeping an old reference. toSubscribe runs a request on the io scheduler and delivers
 * results on the Android main thread.
 */
package com.qf.jiamenkou.network;

import com.qf.jiamenkou.base.Config;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 描述: Retrofit + RxJava 网络请求的单例
 */
public class HttpMethods {

    /**
     * Read once, when the singleton is built. Assigning it later does not change the existing
     * instance; changeBaseUrl does that.
     */
    public static String BASE_URL = Config.BASE_URL;
    private static final int DEFAULT_TIMEOUT = 15;
    private static HttpMethods instance;

    private final OkHttpClient client;
    private HttpApi httpApi;

    private HttpMethods() {
        client = new OkHttpClient.Builder()
                .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .build();
        changeBaseUrl(BASE_URL);
    }

    /**
     * synchronized so two threads cannot both see null and build two clients.
     */
    public static synchronized HttpMethods getInstance() {
        if (instance == null) {
            instance = new HttpMethods();
        }
        return instance;
    }

    public HttpApi getHttpApi() {
        return httpApi;
    }

    //切换服务器地址，重新生成接口
    public void changeBaseUrl(String baseUrl) {
        // Retrofit rejects a base URL whose path does not end in '/', so a bad address throws
        // here.
        Retrofit retrofit = new Retrofit.Builder()
                .client(client)
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        httpApi = retrofit.create(HttpApi.class);
    }

    //子线程请求，主线程回调
    public void toSubscribe(Observable<ResponseBody> observable, DisposableObserver<ResponseBody> subscriber) {
        // unsubscribeOn moves disposal, which cancels the HTTP call, off the main thread.
        observable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
}
