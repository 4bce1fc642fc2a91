/*
 * Tests the explore screen, a WebView page opened from the main bar item titled by the stored
 * FIND_TEXT. The page URL is built from the stored city, coordinates and user id. The page's
 * JavaScript bridge can open a route in an installed map app, save an image or open a share sheet.
 * Links that leave the app's own server go to a browser. The back control shows only away from the
 * explore page, and there it walks back through the WebView history instead of closing.
 */
package com.qf.jiamenkou.activity;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.qf.jiamenkou.R;
import com.qf.jiamenkou.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.qf.jiamenkou.TestSupport.startBackend;
import static com.qf.jiamenkou.WebSupport.fetch;
import static com.qf.jiamenkou.WebSupport.js;
import static com.qf.jiamenkou.WebSupport.jsOnBridge;
import static com.qf.jiamenkou.WebSupport.onMainThread;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FindActivityTest {

    /**
     * Root that each app URL checked in this class starts with.
     */
    static final String BASE = "http://app.service.example/";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        startBackend();
        // Every test starts from the same stored explore word, city, coordinates and user, and the
        // explore URL is built from these values.
        SPUtils.setString(app, "FIND_TEXT", "探索");
        SPUtils.setString(app, "CITY_NAME", "哈尔滨");
        SPUtils.setFloat(app, "CITY_LAT", 45.76f);
        SPUtils.setFloat(app, "CITY_LNG", 126.62f);
        SPUtils.setString(app, "USER_ID", "1");
    }

    private FindActivity open() {
        return Robolectric.buildActivity(FindActivity.class).setup().get();
    }

    @Test
    public void mainBarItemOpensExploreTitledByTheStoredWordAndBackStaysInsideThePage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LinearLayout bar = main.findViewById(R.id.ll_main_tab);
        View item = null;
        // The bar item is picked by its label, not its position, so reordering the bar does not
        // break the test.
        for (int k = 0; k < bar.getChildCount(); k++) {
            if ("探索".contentEquals(((TextView) bar.getChildAt(k).findViewById(R.id.tv_tab)).getText())) item = bar.getChildAt(k);
        }
        item.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(FindActivity.class.getName(), next.getComponent().getClassName());

        FindActivity a = Robolectric.buildActivity(FindActivity.class, next).setup().get();
        assertEquals("探索", ((TextView) a.findViewById(R.id.text_title)).getText().toString());
        WebView web = a.findViewById(R.id.web_base);
        // Longitude 126.62 goes after jingdu and latitude 45.76 after weidu, taken from the
        // CITY_LNG and CITY_LAT values stored in setUp.
        String url = BASE + "/index.php?s=/mobile/ajax/explore/cityname/哈尔滨/jingdu/126.62/weidu/45.76/userid/1";
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        String page = fetch(url);
        // The served page lists this city's community, calls the map bridge, and leaves out 让胡路社区.
        assertTrue(page.contains("中央大街社区") && page.contains("qifu.goAndroidMap") && !page.contains("让胡路社区"));

        // Finishing the explore URL hides the back control; finishing any other page, here a news
        // detail, shows it.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertEquals(View.GONE, a.findViewById(R.id.layout_back).getVisibility());
        shadowOf(web).getWebViewClient().onPageFinished(web, BASE + "index.php?s=/Mobile/News/detail/n_id/1");
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_back).getVisibility());
        // With history available, the back control calls goBack once and the activity is not
        // finished.
        shadowOf(web).setCanGoBack(true);
        a.findViewById(R.id.layout_back).performClick();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(a.isFinishing());
    }

    @Test
    public void mapBridgeOpensARouteInTheMapApp() {
        ComponentName amap = new ComponentName("com.autonavi.minimap", "com.autonavi.map.activity.NewMapActivity");
        // The map app's activity is registered with a filter for VIEW intents on the amapuri
        // scheme, and checkActivities makes startActivity fail for any intent nothing resolves.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(amap);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("amapuri");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(amap, filter);
        shadowOf(app).checkActivities(true);

        FindActivity a = open();
        shadowOf(a).clearNextStartedActivities();
        // The bridge takes longitude, latitude and name in that order: 126.6191 becomes dlon and
        // 45.7612 becomes dlat in the route URI.
        js(a.findViewById(R.id.web_base), "goAndroidMap", "126.6191", "45.7612", "中央大街社区");
        Intent route = shadowOf(a).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", route.getPackage());
        assertEquals(Uri.parse("amapuri://route/plan/?dlat=45.7612&dlon=126.6191&dname=中央大街社区&dev=0&t=0"), route.getData());
    }

    @Test
    public void mapBridgeWithoutAMapAppAsksToInstallOne() {
        // No activity is registered for amapuri here, so with checkActivities on, the bridge call
        // ends in the install prompt toast instead of a route.
        shadowOf(app).checkActivities(true);
        FindActivity a = open();
        js(a.findViewById(R.id.web_base), "goAndroidMap", "126.6191", "45.7612", "中央大街社区");
        assertEquals("请安装高德地图", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void appLinksStayInThePageOtherLinksGoToTheBrowser() {
        FindActivity a = open();
        WebView web = a.findViewById(R.id.web_base);
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        WebViewClient client = shadowOf(web).getWebViewClient();
        String community = BASE + "index.php?s=/Mobile/Community/index/cityname/哈尔滨/u_id/1";
        // A URL on the app's server returns false and is loaded in the same WebView.
        assertFalse(client.shouldOverrideUrlLoading(web, community));
        assertEquals(community, shadowOf(web).getLastLoadedUrl());
        for (String other : new String[]{"https://www.example.org/map", "tel:10086"}) {
            // Other hosts and schemes return true and go out as ACTION_VIEW with the URL as data,
            // while the WebView keeps the last app page.
            assertTrue(client.shouldOverrideUrlLoading(web, other));
            Intent view = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(Uri.parse(other), view.getData());
        }
        assertEquals(community, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void bridgeSaveImgAndShareShowOnTheMainThread() {
        FindActivity a = open();
        WebView web = a.findViewById(R.id.web_base);
        jsOnBridge(web, "saveImg", BASE + "Public/banner.png");
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Both the save confirmation and the share popup must be showing and attached to the main
        // thread, whatever thread jsOnBridge calls them on.
        assertTrue(confirm.isShowing() && onMainThread(confirm.getWindow().getDecorView()));
        jsOnBridge(web, "goAndroidWxSend", "哈尔滨探索", "", BASE + "mobile/ajax/explore/cityname/哈尔滨");
        PopupWindow sheet = shadowOf(app).getLatestPopupWindow();
        assertTrue(sheet.isShowing() && onMainThread(sheet.getContentView()));
    }

    @Test
    public void cancelledFileInputAnswersThePageWithNothing() {
        FindActivity a = open();
        WebView web = a.findViewById(R.id.web_base);
        boolean[] answered = new boolean[1];
        // The callback records whether the page was answered with null.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, uris -> answered[0] = uris == null, null);
        ShadowActivity.IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
        // A cancelled picker with no data must still answer the page's callback, with null.
        shadowOf(a).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        assertTrue(answered[0]);
    }
}
