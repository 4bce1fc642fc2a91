/*
 * Tests the activity detail screen, which shows the activity's page in a WebView: its title, the
 * address built from the user and activity ids, the reading position kept when the screen is
 * opened again, and sharing. Robolectric's WebView loads nothing, so the served page is fetched
 * with WebSupport.fetch to check its content. The same fetch reads the weekly reward history, and
 * that shows whether sharing credited points to user 1.
 */
package com.qf.jiamenkou.activity;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.qf.jiamenkou.R;
import com.qf.jiamenkou.utils.SPUtils;
import com.qf.jiamenkou.widget.ShareWxPopupwindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.qf.jiamenkou.TestSupport.idle;
import static com.qf.jiamenkou.TestSupport.startBackend;
import static com.qf.jiamenkou.TestSupport.waitFor;
import static com.qf.jiamenkou.WebSupport.fetch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityDetailsTypeActivityTest {

    /**
     * Address of the back-end replacement; every expected URL starts with it.
     */
    static final String BASE = "http://app.service.example/";
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Opens activity 6 with flag "1" and the same extras each time, so the second screen shows the
     * same page as the first.
     */
    private ActivityController<ActivityDetailsTypeActivity> open() {
        Intent i = new Intent(app, ActivityDetailsTypeActivity.class).putExtra("flag", "1").putExtra("a_id", "6")
                .putExtra("title", "亲子剪纸课");
        return Robolectric.buildActivity(ActivityDetailsTypeActivity.class, i).setup();
    }

    private static int points() {
        // The captured group is the number before "分" on the seeded user's line; a page without
        // that line fails the test rather than reading as zero.
        Matcher m = Pattern.compile("张三 (\\d+)分").matcher(fetch(BASE + "index.php?s=/Mobile/Weekreward/history"));
        assertTrue(m.find());
        return Integer.parseInt(m.group(1));
    }

    @Test
    public void detailPageKeepsReadingPositionAndSharingAddsPoints() throws Exception {
        // There is no @Before here, so the back end is started inside the test itself.
        startBackend();
        SPUtils.setString(app, "USER_ID", "1");
        ActivityController<ActivityDetailsTypeActivity> first = open();
        ActivityDetailsTypeActivity a = first.get();
        WebView web = a.findViewById(R.id.wb_activity);
        assertEquals("活动详情", ((TextView) a.findViewById(R.id.text_title)).getText().toString());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        // The address is built from the stored user id 1 and the a_id extra 6.
        assertEquals(BASE + "index.php?s=/Mobile/Activity/detail/u_id/1/a_id/6", shadowOf(web).getLastLoadedUrl());
        assertTrue(fetch(shadowOf(web).getLastLoadedUrl()).contains("亲子剪纸课"));
        web.scrollTo(0, 150);
        // pause() is where the first screen keeps its scroll offset of 150.
        first.pause();
        ActivityDetailsTypeActivity again = open().get();
        WebView web2 = again.findViewById(R.id.wb_activity);
        // The new screen restores the position only once its page has finished, and Robolectric's
        // WebView never finishes one, so the test calls onPageFinished itself.
        shadowOf(web2).getWebViewClient().onPageFinished(web2, shadowOf(web2).getLastLoadedUrl());
        assertEquals(150, web2.getScrollY());

        int before = points();
        again.findViewById(R.id.text_right).performClick();
        PopupWindow sheet = shadowOf(app).getLatestPopupWindow();
        assertTrue(sheet instanceof ShareWxPopupwindow && sheet.isShowing());
        java.lang.reflect.Field path = ActivityDetailsTypeActivity.class.getDeclaredField("sharePath");
        assertEquals(BASE + "index.php?s=/Mobile/Activity/detailshare/u_id/1/a_id/6", path.get(again));
        // Points rise by 2 as soon as the sheet opens, before any target is tapped; the credit
        // request runs on a real thread, so the test polls the page.
        waitFor("points for sharing", () -> points() == before + 2);
        sheet.getContentView().findViewById(R.id.tv_share_qq).performClick();
        // idle() runs the main looper so the toast posted by the tap is shown.
        idle();
        assertEquals("未安装QQ", ShadowToast.getTextOfLatestToast());
    }
}
