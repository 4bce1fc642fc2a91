/*
 * Builds Toast objects whose text is the message with an optional symbol prefix for each kind
 * (info, warning, error, success). Every overload fills in defaults and funnels into custom, and
 * callers must call show() on the returned Toast themselves.
 */
package com.qf.jiamenkou.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 描述: 提示信息，按类型加前缀图标
 */
public class Toasty {

    /**
     * Info defaults to no icon, unlike the two-argument warning, error and success forms.
     */
    public static Toast info(Context context, CharSequence message) {
        return info(context, message, Toast.LENGTH_SHORT, false);
    }

    public static Toast info(Context context, CharSequence message, int duration) {
        return info(context, message, duration, false);
    }

    public static Toast info(Context context, CharSequence message, int duration, boolean withIcon) {
        return custom(context, message, withIcon ? "ⓘ " : "", duration);
    }

    /**
     * Warning and error default to showing their icon.
     */
    public static Toast warning(Context context, CharSequence message) {
        return warning(context, message, Toast.LENGTH_SHORT, true);
    }

    public static Toast warning(Context context, CharSequence message, int duration, boolean withIcon) {
        return custom(context, message, withIcon ? "⚠ " : "", duration);
    }

    public static Toast error(Context context, CharSequence message) {
        return error(context, message, Toast.LENGTH_SHORT, true);
    }

    public static Toast error(Context context, CharSequence message, int duration, boolean withIcon) {
        return custom(context, message, withIcon ? "✖ " : "", duration);
    }

    public static Toast success(Context context, CharSequence message) {
        return success(context, message, Toast.LENGTH_SHORT);
    }

    /**
     * This overload always adds the check mark; use the four-argument form with withIcon false to
     * drop it.
     */
    public static Toast success(Context context, CharSequence message, int duration) {
        return custom(context, message, "✔ ", duration);
    }

    public static Toast success(Context context, CharSequence message, int duration, boolean withIcon) {
        return custom(context, message, withIcon ? "✔ " : "", duration);
    }

    private static Toast custom(Context context, CharSequence message, String icon, int duration) {
        // The prefix is joined by string concatenation, so any spans in a styled message are lost,
        // and a null message shows as "null".
        return Toast.makeText(context, icon + message, duration);
    }
}
