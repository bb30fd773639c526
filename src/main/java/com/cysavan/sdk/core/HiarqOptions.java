/*
 * Plain field holder for filter, recognition quality, tracking quality and view-finder settings.
 */
package com.cysavan.sdk.core;

public class HiarqOptions {

    public boolean filterEnable;

    public int recogQuality;

    public int trackingQuality;

    public boolean viewFinderEnable;

    public int[] viewFinderRect;

}
