/*
 * Walks the avatar picker end to end under native graphics. A green PNG is written to external
 * storage, the first chooser entry is picked, and the album result points at that file; the crop
 * screen is then started from the intent the picker sent, confirmed, and its result fed back. The
 * picker must finish with a Base64 JPEG in its result extra that decodes to a square, green image
 * no larger than PicCropHelper.CROP on a side.
 */
package android.gree.common.PicCrop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.gree.common.PicCropHelper;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.util.Base64;
import android.widget.ListView;

import com.source.china.R;
import com.talveren.greesmarthome.GreeTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

@RunWith(GreeTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PickOrTakeImageActivityTest {

    @Before
    public void mountStorage() {
        // The picture is written to external storage, which must read as mounted here.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // FileProvider keeps its roots in a static cache; each test has a new storage folder.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    @Test
    public void albumPictureComesBackAsACroppedBase64Avatar() throws Exception {
        // 900x600, wider than tall, so a square result shows that a square was cut from it.
        Bitmap photo = Bitmap.createBitmap(900, 600, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.GREEN);
        File picked = new File(Environment.getExternalStorageDirectory(), "album.png");
        FileOutputStream out = new FileOutputStream(picked);
        photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        // Picking item 0 of the chooser dialog's list makes the picker start its album activity.
        PickOrTakeImageActivity activity = Robolectric.buildActivity(PickOrTakeImageActivity.class).setup().get();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.content_list)).performItemClick(null, 0, 0);
        // Answers that album activity with RESULT_OK and a file Uri of the PNG.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picked)));

        Intent cropStart = shadowOf(activity).getNextStartedActivity();
        assertEquals(CropImageActivity.class.getName(), cropStart.getComponent().getClassName());
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropStart).setup().get();
        crop.findViewById(R.id.btn_crop_ok).performClick();
        // The crop screen's own result is returned with cropStart as the request, closing the
        // round trip to the picker.
        shadowOf(activity).receiveResult(cropStart, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        // The picker finishes on a later main-looper turn, so the loop idles the looper for at
        // most 500 rounds of 10 ms, about 5 seconds.
        for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(activity.isFinishing());
        byte[] jpeg = Base64.decode(shadowOf(activity).getResultIntent().getStringExtra("result"), Base64.DEFAULT);
        Bitmap avatar = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(avatar.getWidth(), avatar.getHeight());
        assertTrue(avatar.getWidth() <= PicCropHelper.CROP);
        // Sampled well inside the image; the bound of 200 allows for JPEG loss on pure green.
        assertTrue(Color.green(avatar.getPixel(10, 10)) > 200);
    }
}
