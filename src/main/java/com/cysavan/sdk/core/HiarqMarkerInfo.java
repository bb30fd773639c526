/*
 * Plain holder that hiarqGetMarkerInfo fills for one gallery marker.
 */
package com.cysavan.sdk.core;

public class HiarqMarkerInfo {

    public int index;
    public String name;
    public int width;
    public int height;
}
