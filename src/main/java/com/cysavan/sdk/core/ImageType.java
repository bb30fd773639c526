/*
 * Pixel formats, from gray and packed RGB/BGR variants to the NV12 and NV21 semi-planar YUV
 * layouts.
 */
package com.cysavan.sdk.core;

public enum ImageType {
    HIAR_IMAGE_TYPE_GRAY,
    HIAR_IMAGE_TYPE_RGB,
    HIAR_IMAGE_TYPE_RGBA,
    HIAR_IMAGE_TYPE_BGR,
    HIAR_IMAGE_TYPE_BGRA,
    HIAR_IMAGE_TYPE_NV12,
    HIAR_IMAGE_TYPE_NV21,
}
