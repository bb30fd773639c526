/*
 * Opens a camera once its preview surface exists, and streams preview frames to the given callback
 * until the surface goes away or release is called. The constructor registers this object as the
 * holder's callback and opens at once if the surface is already valid; surfaceCreated opens later
 * otherwise, and open does nothing while a camera is held. The rotation worked out in open drives
 * both the display orientation and the height that adjust gives the adjust view.
 */
package brimetec.camera;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import java.io.IOException;

import brimetec.util.Logger;

/**
 * The phone's front camera (the back one when there is none) on a SurfaceView: it opens when the
 * surface is there, sends each 640x480 NV21 preview frame to the PreviewCallback, and fits the
 * adjust view to the preview's shape.
 */
public class CameraHelper implements SurfaceHolder.Callback {
    public static final int PREVIEW_WIDTH = 640, PREVIEW_HEIGHT = 480;

    private final SurfaceHolder holder;
    private final Context context;
    private final Camera.PreviewCallback previewCallback;
    private Camera camera;
    /**
     * Kept between opens, so a later open keeps the earlier choice unless it finds a front camera
     * again.
     */
    private int cameraId = -1;
    private boolean facingFront;
    private int rotation;
    private View adjustView;

    public CameraHelper(SurfaceHolder holder, Context context, Camera.PreviewCallback previewCallback) {
        this.holder = holder;
        this.context = context;
        this.previewCallback = previewCallback;
        holder.addCallback(this);
        if (holder.getSurface() != null && holder.getSurface().isValid()) {
            open();
        }
    }

    /** The view whose height follows the preview's shape. */
    public void setAdjustView(View view) {
        adjustView = view;
        adjust();
    }

    public boolean isFacingFront() {
        return facingFront;
    }

    /** How far the frames must turn clockwise to stand upright. */
    public int getRotation() {
        return rotation;
    }

    private synchronized void open() {
        if (camera != null) {
            return;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            // The first camera is taken as a start and each front camera replaces it, so the last
            // front camera in the list wins; with no front camera, camera 0 stays.
            if (cameraId < 0 || info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraId = i;
                facingFront = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
            }
        }
        if (cameraId < 0) {
            Logger.log(7, "no camera");
            return;
        }
        try {
            camera = Camera.open(cameraId);
            Camera.getCameraInfo(cameraId, info);
            int degrees = displayDegrees();
            // Front: a camera mounted at 270 on a display turned 90 gives (270+90)%360 = 0. Back:
            // a camera at 90 on an unturned display gives (90-0+360)%360 = 90.
            rotation = facingFront ? (info.orientation + degrees) % 360 : (info.orientation - degrees + 360) % 360;
            // For a front camera the display turn runs the other way, (360-rotation)%360, because
            // its preview is mirrored.
            camera.setDisplayOrientation(facingFront ? (360 - rotation) % 360 : rotation);
            Camera.Parameters parameters = camera.getParameters();
            parameters.setPreviewSize(PREVIEW_WIDTH, PREVIEW_HEIGHT);
            camera.setParameters(parameters);
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(previewCallback);
            camera.startPreview();
            adjust();
        } catch (IOException | RuntimeException e) {
            Logger.log(7, "camera: " + e);
            // A failure anywhere in opening or setup hands the camera back through release, which
            // also removes this object as the holder's callback.
            release();
        }
    }

    private int displayDegrees() {
        if (!(context instanceof Activity)) {
            return 0;
        }
        switch (((Activity) context).getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    private void adjust() {
        // A width of 0 means the view is not laid out yet; open calls adjust again once the camera
        // starts.
        if (adjustView == null || adjustView.getWidth() == 0) {
            return;
        }
        boolean upright = rotation % 180 != 0;
        // At rotation 90 or 270 the shape is 640/480, so a 720-wide view gets 960; at 0 or 180 it
        // is 480/640, so 1080 wide gets 810.
        float shape = upright ? PREVIEW_WIDTH / (float) PREVIEW_HEIGHT : PREVIEW_HEIGHT / (float) PREVIEW_WIDTH;
        ViewGroup.LayoutParams lp = adjustView.getLayoutParams();
        lp.height = (int) (adjustView.getWidth() * shape);
        adjustView.setLayoutParams(lp);
    }

    /** Stops the preview and lets the camera go. */
    public synchronized void release() {
        // Removed first so that no surface event reopens the camera during or after release.
        holder.removeCallback(this);
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        open();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        release();
        // release removed this callback, so it is added back to reopen the camera when the surface
        // is created again.
        holder.addCallback(this);
    }
}
