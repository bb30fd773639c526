/*
 * Opens four rose screens under a plain Application and checks what each shows or does. It then
 * checks two static AR helpers: picking a camera preview size and turning a marker pose into an
 * OpenGL matrix. None of these screens needs a cloud or devices.
 */
package com.ralbevik.rose.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;

import com.cysavan.sdk.core.HiarqCameraCalib;
import com.cysavan.sdk.core.Tools;
import com.ralbevik.rose.R;
import com.talveren.greesmarthome.GreeTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.util.Arrays;
import java.util.List;

@RunWith(GreeTestRunner.class)
@Config(application = Application.class)
public class RoseScreensTest {

    @Test
    public void instructionSavesTheMarkerPicture() {
        RoseInStructionActivity activity = Robolectric.buildActivity(RoseInStructionActivity.class).setup().get();
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/rose.jpg");
        // Deletes the file first, so a non-empty file afterwards proves that this click wrote it.
        saved.delete();

        activity.findViewById(R.id.btn_save_roseimage).performClick();

        assertTrue(saved.length() > 0);
        assertEquals("Picture saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void videoPlaysTheRoseFilmAndCloses() {
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class).setup().get();
        VideoView video = (VideoView) activity.findViewById(R.id.videoView);
        // The film is the raw resource rose_gree_rose, given as an android.resource URI of the
        // app's package.
        assertEquals("android.resource://" + activity.getPackageName() + "/" + R.raw.rose_gree_rose,
                shadowOf(video).getVideoURIString());
        // The film starts over when it ends.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        // On completion the view goes back to the START state.
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());

        activity.findViewById(R.id.close).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void mallPageOpensTheShop() {
        H5Activity activity = Robolectric.buildActivity(H5Activity.class).setup().get();
        WebView web = (WebView) activity.findViewById(R.id.webview);
        // The shop URL is fixed, and the test compares it with the URL the page loaded.
        assertEquals("http://mall.shop.example/mall/zh-CN/beijing/KH083000100", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void scanResultShowsTheScannedText() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScanResultActivity.class)
                .putExtra("json", "{\"mac\":\"c8f742a1b2c3\"}");
        ScanResultActivity activity = Robolectric.buildActivity(ScanResultActivity.class, intent).setup().get();
        // The json extra is shown exactly as given, not parsed.
        assertEquals("{\"mac\":\"c8f742a1b2c3\"}", ((TextView) activity.findViewById(R.id.scan_result_tv)).getText().toString());
    }

    @Test
    public void arToolsPickTheSizeNearestVgaAndTurnAPoseIntoAGlMatrix() {
        Camera camera = Camera.open();
        // Camera.Size is an inner class, so a camera instance is needed to build the sizes.
        List<Camera.Size> sizes = Arrays.asList(camera.new Size(1920, 1080), camera.new Size(640, 480), camera.new Size(320, 240));
        // Of 1920x1080, 640x480 and 320x240 the helper picks index 1, the 640x480 size.
        assertEquals(1, Tools.getPreferredCameraInfo(sizes, new HiarqCameraCalib()));
        camera.release();

        // A marker 500 units straight ahead, turned a quarter about the z axis.
        float[] pose = {0, -1, 0, 0, 1, 0, 0, 0, 0, 0, 1, -500};
        // The 12 pose values read as three rows of [R | t], and the result is the column-major 4x4
        // matrix. Its rotation columns are (0,1,0,0), (-1,0,0,0) and (0,0,1,0), followed by the
        // translation column (0,0,-500,1).
        assertArrayEquals(new float[]{0, 1, 0, 0, -1, 0, 0, 0, 0, 0, 1, 0, 0, 0, -500, 1}, Tools.getGLPose(pose), 0);
    }
}
