/*
 * Owns a native recognizer handle created in the constructor and passed to every call: camera
 * setup, recognition and tracking of an image buffer into a HiarqTargetInfo, and destruction.
 * getGallery wraps the recognizer's gallery handle in a new Gallery on each call.
 */
package com.cysavan.sdk.core;

import android.hardware.Camera;

public class Hiar {

    private long swigCPtr = -1;

    public Hiar() {
        swigCPtr = NativeInterface.hiarqCreate();
    }

    public Gallery getGallery() {
        long gcptr = NativeInterface.hiarqGetGallery(swigCPtr);
        return new Gallery(gcptr);
    }

    public int setCameraInfo(Camera.Size size, HiarqCameraCalib info) {
        return NativeInterface.hiarqSetCameraInfo(swigCPtr, size, info);
    }

    public int recognize(byte[] rgba, HiarqTargetInfo info) {
        return NativeInterface.hiarqRecognize(swigCPtr, rgba, info);
    }

    public int track(byte[] rgba, HiarqTargetInfo info) {
        return NativeInterface.hiarqTrack(swigCPtr, rgba, info);
    }

    public int destroy() {
        return NativeInterface.hiarqDestroy(swigCPtr);
    }

}
