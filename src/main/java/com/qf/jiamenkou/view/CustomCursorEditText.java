/*
 * An AppCompatEditText with no added behavior, exposing only the two-argument constructor that
 * layout inflation uses.
 */
package com.qf.jiamenkou.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 描述: 表单输入框（注册、忘记密码、绑定页面使用）
 */
public class CustomCursorEditText extends AppCompatEditText {

    public CustomCursorEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
