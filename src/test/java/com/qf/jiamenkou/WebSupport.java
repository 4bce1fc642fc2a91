package com.qf.jiamenkou;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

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

    /** Calls window.qifu.method(args) on a thread of its own, as the WebView calls the bridge; then runs the main looper. */
    public static void jsOnBridge(WebView web, String method, String... args) {
        HandlerThread bridge = new HandlerThread("JavaBridge");
        bridge.start();
        RuntimeException[] failed = new RuntimeException[1];
        CountDownLatch done = new CountDownLatch(1);
        new Handler(bridge.getLooper()).post(() -> {
            try {
                js(web, method, args);
            } catch (RuntimeException e) {
                failed[0] = e;
            }
            done.countDown();
        });
        try {
            done.await(30, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        bridge.quitSafely();
        if (failed[0] != null) throw failed[0];
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether the window this shown view is in runs on the main thread. */
    public static boolean onMainThread(View shown) {
        Handler h = shown.getRootView().getHandler();
        return h != null && h.getLooper() == Looper.getMainLooper();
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
