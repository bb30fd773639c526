/*
 * Keeps the latest face boxes, preview size and facing under the view's lock, so setters on
 * another thread and onDraw never see a half update; onDraw scales each box to the view and
 * mirrors it horizontally for the front camera.
 */
package brimetec.view.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.weltarix.data.ImageStruct;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the detected faces' boxes over the camera preview, scaled from the preview's size to the
 * view's and mirrored for the front camera.
 */
public class FaceCanvasView extends View {
    /** Green boxes. */
    public static final int DEFAULT_STYLE = 0;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<ImageStruct.ImageResult.FaceRect> faces = new ArrayList<>();
    /**
     * Starting at 1, and clamped to at least 1 below, keeps onDraw's divisions from dividing by
     * zero.
     */
    private int previewWidth = 1, previewHeight = 1;
    private boolean facingFront;

    public FaceCanvasView(Context context) {
        this(context, null);
    }

    public FaceCanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4f);
        paint.setColor(Color.GREEN);
    }

    /** Faces in preview coordinates; may be called from any thread. */
    public synchronized void setFaces(List<ImageStruct.ImageResult.FaceRect> faces, int style) {
        // Copying keeps later changes to the caller's list out of drawing; nothing here requests a
        // redraw, so the caller has to invalidate.
        this.faces = new ArrayList<>(faces);
        // Any style other than DEFAULT_STYLE draws yellow.
        paint.setColor(style == DEFAULT_STYLE ? Color.GREEN : Color.YELLOW);
    }

    public synchronized void setPreviewSize(int width, int height) {
        previewWidth = Math.max(1, width);
        previewHeight = Math.max(1, height);
    }

    public synchronized void setFacingFront(boolean facingFront) {
        this.facingFront = facingFront;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Preview 640x480 on a 1280x960 view gives scale 2, so a box from 100 to 200 spans 200 to
        // 400.
        float sx = getWidth() / (float) previewWidth;
        float sy = getHeight() / (float) previewHeight;
        for (ImageStruct.ImageResult.FaceRect f : faces) {
            float left = f.mRect_left * sx;
            float right = f.mRect_right * sx;
            // The front camera mirrors around the view's width: on a 1280-wide view 200..400
            // becomes 880..1080; top and bottom are unchanged.
            if (facingFront) {
                float l = getWidth() - right;
                right = getWidth() - left;
                left = l;
            }
            canvas.drawRect(left, f.mRect_top * sy, right, f.mRect_bottom * sy, paint);
        }
    }
}
