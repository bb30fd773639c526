/*
 * Static helpers that bridge recognizer output to OpenGL: pose conversion, a projection matrix
 * from camera calibration, and choice of a preview size. Both matrix methods return one shared
 * static array that the next call overwrites, so callers must copy any result they keep.
 */
package com.cysavan.sdk.core;

import android.hardware.Camera;

import java.util.List;

public class Tools {

    static float[] glPose = new float[16];
    static float[] projectMatrix = new float[16];

    /**
     * The recognizer's 3x4 row-major pose as an OpenGL 4x4 column-major model-view matrix.
     */
    public static float[] getGLPose(float[] pose)
    {
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 4; col++) {
                glPose[col * 4 + row] = pose[row * 4 + col];
            }
        }
        // Row 3 is never written, so glPose[3], [7] and [11] keep their initial 0; for example,
        // pose[7] (row 1, column 3) lands in glPose[13].
        glPose[15] = 1;
        return glPose;
    }

    public static float[] getProjectMatrix(HiarqCameraCalib info, int imageWidth, int imageHeight, float nearPlane, float farPlane) {
        NativeInterface.hiarqGetGLProjectMatrix(info,imageWidth, imageHeight, nearPlane, farPlane, projectMatrix);
        return projectMatrix;
    }

    public static int getPreferredCameraInfo(List<Camera.Size> previewSizeList, HiarqCameraCalib inInfo){
        Integer bestIndex = -1;
        bestIndex = NativeInterface.hiarqGetPreferredCameraInfo(previewSizeList, bestIndex, inInfo);

        return bestIndex;
    }
}
