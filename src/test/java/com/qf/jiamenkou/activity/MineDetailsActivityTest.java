/*
 * Robolectric tests of MineDetailsActivity for a freshly created user. They cover saving a new
 * name and a picked avatar back to the server and the Mine tab, refusing an empty or sensitive
 * name, and the camera permission before the picker. open(...) builds the screen from a given
 * intent and waits until the new user's profile has loaded. picture(...) writes the image handed
 * back as the picker's result.
 */
package com.qf.jiamenkou.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.qf.jiamenkou.R;
import com.qf.jiamenkou.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

import static com.qf.jiamenkou.MineTestSupport.answerPermissions;
import static com.qf.jiamenkou.MineTestSupport.call;
import static com.qf.jiamenkou.MineTestSupport.mineText;
import static com.qf.jiamenkou.MineTestSupport.mineView;
import static com.qf.jiamenkou.MineTestSupport.newUser;
import static com.qf.jiamenkou.MineTestSupport.openMineTab;
import static com.qf.jiamenkou.TestSupport.startBackend;
import static com.qf.jiamenkou.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MineDetailsActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private String user;
    private MineDetailsActivity screen;
    private EditText name;

    @Before
    public void setUp() throws Exception {
        startBackend();
        // Each test gets its own new user, so a saved name or avatar never reaches another test
        // and the default name 游客 can be expected.
        user = newUser();
        SPUtils.setString(app, "USER_ID", user);
    }

    private void open(Intent intent) {
        screen = Robolectric.buildActivity(MineDetailsActivity.class, intent).setup().get();
        name = screen.findViewById(R.id.et_mine_detail_name);
        // The profile counts as loaded once the name field shows 游客; the id field must then show
        // the user's id.
        waitFor("the profile", () -> name.getText().toString().equals("游客"));
        assertEquals(user, ((TextView) screen.findViewById(R.id.et_mine_detail_id)).getText().toString());
    }

    /** A small picture file, as the phone's picker would hand it over. */
    static Uri picture(Context app) throws Exception {
        // The file is always pick.png in the cache dir, so each call overwrites the last one.
        File f = new File(app.getCacheDir(), "pick.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            // A 20 x 20 ARGB bitmap written as PNG at quality 100 gives a small, valid picture
            // file.
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(f);
    }

    @Test
    public void newNameAndPickedAvatarAreSavedAndShownOnTheTab() throws Exception {
        // With the camera already granted, tapping the avatar goes straight to the picker.
        shadowOf((Application) app).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = openMineTab();
        waitFor("the tab", () -> mineText(main, R.id.tv_mine_name).equals("游客"));
        mineView(main).findViewById(R.id.iv_mine_right).performClick();
        // The screen is opened with the intent the Mine tab started, as a user would reach it.
        open(shadowOf(main).getNextStartedActivity());
        screen.findViewById(R.id.iv_mine_detail_head).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The picker's result is fed back as RESULT_OK, with the picture's file Uri as its data.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture(app)));
        name.setText("王五");
        // The private imageFile field is set only after compression. Waiting for it before tapping
        // save makes the avatar part of the save.
        waitFor("the picture compressed", () -> ReflectionHelpers.getField(screen, "imageFile") != null);
        screen.findViewById(R.id.tv_mine_detail_sure).performClick();
        waitFor("saved and closed", screen::isFinishing);

        waitFor("the tab shows the new name", () -> mineText(main, R.id.tv_mine_name).equals("王五"));
        // The server's record for this user must hold the new name and an avatar URL under the
        // uploads avatar folder.
        JsonObject saved = call("Api/User/personal", "userid", user);
        assertEquals("王五", saved.get("username").getAsString());
        assertTrue(saved.get("avatar").getAsString().startsWith("http://app.service.example/Public/Uploads/avatar/"));
    }

    @Test
    public void anEmptyNameOrASensitiveWordIsRefused() {
        open(new Intent(app, MineDetailsActivity.class));
        name.setText("");
        screen.findViewById(R.id.tv_mine_detail_sure).performClick();
        // An empty name is refused with a toast, before any save.
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
        name.setText("官方客服小王");
        screen.findViewById(R.id.tv_mine_detail_sure).performClick();
        // A name with a sensitive word is refused with a toast ending in 昵称含有非法字符, and the screen
        // stays open.
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("昵称含有非法字符"));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void tappingTheAvatarAsksForTheCameraAndAGrantOpensThePickerOnce() {
        open(new Intent(app, MineDetailsActivity.class));
        screen.findViewById(R.id.iv_mine_detail_head).performClick();
        // answerPermissions gives what was started after the answer, one per line. A denial starts
        // only the EasyPermissions settings dialog activity.
        assertEquals("pub.devrel.easypermissions.AppSettingsDialogHolderActivity\n", answerPermissions(screen, false));
        screen.findViewById(R.id.iv_mine_detail_head).performClick();
        // After a grant, exactly one ACTION_GET_CONTENT is started, so the picker opens once.
        assertEquals(Intent.ACTION_GET_CONTENT + "\n", answerPermissions(screen, true));
    }
}
