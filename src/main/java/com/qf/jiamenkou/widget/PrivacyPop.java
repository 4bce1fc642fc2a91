/*
 * A non-cancelable dialog that shows a privacy policy page in a WebView, with agree and disagree
 * buttons that forward to the OnTextClick set through setClick.
 */
package com.qf.jiamenkou.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.webkit.WebView;

import com.qf.jiamenkou.R;

/**
 * 隐私政策弹窗：网页显示政策内容，同意或不同意
 */
public class PrivacyPop extends Dialog {

    public interface OnTextClick {
        void onCancelClick();

        void onAgreeClick();
    }

    private final WebView webView;
    private OnTextClick click;

    public PrivacyPop(Context context) {
        super(context, R.style.hintDialog);
        View view = View.inflate(context, R.layout.layout_privacy_pop, null);
        webView = view.findViewById(R.id.wv_privacy);
        // These taps call click directly, so setClick must be called before the dialog can be
        // tapped, or a tap throws a NullPointerException.
        view.findViewById(R.id.tv_privacy_cancel).setOnClickListener(v -> click.onCancelClick());
        view.findViewById(R.id.tv_privacy_agree).setOnClickListener(v -> click.onAgreeClick());
        setContentView(view);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //必须选择同意或不同意
        setCancelable(false);
    }

    public void setContext(String url) {
        // Loads the given URL as the policy content.
        webView.loadUrl(url);
    }

    public void setClick(OnTextClick click) {
        this.click = click;
    }
}
