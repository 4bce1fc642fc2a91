package com.qf.jiamenkou;

import android.webkit.WebView;

import java.lang.reflect.Method;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.robolectric.Shadows.shadowOf;

/**
 * Web screens: what a page does in a real WebView (Robolectric's loads nothing): call the `qifu` bridge object
 * the WebView holds, and fetch the page from the back-end replacement as the browser would.
 */
public final class WebSupport {

    private WebSupport() {
    }

    /** Calls window.qifu.method(args) as the page's script does. */
    public static void js(WebView web, String method, String... args) {
        Object bridge = shadowOf(web).getJavascriptInterface("qifu");
        try {
            for (Method m : bridge.getClass().getMethods()) {
                if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                    m.setAccessible(true);
                    m.invoke(bridge, (Object[]) args);
                    return;
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e.getCause() != null ? e.getCause() : e);
        }
        throw new IllegalArgumentException("no qifu." + method + " with " + args.length + " arguments");
    }

    /** The page at this address, as the WebView would get it. */
    public static String fetch(String url) {
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return r.body().string();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
