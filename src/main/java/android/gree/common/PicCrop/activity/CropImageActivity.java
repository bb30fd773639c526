/*
 * initView turns the intent data into a file path, decodes it downsampled into source and places a
 * CropView over the frame layout. The OK button then calls saveCrop, which asks CropView for its
 * frame in picture pixels, cuts that part from source, shrinks it if needed and writes it to the
 * cache folder. source and cropView are set once in initView and read by saveCrop; the button
 * listeners are only attached after both exist. A path that cannot be resolved or decoded ends the
 * screen cancelled before any view is added.
 */
package android.gree.common.PicCrop.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.gree.base.BaseActivity;
import android.gree.common.PicCropHelper;
import android.gree.common.PicCrop.util.CommonUtil;
import android.gree.helper.ToastUtil;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.source.china.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops the picture in the intent data (a path, a file Uri or a content Uri) and returns the
 * crop as a JPEG file, its file Uri in the result data. The "type" extra 0 (avatars) crops a
 * square the user drags over the picture; 1 (plugins, feedback) keeps the whole picture. The crop
 * is scaled down to at most PicCropHelper.CROP pixels a side.
 */
public class CropImageActivity extends BaseActivity {

    /** Pictures are decoded at most this many pixels a side. */
    private static final int MAX_DECODE_SIZE = 2048;
    /**
     * Quality passed to Bitmap.compress, on its 0 to 100 scale.
     */
    private static final int JPEG_QUALITY = 90;

    /**
     * Set only when initView succeeds, and always before the buttons get listeners, so saveCrop
     * finds both set.
     */
    private CropView cropView;
    private Bitmap source;

    @Override
    protected int getLayoutId() {
        return R.layout.share_activity_crop_image;
    }

    @Override
    protected void initView() {
        // A null path, like a picture that will not decode, gives a toast and RESULT_CANCELED.
        String path = CommonUtil.getRealFilePathFromUri(this, getIntent().getData());
        source = path == null ? null : decode(path);
        if (source == null) {
            ToastUtil.showLong(this, R.string.GR_Control_Execu_Scene_Failure);
            setResult(Activity.RESULT_CANCELED);
            finish();
            return;
        }
        // Type 0, also the default when the extra is absent, gives the square frame; any other
        // value keeps the whole picture.
        cropView = new CropView(this, source, getIntent().getIntExtra("type", 0) == 0);
        ((FrameLayout) findViewById(R.id.fl_crop)).addView(cropView);

        findViewById(R.id.btn_crop_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });
        findViewById(R.id.btn_crop_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // saveCrop gives null on any write failure, and the caller then gets
                // RESULT_CANCELED instead of a Uri.
                File out = saveCrop();
                if (out == null) {
                    ToastUtil.showLong(CropImageActivity.this, R.string.GR_Control_Execu_Scene_Failure);
                    setResult(Activity.RESULT_CANCELED);
                } else {
                    setResult(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(out)));
                }
                finish();
            }
        });
    }

    /**
     * Writes the part of the picture under the crop frame as a JPEG in the cache folder.
     */
    private File saveCrop() {
        // getCropRect is already clipped to the bitmap, so createBitmap gets bounds inside source.
        Rect crop = cropView.getCropRect();
        Bitmap cropped = Bitmap.createBitmap(source, crop.left, crop.top, crop.width(), crop.height());
        int longest = Math.max(cropped.getWidth(), cropped.getHeight());
        // The longest side becomes exactly CROP and the other keeps the ratio: a 1500 by 1000
        // crop, with CROP below 1500, becomes CROP by round(1000 * CROP / 1500), never below 1
        // pixel.
        if (longest > PicCropHelper.CROP) {
            float scale = PicCropHelper.CROP / (float) longest;
            cropped = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(cropped.getWidth() * scale)),
                    Math.max(1, Math.round(cropped.getHeight() * scale)), true);
        }
        File dir = new File(CommonUtil.checkDirPath(getCacheDir().getPath() + File.separator + "crop"));
        // Named by the current time in milliseconds, so each save gets a new file in the cache
        // crop folder.
        File out = new File(dir, "crop_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream os = null;
        try {
            os = new FileOutputStream(out);
            // compress reports failure through its return value, not an exception, so that case
            // gives null as well.
            if (!cropped.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, os)) {
                return null;
            }
            return out;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // The stream is closed on every path, including the early returns; a close failure is
            // swallowed and does not change the returned value.
            if (os != null) {
                try {
                    os.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Two passes: the first reads only the size, the second decodes with the smallest power-of-two
     * sample that brings both sides to at most MAX_DECODE_SIZE. A 5000 by 3000 picture: 5000 and
     * 2500 are too wide, so the sample is 4, giving about 1250 by 750. An unreadable file makes
     * the final decode return null, which initView handles.
     */
    private static Bitmap decode(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / sample > MAX_DECODE_SIZE || options.outHeight / sample > MAX_DECODE_SIZE) {
            sample *= 2;
        }
        // Fresh options, so inJustDecodeBounds is off and real pixels are decoded.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Shows the picture fitted to the view with the crop frame over it; dragging moves the frame.
     * The frame is kept in picture pixels, so the crop does not depend on the view's size.
     */
    static class CropView extends View {
        private final Bitmap bitmap;
        /**
         * Crop frame in picture pixels; only offset changes it, so its size stays as built.
         */
        private final RectF frame;
        private final Paint maskPaint = new Paint();
        private final Paint framePaint = new Paint();
        /**
         * Reused on every draw instead of allocating a rectangle per frame.
         */
        private final RectF drawRect = new RectF();
        /**
         * Last touch point in view pixels, used to turn each move into a delta.
         */
        private float lastX;
        private float lastY;

        CropView(Context context, Bitmap bitmap, boolean square) {
            super(context);
            this.bitmap = bitmap;
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            // For a 1200 by 800 picture the square side is 800, placed from (200, 0) to (1000,
            // 800); integer division puts an odd leftover on the right or bottom.
            if (square) {
                int side = Math.min(w, h);
                frame = new RectF((w - side) / 2, (h - side) / 2, (w - side) / 2 + side, (h - side) / 2 + side);
            } else {
                frame = new RectF(0, 0, w, h);
            }
            maskPaint.setColor(getResources().getColor(R.color.screens3_crop_mask));
            framePaint.setColor(Color.WHITE);
            framePaint.setStyle(Paint.Style.STROKE);
            // The frame outline is 2 dp wide, converted to pixels for this screen.
            framePaint.setStrokeWidth(CommonUtil.dip2px(context, 2));
        }

        Rect getCropRect() {
            Rect rect = new Rect();
            // round snaps the float frame to whole pixels; intersect then trims any pixel that
            // rounding pushed past the picture edge.
            frame.round(rect);
            rect.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            return rect;
        }

        /**
         * Fit-inside factor, the smaller of the two ratios, so the whole picture shows: a 1080 by
         * 1600 view and a 2000 by 1000 picture give min(0.54, 1.6) = 0.54. Before layout the size
         * is 0, and 1 keeps onTouchEvent from dividing by zero.
         */
        private float scale() {
            if (getWidth() == 0 || getHeight() == 0) {
                return 1f;
            }
            return Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float scale = scale();
            // Centres the scaled picture; with the numbers above it is 1080 by 540, and its top is
            // (1600 - 540) / 2 = 530.
            float left = (getWidth() - bitmap.getWidth() * scale) / 2;
            float top = (getHeight() - bitmap.getHeight() * scale) / 2;
            drawRect.set(left, top, left + bitmap.getWidth() * scale, top + bitmap.getHeight() * scale);
            canvas.drawBitmap(bitmap, null, drawRect, null);
            // Frame corners are mapped to view pixels by the same scale and offset as the picture.
            float fl = left + frame.left * scale;
            float ft = top + frame.top * scale;
            float fr = left + frame.right * scale;
            float fb = top + frame.bottom * scale;
            // Full-width bands above and below, then side bands only between ft and fb, so no area
            // is darkened twice.
            canvas.drawRect(0, 0, getWidth(), ft, maskPaint);
            canvas.drawRect(0, fb, getWidth(), getHeight(), maskPaint);
            canvas.drawRect(0, ft, fl, fb, maskPaint);
            canvas.drawRect(fr, ft, getWidth(), fb, maskPaint);
            canvas.drawRect(fl, ft, fr, fb, framePaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = event.getX();
                    lastY = event.getY();
                    // Returning true on down is what brings the moves that follow to this view.
                    return true;
                case MotionEvent.ACTION_MOVE:
                    float scale = scale();
                    // View pixels become picture pixels: at scale 0.5 a 10-pixel drag moves the
                    // frame 20 picture pixels.
                    float dx = (event.getX() - lastX) / scale;
                    float dy = (event.getY() - lastY) / scale;
                    // The frame stays inside the picture.
                    dx = Math.max(-frame.left, Math.min(dx, bitmap.getWidth() - frame.right));
                    // Each delta is limited to the gap between frame and picture edge: with
                    // frame.left at 200, a drag of -300 becomes -200.
                    dy = Math.max(-frame.top, Math.min(dy, bitmap.getHeight() - frame.bottom));
                    frame.offset(dx, dy);
                    // The new point is kept even when the move was clamped, so the frame follows
                    // again as soon as the finger turns back.
                    lastX = event.getX();
                    lastY = event.getY();
                    invalidate();
                    return true;
                default:
                    return super.onTouchEvent(event);
            }
        }
    }
}
