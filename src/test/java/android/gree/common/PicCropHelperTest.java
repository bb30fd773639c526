/*
 * Tests the crop screen and PicCropHelper on a 1200x800 picture split red and blue down the
 * middle. The crop helper starts CropImageActivity with the picture's path and a type extra,
 * presses OK and returns the result intent. Type 0 must give a CROP-sized square JPEG cut from the
 * centre; type 1, routed through a helper opened with showMenu and a plugin folder, must reach the
 * listener as a JPEG data URI of the whole picture scaled down and leave a file named pic in that
 * folder.
 */
package android.gree.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.gree.common.PicCrop.activity.CropImageActivity;
import android.gree.request.OnRequestListener;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.util.Base64;

import com.source.china.R;
import com.talveren.greesmarthome.GreeTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

@RunWith(GreeTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PicCropHelperTest {

    @Before
    public void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // FileProvider keeps its roots in a static cache; each test has a new storage folder.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /** A 1200x800 picture: red left half, blue right half. */
    private static File picture() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(1200, 800, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        for (int x = 600; x < 1200; x++) {
            for (int y = 0; y < 800; y++) {
                bitmap.setPixel(x, y, Color.BLUE);
            }
        }
        // Written to the app cache folder rather than external storage, so it needs no mounted
        // storage.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    /** Runs the crop screen on the picture and presses OK; returns its result. */
    private static Intent crop(File picture, int type) {
        // Uri.parse of a bare path gives a Uri without a scheme whose getPath is that file path.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), CropImageActivity.class)
                .setData(Uri.parse(picture.getPath())).putExtra("type", type);
        CropImageActivity activity = Robolectric.buildActivity(CropImageActivity.class, start).setup().get();
        activity.findViewById(R.id.btn_crop_ok).performClick();
        assertTrue(activity.isFinishing());
        // RESULT_OK is checked here so both tests fail at the crop step if cropping fails.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent();
    }

    @Test
    public void avatarCropIsACentredSquareJpeg() throws Exception {
        Intent result = crop(picture(), 0);

        // The result's data Uri carries the path of the JPEG the crop screen wrote.
        File out = new File(result.getData().getPath());
        Bitmap cropped = BitmapFactory.decodeFile(out.getPath());
        assertEquals(PicCropHelper.CROP, cropped.getWidth());
        assertEquals(PicCropHelper.CROP, cropped.getHeight());
        assertTrue(out.getName().endsWith(".jpg"));
        // The centred square spans both halves of the picture.
        int left = cropped.getPixel(20, 256);
        // The square is cut from the middle of the 1200-wide picture, spanning the red-blue border
        // at its centre, so column 20 lies in the red half and column 490 in the blue half.
        int right = cropped.getPixel(490, 256);
        assertTrue(Color.red(left) > 200 && Color.blue(left) < 60);
        assertTrue(Color.blue(right) > 200 && Color.red(right) < 60);
    }

    @Test
    public void pluginGetsTheCropAsAJpegDataUri() throws Exception {
        Activity web = Robolectric.buildActivity(Activity.class).setup().get();
        PicCropHelper helper = new PicCropHelper(web);
        final String[] delivered = new String[1];
        helper.setCallback(new OnRequestListener() {
            @Override
            public void onOk(String data) {
                delivered[0] = data;
            }

            @Override
            public void onFail() {
                delivered[0] = "failed";
            }
        });
        File pluginDir = new File(web.getFilesDir(), "plugin");
        // showMenu takes the plugin folder path, where the helper is expected to store its output
        // as pic.
        helper.showMenu(web, pluginDir.getPath());

        // The crop result goes straight to addActivityResult with request code 0, without choosing
        // from any menu.
        helper.addActivityResult(web, 0, Activity.RESULT_OK, crop(picture(), 1));
        // Delivery may finish on a later main-looper turn, so the looper is idled for at most
        // about 5 seconds.
        for (int i = 0; i < 500 && delivered[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertNotNull(delivered[0]);
        assertTrue(delivered[0], delivered[0].startsWith("data:image/jpeg;base64,"));
        // Strips the data URI prefix before decoding the Base64 JPEG.
        byte[] jpeg = Base64.decode(delivered[0].substring("data:image/jpeg;base64,".length()), Base64.DEFAULT);
        Bitmap image = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // Type 1 keeps the whole picture, scaled to CROP pixels on its long side.
        assertEquals(PicCropHelper.CROP, image.getWidth());
        // 341 is CROP times 800/1200 rounded down, so it holds only for the CROP value the helper
        // declares.
        assertEquals(341, image.getHeight());
        assertTrue(new File(pluginDir, "pic").isFile());
    }
}
