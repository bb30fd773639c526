/*
 * Checks that ZXingUtils.createQRImage makes a bitmap of the requested size whose QR code decodes
 * back to the exact input text, non-ASCII characters included, and that empty or null text gives
 * null. The decode helper reads the pixels back through ZXing's own QR reader. Native graphics
 * mode is needed so the bitmap holds real pixels.
 */
package android.gree.widget.zxing.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.talveren.greesmarthome.GreeTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(GreeTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ZXingUtilsTest {

    private static String decode(Bitmap bitmap) throws Exception {
        // Copies every ARGB pixel into the luminance source, with the row stride equal to the
        // width. HybridBinarizer turns the pixels to black and white, and QRCodeReader throws if
        // it finds no code.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    @Test
    public void qrImageReadsBackAsTheText() throws Exception {
        // The JSON text holds a non-ASCII character, so the round trip also checks how the
        // characters are encoded.
        String text = "{\"uid\":1024,\"home\":\"家\"}";
        Bitmap qr = ZXingUtils.createQRImage(text, 300, 300);

        assertEquals(300, qr.getWidth());
        assertEquals(text, decode(qr));
    }

    @Test
    public void emptyTextGivesNoImage() {
        assertNull(ZXingUtils.createQRImage("", 300, 300));
        assertNull(ZXingUtils.createQRImage(null, 300, 300));
    }
}
