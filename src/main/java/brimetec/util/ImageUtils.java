/*
 * Works on NV21 camera frames: rotateNv21 turns a frame clockwise, while saveFaceImage scales a
 * face box to frame pixels, clips it, has nv21ToBitmap convert that crop to ARGB pixels and writes
 * it as JPEG, returning the path or null.
 */
package brimetec.util;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.weltarix.processor.ImageHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * NV21 camera frames: rotation, and a face's crop saved as JPEG.
 */
public class ImageUtils {

    /** The NV21 frame turned clockwise by rotation (0, 90, 180 or 270 degrees). */
    public static byte[] rotateNv21(byte[] data, int width, int height, int rotation) {
        // Rotation 0 returns the same array, not a copy.
        if (rotation % 360 == 0) {
            return data;
        }
        int frame = width * height;
        byte[] out = new byte[data.length];
        // 90 and 270 swap width and height; luma moves pixel by pixel, then each V,U pair moves as
        // one unit on the half-size chroma grid.
        boolean swap = rotation % 180 != 0;
        int outW = swap ? height : width;
        int outH = swap ? width : height;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int[] p = turn(x, y, width, height, rotation);
                out[p[1] * outW + p[0]] = data[y * width + x];
            }
        }
        for (int y = 0; y < height / 2; y++) {
            for (int x = 0; x < width / 2; x++) {
                int[] p = turn(x, y, width / 2, height / 2, rotation);
                int src = frame + y * width + x * 2;
                int dst = frame + p[1] * outW + p[0] * 2;
                out[dst] = data[src];
                out[dst + 1] = data[src + 1];
            }
        }
        return out;
    }

    private static int[] turn(int x, int y, int w, int h, int rotation) {
        switch (rotation % 360) {
            case 90:
                // Clockwise 90: (x, y) goes to (h-1-y, x), e.g. in a 4x2 frame (3,0) goes to
                // (1,3); default covers 270.
                return new int[]{h - 1 - y, x};
            case 180:
                return new int[]{w - 1 - x, h - 1 - y};
            default:
                return new int[]{y, w - 1 - x};
        }
    }

    /**
     * Saves the face (a box in the holder's coordinates divided by its ratio) as a JPEG
     * dir + name; the path, or null when it cannot be saved. The crop is turned into pixels here
     * rather than through YuvImage, whose JPEG encoder is not there off a device.
     */
    public static String saveFaceImage(ImageHolder holder, Rect face, String dir, String name) {
        // A ratio below 1 counts as 1; multiplying maps the box to frame pixels, e.g. 10..20 at
        // ratio 2 becomes 20..40.
        int ratio = Math.max(1, holder.getRatio());
        Rect crop = new Rect(face.left * ratio, face.top * ratio, face.right * ratio, face.bottom * ratio);
        // intersect clips crop to the frame and is false when they do not overlap; that, or
        // missing frame data, gives null.
        if (holder.getImageData() == null || !crop.intersect(0, 0, holder.getWidth(), holder.getHeight())
                || crop.isEmpty()) {
            return null;
        }
        Bitmap bitmap = nv21ToBitmap(holder.getImageData(), holder.getWidth(), holder.getHeight(), crop);
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                return null;
            }
        } catch (IOException | RuntimeException e) {
            Logger.log(7, "saveFaceImage: " + e);
            return null;
        } finally {
            // Runs on the early null returns too, so once made the bitmap is always freed.
            bitmap.recycle();
        }
        return file.getAbsolutePath();
    }

    private static Bitmap nv21ToBitmap(byte[] data, int width, int height, Rect area) {
        int w = area.width(), h = area.height();
        int[] pixels = new int[w * h];
        int frame = width * height;
        for (int y = 0; y < h; y++) {
            int sy = area.top + y;
            for (int x = 0; x < w; x++) {
                int sx = area.left + x;
                // Colour math is fixed point scaled by 1024, starting from luma minus 16, never
                // below 0.
                int c = Math.max(0, (data[sy * width + sx] & 0xff) - 16) * 1192;
                // Each V,U pair serves a 2x2 luma block: for sx 5, sy 3 the pair sits at frame +
                // width + 4, V first.
                int uv = frame + (sy >> 1) * width + (sx & ~1);
                int v = (data[uv] & 0xff) - 128;
                int u = (data[uv + 1] & 0xff) - 128;
                pixels[y * w + x] = 0xff000000 | (clamp(c + 1634 * v) << 16) | (clamp(c - 833 * v - 400 * u) << 8)
                        | clamp(c + 2066 * u);
            }
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    private static int clamp(int value) {
        // The shift undoes the scaling, then the value is clipped: 300000 gives 292, so 255; -500
        // gives -1, so 0.
        value >>= 10;
        return value < 0 ? 0 : (value > 255 ? 255 : value);
    }
}
