/*
 * A bottom share sheet with four targets and cancel. Every tap closes the sheet first, then maps
 * the tapped view's id to one listener callback; cancel, or a missing listener, only closes it.
 */
package com.qf.jiamenkou.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.qf.jiamenkou.R;

/**
 * 描述: 底部分享面板: 微信好友, 朋友圈, QQ 好友, QQ 空间
 */
public class ShareWxPopupwindow extends PopupWindow implements View.OnClickListener {

    private OnSelectClickListener mOnSelectClickListener;

    public ShareWxPopupwindow(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.layout_share_pop, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View view = getContentView();
        view.findViewById(R.id.tv_share_wx).setOnClickListener(this);
        view.findViewById(R.id.tv_share_pyq).setOnClickListener(this);
        view.findViewById(R.id.tv_share_qq).setOnClickListener(this);
        view.findViewById(R.id.tv_share_qzone).setOnClickListener(this);
        view.findViewById(R.id.tv_share_cancel).setOnClickListener(this);
        // A background together with setOutsideTouchable lets taps outside close the sheet.
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setOutsideTouchable(true);
    }

    public void setmOnSelectClickListener(OnSelectClickListener listener) {
        mOnSelectClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Closing before the callback means a handler that opens another screen or popup does so
        // with this sheet already gone.
        dismiss();
        if (mOnSelectClickListener == null) {
            return;
        }
        // Cancel matches none of the branches below, so it only closes the sheet.
        int id = v.getId();
        if (id == R.id.tv_share_wx) {
            mOnSelectClickListener.onWxFriend();
        } else if (id == R.id.tv_share_pyq) {
            mOnSelectClickListener.onWxPyq();
        } else if (id == R.id.tv_share_qq) {
            mOnSelectClickListener.onQQFriend();
        } else if (id == R.id.tv_share_qzone) {
            mOnSelectClickListener.onQQZone();
        }
    }

    public interface OnSelectClickListener {
        void onWxFriend();

        void onWxPyq();

        void onQQFriend();

        void onQQZone();
    }
}
