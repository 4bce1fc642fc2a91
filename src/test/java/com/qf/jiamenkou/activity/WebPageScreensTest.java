/*
 * Tests web-page screens that build a URL from their intent extras and stored values and load it
 * into a WebView. page opens one screen, checks the last URL its WebView loaded and fetches that
 * page from the backend, so the assertions are on the page the backend serves for it. Refreshes is
 * an EventBus subscriber that records event flags, and it checks that AddCommunityActivity asks
 * for a refresh whichever way it is left.
 */
package com.qf.jiamenkou.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.qf.jiamenkou.R;
import com.qf.jiamenkou.bean.EventBean;
import com.qf.jiamenkou.utils.AES;
import com.qf.jiamenkou.utils.Base64Aes;
import com.qf.jiamenkou.utils.SPUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static com.qf.jiamenkou.TestSupport.startBackend;
import static com.qf.jiamenkou.WebSupport.fetch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** SystemWebView, WebActivity, TiXianActivity, HistoryActivity, RuleActivity, ScanResultActivity, AddCommunityActivity. */
@RunWith(RobolectricTestRunner.class)
public class WebPageScreensTest {

    /**
     * Prefix of every expected URL below.
     */
    static final String BASE = "http://app.service.example/";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        startBackend();
        // User id 2 is appended as u_id to several URLs below, and the city is part of
        // AddCommunityActivity's URL.
        SPUtils.setString(app, "USER_ID", "2");
        SPUtils.setString(app, "CITY_NAME", "哈尔滨");
    }

    /** Opens the screen and fetches the page its WebView loads. */
    private String page(Class<? extends Activity> screen, int webId, String expectedUrl, String... extras) {
        Intent i = new Intent(app, screen);
        // Extras are name-value pairs read two at a time, so they must come in pairs; an odd count
        // would index past the end.
        for (int k = 0; k < extras.length; k += 2) i.putExtra(extras[k], extras[k + 1]);
        Activity a = Robolectric.buildActivity(screen, i).setup().get();
        WebView web = a.findViewById(webId);
        assertEquals(expectedUrl, shadowOf(web).getLastLoadedUrl());
        return fetch(expectedUrl);
    }

    @Test
    public void eachScreenLoadsItsPageFromItsExtrasAndStoredValues() throws Exception {
        // SystemWebView builds its URL from s_id, id and the stored user id; title is passed but
        // does not appear in the URL.
        assertTrue(page(SystemWebView.class, R.id.web_base, BASE + "index.php?s=/Mobile/News/suggest/s_id/11/id/9/u_id/2",
                "s_id", "11", "id", "9", "title", "推荐").contains("推荐一家好吃的饺子馆"));
        // WebActivity appends /u_id/2 to its url extra.
        assertTrue(page(WebActivity.class, R.id.web_activity, BASE + "index.php?s=/Mobile/Weekreward/rules/u_id/2",
                "url", BASE + "index.php?s=/Mobile/Weekreward/rules").contains("每周奖励规则"));
        assertTrue(page(TiXianActivity.class, R.id.web_tixian, BASE + "index.php?s=/Mobile/My/withdrawal/u_id/2").contains("12.50"));
        // HistoryActivity, like RuleActivity below, loads a fixed URL without the user id.
        assertTrue(page(HistoryActivity.class, R.id.web_history, BASE + "index.php?s=/Mobile/Weekreward/history").contains("李四"));
        assertTrue(page(RuleActivity.class, R.id.web_rule, BASE + "index.php?s=/Mobile/Weekreward/rules").contains("每周奖励规则"));
        String verify = BASE + "index.php?s=/Mobile/my/verify/uc_id/1";
        // ScanResultActivity appends /myid/ and the stored user id, encrypted with AES and then
        // encoded with Base64Aes, to the scanned URL.
        assertTrue(page(ScanResultActivity.class, R.id.wb_scan_result, verify + "/myid/" + Base64Aes.encodeString(AES.encrypt("2")),
                "scanResult", verify).contains("核销成功: 饺子8折券"));
        // The city in the path comes from CITY_NAME, so the page lists that city's communities and
        // not another city's.
        String add = page(AddCommunityActivity.class, R.id.wb_add_community, BASE + "/index.php?s=/Mobile/Community/index/cityname/哈尔滨/u_id/2");
        assertTrue(add.contains("果戈里社区") && !add.contains("人民广场社区"));
    }

    public static class Refreshes {
        /**
         * Flags of the received EventBean events, in arrival order.
         */
        final List<Integer> flags = new ArrayList<>();

        /**
         * Public and annotated, so that once registered EventBus can find and call it.
         */
        @Subscribe
        public void onEvent(EventBean<?> e) {
            flags.add(e.getFlag());
        }
    }

    @Test
    public void addCommunityAsksForARefreshWhenLeftByTheBackKeyOrTheTitleBar() {
        Refreshes refreshes = new Refreshes();
        // Registered before the screens are built and removed in finally, so a failed assertion
        // does not leave the subscriber on the shared default bus.
        EventBus.getDefault().register(refreshes);
        try {
            AddCommunityActivity a = Robolectric.buildActivity(AddCommunityActivity.class).setup().get();
            WebView web = a.findViewById(R.id.wb_add_community);
            // The page's WebView never allows mixed content.
            assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
            // onKeyDown returns true for the back key: the screen handles it and finishes itself.
            assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
            assertTrue(a.isFinishing());
            // A fresh screen for the title-bar path, checked to start unfinished.
            a = Robolectric.buildActivity(AddCommunityActivity.class).setup().get();
            assertFalse(a.isFinishing());
            a.findViewById(R.id.layout_back).performClick();
            assertTrue(a.isFinishing());
            // Each way out posted one EventBean with flag 60001.
            assertEquals(List.of(60001, 60001), refreshes.flags);
        } finally {
            EventBus.getDefault().unregister(refreshes);
        }
    }
}
