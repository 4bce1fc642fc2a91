package com.qf.jiamenkou;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qf.jiamenkou.activity.MainActivity;
import com.qf.jiamenkou.fragment.MineFragment2;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.util.Arrays;

import backend.Backend;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the 我的 screens' tests: what a screen shows, and direct calls to the back-end replacement
 * (to make a user of one's own, so the seeded rows other tests read stay as they are).
 */
public final class MineTestSupport {

    private MineTestSupport() {
    }

    /** MainActivity as a user opens it, switched to the 我的 tab. */
    public static MainActivity openMineTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LinearLayout bar = main.findViewById(R.id.ll_main_tab);
        for (int i = 0; i < bar.getChildCount(); i++) {
            if ("我的".equals(((TextView) bar.getChildAt(i).findViewById(R.id.tv_tab)).getText().toString())) {
                bar.getChildAt(i).performClick();
            }
        }
        TestSupport.idle();
        return main;
    }

    /** The 我的 tab. */
    public static MineFragment2 mineTab(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment2) {
                return (MineFragment2) f;
            }
        }
        throw new AssertionError("no 我的 tab");
    }

    /** The view of the 我的 tab. */
    public static View mineView(MainActivity main) {
        return mineTab(main).getView();
    }

    /** The text of a TextView of the 我的 tab. */
    public static String mineText(MainActivity main, int id) {
        return ((TextView) mineView(main).findViewById(id)).getText().toString();
    }

    /** The texts of every shown TextView under the view, one per line (lays the view out first). */
    public static String texts(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        StringBuilder b = new StringBuilder();
        collect(root, b);
        return b.toString();
    }

    private static void collect(View v, StringBuilder b) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            b.append(((TextView) v).getText()).append('\n');
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), b);
            }
        }
    }

    /**
     * Answers the screen's last permission request as the system dialog does (all granted or all
     * denied) and gives what the screen then started for a result: a class name or action a line.
     */
    public static String answerPermissions(Activity screen, boolean grant) {
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        int[] results = new int[asked.requestedPermissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        }
        shadowOf(screen).clearNextStartedActivities(); // the system's permission dialog
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        StringBuilder started = new StringBuilder();
        for (ShadowActivity.IntentForResult next; (next = shadowOf(screen).getNextStartedActivityForResult()) != null; ) {
            started.append(next.intent.getComponent() != null ? next.intent.getComponent().getShortClassName()
                    : next.intent.getAction()).append('\n');
        }
        return started.toString();
    }

    /** Posts the form (name, value, name, value ...) to the route and returns the reply. */
    public static JsonObject call(String route, String... fields) throws IOException {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < fields.length; i += 2) {
            form.add(fields[i], fields[i + 1]);
        }
        Request request = new Request.Builder().url("http://app.service.example/index.php?s=/" + route)
                .post(form.build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    /** Registers a new user with a fresh phone number; returns the user's id. */
    public static String newUser() throws Exception {
        String mobile = String.format("139%08d", System.nanoTime() % 100_000_000L);
        call("Api/Sendsms/index", "mobile", mobile, "type", "1");
        return call("Api/User/registered", "mobile", mobile, "password", "x", "referralcode", "",
                "code", Backend.lastSmsCode(mobile)).get("userid").getAsString();
    }
}
