/*
 * Puts several small helpers through both normal and failing input. It checks dp and px conversion
 * at xxhdpi, UTC text converted into a fixed default zone, a file copy and a refused folder copy,
 * and a JPEG saved and turned into Base64 and back. It also checks the process name for the app's
 * own pid and which resumed activity AppUtil reports as on top. Global state changed by a test,
 * the default time zone, is put back in a finally block.
 */
package android.gree.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Process;

import com.talveren.greesmarthome.GreeTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.TimeZone;

/** The helpers' own rules: conversions, copies, encodings, the app's process and top screen. */
@RunWith(GreeTestRunner.class)
@Config(application = Application.class)
public class HelperRulesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    @Config(qualifiers = "xxhdpi")
    public void densityConvertsAtThreePixelsPerDp() {
        // At xxhdpi the density is 3, so 10 dp gives 30 px and 0.3 dp gives 0.9 px, which comes
        // out as 1 rather than being cut to 0.
        assertEquals(30, DensityUtil.dp2px(context, 10));
        assertEquals(1, DensityUtil.dp2px(context, 0.3f));
        // 150 px divided by density 3 gives 50 dp.
        assertEquals(50f, DensityUtil.px2dp(context, 150), 0.001f);
    }

    @Test
    public void utcTimeIsShownInThePhonesZone() {
        TimeZone saved = TimeZone.getDefault();
        // Shanghai is UTC+8, so 16:30 UTC on 1 January becomes 00:30 on 2 January and the date
        // moves forward.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            assertEquals("2020年01月02日 00:30:00",
                    StringUtil.utc2Local("2020-01-01 16:30:00", "yyyy-MM-dd HH:mm:ss", "yyyy年MM月dd日 HH:mm:ss"));
            // Text that does not parse in the source pattern is returned unchanged.
            assertEquals("yesterday", StringUtil.utc2Local("yesterday", "yyyy-MM-dd HH:mm:ss", "yyyy"));
        } finally {
            // Restores the zone so later tests don't see the changed default.
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void fileCopyKeepsTheBytesAndRefusesAFolder() throws Exception {
        File dir = context.getCacheDir();
        File src = new File(dir, "portrait.jpg");
        try (FileOutputStream out = new FileOutputStream(src)) {
            out.write("picture bytes".getBytes(Charset.forName("UTF-8")));
        }
        // The copy subfolder is not created by the test, so copyFile must create the parent folder
        // itself.
        File dest = new File(dir, "copy/portrait.jpg");

        assertTrue(FileUtil.copyFile(src, dest));
        assertTrue(FileUtil.checkFileExist(dest.getPath()));
        assertEquals("picture bytes", new String(Files.readAllBytes(dest.toPath()), "UTF-8"));
        // A folder as source gives false and leaves nothing at the target path.
        assertFalse(FileUtil.copyFile(dir, new File(dir, "folder-copy")));
        assertFalse(FileUtil.checkFileExist(new File(dir, "folder-copy").getPath()));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void savedPictureComesBackFromItsBase64() throws Exception {
        Bitmap picture = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        String path = new File(context.getCacheDir(), "pics/feedback.jpg").getPath();
        ImageUtil.saveImageToSD(context, path, picture, 90);

        // Of three paths, the middle one does not exist; two comma-separated parts come back, so a
        // missing file is skipped.
        String encoded = Base64Util.picsCompreeToBase64(Arrays.asList(path, path + ".missing", path));
        String[] parts = encoded.split(",");
        assertEquals(2, parts.length);
        // stringToBitmap is given a data-URI prefix in front of the Base64 text, and decoding
        // keeps the 40 by 20 size.
        Bitmap back = Base64Util.stringToBitmap("data:image/jpeg;base64," + parts[0]);
        assertNotNull(back);
        assertEquals(40, back.getWidth());
        assertEquals(20, back.getHeight());

        // Text that is not a picture gives null, and an empty path list gives an empty string.
        assertNull(Base64Util.stringToBitmap("not a picture"));
        assertEquals("", Base64Util.picsCompreeToBase64(Arrays.<String>asList()));
    }

    @Test
    public void appKnowsItsProcessAndTheScreenInFront() {
        // For the app's own pid the process name equals the package name.
        assertEquals(context.getPackageName(), AppUtil.getProcessName(context, Process.myPid()));

        // setup takes the activity through to resumed, and getTopActivity returns that instance.
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        assertSame(first.get(), AppUtil.getTopActivity());

        // After the first activity pauses and a second resumes, the second is reported as on top.
        first.pause();
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        assertSame(second, AppUtil.getTopActivity());
    }
}
