/*
 * Robolectric tests for the camera scan screen and for a scan screen that uses it. The helpers
 * build a synthetic preview frame with an optional CODE_128 barcode drawn in its middle. They also
 * fire the fake surface's callbacks so that the activity opens its camera, and push a frame into
 * that camera's preview callback. The tests then check the result code and extra the screen
 * finishes with. The last test starts at FaJianActivity, returns a code to its camera request, and
 * checks the outlet selected and that the camera is started again.
 */
package com.example.bskp;

import static com.example.bskp.ScannerServiceTest.outletsAndStaff;
import static com.example.bskp.WebServiceJobsTest.selected;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.zxing.activity.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {
    /** A 640x480 preview frame: white, with the code drawn in its middle when there is one. */
    static byte[] frame(String code) throws Exception {
        // The buffer is sized as 640*480 luminance bytes plus half as many chroma bytes, 460800
        // bytes in all. Only the luminance part is filled white, because that is the only part the
        // decoder reads.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        Arrays.fill(frame, 0, 640 * 480, (byte) 0xFF);
        if (code != null) {
            // A 560x200 barcode fits the 640x480 frame with 40 pixels on the left and right and
            // 140 above and below.
            BitMatrix bars = new MultiFormatWriter().encode(code, BarcodeFormat.CODE_128, 560, 200);
            for (int y = 0; y < bars.getHeight(); y++) {
                for (int x = 0; x < bars.getWidth(); x++) {
                    if (bars.get(x, y)) {
                        // Barcode pixel (x, y) is written to frame row y+140, column x+40 as a
                        // black luminance byte; pixel (0,0), for example, goes to byte 140*640+40
                        // = 89640.
                        frame[(y + 140) * 640 + x + 40] = 0;
                    }
                }
            }
        }
        return frame;
    }

    static CaptureActivity cameraOpen() {
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        SurfaceView preview = capture.findViewById(R.id.preview_view);
        SurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        // The fake holder is driven by hand here: surfaceCreated is what makes the activity open
        // its camera and install the preview callback.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        return capture;
    }

    static void show(CaptureActivity capture, byte[] frame) {
        // Reads the private camera field so that the frame reaches the same Camera object the
        // activity registered its callback on.
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        shadowOf(camera).invokePreviewCallback(frame);
    }

    @Test
    public void aFrameWithoutACodeKeepsScanningAndOneWithACodeReturnsIt() throws Exception {
        CaptureActivity capture = cameraOpen();
        // A blank frame decodes to nothing, so the screen must stay open and wait for the next
        // frame.
        show(capture, frame(null));
        assertFalse(capture.isFinishing());

        show(capture, frame("310000000001"));
        assertTrue(capture.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        assertEquals("310000000001", shadowOf(capture).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void cancelReturnsCanceled() {
        CaptureActivity capture = cameraOpen();
        capture.findViewById(R.id.btn_cancel_scan).performClick();
        assertTrue(capture.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(capture).getResultCode());
    }

    @Test
    public void aScanScreenTakesTheCodeRunsItsOperationAndScansAgain() {
        // Shared setup from ScannerServiceTest; the outlet check below depends on it.
        outletsAndStaff();
        FaJianActivity fajian = Robolectric.buildActivity(FaJianActivity.class).setup().get();
        fajian.findViewById(R.id.fajianbutton4).performClick();
        Intent camera = shadowOf(fajian).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), camera.getComponent().getClassName());

        // The screen receives the result as if the camera screen had returned code 310002. It must
        // then select the matching outlet and start the camera again for the next code.
        shadowOf(fajian).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("result", "310002"));
        assertEquals("城西网点", selected(fajian, R.id.fajianSpinner02));
        assertEquals(CaptureActivity.class.getName(), shadowOf(fajian).getNextStartedActivity().getComponent().getClassName());
    }
}
