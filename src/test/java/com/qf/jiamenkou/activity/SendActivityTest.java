/*
 * Tests the publish screen as user 1 in a stored city, where the type extra sets the title. One
 * test commits a text with a picked picture. The screen finishes, and the post shows first in
 * CabbageCircleActivity's list with its picture visible. The other checks that an empty text is
 * refused with a message and the screen stays open.
 */
package com.qf.jiamenkou.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qf.jiamenkou.R;
import com.qf.jiamenkou.show_picture.Show9PictureView;
import com.qf.jiamenkou.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static com.qf.jiamenkou.ListSupport.row;
import static com.qf.jiamenkou.ListSupport.rows;
import static com.qf.jiamenkou.ListSupport.text;
import static com.qf.jiamenkou.TestSupport.startBackend;
import static com.qf.jiamenkou.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SendActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        startBackend();
        SPUtils.setString(app, "USER_ID", "1");
        SPUtils.setString(app, "CITY_NAME", "哈尔滨");
    }

    private static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.text_title)).getText().toString();
    }

    @Test
    public void textAndPicturePublishedFromMineShowFirstAmongRecommendations() throws Exception {
        // Type "2" gives the 发布我推荐 title.
        SendActivity a = Robolectric.buildActivity(SendActivity.class, new Intent().putExtra("type", "2")).setup().get();
        assertEquals("发布我推荐", title(a));
        ((EditText) a.findViewById(R.id.et_send_content)).setText("楼下新开了面包店");

        a.findViewById(R.id.iv_picker_add).performClick();
        // The add button asks for a picture with ACTION_GET_CONTENT, for a result.
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // Writes a four-byte file in the cache folder that begins like a PNG signature; the screen
        // receives only its file Uri.
        File png = new File(app.getCacheDir(), "bread.png");
        Files.write(png.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        // Returns the file's Uri as the picker's result.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        Show9PictureView grid = a.findViewById(R.id.s9p_send);
        // The test waits until the grid holds the one picture before committing.
        waitFor("the picture in the grid", () -> grid.getDataList().size() == 1);

        a.findViewById(R.id.tv_send_commit).performClick();
        // The screen finishes once the post succeeds.
        waitFor("published", a::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

        CabbageCircleActivity list = Robolectric.buildActivity(CabbageCircleActivity.class).setup().get();
        RecyclerView rv = list.findViewById(R.id.rv_send);
        waitFor("list", () -> rv.getAdapter() != null);
        // Brings up all of the list's rows before the first one is read.
        rows(rv, rv.getAdapter().getItemCount());
        // The new post is first in the list.
        assertEquals("楼下新开了面包店", text(rv, 0, R.id.tv_send_content));
        // Its image view is visible because a picture was attached.
        assertEquals(View.VISIBLE, row(rv, 0).findViewById(R.id.iv_send).getVisibility());
    }

    @Test
    public void emptyTextIsNotSent() {
        // Type "1" with currentItem 0 gives the 发布房产 title.
        SendActivity a = Robolectric.buildActivity(SendActivity.class,
                new Intent().putExtra("type", "1").putExtra("currentItem", 0)).setup().get();
        assertEquals("发布房产", title(a));
        a.findViewById(R.id.tv_send_commit).performClick();
        // Committing with no text gives this warning, and the screen does not finish.
        assertEquals("⚠ 请输入发布内容", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }
}
