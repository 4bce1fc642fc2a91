/*
 * A full-screen text entry popup over a dimmed backdrop, with a title, an edit box, cancel and OK.
 * OK closes the popup and hands the typed text to the listener set by
 * setmOnCitySelectClickListener, while a tap on the backdrop or on cancel only closes it.
 */
package com.qf.jiamenkou.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.qf.jiamenkou.R;

/**
 * 描述: 全屏输入弹窗（投诉等），确定时把输入的文字交给监听
 */
public class EditViewPopwindow extends PopupWindow {
    private final TextView tvTitle;
    private final EditText etContent;
    private OnEditViewClickListener mOnSelectClickListener;

    public EditViewPopwindow(Context context) {
        super(context);
        View mMenuView = LayoutInflater.from(context).inflate(R.layout.layout_edit_pop, null);
        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable, so the EditText can take keyboard input and back closes the popup.
        this.setFocusable(true);
        // An ARGB color, a mostly opaque black behind the content.
        this.setBackgroundDrawable(new ColorDrawable(0xb0000000));

        tvTitle = mMenuView.findViewById(R.id.tv_edit_title);
        etContent = mMenuView.findViewById(R.id.et_edit_content);
        //点击空白处消失
        mMenuView.findViewById(R.id.rl_edit_pop).setOnClickListener(v -> dismiss());
        mMenuView.findViewById(R.id.tv_edit_cancel).setOnClickListener(v -> dismiss());
        //确定：关闭弹窗并交出文字
        mMenuView.findViewById(R.id.tv_edit_ok).setOnClickListener(v -> {
            // Dismissing comes first, so the listener runs with the popup already closed. The
            // field is not cleared, so the text is still there if the same popup is shown again.
            dismiss();
            if (mOnSelectClickListener != null) {
                // The text is passed as typed, possibly empty, with no trimming or checks.
                mOnSelectClickListener.onEditClick(etContent.getText().toString());
            }
        });
    }

    public void setTvTitle(String title) {
        tvTitle.setText(title);
    }

    public void setmOnCitySelectClickListener(OnEditViewClickListener mOnSelectClickListener) {
        this.mOnSelectClickListener = mOnSelectClickListener;
    }

    public interface OnEditViewClickListener {
        void onEditClick(String content);
    }
}
