/*
 * Converts between byte arrays and hex text, and turns two kinds of binary device replies into
 * strings. HexToPower hex-encodes the reply, then analysisResult splits that text at a header
 * marker and insertResult files each piece into month, day or hour data by a two-digit key. These
 * three methods share the static result field, which HexToPower replaces on each call, so the
 * helpers only work on the entity of the call in progress. HexToWater instead reads fixed 16-bit
 * values straight from the bytes.
 */
package android.gree.corelibrary.util;

import android.gree.corelibrary.Bean.BinaryResultEntity;
import android.gree.helper.LogUtil;

public class BinaryTransUtil {
    private static BinaryResultEntity result;
    private static int lenght;

    /*
    分析数据结果
     */
    public static  BinaryResultEntity HexToPower(byte[] returnSrc){
        result  = new BinaryResultEntity();
        String data = bytesToHexString(returnSrc);
        result.pack=data;
        analysisResult();
        return result;
    }
        /*
    分析数据结果
     */
public static String HexToWater(byte[] returnSrc){
    String water="";
    if(returnSrc==null){
        return water;
    }
    try{
        // A null array or one shorter than 24 bytes gives the empty string, and any bytes after
        // the 24th are ignored.
        if(returnSrc.length<24){
            return water;
        }
        // Each pair of bytes is an unsigned big-endian 16-bit value: 0x01,0x02 gives 1*256+2 =
        // 258. The result is a bracketed, comma-separated list of exactly twelve numbers.
        water = "["+((returnSrc[0]&0xff)*256+(returnSrc[1]&0xff))+","
                    +((returnSrc[2]&0xff)*256+(returnSrc[3]&0xff))+","
                    +((returnSrc[4]&0xff)*256+(returnSrc[5]&0xff))+","
                   +((returnSrc[6]&0xff)*256+(returnSrc[7]&0xff))+","
                    +((returnSrc[8]&0xff)*256+(returnSrc[9]&0xff))+","
                    +((returnSrc[10]&0xff)*256+(returnSrc[11]&0xff))+","
                    +((returnSrc[12]&0xff)*256+(returnSrc[13]&0xff))+","
                    +((returnSrc[14]&0xff)*256+(returnSrc[15]&0xff))+","
                    +((returnSrc[16]&0xff)*256+(returnSrc[17]&0xff))+","
                    +((returnSrc[18]&0xff)*256+(returnSrc[19]&0xff))+","
                    +((returnSrc[20]&0xff)*256+(returnSrc[21]&0xff))+","
                    +((returnSrc[22]&0xff)*256+(returnSrc[23]&0xff))+"]";
    }catch (Exception e){
        // On any exception water stays empty, because it is only assigned after the whole
        // expression has been built.
        LogUtil.e("HexToWater",e.toString());
    }
    return water;
}

    /*
    处理结果data
     */
    private static void analysisResult() {
        // Starting the search at index 4 skips the header at the very start of the pack, so only a
        // later header is found. If there is no later header, the whole pack is treated as one
        // segment.
        int startIndex = result.pack.indexOf(BinaryResultEntity.dataHead,4);
        if (startIndex < 0) {
            insertResult(0, result.pack.length());
            return;
        }
        int lastIndex = result.pack.lastIndexOf(BinaryResultEntity.dataHead);

        // This makes three segments: from the start to the second header, from there to the last
        // header, and from the last header to the end. With exactly two headers the middle segment
        // is empty, and the third call then overwrites that field, since both start at the same
        // header.
        insertResult(0, startIndex);
        insertResult(startIndex, lastIndex);
        insertResult(lastIndex, result.pack.length());
    }


    /*
    插入结果数据：40为月数据，41为日数据，42为小时数据
     */
    private static void insertResult(int first, int second) {
        // The key is the two hex characters at offsets 6 and 7 of the segment, which is its fourth
        // byte, parsed as decimal: byte 0x41 gives "41", which becomes 41. A segment shorter than
        // 8 characters makes substring throw, and a key containing a letter, such as "4a", makes
        // Integer.valueOf throw NumberFormatException.
        String key = result.pack.substring(first + 6, first + 8);
        // Any key other than 40, 41 or 42 leaves all three fields unchanged.
        switch (Integer.valueOf(key)) {
            case 40:
                result.monthdata = result.pack.substring(first, second);
                break;
            case 41:
                result.daydata = result.pack.substring(first, second);
                break;
            case 42:
                result.hourdata = result.pack.substring(first, second);
                break;
        }
    }


    /*
    校验返回数据的长度
     */
    private static int checkLenght() {
        char[] aa = result.lenght.toCharArray();
        int sum1 = Integer.parseInt("" + aa[0], 16);
        int sum2 = Integer.parseInt("" + aa[1], 16);
        int sum3 = Integer.parseInt("" + aa[2], 16);
        int sum4 = Integer.parseInt("" + aa[3], 16);

        lenght = sum1 * 16 + sum2 + sum3 * 16 + sum4;
        return lenght;
    }

    /**
     * 截取byte数组   不改变原数组
     * @param b      原数组
     * @param off    偏差值（索引）
     * @param length 长度
     * @return 截取后的数组
     */
    public static byte[] subBytes(byte[] b, int off, int length){
        // For example, subBytes({1,2,3,4}, 1, 2) returns {2,3}. If off+length goes past b.length,
        // the copy throws ArrayIndexOutOfBoundsException.
        byte[] b1 = new byte[length];
        for(int i = off; i < off + length; i++ ){
            b1[i- off] = b[i];
        }
        return b1;
    }


    public static String bytesToHexString(byte[] src) {
        String backStr=null;
        StringBuilder stringBuilder = new StringBuilder("");
        // A null or empty array returns null, not an empty string.
        if (src != null && src.length > 0) {
            for (int i = 0; i < src.length; i++) {
                int v = src[i] & 0xFF;
                String hv = Integer.toHexString(v);
                // Integer.toHexString drops leading zeros, so 0x05 becomes "5" and is padded to
                // "05". The output is lowercase; a byte of -1 masks to 255 and gives "ff".
                if (hv.length() < 2) {
                    stringBuilder.append(0);
                }
                stringBuilder.append(hv);
            }
            backStr = stringBuilder.toString();
            return  backStr;
        }else{
            return backStr;
        }
    }

    public static byte[] hexStringToBytes(String hexString) {

        byte[] backByte= null;
        // Null or empty input returns null.
        if (hexString == null || hexString.equals("")) {
            return backByte;
        }
        // Upper-casing lets lowercase input match the digit table in charToByte.
        hexString = hexString.toUpperCase();
        // Integer division drops an odd trailing character, so "ABC" yields one byte.
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            // The high nibble is shifted left by 4 and OR'd with the low nibble: "1F" gives 1<<4 |
            // 15 = 31.
            d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
        }
        return d;
    }

    private static byte charToByte(char c) {
        // A character outside 0-9 and A-F gives -1 rather than throwing.
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

}
