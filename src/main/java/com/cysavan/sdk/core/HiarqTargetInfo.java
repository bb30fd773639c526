/*
 * Output of recognize and track: a state code, the matched marker index and a pose.
 */
package com.cysavan.sdk.core;

public class HiarqTargetInfo {

    public static final int RECOGNIZED = 0;
    public static final int TRACKED = 1;
    public static final int NONE = 2;

    public int state = 2; // 0: recog, 1: track, 2: none
    public int markerIndex;
    /**
     * 3x4 row-major pose, as Tools.getGLPose reads it.
     */
    public float[] pose = new float[12];
}
