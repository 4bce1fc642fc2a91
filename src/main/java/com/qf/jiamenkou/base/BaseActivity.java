/*
 * Base screen that turns a subclass's layout into a titled page. onCreate inflates the id from
 * layoutXml, binds the shared title-bar views only when initTitleView returns true, then runs
 * initView and initTitleView again. The title, button and background setters work on those bound
 * fields and skip their work while the fields are null, except setLeftImageVisibility. Navigation
 * helpers pair each start or finish with the shared slide animations, and fromJosn parses JSON
 * with a Gson built on each call.
 */
package com.qf.jiamenkou.base;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.qf.jiamenkou.R;
import com.qf.jiamenkou.factory.NullStringToEmptyAdapterFactory;

import java.lang.reflect.Type;

/**
 * 描述: Activity基类
 */
public abstract class BaseActivity extends AppCompatActivity {
    private ImageView imageBack;
    private RelativeLayout layoutAll; //整体布局
    private RelativeLayout layoutBack; //左按钮
    private RelativeLayout layoutRight; //右按钮
    private ImageView imageRight; //右按钮图片
    private TextView textTitle; //标题
    private TextView textRight; //右按钮文字
    /**
     * Resource id returned by layoutXml; zero means there is no layout and makes onCreate throw.
     */
    private int layoutId; //布局

    //RelativeLayout控件的数据id
    protected static final int TITLE_ID = R.id.text_title;
    protected static final int LEFT_BTN_ID = R.id.layout_back;
    protected static final int RIGHT_TEXT_ID = R.id.text_right;
    protected static final int RIGHT_BTN_ID = R.id.layout_right;

    //Activity之间的跳转动画
    public static final int DEFAULT_ENTER_ANIM = R.anim.activity_input;
    public static final int DEFAULT_EXIT_ANIM = R.anim.activity_out;
    public static final int DEFAULT_BACK_ENTER_ANIM = R.anim.activity_back_input;
    public static final int DEFAULT_BACK_EXIT_ANIM = R.anim.activity_back_out;

    //布局
    protected abstract int layoutXml();

    //初始化标题
    protected abstract boolean initTitleView();

    //初始化控件
    protected abstract void initView();

    /**
     * Rebuilt on every fromJosn call, so it only holds the most recent parser.
     */
    protected Gson gson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去掉标题栏
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        layoutId = layoutXml();
        if (layoutId == 0) {
            throw new Resources.NotFoundException("=====没有找到布局的资源Id:" + layoutId);
        }
        setContentView(layoutId);
        // On this first call the title-bar fields are still null, so any setter it calls is
        // skipped; the return value decides whether those views get bound.
        boolean hasTitle = initTitleView();
        if (hasTitle)
        {
            layoutAll = findViewById(R.id.layout_all);
            layoutBack = findViewById(R.id.layout_back);
            imageBack = findViewById(R.id.image_back);
            textTitle = findViewById(R.id.text_title);
            layoutRight = findViewById(R.id.layout_right);
            imageRight = findViewById(R.id.image_right);
            textRight = findViewById(R.id.text_right);
        }
        initView();
        // Runs again now that the views are bound, so the same setter calls reach the title bar
        // this time.
        initTitleView();
    }

    /**
     * 描述: 设置标题栏左边按钮属性和监听
     */
    public void setLeftBtn(View.OnClickListener onClickListener) {
        if (layoutBack != null) {
            layoutBack.setVisibility(View.VISIBLE);
            layoutBack.setOnClickListener(onClickListener);
        }
    }

    /**
     * 描述: 设置当前界面背景
     */
    public void setBgColor(int resourceId) {
        if (layoutAll != null) {
            layoutAll.setBackgroundResource(resourceId);
        }
    }

    /**
     * 描述: 设置Activity的标题
     **/
    public void setViewTitle(String str, View.OnClickListener onClickListener) {
        if (textTitle != null){
            textTitle.setVisibility(View.VISIBLE);
            textTitle.setText(str);
            textTitle.setOnClickListener(onClickListener);
        }
    }

    //左图片显示隐藏
    public void setLeftImageVisibility(int visibility) {
        // Uses layoutBack directly, so the title bar must have been bound (initTitleView returned
        // true).
        layoutBack.setVisibility(visibility);
    }


    public void setViewTitle(String str) {
        if (textTitle != null){
            textTitle.setVisibility(View.VISIBLE);
            textTitle.setText(str);
        }
    }

    /**
     * 描述: 设置右边按钮
    **/
    public void setRightBtn(int strId, View.OnClickListener onClickListener) {
        if (layoutRight != null) {
            layoutRight.setVisibility(View.VISIBLE);
            layoutRight.setOnClickListener(onClickListener);
        }
        if (imageRight != null) {
            // strId is treated as a drawable resource for the right image, and it is set even when
            // layoutRight is absent.
            imageRight.setImageResource(strId);
        }
    }

    /**
     * 描述: 设置右边按钮的文字
    **/
    public void setRightText(String str, View.OnClickListener onClickListener) {
        if (textRight != null) {
            textRight.setVisibility(View.VISIBLE);
            textRight.setText(str);
            textRight.setOnClickListener(onClickListener);
        }
    }

    /**
     * 描述: 当前Activity的关闭
     **/
    public void finishActivity() {
        finish();
        // Called right after finish so the back animations replace the default exit transition.
        overridePendingTransition(DEFAULT_BACK_ENTER_ANIM, DEFAULT_BACK_EXIT_ANIM);
    }

    /*
     * 描述: 界面的跳转
     */
    public void startToActivity(Class<?> cls){
        Intent intent = null;
        // With a null class nothing starts, but the enter animation is still requested.
        if (cls != null) {
            intent = new Intent(this, cls);
        }
        if (cls != null && intent != null) {
            startActivity(intent);
        }
        overridePendingTransition(DEFAULT_ENTER_ANIM, DEFAULT_EXIT_ANIM);
    }

    /**
     * 描述: 切换界面和关闭此界面
    */
    public void startToActivityAndFinish(Class<?> cls) {
        Intent intent = null;
        if (cls != null) {
            intent = new Intent(this, cls);
        }
        if (cls != null && intent != null) {
            startActivity(intent);
        }
        // The current screen is finished even when cls is null and nothing was started.
        finish();
        overridePendingTransition(DEFAULT_ENTER_ANIM, DEFAULT_EXIT_ANIM);
    }
    
    /*
     * 描述: 跳转界面，带请求码
    */
    public void startActivityForResult(int requestId, Class<?> cls) {
        Intent intent = null;
        if (cls != null) {
            intent = new Intent(this, cls);
        }
        if (cls != null && intent != null) {
            // requestId is handed back to this activity's onActivityResult; the argument order is
            // the reverse of the framework overload.
            startActivityForResult(intent, requestId);
        }
        overridePendingTransition(DEFAULT_ENTER_ANIM, DEFAULT_EXIT_ANIM);
    }

    /**
     * 描述: json解析成对象
     */
    public <T> T fromJosn(String jsonString, Type typeOfT, Class<T> clazz) throws Exception {
        // Both null and "" count as empty and raise a checked Exception.
        if (TextUtils.isEmpty(jsonString)) {
            throw new Exception("jsonString is null");
        }
        // The adapter factory is registered on each new parser before any parsing happens.
        gson = new GsonBuilder().registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory<T>()).create();
        // typeOfT takes priority, which allows generic targets such as a list of models; clazz is
        // only the fallback, and with both null the method throws.
        if (typeOfT != null) {
            return gson.fromJson(jsonString, typeOfT);
        } else if (clazz != null) {
            return gson.fromJson(jsonString, clazz);
        }
        throw new Exception("modelClass is null");
    }
}
