package com.cysavan.sdk.core;

import android.hardware.Camera;

import java.util.List;

/**
 * JNI entry points of the HiarQ recognizer (libHiarQ). The handles are the ones hiarqCreate and
 * hiarqGetGallery return; NativeInterface adds the render engine's calls on top.
 */
public class HiARQInterface {

    static {
        System.loadLibrary("HiarQ");
    }

    protected static native long hiarqCreate();
    protected static native int hiarqDestroy(long hiarq);
    protected static native int hiarqSetCameraInfo(long hiarq, Camera.Size size, HiarqCameraCalib info);

    /**
     * Fills info with the state, the marker index and the 3x4 pose of the marker found in the frame.
     */
    protected static native int hiarqRecognize(long hiarq, byte[] image, HiarqTargetInfo info);
    protected static native int hiarqTrack(long hiarq, byte[] image, HiarqTargetInfo info);

    protected static native long hiarqGetGallery(long hiarq);
    protected static native int hiarqAddMarker(long gallery, String imagePath, String name);
    protected static native int hiarqRemoveAllMarkers(long gallery);
    protected static native int hiarqRemoveMarker(long gallery, int index);
    protected static native int hiarqGetMarkerCount(long gallery);
    protected static native int hiarqGetMarkerInfo(long gallery, int index, HiarqMarkerInfo info);
    protected static native int hiarqRealizeGallery(long gallery);
    protected static native boolean hiarqIsGalleryRealized(long gallery);
    protected static native int hiarqUnrealizeGallery(long gallery);

    /**
     * Writes the OpenGL projection matrix (16 floats, column-major) for the camera into projectMatrix.
     */
    protected static native int hiarqGetGLProjectMatrix(HiarqCameraCalib info, int imageWidth, int imageHeight,
                                                        float nearPlane, float farPlane, float[] projectMatrix);
    protected static native int hiarqGetPreferredCameraInfo(List<Camera.Size> previewSizeList, Integer bestIndex,
                                                            HiarqCameraCalib info);
}
