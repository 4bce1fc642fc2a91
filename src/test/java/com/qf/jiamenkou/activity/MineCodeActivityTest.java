/*
 * Robolectric test of MineCodeActivity for user 2. Its web view loads the user's qrcode page,
 * whose HTML, fetched directly, carries the invite code and an inline PNG. The title's right
 * button opens a share sheet, where the QQ choice answers with a 未安装QQ toast.
 */
package com.qf.jiamenkou.activity;

import android.content.Context;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.qf.jiamenkou.R;
import com.qf.jiamenkou.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import android.app.Application;
import org.robolectric.shadows.ShadowToast;

import static com.qf.jiamenkou.TestSupport.startBackend;
import static com.qf.jiamenkou.WebSupport.fetch;
import static com.qf.jiamenkou.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MineCodeActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        startBackend();
    }

    @Test
    public void showsTheUsersCodePageAndSharesIt() {
        SPUtils.setString(app, "USER_ID", "2");
        MineCodeActivity screen = Robolectric.buildActivity(MineCodeActivity.class).setup().get();
        String page = shadowOf((WebView) screen.findViewById(R.id.wb_code)).getLastLoadedUrl();
        // The page URL ends with the saved user id.
        assertEquals("http://app.service.example/index.php?s=/Mobile/My/qrcode/u_id/2", page);
        // The page is fetched outside the web view; the body must carry invite code 2 followed by
        // a base64 PNG image tag.
        assertTrue(fetch(page).contains("邀请码: 2</p><img src=\"data:image/png;base64,"));

        screen.findViewById(R.id.text_right).performClick();
        // The share sheet is a PopupWindow, so the test polls for the application's latest popup.
        waitFor("the share sheet", () -> shadowOf((Application) app).getLatestPopupWindow() != null);
        PopupWindow sheet = shadowOf((Application) app).getLatestPopupWindow();
        sheet.getContentView().findViewById(R.id.tv_share_qq).performClick();
        waitFor("QQ answers", () -> "未安装QQ".equals(ShadowToast.getTextOfLatestToast()));
    }
}
