package com.qf.jiamenkou;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.qf.jiamenkou.network.HttpMethods;

import org.greenrobot.eventbus.EventBus;
import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import backend.Backend;

import static org.junit.Assert.assertTrue;

/**
 * Shared by the tests: the back-end replacement (one per JVM) and waiting for the real network
 * while the main looper runs.
 */
public final class TestSupport {

    private TestSupport() {
    }

    public static void startBackend() {
        try {
            Backend.startOnce();
            // a fresh EventBus: screens of earlier tests stay alive (Robolectric does not destroy them) and
            // would answer this test's events
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
            online();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** From here on every request fails as with no network (nothing listens on port 1), until online() (startBackend calls it). */
    public static void offline() {
        HttpMethods.getInstance().changeBaseUrl("http://127.0.0.1:1/");
    }

    /** Requests reach the back-end replacement again. */
    public static void online() {
        HttpMethods.getInstance().changeBaseUrl(HttpMethods.BASE_URL);
    }

    /**
     * What an answer's handling throws fails the test (RxJava hands it to the thread; on a phone it ends the app).
     * The test's own late answers land before it ends (settle), so none fails the next test's start instead.
     */
    public static TestRule crashesFail() {
        return new ExternalResource() {
            @Override
            protected void before() {
                Thread.currentThread().setUncaughtExceptionHandler((t, e) -> {
                    throw new AssertionError("crashed", e);
                });
            }

            @Override
            protected void after() {
                settle();
                Thread.currentThread().setUncaughtExceptionHandler(null);
            }
        };
    }

    /** Waits until n requests have failed on the network (each logs its ConnectException). */
    public static void failures(int n) {
        waitFor(n + " failed requests", () -> ShadowLog.getLogs().stream().filter(l -> l.msg.contains("ConnectException")).count() >= n);
    }

    /** Runs the main looper until the condition holds (requests and timers run on real threads). */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        ShadowLooper.idleMainLooper();
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    /** Waits for the next activity that the given one starts. */
    public static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        waitFor("an activity started by " + activity.getClass().getSimpleName(),
                () -> (next[0] = Shadows.shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Lets answers still under way (a refresh's banner and nav after its feed) land while this test's
     * main looper runs: one that comes after Robolectric's reset runs at the next test's start and fails it.
     */
    public static void settle() {
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        ShadowLooper.idleMainLooper();
    }

    public static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }
}
