/*
 * A centered confirm dialog with a title, an OK button and a cancel button. Callers set the title,
 * texts and click handlers after construction, and cancel closes the dialog until its handler is
 * replaced.
 */
package com.qf.jiamenkou.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.qf.jiamenkou.R;

/**
 * 描述: 居中的确认对话框(标题, 确定, 取消)
 */
public class CustomHintDialog extends Dialog {

    private final TextView txtTitle;
    private final TextView okBtn;
    private final TextView cancelBtn;

    public CustomHintDialog(Context context) {
        super(context, R.style.hintDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_custom_hint_dialog, null);
        txtTitle = view.findViewById(R.id.tv_hint_title);
        okBtn = view.findViewById(R.id.tv_hint_ok);
        cancelBtn = view.findViewById(R.id.tv_hint_cancel);
        //默认取消即关闭
        cancelBtn.setOnClickListener(v -> dismiss());
        setContentView(view);
        getWindow().setGravity(Gravity.CENTER);
    }

    public void setTxtTitle(String title) {
        txtTitle.setText(title);
    }

    public void setOkBtn(View.OnClickListener onClickListener) {
        // OK has no default handler, so the dialog stays open unless the given listener dismisses
        // it.
        okBtn.setOnClickListener(onClickListener);
    }

    public void setOkBtn(String text, View.OnClickListener onClickListener) {
        okBtn.setText(text);
        okBtn.setOnClickListener(onClickListener);
    }

    public void setCancelBtn(View.OnClickListener onClickListener) {
        cancelBtn.setOnClickListener(onClickListener);
    }

    public void setCancelBtn(String text, View.OnClickListener onClickListener) {
        cancelBtn.setText(text);
        cancelBtn.setOnClickListener(onClickListener);
    }
}
