/*
 * Int codes 0 to 5 that name pattern choices, kept as plain constants rather than an enum.
 */
package com.cysavan.sdk.core;

public class GreePattern {


    public static final int HSGreePatternNone = 0;
    public static final int HSGreePatternBlue = 1;
    public static final int HSGreePatternArefaction = 2;
    public static final int HSGreePatternPink = 3;
    public static final int HSGamePatternLeaf = 4;
    public static final int HSGamePatternSnowflake = 5;
}
