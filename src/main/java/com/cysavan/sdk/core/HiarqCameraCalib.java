package com.cysavan.sdk.core;

/**
 * Camera intrinsics: the image size and the focal lengths and principal point in pixels. The
 * recognizer fills it in hiarqSetCameraInfo when fx is 0.
 */
public class HiarqCameraCalib {

    public int width;
    public int height;
    public float fx;
    public float fy;
    public float cx;
    public float cy;
}
