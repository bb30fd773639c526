/*
 * Wraps cipher routines implemented natively in the library loaded as "gree", and adds input
 * checks in Java. When key_select equals DEVICE_KEY, both the text and the key must pass
 * StringUtil.isEmpty as non-empty; any other value, such as UNFIY_KEY, checks only the text. If a
 * check fails, strEncrypt and strDecrypt return an empty string without entering native code.
 * decryptPower returns null for a null or empty array; otherwise it passes the array's own length
 * to the native call.
 */
package android.gree.nativelib;

import android.gree.helper.LogUtil;
import android.gree.helper.StringUtil;

public class Greelib {
    static {
        // The static initializer binds the native methods when the class loads; a missing library
        // fails here with UnsatisfiedLinkError.
        System.loadLibrary("gree");
    }

    private native String Encrypt(String j, String str, int type);
    private native String Decrypt(String j, String str, int type);
    public native byte[] Decrypt2(String j, String str, int type);
    public native byte[] DecryptByPower(byte[] encrypted_power_value, int length, String key, int key_select);


    public static final int DEVICE_KEY=0;
    public static final int UNFIY_KEY=1;
    public byte[] decryptPower(byte[] encrypted_power_value, String key, int key_select){
        if(encrypted_power_value!=null&&encrypted_power_value.length!=0){
            return DecryptByPower(encrypted_power_value, encrypted_power_value.length, key, key_select);
        }
        return null;
    }


    public String strEncrypt(String srcStr, String key, int key_select){
        String string = "";
        try {
            if (key_select == DEVICE_KEY) {
                if (StringUtil.isEmpty(srcStr) || StringUtil.isEmpty(key)) {
                    throw new Exception();
                }
            } else {
                if (StringUtil.isEmpty(srcStr)) {
                    throw new Exception();
                }
            }
        }catch (Exception e){
                return string;
        }
        string = Encrypt(srcStr, key, key_select);
        return string;
    }

    public String strDecrypt(String srcStr, String key, int key_select) {
        try {
            if (key_select == DEVICE_KEY) {
                if (StringUtil.isEmpty(srcStr) || StringUtil.isEmpty(key)) {
                    throw new Exception();
                }
            } else {
                if (StringUtil.isEmpty(srcStr)) {
                    throw new Exception();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            return "";
        }


        byte[] result = Decrypt2(srcStr, key, key_select);
        String string = "";
        try {
            // Decodes with the platform default charset; a null native result makes new String
            // throw, and the catch returns an empty string.
            string = new String(result);
        } catch (Exception e) {
            LogUtil.e("JNI", e.toString());
            string = "";
        }
        return string;
    }
}
