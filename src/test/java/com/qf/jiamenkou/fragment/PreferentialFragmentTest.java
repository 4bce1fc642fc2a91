/*
 * Tests the 优惠 tab, whose page is a WebView in the main screen, against the backend started in
 * setUp. It covers the coupon URL built from the stored coordinates and user, the tab's native
 * buttons, the file chooser that hands back a compressed picture, which links stay in the WebView,
 * the JavaScript bridge calls and WeChat pay results. couponTab taps the tab and returns the shown
 * fragment's WebView, keeping the activity in main for next() and the intent checks. The tests
 * then call the WebView's recorded clients by hand.
 */
package com.qf.jiamenkou.fragment;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.qf.jiamenkou.R;
import com.qf.jiamenkou.activity.ActivityWebView;
import com.qf.jiamenkou.activity.LoginActivity;
import com.qf.jiamenkou.activity.MainActivity;
import com.qf.jiamenkou.utils.SPUtils;
import com.qf.jiamenkou.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

import static com.qf.jiamenkou.TestSupport.idle;
import static com.qf.jiamenkou.TestSupport.startBackend;
import static com.qf.jiamenkou.TestSupport.waitFor;
import static com.qf.jiamenkou.WebSupport.fetch;
import static com.qf.jiamenkou.WebSupport.js;
import static com.qf.jiamenkou.WebSupport.jsOnBridge;
import static com.qf.jiamenkou.WebSupport.onMainThread;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PreferentialFragmentTest {

    /**
     * Prefix of every app URL expected here; URLs under it stay in the page.
     */
    static final String BASE = "http://app.service.example/";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by couponTab, so next() and the tests' shadowOf(main) calls need couponTab to run first.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        startBackend();
        // These coordinates appear in the coupon URL as jingdu 126.62 and weidu 45.76, longitude
        // first.
        SPUtils.setFloat(app, "CITY_LAT", 45.76f);
        SPUtils.setFloat(app, "CITY_LNG", 126.62f);
    }

    /** The main screen with its 优惠 tab chosen; returns the coupons page's WebView. */
    private WebView couponTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LinearLayout bar = main.findViewById(R.id.ll_main_tab);
        for (int k = 0; k < bar.getChildCount(); k++) {
            // Every child labelled 优惠 is tapped; contentEquals compares against the CharSequence
            // the label holds.
            if ("优惠".contentEquals(((TextView) bar.getChildAt(k).findViewById(R.id.tv_tab)).getText())) bar.getChildAt(k).performClick();
        }
        idle();
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Only a PreferentialFragment whose user-visible hint is set counts, which is the one
            // the tap showed.
            if (f instanceof PreferentialFragment && f.getUserVisibleHint()) return f.getView().findViewById(R.id.web_base);
        }
        throw new AssertionError("no coupon tab");
    }

    private String next() {
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void couponTabLoadsNearbyCouponsAndItsButtonsOpenMerchantEntryLoginAndMyCoupons() {
        WebView web = couponTab();
        // With no USER_ID stored, the page is asked for userid -1.
        String url = BASE + "index.php?s=/mobile/my/couponlist/userid/-1/jingdu/126.62/weidu/45.76";
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        String page = fetch(url);
        // The served page must list 面包满30减10 before 饺子8折券 and must contain qifu.logout.
        assertTrue(page.indexOf("面包满30减10") < page.indexOf("饺子8折券") && page.contains("qifu.logout"));

        View root = (View) web.getParent();
        // Drops the intents started while the tab opened, so the next one read is the merchant
        // button's.
        shadowOf(main).clearNextStartedActivities();
        root.findViewById(R.id.tv_send).performClick();
        Intent merchant = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityWebView.class.getName(), merchant.getComponent().getClassName());
        assertEquals("7", merchant.getStringExtra("flag"));
        root.findViewById(R.id.tv_preferential_ticket).performClick();
        assertEquals(LoginActivity.class.getName(), next());
        // The button checks USER_ID on each tap: once it is stored, the same button opens the
        // WebView with flag 8 instead of the login screen.
        SPUtils.setString(app, "USER_ID", "1");
        root.findViewById(R.id.tv_preferential_ticket).performClick();
        Intent mine = shadowOf(main).getNextStartedActivity();
        assertEquals("8", mine.getStringExtra("flag"));

        // The back arrow is hidden on the coupon list URL and shown on the toset page.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertEquals(View.GONE, root.findViewById(R.id.image_back).getVisibility());
        shadowOf(web).getWebViewClient().onPageFinished(web, BASE + "index.php?s=/Mobile/my/toset/userid/1");
        assertEquals(View.VISIBLE, root.findViewById(R.id.image_back).getVisibility());
        shadowOf(web).setCanGoBack(true);
        root.findViewById(R.id.image_back).performClick();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the picture is really decoded and compressed
    public void fileInputPicksAPictureAndHandsBackItsCompressedFile() throws Exception {
        WebView web = couponTab();
        Uri[][] got = new Uri[1][];
        // No file chooser params are passed, yet the client must still start a GET_CONTENT pick
        // for a result.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, uris -> got[0] = uris, null);
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());

        File photo = new File(app.getCacheDir(), "photo.png");
        // Noise from seed 1 gives the same 600 by 600 picture on every run and keeps the PNG
        // large, so the JPEG the app writes can be checked as smaller.
        Bitmap noise = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
        Random random = new Random(1);
        for (int y = 0; y < 600; y++) for (int x = 0; x < 600; x++) noise.setPixel(x, y, Color.rgb(random.nextInt(256), random.nextInt(256), random.nextInt(256)));
        try (FileOutputStream out = new FileOutputStream(photo)) {
            noise.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        waitFor("the picture handed to the page", () -> got[0] != null);

        // The copy must go to the app's external files dir named jmk and be handed back as a file
        // URI.
        File sent = new File(got[0][0].getPath());
        assertEquals("file", got[0][0].getScheme());
        assertEquals(app.getExternalFilesDir("jmk"), sent.getParentFile());
        assertTrue(sent.getName().endsWith(".jpg") && sent.length() > 0 && sent.length() < photo.length());

        // the next pick is cancelled: the page gets nothing and can ask again
        got[0] = new Uri[0];
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, uris -> got[0] = uris, null);
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // got[0] was first reset to an empty array, so null here shows the callback ran with null
        // rather than not at all.
        assertNull(got[0]);
    }

    @Test
    public void appLinksStayInThePageOtherLinksGoToTheBrowser() {
        WebView web = couponTab();
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        WebViewClient client = shadowOf(web).getWebViewClient();
        String mine = BASE + "index.php?s=/mobile/my/minecoupon/userid/1";
        // A URL under BASE returns false and becomes the recorded last loaded URL, so the client
        // calls loadUrl itself.
        assertFalse(client.shouldOverrideUrlLoading(web, mine));
        assertEquals(mine, shadowOf(web).getLastLoadedUrl());
        shadowOf(main).clearNextStartedActivities();
        // Any other host returns true and is handed to an ACTION_VIEW intent, while the WebView
        // stays on mine.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://shop.example.org/coupon/8"));
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://shop.example.org/coupon/8"), view.getData());
        assertEquals(mine, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void bridgeSaveImgAndShareShowOnTheMainThreadAlsoWhenTheSharedPictureIsGone() {
        WebView web = couponTab();
        // Runs the page-finished callback by hand, as a finished load would, before the bridge is
        // called.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        jsOnBridge(web, "saveImg", BASE + "Public/banner.png");
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirm dialog must be showing and its view made on the main thread, even though the
        // bridge call comes from JavaScript.
        assertTrue(confirm.isShowing() && onMainThread(confirm.getWindow().getDecorView()));
        // The test expects the share sheet to open for gone.png as well as for the banner.
        for (String pic : new String[]{BASE + "Public/banner.png", BASE + "Public/gone.png"}) {
            jsOnBridge(web, "goAndroidWxSend", "饺子8折券", pic, BASE + "index.php?s=/mobile/my/couponlist/userid/0");
            PopupWindow sheet = shadowOf(app).getLatestPopupWindow();
            assertTrue(pic, sheet.isShowing() && onMainThread(sheet.getContentView()));
            sheet.dismiss();
        }
    }

    @Test
    public void weChatPayOutcomesReachTheCouponPage() {
        SPUtils.setString(app, "USER_ID", "1");
        WebView web = couponTab();
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        // the page's WeChat buttons (WeChat is not installed here: the SDK takes the request, nothing opens)
        js(web, "goAndroidWxPay", "wxapp", "nonce", "", "1900000000", "wx1", "1700000000", "sign", "");
        // The same call with one argument fewer must also be taken without a crash.
        js(web, "goAndroidWxPay", "wxapp", "nonce", "", "1900000000", "wx1", "1700000000", "sign");

        // The pay result screen is built directly, as WeChat would open it, and is handed
        // responses by hand.
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp paid = new PayResp();
        paid.errCode = BaseResp.ErrCode.ERR_OK;
        entry.onResp(paid);
        assertEquals("✔ 支付成功", ShadowToast.getTextOfLatestToast());
        // A paid response also moves the tab's WebView onto user 1's toset page.
        assertEquals(BASE + "index.php?s=/Mobile/my/toset/userid/1", shadowOf(web).getLastLoadedUrl());
        PayResp cancelled = new PayResp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        entry.onResp(cancelled);
        assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
    }
}
