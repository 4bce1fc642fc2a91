/*
 * A loading dialog built in code, with a spinner and text, that reports cancellation to an
 * optional ProgressCancelListener. showLoading and dismiss skip the call when the activity is
 * finishing or the dialog is already in the requested state.
 */
package com.qf.jiamenkou.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qf.jiamenkou.network.ProgressCancelListener;

/**
 * 描述: 加载中的对话框，取消时通知请求取消
 */
public class CustomLoading extends Dialog {

    private final Context context;

    public CustomLoading(Context context) {
        this(context, null);
    }

    public CustomLoading(Context context, ProgressCancelListener cancelListener) {
        super(context);
        this.context = context;
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(40, 30, 40, 30);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText("加载中...");
        text.setPadding(30, 0, 0, 0);
        layout.addView(text);
        setContentView(layout);
        // Touches outside do not cancel the dialog, but back still does, and that cancel reaches
        // the listener.
        setCanceledOnTouchOutside(false);
        if (cancelListener != null) {
            // Only a cancel, such as back, fires this; a plain dismiss does not notify the
            // listener.
            setOnCancelListener(dialog -> cancelListener.onCancelProgress());
        }
    }

    public void showLoading() {
        // Showing over a finishing activity is skipped, because its window is going away.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        if (!isShowing()) {
            show();
        }
    }

    @Override
    public void dismiss() {
        // The guard makes repeated dismiss calls harmless.
        if (isShowing()) {
            super.dismiss();
        }
    }
}
