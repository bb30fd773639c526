/*
 * True for null or zero-length text; text made only of spaces is not empty.
 */
package com.qihoo.pushsdk.utils;

public class TextUtils {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
