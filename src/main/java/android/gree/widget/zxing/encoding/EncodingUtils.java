/*
 * Turns a string into a black-and-white QR code bitmap and can paint a centred logo over it.
 * createQRCode encodes with ZXing's QRCodeWriter at the highest error-correction level and copies
 * the module matrix into an ARGB pixel array. When a logo is given, it passes the result to
 * addLogo. createQRCode returns null when encoding throws WriterException, and addLogo returns
 * null when drawing throws.
 */
package android.gree.widget.zxing.encoding;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description:二维码生成基类
 */
public class EncodingUtils {

    /**
     * 生成二维码Bitmap
     * @param content 待生成二维码字符串
     * @param width 宽度值
     * @param height 高度值
     * @param bitmap 二维码中心Bitmap
     * @return 生成二维码及中心可以为null Bitmap
     */
    public static Bitmap createQRCode(String content, int width, int height,
                                      Bitmap bitmap) {
        Bitmap mBitmap = null;
        try {
            // Null or empty content returns null before any encoding work is done.
            if (content == null || "".equals(content)) {
                return null;
            }
            // 配置参数
            Map<EncodeHintType, Object> mMap = new HashMap<>();
            mMap.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // 容错级别,可以通过该参数控制二维码中心图标的大小，具体可以测试
            mMap.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            // 获取数据
            BitMatrix bitMatrix = new QRCodeWriter().encode(content,BarcodeFormat.QR_CODE, width,height, mMap);
            int[] mIntPixels = new int[width * height];
            for (int i = 0; i < height; i++) {
                for (int j = 0; j < width; j++) {
                    // BitMatrix.get takes (x, y), so j is the column and i the row. The pixel
                    // array is row-major: with width 200, the module at x=5, y=2 goes to index
                    // 2*200+5 = 405.
                    if (bitMatrix.get(j, i)) {
                        mIntPixels[i * width + j] = 0xff000000; // 黑色
                    } else {
                        mIntPixels[i * width + j] = 0xffffffff; // 白色
                    }
                }
            }
            // 生成二维码Bitmap
            mBitmap = Bitmap.createBitmap(width, height,Bitmap.Config.ARGB_8888);
            mBitmap.setPixels(mIntPixels, 0, width, 0, 0,width, height);
            // 将中心图标添加到二维码中间
            if (bitmap != null) {
                // addLogo returns null if drawing fails, and then the whole result is null.
                mBitmap = addLogo(mBitmap, bitmap);
            }
        } catch (WriterException e) {
            // After a WriterException, mBitmap is still null, so null is returned.
            e.printStackTrace();
        }
        return mBitmap;
    }

    /**
     * 将中心图标添加到二维码中间
     * @param qr 二维码Bitmap
     * @param src 中心图标Bitmap
     * @return 添加图标后的Bitmap
     */
    private static Bitmap addLogo(Bitmap qr, Bitmap src) {
        if (qr == null) {
            return null;
        }
        if (src == null) {
            return qr;
        }
        int qrWidth = qr.getWidth();
        int qrHeight = qr.getHeight();
        int logoWidth = src.getWidth();
        int logoHeight = src.getHeight();
        if (qrWidth == 0 || qrHeight == 0) {
            return null;
        }
        if (logoWidth == 0 || logoHeight == 0) {
            return qr;
        }
        // This scale makes the logo one fifth of the QR width; for example, a 500px code and a
        // 200px logo give (500/5)/200 = 0.5. The same factor is applied to both axes, so the logo
        // keeps its aspect ratio.
        float mScaleWidth = (qrWidth * 1.0f / 5) / logoWidth;
        Bitmap bitmap = Bitmap.createBitmap(qrWidth, qrHeight,Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(qr, 0, 0, null);
            // Scaling about the centre keeps a centred drawing centred. With the numbers above,
            // the logo is drawn at 150..350 and maps to 200..300 after scaling by 0.5 around 250.
            canvas.scale(mScaleWidth, mScaleWidth, qrWidth / 2, qrHeight / 2);
            canvas.drawBitmap(src, (qrWidth - logoWidth) / 2,(qrHeight - logoHeight) / 2, null);
            canvas.save(Canvas.ALL_SAVE_FLAG);
            canvas.restore();
        } catch (Exception e) {
            // Any drawing error discards the partly drawn bitmap, and the caller gets null.
            bitmap = null;
            e.getStackTrace();
        }
        return bitmap;
    }
}
