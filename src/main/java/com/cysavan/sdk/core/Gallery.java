/*
 * Wraps a native marker gallery handle obtained from Hiar.getGallery. Each method passes that
 * handle to the matching NativeInterface call and returns its int result unchanged. Markers are
 * added, removed and queried by index, and the gallery is realized or unrealized as a whole.
 */
package com.cysavan.sdk.core;

public class Gallery {

    /**
     * Starts at -1, but the package-private constructor always overwrites it.
     */
    private long swigCPtr = -1;

    Gallery(long swigCPtr) {
        this.swigCPtr = swigCPtr;
    }

    public int addMarker(String imagePath, String name) {
        return NativeInterface.hiarqAddMarker(swigCPtr, imagePath, name);
    }

    public int removeAllMarkers() {
        return NativeInterface.hiarqRemoveAllMarkers(swigCPtr);
    }

    public int removeMarker(int index) {
        return NativeInterface.hiarqRemoveMarker(swigCPtr, index);
    }

    public int getMarkerCount() {
        return NativeInterface.hiarqGetMarkerCount(swigCPtr);
    }

    public int hiarqGetMarkerInfo(int index, HiarqMarkerInfo info) {
        return NativeInterface.hiarqGetMarkerInfo(swigCPtr, index, info);
    }

    /**
     * Unlike hiarqGetMarkerInfo, this drops the native status, so a failed lookup still returns a
     * fresh, unfilled info object.
     */
    public HiarqMarkerInfo getMarkerInfo(int index) {
        HiarqMarkerInfo info = new HiarqMarkerInfo();
        NativeInterface.hiarqGetMarkerInfo(swigCPtr, index, info);
        return info;
    }

    public int realize() {
        return NativeInterface.hiarqRealizeGallery(swigCPtr);
    }

    public boolean isRealized() {
        return NativeInterface.hiarqIsGalleryRealized(swigCPtr);
    }

    public int unrealize() {
        return NativeInterface.hiarqUnrealizeGallery(swigCPtr);
    }

}
