/*
 * A bottom popup offering Alipay, WeChat Pay or cancel. Each tap closes the popup first, then maps
 * the tapped view to one callback of the listener set through setmOnSelectClickListener.
 */
package com.qf.jiamenkou.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.qf.jiamenkou.R;

/**
 * 描述: 底部支付方式选择: 支付宝, 微信
 */
public class PayPopupwindow extends PopupWindow implements View.OnClickListener {

    private OnSelectClickListener mOnSelectClickListener;

    public PayPopupwindow(Context context) {
        // The final true makes the popup focusable, so back closes it.
        super(LayoutInflater.from(context).inflate(R.layout.layout_pay_pop, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View view = getContentView();
        view.findViewById(R.id.tv_pay_ali).setOnClickListener(this);
        view.findViewById(R.id.tv_pay_wechat).setOnClickListener(this);
        view.findViewById(R.id.tv_pay_cancel).setOnClickListener(this);
        // A background together with setOutsideTouchable lets taps outside close the popup.
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setOutsideTouchable(true);
    }

    public void setmOnSelectClickListener(OnSelectClickListener listener) {
        mOnSelectClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        // With no listener, every button only closes the popup; cancel matches neither branch
        // below, so it always only closes.
        if (mOnSelectClickListener == null) {
            return;
        }
        if (v.getId() == R.id.tv_pay_ali) {
            mOnSelectClickListener.onAli();
        } else if (v.getId() == R.id.tv_pay_wechat) {
            mOnSelectClickListener.onWeChat();
        }
    }

    public interface OnSelectClickListener {
        void onAli();

        void onWeChat();
    }
}
