/*
 * Tests ActivityWebView, the general web screen, whose "flag" extra picks the title, the address
 * to load, and how a_id, the url extra and the stored user id go into that address. The tests
 * cover the address per flag, the reading position kept per user, link and download handling, the
 * share sheet and its points, and the page-side `qifu` bridge. Bridge methods are called through
 * WebSupport: js calls them on the test thread, jsOnBridge on a thread of their own as a real
 * WebView does, to check that the screen shows its dialogs and sheets on the main thread.
 * Robolectric's WebView loads nothing, so served pages are fetched to check their content.
 */
package com.qf.jiamenkou.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.qf.jiamenkou.R;
import com.qf.jiamenkou.base.Config;
import com.qf.jiamenkou.utils.FileUtils;
import com.qf.jiamenkou.utils.SPUtils;
import com.qf.jiamenkou.view.PayPopupwindow;
import com.qf.jiamenkou.widget.ShareWxPopupwindow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.qf.jiamenkou.TestSupport.idle;
import static com.qf.jiamenkou.TestSupport.startBackend;
import static com.qf.jiamenkou.TestSupport.waitFor;
import static com.qf.jiamenkou.WebSupport.fetch;
import static com.qf.jiamenkou.WebSupport.js;
import static com.qf.jiamenkou.WebSupport.jsOnBridge;
import static com.qf.jiamenkou.WebSupport.onMainThread;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityWebViewTest {

    static final String BASE = "http://app.service.example/";
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * User 1 is signed in for every test unless a test changes USER_ID.
     */
    @Before
    public void setUp() {
        startBackend();
        SPUtils.setString(app, "USER_ID", "1");
    }

    /**
     * The title extra is "标题" plus the flag; only some flags show it, for example flags 13 and 14
     * show "标题13" and "标题14", while flag 12 shows plain "标题" and the others fixed titles.
     */
    private ActivityController<ActivityWebView> open(String flag, String aId, String url) {
        Intent i = new Intent(app, ActivityWebView.class).putExtra("flag", flag).putExtra("a_id", aId)
                .putExtra("url", url).putExtra("title", "标题" + flag);
        return Robolectric.buildActivity(ActivityWebView.class, i).setup();
    }

    private static WebView web(ActivityWebView a) {
        return a.findViewById(R.id.web_base);
    }

    private static String text(ActivityWebView a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * setAccessible lets the test read the screen's share fields whatever their access; a missing
     * name throws NoSuchFieldException.
     */
    private static Object field(Object o, String name) throws Exception {
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** Points of 张三 (user 1) on the weekly reward page. */
    private static int points() {
        Matcher m = Pattern.compile("张三 (\\d+)分").matcher(fetch(BASE + "index.php?s=/Mobile/Weekreward/history"));
        // Only the first match counts.
        assertTrue(m.find());
        return Integer.parseInt(m.group(1));
    }

    @Test
    public void eachFlagOpensItsTitledPageAndReadingPositionComesBack() {
        // The a_id column is not always an id: for flags 5 and 10 it is a whole address, and it is
        // null where the flag needs none. Flag 5 loads its address unchanged, while flag 10's
        // address ends in "u_id/" and is loaded with the user id 1 appended.
        String[][] flags = { // flag, a_id, title, URL, what the served page shows
                {"1", "5", "活动详情", BASE + "index.php?s=/Mobile/Activity/detail/u_id/1/a_id/5", "冬季长跑活动"},
                {"2", "1", "资讯详情", BASE + "index.php?s=/Mobile/News/detail/u_id/1/n_id/1", "中央大街冰雪节开幕"},
                {"3", "8", "手递手", BASE + "index.php?s=/Mobile/News/handdetail/h_id/8/u_id/1", "道里区两室一厅出租"},
                {"4", "11", "我推荐", BASE + "/index.php?s=/Mobile/News/suggest/s_id/11/u_id/1", "推荐一家好吃的饺子馆"},
                {"5", BASE + "index.php?s=/Mobile/Activity/detail/a_id/6/u_id/1", "活动详情", BASE + "index.php?s=/Mobile/Activity/detail/a_id/6/u_id/1", "亲子剪纸课"},
                {"6", "6", "活动详情", BASE + "index.php?s=/Mobile/Activity/order/u_id/1/applyid/6", "支付宝支付"},
                {"7", null, "商家入驻", BASE + "index.php?s=/Mobile/my/upload/userid/1", "type=\"file\""},
                {"8", null, "我的优惠券", BASE + "index.php?s=/mobile/my/minecoupon/userid/1", "饺子8折券"},
                {"9", null, "提现", BASE + "index.php?s=/mobile/my/withdraw/userid/1", "请先绑定支付宝"},
                {"10", BASE + "index.php?s=/Mobile/News/detail/n_id/2/u_id/", "资讯详情", BASE + "index.php?s=/Mobile/News/detail/n_id/2/u_id/1", "红军街道路维修通知"},
                {"11", null, "使用帮助", BASE + "index.php?s=/mobile/ajax/guide.html ", "使用帮助"},
                {"12", null, "标题", BASE + "index.php?s=/Mobile/Weekreward/rules/u_id/1", "每周奖励规则"},
                {"13", null, "标题13", BASE + "index.php?s=/Mobile/Weekreward/rules", "每周奖励规则"},
                {"14", null, "标题14", BASE + "index.php?s=/Mobile/Weekreward/history", "张三"},
        };
        for (String[] f : flags) {
            // Every flag gets a url extra, the rules page except for flag 14, which gets the
            // history page. Flag 12 loads it with "/u_id/1" appended, flags 13 and 14 load it
            // unchanged, and the other flags build their own address.
            ActivityWebView a = open(f[0], f[1], BASE + "index.php?s=/Mobile/Weekreward/" + (f[0].equals("14") ? "history" : "rules")).get();
            assertEquals(f[2], text(a, R.id.text_title));
            assertEquals(f[3], shadowOf(web(a)).getLastLoadedUrl());
            // The flag is the assertion's message, so a failure names the row of the table it came
            // from.
            assertTrue(f[0], fetch(f[3]).contains(f[4]));
        }

        ActivityController<ActivityWebView> first = open("2", "1", null);
        web(first.get()).scrollTo(0, 320);
        // Pausing stores the scroll offset of 320 for this page and user.
        first.pause();
        ActivityWebView again = open("2", "1", null).get();
        // onPageFinished is called by hand, because the restored position is applied only after
        // the page has finished.
        shadowOf(web(again)).getWebViewClient().onPageFinished(web(again), shadowOf(web(again)).getLastLoadedUrl());
        assertEquals(320, web(again).getScrollY());
        SPUtils.setString(app, "USER_ID", "2");
        ActivityWebView other = open("2", "1", null).get();
        shadowOf(web(other)).getWebViewClient().onPageFinished(web(other), shadowOf(web(other)).getLastLoadedUrl());
        // User 2 opening the same page starts at the top, so a saved position belongs to one user
        // only.
        assertEquals(0, web(other).getScrollY());
    }

    @Test
    public void appLinksStayInTheViewOtherLinksSchemesAndDownloadsGoToViewIntents() {
        ActivityWebView a = open("2", "1", null).get();
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web(a).getSettings().getMixedContentMode());
        WebViewClient client = shadowOf(web(a)).getWebViewClient();
        // Returning false keeps a link to the app's own server inside the view, and the last
        // loaded address becomes that link.
        assertFalse(client.shouldOverrideUrlLoading(web(a), BASE + "index.php?s=/Mobile/News/detail/n_id/2"));
        assertEquals(BASE + "index.php?s=/Mobile/News/detail/n_id/2", shadowOf(web(a)).getLastLoadedUrl());

        // Any other web link is handed to a VIEW intent with the link as its data, and the view's
        // page stays as it was.
        assertTrue(client.shouldOverrideUrlLoading(web(a), "https://www.example.org/news/1"));
        assertEquals(Uri.parse("https://www.example.org/news/1"), shadowOf(a).getNextStartedActivity().getData());
        assertEquals(BASE + "index.php?s=/Mobile/News/detail/n_id/2", shadowOf(web(a)).getLastLoadedUrl());

        // A tel: link is handled the same way, as an ACTION_VIEW intent carrying the number.
        assertTrue(client.shouldOverrideUrlLoading(web(a), "tel:10086"));
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals(Uri.parse("tel:10086"), dial.getData());

        // The arguments are address, user agent, content disposition, MIME type and length; the
        // download becomes a VIEW intent for the file's address.
        shadowOf(web(a)).getDownloadListener().onDownloadStart(BASE + "Public/icon.png", "ua", "", "image/png", 100);
        Intent download = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(Uri.parse(BASE + "Public/icon.png"), download.getData());
    }

    @Test
    public void shareOffersTheSheetWithTheFlagsLinkAndAddsPoints() throws Exception {
        // Points are read before the screen opens, so the rise of 2 is measured from here.
        int before = points();
        ActivityWebView a = open("1", "5", null).get();
        a.findViewById(R.id.text_right).performClick();

        PopupWindow sheet = shadowOf(app).getLatestPopupWindow();
        assertTrue(sheet instanceof ShareWxPopupwindow && sheet.isShowing());
        // For flag 1 the shared link is the detailshare page with user 1 and a_id 5.
        assertEquals(BASE + "index.php?s=/Mobile/Activity/detailshare/u_id/1/a_id/5", field(a, "sharePath"));
        waitFor("points for sharing", () -> points() == before + 2);
        // The user's points record lists an entry for the share.
        assertTrue(fetch(BASE + "index.php?s=/Api/User/integralrecord&userid=1").contains("分享"));

        // WeChat is not installed here: the SDK takes the request and nothing opens
        shadowOf(a).clearNextStartedActivities();
        sheet.getContentView().findViewById(R.id.tv_share_wx).performClick();
        // Tapping a target closes the sheet.
        assertFalse(sheet.isShowing());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void bridgeLogoutAsksToLogIn() {
        ActivityWebView a = open("1", "5", null).get();
        // The page's logout shows "请登录" and starts LoginActivity.
        js(web(a), "logout");
        assertEquals("请登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bridgeAlipayShowsThePaySheetAndAlipayAnswersUnpaid() {
        ActivityWebView a = open("6", "6", null).get();
        // The server first checks the order and its amount; the pay sheet shows only when it
        // accepts, which takes a network round trip, hence the wait.
        js(web(a), "goAndroidAlPay", "AC6U1", "20");
        waitFor("the pay sheet", () -> shadowOf(app).getLatestPopupWindow() instanceof PayPopupwindow);
        PopupWindow sheet = shadowOf(app).getLatestPopupWindow();
        assertTrue(sheet.isShowing());

        // Clearing the log makes only this tap's Alipay answer count.
        ShadowLog.clear();
        sheet.getContentView().findViewById(R.id.tv_pay_ali).performClick();
        waitFor("Alipay's answer", () -> ShadowLog.getLogsForTag(Config.TAG).stream().anyMatch(l -> l.msg.contains("resultStatus")));
        // The logged answer must not carry resultStatus 9000, so no payment is completed.
        assertFalse(ShadowLog.getLogsForTag(Config.TAG).stream().anyMatch(l -> l.msg.contains("resultStatus=9000")));
    }

    @Test
    public void bridgeAlipayWithAWrongAmountShowsTheServersMessage() {
        ActivityWebView a = open("6", "6", null).get();
        // With amount "1" the server refuses and its message is the toast; no pay sheet is
        // created.
        js(web(a), "goAndroidAlPay", "AC6U1", "1");
        waitFor("the refusal", () -> "订单金额不符".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(app).getLatestPopupWindow());
    }

    @Test
    public void bridgeShareInforAndWxSendFeedTheShareSheetAndQqIsNotInstalled() throws Exception {
        ActivityWebView a = open("2", "1", null).get();
        // shareInfor supplies the share content from its second argument; goAndroidWxSend then
        // gives the title from its first and the link from its third and opens the sheet.
        js(web(a), "shareInfor", "忽略", "冰雪节本周六开幕", BASE + "Public/banner.png");
        jsOnBridge(web(a), "goAndroidWxSend", "冰雪节", "忽略", BASE + "index.php?s=/Mobile/News/detail/n_id/1");

        PopupWindow sheet = shadowOf(app).getLatestPopupWindow();
        // The sheet was asked for on the bridge thread but its window runs on the main looper.
        assertTrue(sheet instanceof ShareWxPopupwindow && sheet.isShowing() && onMainThread(sheet.getContentView()));
        assertEquals(BASE + "index.php?s=/Mobile/News/detail/n_id/1", field(a, "sharePath"));
        assertEquals("冰雪节", field(a, "shareTitle"));
        assertEquals("冰雪节本周六开幕", field(a, "shareContent"));
        // The QQ Zone target needs QQ as well, so it gives the same toast.
        sheet.getContentView().findViewById(R.id.tv_share_qzone).performClick();
        idle();
        assertEquals("未安装QQ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the gallery decodes the picture
    public void bridgeSaveImgDownloadsThePictureWithProgressIntoTheGallery() {
        ActivityWebView a = open("2", "1", null).get();
        // saveImg arrives on the bridge thread; the screen answers with a confirm dialog that must
        // be shown on the main thread.
        jsOnBridge(web(a), "saveImg", BASE + "Public/banner.png");
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(onMainThread(confirm.getWindow().getDecorView()));
        assertEquals("保存图片?", ((TextView) confirm.findViewById(R.id.tv_hint_title)).getText().toString());
        confirm.findViewById(R.id.tv_hint_ok).performClick();

        // The picture is expected in the app's download folder under the last part of its address.
        File saved = new File(FileUtils.getPath(a, "download"), "banner.png");
        // The download runs on real threads; its end is shown as a "下载完成" AlertDialog whose
        // message gives the file's path.
        waitFor("download finished", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "下载完成".contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        assertEquals("文件位置:" + saved.getAbsolutePath(), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The saved size matches the served file on disk, so the whole picture was written.
        assertEquals(new File("stubs/server/public/banner.png").length(), saved.length());
        // The progress dialog stays among the shown dialogs, and its text must have reached 100%.
        AlertDialog progress = (AlertDialog) ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof AlertDialog && "正在下载".contentEquals(shadowOf((AlertDialog) d).getTitle())).findFirst().get();
        assertEquals("100%", ((TextView) progress.findViewById(R.id.tv_pro)).getText().toString());
        // An insert into MediaStore's external images is what puts the picture in the gallery.
        assertTrue(shadowOf(a.getContentResolver()).getInsertStatements().stream()
                .anyMatch(s -> s.getUri().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString())));
    }

    @Test
    public void cancelledFileInputAnswersThePageWithNothing() {
        ActivityWebView a = open("7", null, null).get();
        boolean[] answered = new boolean[1];
        // The callback records whether the page was answered with null, which stands for nothing
        // chosen.
        shadowOf(web(a)).getWebChromeClient().onShowFileChooser(web(a), uris -> answered[0] = uris == null, null);
        ShadowActivity.IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
        assertNotNull(picker);
        // Cancelling the picker must still answer the page's callback, with null.
        shadowOf(a).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        assertTrue(answered[0]);
    }
}
