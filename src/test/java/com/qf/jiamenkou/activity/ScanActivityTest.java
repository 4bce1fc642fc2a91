/*
 * Tests the QR scanner opened from the 我的 tab. frameOf draws a QR code into a preview frame of the
 * camera's size. scan feeds that frame through the shadow camera and returns the scanner's result
 * to MainActivity, and the test checks what MainActivity does with it. For a user stored with role
 * 6, a scanned link opens in a viewer, and plain text that no activity can view is shown in a
 * toast.
 */
package com.qf.jiamenkou.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.qf.jiamenkou.R;
import com.qf.jiamenkou.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static com.qf.jiamenkou.MineTestSupport.mineView;
import static com.qf.jiamenkou.MineTestSupport.openMineTab;
import static com.qf.jiamenkou.TestSupport.startBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScanActivityTest {

    /** A preview frame (NV21) of the camera's preview size showing a QR code of the text. */
    static byte[] frameOf(String text, Camera.Size size) throws Exception {
        // The code is 300 by 300 pixels and is drawn 50 pixels in from the top-left, so the
        // preview must be at least 350 pixels wide and 350 high for every write to land in the
        // luma plane.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        // NV21 holds width*height luma bytes followed by half as many chroma bytes, 3/2 bytes per
        // pixel in all; for example, 640x480 gives 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // Starts with every byte at 255; only luma bytes are written below.
        Arrays.fill(frame, (byte) 255);
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                if (code.get(x, y)) {
                    // A dark module becomes a zero luma byte at row y+50, column x+50 of the
                    // width-wide plane.
                    frame[(y + 50) * size.width + x + 50] = 0;
                }
            }
        }
        return frame;
    }

    @Before
    public void setUp() {
        startBackend();
    }

    /** Taps 扫一扫 on the 我的 tab, shows the camera a QR code of the text and hands the scan's result back. */
    private static ScanActivity scan(MainActivity main, String text) throws Exception {
        mineView(main).findViewById(R.id.rl_mine_scan).performClick();
        // The scanner is started for a result; clearing the started list leaves later
        // getNextStartedActivity calls seeing only what MainActivity starts from that result.
        Intent scanIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).clearNextStartedActivities();
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, scanIntent).setup().get();
        // The frame is built for the camera's own preview size, so its length and layout match the
        // preview callback's input.
        shadowOf(scan.camera).invokePreviewCallback(frameOf(text, scan.camera.getParameters().getPreviewSize()));
        // Hands the scanner's result code and intent back to MainActivity, as a returning activity
        // would.
        shadowOf(main).receiveResult(scanIntent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        return scan;
    }

    @Test
    public void aManagersScanOfAQrCodeOpensItsLink() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        SPUtils.setString(RuntimeEnvironment.getApplication(), "USER_ID", "2");
        SPUtils.setString(RuntimeEnvironment.getApplication(), "USER_ROLE", "6");
        MainActivity main = openMineTab();
        String url = "http://app.service.example/index.php?s=/Mobile/My/qrcode/u_id/2";
        ScanActivity scan = scan(main, url);
        assertTrue(scan.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(url, view.getDataString());

        // a code of plain text, which no app can view, is shown as it is
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        scan(main, "Room 302, Building 3");
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("Room 302, Building 3", ShadowToast.getTextOfLatestToast());
    }
}
