/*
 * Renders a text string as a black-on-white QR code bitmap of the requested pixel size. It encodes
 * the text with the ZXing QR writer, then copies the module matrix into an ARGB pixel array.
 */
package android.gree.widget.zxing.utils;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class ZXingUtils {
	
    /** 
     * 生成二维码 
     * @param url 二维码内容
     * @param width 图片宽度
     * @param height 图片高度
     * @return 二维码图片，内容为空或生成失败时返回null
     */  
    public static Bitmap createQRImage(String url, final int width, final int height) {
        Bitmap bitmap = null;
    	try {
            //判断URL合法性
            if (url == null || "".equals(url) || url.length() < 1) {
                return null;
            }
            Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            //图像数据转换，使用了矩阵转换
            BitMatrix bitMatrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, width, height, hints);
            int[] pixels = new int[width * height];
            //下面这里按照二维码的算法，逐个生成二维码的图片，
            //两个for循环是图片横列扫描的结果
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (bitMatrix.get(x, y)) {
                        // Pixels are stored row-major. With width 200, module (3, 2) lands at
                        // index 2*200+3 = 403. Set modules become opaque black and the rest opaque
                        // white.
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }

            //生成二维码图片的格式，使用ARGB_8888
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // The stride equals width because the array holds exactly one row per image row.
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        } catch (WriterException e) {
    		// Only WriterException is caught, and the method then returns null. Other exceptions
    		// from encode propagate to the caller.
    		e.printStackTrace();
    	}
        return bitmap;
    }
}
