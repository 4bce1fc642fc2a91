/*
 * Shows a full-screen, dimmed popup where the user types a city name into an edit field and
 * confirms it. The constructor inflates the layout and wires every click and focus listener.
 * Tapping confirm hands the typed text to the listener set through setmOnCitySelectClickListener.
 * Tapping the main area or the cancel button only closes the popup, and any focus change on the
 * field asks for the soft keyboard.
 */
package com.qf.jiamenkou.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qf.jiamenkou.R;
import com.qf.jiamenkou.adapter.CityListAdapter;

public class CityEditViewPopwindow extends PopupWindow {
    private View mMenuView;
    private final EditText etCity;
    private Context context;
    private OnCityEditViewClickListener mOnSelectClickListener;
    private RecyclerView rv_city_list;
    private ImageView iv_dismiss;
    private CityListAdapter adapter;

    /**
     * Set this before the user can tap confirm, because the confirm handler calls the listener
     * directly with no null check.
     */
    public void setmOnCitySelectClickListener(OnCityEditViewClickListener mOnSelectClickListener) {
        this.mOnSelectClickListener = mOnSelectClickListener;
    }

    public CityEditViewPopwindow(Context context) {
        super(context);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The view is inflated with no parent, so it is attached only when setContentView hands it
        // to the popup below.
        mMenuView = inflater.inflate(R.layout.custom_hint_pop, null);


        //设置弹窗内容视图
        this.setContentView(mMenuView);
        //设置弹窗宽度
        this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        //设置弹窗高度
        this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
        //设置弹窗可聚集（软键盘和虚拟按键）
        this.setFocusable(true);
        //设置背景
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(dw);

        //内容区域点击消失
        mMenuView.findViewById(R.id.rl_pop_main).setOnClickListener((View view) -> {
            dismiss();
        });

        //确定按钮
        TextView btn_jump_city = mMenuView.findViewById(R.id.btn_jump_city);

        //取消按钮
        TextView tv_cancel = mMenuView.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener((View v) -> {
            dismiss();
        });
        etCity = mMenuView.findViewById(R.id.et_city);

        btn_jump_city.setOnClickListener((View v) -> {
            dismiss();
            // The popup is dismissed first, then the field's current text is passed on as typed,
            // untrimmed and possibly empty.
            mOnSelectClickListener.onCityClick(etCity.getText().toString());
        });
        // hasFocus is ignored, so the keyboard request runs both when the field gains focus and
        // when it loses it.
        etCity.setOnFocusChangeListener((View v, boolean hasFocus) -> {
            showSoft();
        });

    }

    private void showSoft() {
        // A Handler built with no arguments posts to the calling thread's looper, so a zero delay
        // still defers showSoftInput until the current focus callback has returned.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) etCity.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(etCity, 0);
            }
        }, 0);
    }

    public interface OnCityEditViewClickListener {
        public void onCityClick(String cityName);
    }
}
