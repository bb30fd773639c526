/*
 * Package-private four-part version number, each part held as a short.
 */
package com.cysavan.sdk.core;

public class HiarqVersion {

    short major;

    short minor;

    short patch;

    short build;

}
