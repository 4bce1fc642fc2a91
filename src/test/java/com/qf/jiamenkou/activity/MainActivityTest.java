/*
 * Robolectric tests of MainActivity as reached from the launcher: GuideActivity is set up from the
 * launch intent, then a tap on its skip label or picture starts MainActivity with the intent it
 * fired. The tests cover a version prompt when the server publishes a newer version, a saved
 * splash link opening in ActivityWebView, and an unread-messages badge. That badge is fetched
 * again after an EventBean 7 and after a restart, and its count is mirrored in UN_READ_COUNT.
 */
package com.qf.jiamenkou.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.qf.jiamenkou.R;
import com.qf.jiamenkou.bean.EventBean;
import com.qf.jiamenkou.utils.SPUtils;
import com.qf.jiamenkou.view.VersionHintDialog;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;

import backend.HomeRoutes;

import static com.qf.jiamenkou.TestSupport.startBackend;
import static com.qf.jiamenkou.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        startBackend();
    }

    /** The way a user gets to the main screen: the launcher's splash, then its skip label or its picture. */
    public static MainActivity launchMain(Context app, int tapped) {
        // The launcher intent resolves to GuideActivity, so the splash is built the way the system
        // would start the app.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, launcher).setup().get();
        guide.findViewById(tapped).performClick();
        // MainActivity is built from the very intent the splash started, so the extras it passes
        // reach the main screen.
        Intent main = shadowOf(guide).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, main).setup().get();
    }

    /** The first view under v showing this text. */
    public static View withText(View v, String text) {
        // A depth-first search that checks a view before its children and returns the first match
        // in child order, or null when no view under v has exactly that text.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        // A plain view that is not a ViewGroup ends the loop at once, since the condition fails.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static VersionHintDialog versionDialog() {
        // Only a VersionHintDialog that is still showing counts. Returns null when none is
        // showing, which is what the waitFor loop polls on.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof VersionHintDialog && d.isShowing()) {
                return (VersionHintDialog) d;
            }
        }
        return null;
    }

    @Test
    public void newerVersionOnServerIsOfferedForDownload() throws Exception {
        // The server is given a newer version before launch. The finally block puts back 3.0.3
        // even when an assertion fails, so the change does not carry into other tests.
        HomeRoutes.publishVersion("3.1.0");
        try {
            MainActivity main = launchMain(app, R.id.tv_jump);
            waitFor("the version prompt", () -> versionDialog() != null);
            VersionHintDialog dialog = versionDialog();
            assertEquals("发现新版本 3.1.0", ((TextView) dialog.findViewById(R.id.txtTitle)).getText().toString());
            // The dialog's OK button starts an ACTION_VIEW intent on the apk URL.
            dialog.findViewById(R.id.text_ok).performClick();
            Intent download = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, download.getAction());
            assertEquals("http://app.service.example/Public/jiamenkou.apk", download.getDataString());
        } finally {
            HomeRoutes.publishVersion("3.0.3");
        }
    }

    @Test
    public void splashLinkOpensInTheWebPage() {
        String link = "http://app.service.example/index.php?s=/Mobile/News/detail/n_id/1";
        // SPLASH_URL is stored before launch; tapping the splash picture makes the main screen
        // open it in ActivityWebView with flag "14".
        SPUtils.setString(app, "SPLASH_URL", link);
        MainActivity main = launchMain(app, R.id.iv_bg);
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityWebView.class.getName(), page.getComponent().getClassName());
        assertEquals("14", page.getStringExtra("flag"));
        assertEquals(link, page.getStringExtra("url"));
    }

    @Test
    public void unreadBadgeOnMessagesFollowsTheServer() throws Exception {
        SPUtils.setString(app, "USER_ID", "903");
        MainActivity main = launchMain(app, R.id.tv_jump);
        // The badge is found through the tab labelled 消息: the label's parent holds tv_tab_point.
        TextView badge = ((View) withText(main.findViewById(R.id.ll_main_tab), "消息").getParent())
                .findViewById(R.id.tv_tab_point);
        waitFor("the badge", () -> badge.getVisibility() == View.VISIBLE);
        // Two unread messages for user 903: shown on the badge and stored as "2".
        assertEquals("2", badge.getText().toString());
        assertEquals("2", SPUtils.getString(app, "UN_READ_COUNT", ""));

        // one message read (its page opened), then the 消息 tab's EventBean 7
        new URL("http://app.service.example/index.php?s=/Mobile/Message/detail/m_id/903").openStream().close();
        // EventBean(7) makes the main screen fetch the count again, so the badge drops to "1".
        EventBus.getDefault().post(new EventBean(7));
        waitFor("the badge refreshed", () -> "1".equals(badge.getText().toString()));
        assertEquals("1", SPUtils.getString(app, "UN_READ_COUNT", ""));

        // the other message read on its page, then back to the main screen: the count comes again
        new URL("http://app.service.example/index.php?s=/Mobile/Message/detail/m_id/904").openStream().close();
        // The restart alone brings a new fetch; with 0 unread the badge is hidden with GONE and
        // "0" is stored.
        InstrumentationRegistry.getInstrumentation().callActivityOnRestart(main);
        waitFor("the badge after coming back", () -> badge.getVisibility() == View.GONE);
        assertEquals("0", SPUtils.getString(app, "UN_READ_COUNT", ""));
    }
}
