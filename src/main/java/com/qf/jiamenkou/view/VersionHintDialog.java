/*
 * Builds a centered dialog from a layout with a hint text, a title and two text buttons, for
 * callers to fill in before showing it. The constructor looks up every view, so the setters work
 * right after construction, and each setter only changes text, visibility or a listener. The
 * cancel button dismisses by default, while the ok button has no listener until setOkBtn is
 * called. Touches outside do not close the dialog, and back-key presses are kept from the
 * superclass.
 */
package com.qf.jiamenkou.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qf.jiamenkou.R;

public class VersionHintDialog extends Dialog {
	private TextView text_hint_content;
	private TextView txtTitle;
	private TextView okBtn;
	private TextView cancelBtn;

	private LinearLayout layout_hint_content;

	public VersionHintDialog(Context context) {
		super(context, R.style.hintDialog);
		setCustomDialog();
	}

	private void setCustomDialog() {
		View mView = LayoutInflater.from(getContext()).inflate(
				R.layout.layout_hint_dialog, null);
		// A BitmapDrawable with no bitmap draws nothing, so the window background stays clear and
		// only the inflated layout is seen.
		getWindow().setBackgroundDrawable(new BitmapDrawable());
		text_hint_content = mView
				.findViewById(R.id.text_hint_content);
		layout_hint_content = mView
				.findViewById(R.id.layout_hint_content);
		txtTitle = mView.findViewById(R.id.txtTitle);

		okBtn = mView.findViewById(R.id.text_ok);

		cancelBtn = mView.findViewById(R.id.text_cancel);
		// Default action only: either setCancelBtn overload replaces this listener, so a caller's
		// listener must call dismiss itself if the dialog should close.
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});

		setCanceledOnTouchOutside(false);
		Window window = getWindow();
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(R.style.hintDialog);
		super.setContentView(mView);
	}

	public void setTextHintContent(String content) {
		// The hint block is made visible each time content is set, and no method here hides it
		// again.
		layout_hint_content.setVisibility(View.VISIBLE);
		text_hint_content.setText(content);
	}

	/**
	 * 设置标题
	 * 
	 * @param content
	 */
	public void setTxtTitle(String content) {
		txtTitle.setText(content);
	}

	/**
	 * 设置确定按钮文字内容及点击事件接口
	 * 
	 * @param okBtnText
	 *            确定按钮文字内容
	 * @param onClickListener
	 *            回调接口
	 */
	public void setOkBtn(String okBtnText, View.OnClickListener onClickListener) {
		okBtn.setText(okBtnText);
		okBtn.setOnClickListener(onClickListener);
	}

	/**
	 * 设置确定按钮点击事件接口(不改变按钮文字内容)
	 * 
	 * @param onClickListener
	 *            回调接口
	 */
	public void setOkBtn(View.OnClickListener onClickListener) {
		okBtn.setOnClickListener(onClickListener);
	}

	/**
	 * 设置取消按钮文字内容及点击事件接口
	 * 
	 * @param cancelBtnText
	 *            取消按钮文字内容
	 * @param onClickListener
	 *            回调接口
	 */
	public void setCancelBtn(String cancelBtnText,
			View.OnClickListener onClickListener) {
		cancelBtn.setText(cancelBtnText);
		cancelBtn.setOnClickListener(onClickListener);
	}

	/**
	 * 设置取消按钮点击事件接口(不改变按钮文字内容)
	 * 
	 * @param onClickListener
	 *            回调接口
	 */
	public void setCancelBtn(View.OnClickListener onClickListener) {
		cancelBtn.setOnClickListener(onClickListener);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false without calling super, so the Dialog's default back-key handling is
		// skipped for this key.
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 切获點擊時候如果是返回键不起作用
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
