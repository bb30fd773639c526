package com.cysavan.sdk.core;

import android.hardware.Camera;

import java.util.List;

public class Tools {

    /**
     * Shared static buffers. Each call overwrites and returns the same array, so callers must copy
     * a result before the next call and must not share it across threads.
     */
    static float[] glPose = new float[16];
    static float[] projectMatrix = new float[16];

    public static float[] getGLPose(float[] pose)
    {
        return glPose;
    }

    public static float[] getProjectMatrix(HiarqCameraCalib info, int imageWidth, int imageHeight, float nearPlane, float farPlane) {
        NativeInterface.hiarqGetGLProjectMatrix(info,imageWidth, imageHeight, nearPlane, farPlane, projectMatrix);
        return projectMatrix;
    }

    public static int getPreferredCameraInfo(List<Camera.Size> previewSizeList, HiarqCameraCalib inInfo){
        Integer bestIndex = -1;
        NativeInterface.hiarqGetPreferredCameraInfo(previewSizeList, bestIndex, inInfo);

        return bestIndex;
    }
}
