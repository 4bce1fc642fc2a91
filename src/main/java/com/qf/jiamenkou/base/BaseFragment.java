/*
 * Base fragment that loads its data lazily and offers title-bar helpers. onViewCreated and
 * setUserVisibleHint share two flags so loadData runs once, at whichever of the two comes last
 * while the fragment is visible, as with pages in a pager. Title-bar setters take the fragment's
 * root view, look up the shared bar views on each call and keep them in fields. The visibility
 * setters later reuse those fields. It also starts activities with the shared animation and parses
 * JSON the same way as the activity base.
 */
package com.qf.jiamenkou.base;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.qf.jiamenkou.R;
import com.qf.jiamenkou.factory.NullStringToEmptyAdapterFactory;

import java.lang.reflect.Type;

public abstract class BaseFragment extends Fragment {

    private ImageView imageBack;
    private ImageView image_btn; //左没有背景按钮
    private RelativeLayout layoutAll; //整体布局
    private RelativeLayout layoutBack; //左按钮
    private RelativeLayout layoutRight; //右按钮
    private ImageView imageRight; //右按钮图片
    private ImageView leftImage; //左按钮图片
    private TextView textTitle; //标题
    private TextView textRight; //右按钮文字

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

    public abstract void loadData();

    /**
     * Becomes true once the view exists, so loadData can safely touch views.
     */
    private boolean isInit = false;
    /**
     * Set before loadData runs, so loading happens at most once per fragment instance.
     */
    private boolean isLoad = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isInit = true;
        // Example: a page whose hint is already true loads here when its view is created; a page
        // created while hidden waits for setUserVisibleHint(true).
        if (!isLoad && getUserVisibleHint()) {
            isLoad = true;
            loadData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Example: a hidden page swiped in after its view exists has isInit true and isLoad false,
        // so it loads now; a second swipe finds isLoad true and skips.
        if (isVisibleToUser) {
            if (!isLoad && isInit) {
                isLoad = true;
                loadData();
            }
        }
    }

    public void setLeftBtn(View view, View.OnClickListener onClickListener) {
        layoutBack = view.findViewById(R.id.layout_back);
        leftImage = view.findViewById(R.id.image_back);
        image_btn = view.findViewById(R.id.image_btn);
        // Hides the alternate image button so only the default back image shows.
        image_btn.setVisibility(View.GONE);
        layoutBack.setVisibility(View.VISIBLE);
        layoutBack.setOnClickListener(onClickListener);
    }

    public void setLeftImageVisibility(int visibility) {
        // Needs an earlier setLeftBtn call, since layoutBack is only assigned there.
        layoutBack.setVisibility(visibility);
    }

    public void setLeftBtn(View view, int id, View.OnClickListener onClickListener) {
        layoutBack = view.findViewById(R.id.layout_back);
        leftImage = view.findViewById(R.id.image_back);
        image_btn = view.findViewById(R.id.image_btn);
        // Shows image_btn with the given drawable id and hides the default back image, the reverse
        // of the other overload.
        image_btn.setVisibility(View.VISIBLE);
        leftImage.setVisibility(View.GONE);
        image_btn.setImageResource(id);
        layoutBack.setVisibility(View.VISIBLE);
        layoutBack.setOnClickListener(onClickListener);
    }

    public void setBgColor(View view, int resourceId) {
        // The passed view must contain layout_all, because the result is used without a null
        // check.
        layoutAll = view.findViewById(R.id.layout_all);
        layoutAll.setBackgroundResource(resourceId);
    }

    public void setViewTitle(View view, String str, View.OnClickListener onClickListener) {
        textTitle = view.findViewById(R.id.text_title);
        textTitle.setVisibility(View.VISIBLE);
        textTitle.setText(str);
        textTitle.setOnClickListener(onClickListener);
    }

    public void setViewTitle(View view, String str) {
        textTitle = view.findViewById(R.id.text_title);
        textTitle.setVisibility(View.VISIBLE);
        textTitle.setText(str);
    }

    public void setViewTitle(View view, String str, int color) {
        textTitle = view.findViewById(R.id.text_title);
        textTitle.setVisibility(View.VISIBLE);
        textTitle.setText(str);
        // color is a color value, not a resource id, as setTextColor(int) expects.
        textTitle.setTextColor(color);
    }

    public void setRightBtn(View view, int strId, View.OnClickListener onClickListener) {
        layoutRight = view.findViewById(R.id.layout_right);
        imageRight = view.findViewById(R.id.image_right);
        layoutRight.setVisibility(View.VISIBLE);
        layoutRight.setOnClickListener(onClickListener);
        imageRight.setImageResource(strId);
    }

    /**
     * 描述: 设置右边按钮的文字
     **/
    public void setRightText(View view, String str, View.OnClickListener onClickListener) {
        textRight = view.findViewById(R.id.text_right);
        textRight.setVisibility(View.VISIBLE);
        textRight.setText(str);
        textRight.setOnClickListener(onClickListener);
    }

    public void setRightVisibility(int visibility) {
        // Needs an earlier setRightText call, which is the only place textRight is assigned.
        textRight.setVisibility(visibility);
    }

    public void startToActivity(Class<?> cls) {
        Intent intent = null;
        if (cls != null) {
            intent = new Intent(getActivity(), cls);
        }
        if (cls != null && intent != null) {
            startActivity(intent);
        }
        // Applied to the host activity even when cls is null, so this must only be called while
        // the fragment is attached.
        getActivity().overridePendingTransition(DEFAULT_ENTER_ANIM, DEFAULT_EXIT_ANIM);
    }

    protected Gson gson;

    /**
     * 描述: json解析成对象
     */
    public <T> T fromJosn(String jsonString, Type typeOfT, Class<T> clazz) throws Exception {
        // Both null and "" count as empty and raise a checked Exception.
        if (TextUtils.isEmpty(jsonString)) {
            throw new Exception("jsonString is null");
        }
        gson = new GsonBuilder().registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory<T>()).create();
        // typeOfT takes priority over clazz; with both null the method throws.
        if (typeOfT != null) {
            return gson.fromJson(jsonString, typeOfT);
        } else if (clazz != null) {
            return gson.fromJson(jsonString, clazz);
        }
        throw new Exception("modelClass is null");
    }
}
