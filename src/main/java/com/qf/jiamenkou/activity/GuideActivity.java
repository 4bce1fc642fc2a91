/*
 * Shows the launch splash for about four seconds, then opens MainActivity. onCreate makes the
 * status bar transparent with content drawn beneath it and shows the splash image cached from an
 * earlier launch. It also requests fresh splash and find-button data and saves both through
 * SPUtils for later use. A one-second Timer counts down the skip label; the skip button, or a tap
 * on the image when a cached link exists, ends the wait early and cancels the timer. The back key
 * cannot dismiss the screen.
 */
package com.qf.jiamenkou.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.qf.jiamenkou.R;
import com.qf.jiamenkou.base.BaseApplication;
import com.qf.jiamenkou.bean.FindBean;
import com.qf.jiamenkou.bean.SplashBean;
import com.qf.jiamenkou.factory.NullStringToEmptyAdapterFactory;
import com.qf.jiamenkou.glide.CGlide;
import com.qf.jiamenkou.network.LoadNet;
import com.qf.jiamenkou.network.OnSuccessAndFaultListener;
import com.qf.jiamenkou.network.OnSuccessAndFaultSub;
import com.qf.jiamenkou.utils.LU;
import com.qf.jiamenkou.utils.SPUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 启动页
 */
public class GuideActivity extends Activity implements View.OnClickListener {

    /**
     * Seconds shown on the skip label; the timer decrements it and leaves at -1, so a start of 3
     * gives four ticks.
     */
    private int countDown = 3;
    private TextView tvJump;
    Timer timer = new Timer();
    private TimerTask task;
    private Activity activity = this;
    /**
     * pic and url hold the values just received and are only written to preferences.
     */
    private String pic;
    private String url;
    /**
     * Link and picture saved by the previous launch, read before the network call, so this launch
     * acts on the cached values.
     */
    private String splash_url;
    private String splash_pic;
    private ImageView ivBg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        // The inset replacement and setStatusBarColor used here need API 21 or later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            View decorView = window.getDecorView();
            decorView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                    WindowInsets consumedInsets = v.onApplyWindowInsets(insets);
                    // Rebuilds the insets with the top set to 0 and keeps left, right and bottom,
                    // so the layout extends under the status bar instead of being pushed below it.
                    return consumedInsets.replaceSystemWindowInsets(consumedInsets.getSystemWindowInsetLeft(), 0,
                            consumedInsets.getSystemWindowInsetRight(), consumedInsets.getSystemWindowInsetBottom());
                }
            });
            ViewCompat.requestApplyInsets(decorView);
            window.setStatusBarColor(ContextCompat.getColor(this, android.R.color.transparent));
        }

        BaseApplication.getInstance().addActivity(GuideActivity.this);
        findViewByID();
        initView();
        loadNetData();
    }

    private void loadNetData() {
        splash_url = SPUtils.getString(this, "SPLASH_URL", "");
        splash_pic = SPUtils.getString(this, "SPLASH_PIC", "");
        // An empty cached picture means no earlier launch saved one; the image is then filled in
        // from the network response instead.
        if (!TextUtils.isEmpty(splash_pic)) {
            CGlide.loadImage(activity, splash_pic, ivBg);
        }
        //加载启动页的图片
        Map<String, String> params = new HashMap<>();
        // The city name stored under CITY_NAME is sent as cityname, or an empty string when none
        // is saved.
        params.put("cityname", SPUtils.getString(activity, "CITY_NAME", ""));
        LoadNet.splash(params,
                new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
                    @Override
                    public void onSuccess(String result) {
                        LU.i(result);
                        try {
                            SplashBean bean = fromJosn(result, null, SplashBean.class);
                            if (bean.getCode().equals("200")) {
                                pic = bean.getData().getPic();
                                url = bean.getData().getUrl();
                                SPUtils.setString(activity, "SPLASH_URL", url);
                                SPUtils.setString(activity, "SPLASH_PIC", pic);
                                // A new picture is shown now only when nothing was cached;
                                // otherwise it is just saved and appears on the next launch, so
                                // the image never swaps mid-display.
                                if (TextUtils.isEmpty(splash_pic)) {
                                    CGlide.loadImage(activity, pic, ivBg);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Failures of either request are ignored and the countdown goes on regardless.
                    @Override
                    public void onFault(String errorMsg) {
                    }
                }, GuideActivity.this, true));
        //加载特色按钮，发现
        Map<String, Object> findParams = new HashMap<>();
        findParams.put("cityname", SPUtils.getString(activity, "CITY_NAME", ""));
        LoadNet.find(findParams,
                new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            FindBean bean = fromJosn(result, null, FindBean.class);
                            if (bean.getCode().equals("200")) {
                                //存储到sp文件里面
                                SPUtils.setString(activity, "FIND_TEXT", bean.getData().getWord());
                                SPUtils.setString(activity, "FIND_IMG", bean.getData().getLogo());
                                SPUtils.setString(activity, "FIND_IMG_P", bean.getData().getLogochecked());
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

    private void findViewByID() {
        ivBg = findViewById(R.id.iv_bg);
        tvJump = findViewById(R.id.tv_jump);
        tvJump.setOnClickListener(this::onClick);
        ivBg.setOnClickListener(this::onClick);
    }

    private void initView() {
        // Shows the starting value before the first tick, which arrives one second later.
        tvJump.setText("跳过" + countDown + "s");
        initCountDown();
    }

    private void initCountDown() {
        task = new TimerTask() {
            @Override
            public void run() {
                // The TimerTask runs on the Timer thread, so the count and label changes are
                // posted to the UI thread.
                runOnUiThread(() -> {
                    countDown--;
                    tvJump.setText("跳过" + countDown + "s");
                    // Ticks take the count to 2, 1, 0, -1; at -1 the label briefly reads "-1s"
                    // before it is hidden and MainActivity opens, about four seconds after start.
                    if (countDown < 0) {
                        timer.cancel();
                        // 移除控件
                        tvJump.setVisibility(View.GONE);
                        //启动主页面
                        Intent intent = new Intent(GuideActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });
            }
        };
        timer.schedule(task, 1000, 1000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_jump:
                startActivity(new Intent(GuideActivity.this, MainActivity.class));
                finish();
                // The task and timer are cancelled as well, so no later tick reaches the branch
                // that starts MainActivity again.
                if (task != null) {
                    task.cancel();
                }
                if (timer != null) {
                    timer.cancel();
                }
                break;
            case R.id.iv_bg:
                // splash_url is the link cached at start-up, so when none was saved the tap does
                // nothing; otherwise MainActivity receives it as the splash_url extra.
                if (!TextUtils.isEmpty(splash_url)) {
                    Intent intent = new Intent(GuideActivity.this, MainActivity.class);
                    intent.putExtra("splash_url", splash_url);
                    startActivity(intent);
                    finish();
                    if (task != null) {
                        task.cancel();
                    }
                    if (timer != null) {
                        timer.cancel();
                    }
                }
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is answered without calling super, so the default back handling is skipped and the
        // splash stays until the countdown or a tap ends it.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) { // 如果返回键按下
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Parses JSON with a Gson that has NullStringToEmptyAdapterFactory registered; a given Type
     * takes precedence over modelClass, and empty input or both being null throws.
     */
    protected <T> T fromJosn(String jsonString, Type type, Class<T> modelClass) throws Exception {
        if (TextUtils.isEmpty(jsonString)) {
            throw new Exception("jsonString is null");
        }
        Gson gson = new GsonBuilder().registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory<T>()).create();
        if (null != type) {
            return gson.fromJson(jsonString, type);
        } else {
            if (modelClass != null) {
                return gson.fromJson(jsonString, modelClass);
            } else {
                throw new Exception("modelClass is null");
            }
        }
    }
}
