/*
 * Turns strings into lowercase hex MD5 digests and turns raw bytes into two-character hex text.
 * The one-argument MD5 fixes UTF-8 and delegates to the two-argument form. parseData builds its
 * output by calling to16 once per byte.
 */
package android.gree.helper;

import java.security.MessageDigest;

/**
 * @Description: md5加密工具类
 */
public class MD5Util {

    /**
     * 默认使用 UTF-8加密
     *
     * @param source
     * @return
     */
    public final static String MD5(String source) {

        String s = "";
        try {
            // The two-argument version catches its own exceptions and returns null, so a failure
            // such as a null source comes back as null here, not as the empty default.
            s = MD5(source, "UTF-8");
        } catch (Exception e) {
        }
        return s;
    }

    /**
     * MD5 加密，
     *
     * @param s
     * @param charsetName
     * @return
     */
    public final static String MD5(String s, String charsetName) {
        String result = null;
        try {
            byte[] btInput = s.getBytes(charsetName);
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            mdInst.update(btInput);
            byte[] md = mdInst.digest();
            StringBuffer strBuf = new StringBuffer();
            for (int i = 0; i < md.length; i++) {
                // Masking with 0xff turns the signed byte into 0..255: -1 becomes 255, "ff".
                // Values under 16 get a leading zero (10 becomes "0a"), so the digest is always 32
                // characters.
                int val = ((int) md[i]) & 0xff;
                if (val < 16)
                    strBuf.append("0");
                strBuf.append(Integer.toHexString(val));
            }
            result = strBuf.toString();
        } catch (Exception e) {
        }
        return result;
    }


    /**
     * 将前 length 个字节转为十六进制字符串
     *
     * @param data
     * @param length
     * @return
     */
    public static String parseData(byte[] data, long length) {
        StringBuffer valueStringBuffer = new StringBuffer();
        // length must not exceed data.length, or indexing throws ArrayIndexOutOfBoundsException.
        for (int index = 0; index < length; index++) {
            valueStringBuffer.append(to16(data[index]));
        }
        return valueStringBuffer.toString();
    }

    /**
     * 转为两位十六进制字符串
     *
     * @param number
     * @return
     */
    public static String to16(int number) {
        String value = Integer.toHexString(number);
        int size = value.length();
        // size is measured before padding, so the two branches never both apply. For 5, "5"
        // becomes "05". For byte -1, toHexString gives "ffffffff" and the last two characters,
        // "ff", are kept.
        if (size == 1) {
            value = "0" + value;
        }
        if (size > 2) {
            value = value.substring(size - 2, size);
        }
        return value.toString();
    }

}
