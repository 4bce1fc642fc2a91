/*
 * Tests the feedback screen. Text plus one picked picture is sent for the stored user, and the
 * screen closes with a thank-you toast. Blank text is refused. Tapping add picture goes through
 * the runtime permission request first.
 */
package com.qf.jiamenkou.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.qf.jiamenkou.R;
import com.qf.jiamenkou.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.qf.jiamenkou.MineTestSupport.answerPermissions;
import static com.qf.jiamenkou.TestSupport.startBackend;
import static com.qf.jiamenkou.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private FeedbackActivity screen;

    @Before
    public void setUp() {
        startBackend();
        // The user id must be stored before setup builds the activity, so every test sees it.
        SPUtils.setString(app, "USER_ID", "1");
        screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
    }

    @Test
    public void textAndAPictureAreSentAndTheScreenCloses() throws Exception {
        // Granting camera and storage up front lets the add button go straight to the picker, with
        // no permission prompt in between.
        shadowOf((Application) app).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ((EditText) screen.findViewById(R.id.et_content)).setText("路灯坏了");
        // The counter shows the characters left: 300 minus the 4 characters of 路灯坏了 gives 296.
        assertEquals("296/300", ((TextView) screen.findViewById(R.id.tv_num)).getText().toString());
        screen.findViewById(R.id.iv_picker_add).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The picker's result is delivered as if the user chose the test picture, whose URI comes
        // from MineDetailsActivityTest.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(MineDetailsActivityTest.picture(app)));
        // The delete icon showing up is the sign that the picked picture reached the grid.
        waitFor("the picture in the grid", () -> screen.findViewById(R.id.iv_picker_del) != null);

        screen.findViewById(R.id.tv_commit).performClick();
        waitFor("sent and closed", screen::isFinishing);
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyTextIsRefused() {
        ((EditText) screen.findViewById(R.id.et_content)).setText("   ");
        // Whitespace-only text gets the same refusal as empty text, and the screen stays open.
        screen.findViewById(R.id.tv_commit).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("请输入反馈信息"));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void addingAPictureAsksForThePermissionsAndAGrantOpensThePickerOnce() {
        screen.findViewById(R.id.iv_picker_add).performClick();
        // No permissions are granted in this test. A denial leads to the settings dialog activity,
        // and the same tap again followed by a grant leads to a single content-picker intent.
        assertEquals("pub.devrel.easypermissions.AppSettingsDialogHolderActivity\n", answerPermissions(screen, false));
        screen.findViewById(R.id.iv_picker_add).performClick();
        assertEquals(Intent.ACTION_GET_CONTENT + "\n", answerPermissions(screen, true));
    }
}
