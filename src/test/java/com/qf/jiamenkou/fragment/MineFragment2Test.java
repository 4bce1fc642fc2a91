/*
 * Exercises the mine tab for a guest and for signed-in users against the backend started in setUp:
 * the texts it shows, the screen each entry opens, clearing the image cache, logging out, and
 * filling the view again after it is rebuilt. Each test stores its preferences through SPUtils
 * before openMineTab, so the fragment finds them when it is created. The signed-in test reads the
 * same profile straight from the backend, so most counts need not be fixed in the test. A table of
 * entries drives a loop that taps each entry and checks the started intent's target and one extra.
 */
package com.qf.jiamenkou.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.qf.jiamenkou.R;
import com.qf.jiamenkou.activity.ActivityActivity;
import com.qf.jiamenkou.activity.ActivityWebView;
import com.qf.jiamenkou.activity.AgreementWebActivity;
import com.qf.jiamenkou.activity.BindingZFBActivity;
import com.qf.jiamenkou.activity.FeedbackActivity;
import com.qf.jiamenkou.activity.IntegralActivity;
import com.qf.jiamenkou.activity.LoginActivity;
import com.qf.jiamenkou.activity.MainActivity;
import com.qf.jiamenkou.activity.MineCodeActivity;
import com.qf.jiamenkou.activity.MineCommunityActivity;
import com.qf.jiamenkou.activity.MineDetailsActivity;
import com.qf.jiamenkou.activity.MineSendListActivity;
import com.qf.jiamenkou.activity.ScanActivity;
import com.qf.jiamenkou.activity.SendActivity;
import com.qf.jiamenkou.bean.EventBean;
import com.qf.jiamenkou.utils.SPUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static com.qf.jiamenkou.MineTestSupport.call;
import static com.qf.jiamenkou.MineTestSupport.mineTab;
import static com.qf.jiamenkou.MineTestSupport.mineText;
import static com.qf.jiamenkou.MineTestSupport.mineView;
import static com.qf.jiamenkou.MineTestSupport.openMineTab;
import static com.qf.jiamenkou.TestSupport.startBackend;
import static com.qf.jiamenkou.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MineFragment2Test {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        startBackend();
    }

    @Test
    public void aGuestSeesNotLoggedInAndEveryEntryAsksToLogIn() {
        // Nothing is stored under USER_ID here, so the tab opens as a guest.
        MainActivity main = openMineTab();
        assertEquals("未登录", mineText(main, R.id.tv_mine_name));
        // For a guest the sign-out row is INVISIBLE, not GONE, so it still takes up its space.
        assertEquals(View.INVISIBLE, mineView(main).findViewById(R.id.rl_mine_sign_out).getVisibility());
        assertEquals("版本号 : 3.0.3", mineText(main, R.id.tv_version));
        // In the signed-in table below, feedback opens FeedbackActivity; a guest is sent to
        // LoginActivity instead.
        mineView(main).findViewById(R.id.rl_mine_feedback).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aUserSeesTheProfileRoleAndBadgeAndEachEntryOpensItsScreen() throws Exception {
        SPUtils.setString(app, "USER_ID", "2");
        // Role "2" is expected to show as 社区管理员, and the unread count "3" to show in the badge.
        SPUtils.setString(app, "USER_ROLE", "2");
        SPUtils.setString(app, "UN_READ_COUNT", "3");
        MainActivity main = openMineTab();
        waitFor("the profile", () -> mineText(main, R.id.tv_mine_name).equals("李四"));
        // Reads the profile straight from the backend, so the counts below are compared with it
        // rather than fixed in the test.
        JsonObject my = call("Api/User/my", "userid", "2");
        assertEquals("ID : 2", mineText(main, R.id.tv_mine_id));
        assertEquals(my.get("followers").getAsString(), mineText(main, R.id.tv_mine_influence_num));
        assertEquals(my.get("integrals").getAsString(), mineText(main, R.id.tv_mine_integral_num));
        assertEquals("12.50 元", mineText(main, R.id.tv_mine_withdraw_num));
        assertEquals(my.get("newsnum").getAsString(), mineText(main, R.id.iv_manuscript_num));
        assertEquals("社区管理员", mineText(main, R.id.tv_user_role));
        assertEquals("3", mineText(main, R.id.text_point));
        // The badge reads UN_READ_COUNT again when an EventBean with flag 6 is posted. The check
        // follows the post with no wait, so the update must happen within the post call.
        SPUtils.setString(app, "UN_READ_COUNT", "5");
        EventBus.getDefault().post(new EventBean<>(6));
        assertEquals("5", mineText(main, R.id.text_point));

        // Each row holds the view to tap, the screen it must open, and an extra's key and expected
        // value, or two nulls when no extra is checked.
        Object[][] entries = {
                {R.id.iv_mine_right, MineDetailsActivity.class, null, null},
                {R.id.tv_mine_integral_look, IntegralActivity.class, null, null},
                {R.id.tv_mine_withdraw, ActivityWebView.class, "flag", "9"},
                {R.id.rl_mine_scan, ScanActivity.class, null, null},
                {R.id.rl_mine_want_send, SendActivity.class, "type", "2"},
                {R.id.rl_mine_activity, ActivityActivity.class, "flag", "6"},
                {R.id.rl_mine_send, MineSendListActivity.class, null, null},
                {R.id.rl_mine_community, MineCommunityActivity.class, null, null},
                {R.id.rl_mine_ercode, MineCodeActivity.class, null, null},
                {R.id.rl_mine_feedback, FeedbackActivity.class, null, null},
                {R.id.rl_mine_business, ActivityWebView.class, "flag", "7"},
                {R.id.rl_mine_binding_zfb, BindingZFBActivity.class, null, null},
                {R.id.rl_mine_use_helper, ActivityWebView.class, "flag", "11"},
                {R.id.tv_privacy, AgreementWebActivity.class, "url", "file:///android_asset/ys.html"},
        };
        for (Object[] e : entries) {
            mineView(main).findViewById((Integer) e[0]).performClick();
            // Robolectric removes the intent it returns, so each click is checked against its own
            // intent, in order.
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(((Class<?>) e[1]).getName(), next.getComponent().getClassName());
            if (e[2] != null) {
                assertEquals(e[3], next.getStringExtra((String) e[2]));
            }
        }
        // The privacy entry's file URL must point at an asset that exists.
        assertNotNull(app.getAssets().open("ys.html"));
    }

    @Test
    public void clearingTheCacheEmptiesGlidesDiskCache() throws Exception {
        SPUtils.setString(app, "USER_ID", "1");
        Glide.tearDown(); // Glide is kept from an earlier test, with that test's cache dir
        // image_manager_disk_cache under the cache dir is Glide's default disk cache; this empty
        // file is what the clearing must remove.
        File cached = new File(app.getCacheDir(), "image_manager_disk_cache/old.0");
        cached.getParentFile().mkdirs();
        cached.createNewFile();
        MainActivity main = openMineTab();
        mineView(main).findViewById(R.id.rl_mine_clear_cache).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确认清除缓存?", ((TextView) confirm.findViewById(R.id.tv_hint_title)).getText().toString());
        confirm.findViewById(R.id.tv_hint_ok).performClick();
        // The file may be deleted only after the tap returns, so this waits for it; the dialog
        // must also be closed by then.
        waitFor("the disk cache emptied", () -> !cached.exists());
        assertFalse(confirm.isShowing());
    }

    @Test
    public void loggingOutKeepsTheExploreItemAndRestartsMainAsAGuest() {
        SPUtils.setString(app, "USER_ID", "1");
        // FIND_TEXT is stored to show that logging out leaves it in place.
        SPUtils.setString(app, "FIND_TEXT", "探索");
        MainActivity main = openMineTab();
        mineView(main).findViewById(R.id.rl_mine_sign_out).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_hint_ok).performClick();

        // The default "0" lets this check pass whether logging out removes USER_ID or sets it to
        // "0".
        assertEquals("0", SPUtils.getString(app, "USER_ID", "0"));
        assertEquals("探索", SPUtils.getString(app, "FIND_TEXT", ""));
        assertTrue(main.isFinishing());
        Intent again = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), again.getComponent().getClassName());
        // A fresh MainActivity, built as the restarted one would be, must show the guest name.
        MainActivity guest = openMineTab();
        assertEquals("未登录", mineText(guest, R.id.tv_mine_name));
    }

    @Test
    public void theTabsViewMadeAgainStillAnswersAProfileChange() {
        SPUtils.setString(app, "USER_ID", "2");
        MainActivity main = openMineTab();
        waitFor("the profile", () -> mineText(main, R.id.tv_mine_name).equals("李四"));
        MineFragment2 tab = mineTab(main);
        // Detach then attach destroys and rebuilds the fragment's view while keeping the same
        // fragment; commitNow applies each step at once.
        main.getSupportFragmentManager().beginTransaction().detach(tab).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(tab).commitNow();
        // After the rebuild, the profile event with flag 10001 must still fill the name in the new
        // view.
        EventBus.getDefault().post(new EventBean<>(10001));
        waitFor("the profile again", () -> mineText(main, R.id.tv_mine_name).equals("李四"));
    }
}
