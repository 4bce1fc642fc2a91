package com.qf.jiamenkou.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.qf.jiamenkou.R;
import com.qf.jiamenkou.utils.SPUtils;
import com.qf.jiamenkou.view.VersionHintDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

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
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, launcher).setup().get();
        guide.findViewById(tapped).performClick();
        Intent main = shadowOf(guide).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, main).setup().get();
    }

    private static VersionHintDialog versionDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof VersionHintDialog && d.isShowing()) {
                return (VersionHintDialog) d;
            }
        }
        return null;
    }

    @Test
    public void newerVersionOnServerIsOfferedForDownload() throws Exception {
        HomeRoutes.publishVersion("3.1.0");
        try {
            MainActivity main = launchMain(app, R.id.tv_jump);
            waitFor("the version prompt", () -> versionDialog() != null);
            VersionHintDialog dialog = versionDialog();
            assertEquals("发现新版本 3.1.0", ((TextView) dialog.findViewById(R.id.txtTitle)).getText().toString());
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
        SPUtils.setString(app, "SPLASH_URL", link);
        MainActivity main = launchMain(app, R.id.iv_bg);
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityWebView.class.getName(), page.getComponent().getClassName());
        assertEquals("14", page.getStringExtra("flag"));
        assertEquals(link, page.getStringExtra("url"));
    }
}
