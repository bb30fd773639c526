/*
 * Turns a raw status byte array into the names of active faults. getKeyindexs walks the array's
 * length-prefixed entries, and getOffset picks the entry whose key byte equals a wanted value. For
 * code 0x34 or 0x35, getFaultList builds a table of FaultBean entries, each naming a byte and a
 * bit. parseFaults then tests each table bit relative to the chosen offset, records the state on
 * the bean and returns the names of the set bits.
 */
package com.ralbevik.headpage.bean;

import android.content.Context;
import android.gree.helper.LogUtil;

import com.ralbevik.headpage.R;

import java.util.ArrayList;
import java.util.List;

public class FaultBeanList {


    /**
     * Any other code returns an empty list, which makes parseFaults return no names. New beans are
     * built on every call, so the states parseFaults writes never carry over to a later list.
     */
    public static ArrayList<FaultBean> getFaultList(Context context, int fultJsonCode) {
        ArrayList<FaultBean> list = new ArrayList<>();

        switch (fultJsonCode) {

            case 0x34:

                list.add(faultBeanFactory(context.getString(R.string.GR_Error_F1), 21, 3));
                list.add(faultBeanFactory(context.getString(R.string.GR_Error_F2), 21, 1));
                list.add(faultBeanFactory(context.getString(R.string.GR_Error_E6), 21, 0));
                list.add(faultBeanFactory(context.getString(R.string.GR_Error_FC), 22, 4));
                list.add(faultBeanFactory(context.getString(R.string.GR_Error_C5), 22, 2));
                list.add(faultBeanFactory(context.getString(R.string.GR_Error_H6), 22, 0));
                list.add(faultBeanFactory(context.getString(R.string.GR_Error_rF), 38, 5));
                list.add(faultBeanFactory(context.getString(R.string.GR_Error_JF), 38, 4));
                // GR_Error_E6 also sits at byte 21 bit 0, so parseFaults can return that name
                // twice.
                list.add(faultBeanFactory(context.getString(R.string.GR_Error_E6), 38, 0));
                list.add(faultBeanFactory(context.getString(R.string.GR_Error_no), 39, 5));
                list.add(faultBeanFactory(context.getString(R.string.GR_Error_U8), 39, 4));
                break;
            case 0x35:
                list.add(faultBeanFactory(context.getString(R.string.GR_Error_F5), 22, 6));
                list.add(faultBeanFactory(context.getString(R.string.GR_Error_F3), 22, 5));
                list.add(faultBeanFactory(context.getString(R.string.GR_Error_F4), 22, 4));
                list.add(faultBeanFactory(context.getString(R.string.GR_Error_P7), 22, 3));
                list.add(faultBeanFactory(context.getString(R.string.GR_Error_H3), 23, 7));
                list.add(faultBeanFactory(context.getString(R.string.GR_Error_H5), 23, 3));
                list.add(faultBeanFactory(context.getString(R.string.GR_Error_P8), 23, 2));
                list.add(faultBeanFactory(context.getString(R.string.GR_Error_HC), 24, 6));
                list.add(faultBeanFactory(context.getString(R.string.GR_Error_PH), 24, 5));
                list.add(faultBeanFactory(context.getString(R.string.GR_Error_PL), 24, 4));
                list.add(faultBeanFactory(context.getString(R.string.GR_Error_FO), 24, 3));
                list.add(faultBeanFactory(context.getString(R.string.GR_Error_E7), 24, 2));
                list.add(faultBeanFactory(context.getString(R.string.GR_Error_U7), 25, 5));
                list.add(faultBeanFactory(context.getString(R.string.GR_Error_L3), 25, 3));
                list.add(faultBeanFactory(context.getString(R.string.GR_Error_E3), 26, 7));
                list.add(faultBeanFactory(context.getString(R.string.GR_Error_E1), 26, 6));
                list.add(faultBeanFactory(context.getString(R.string.GR_Error_U3), 26, 5));
                list.add(faultBeanFactory(context.getString(R.string.GR_Error_U5), 26, 4));
                list.add(faultBeanFactory(context.getString(R.string.GR_Error_PU), 26, 3));
                list.add(faultBeanFactory(context.getString(R.string.GR_Error_U1), 26, 2));
                list.add(faultBeanFactory(context.getString(R.string.GR_Error_H7), 26, 1));

                list.add(faultBeanFactory(context.getString(R.string.GR_Error_LE), 27, 7));
                list.add(faultBeanFactory(context.getString(R.string.GR_Error_Lc), 27, 6));
                list.add(faultBeanFactory(context.getString(R.string.GR_Error_J6), 28, 6));
                list.add(faultBeanFactory(context.getString(R.string.GR_Error_P5), 28, 5));
                list.add(faultBeanFactory(context.getString(R.string.GR_Error_A5), 29, 5));
                list.add(faultBeanFactory(context.getString(R.string.GR_Error_A7), 29, 4));
                list.add(faultBeanFactory(context.getString(R.string.GR_Error_A4), 29, 3));
                list.add(faultBeanFactory(context.getString(R.string.GR_Error_A2), 29, 1));
                list.add(faultBeanFactory(context.getString(R.string.GR_Error_H4), 31, 4));

                list.add(faultBeanFactory(context.getString(R.string.GR_Error_E4), 37, 7));
                list.add(faultBeanFactory(context.getString(R.string.GR_Error_E5), 37, 6));
                list.add(faultBeanFactory(context.getString(R.string.GR_Error_E8), 37, 5));
                list.add(faultBeanFactory(context.getString(R.string.GR_Error_EE), 37, 4));
                break;
        }
        return list;
    }


    public static FaultBean faultBeanFactory(String faultName, int byteSeat, int bitSeat) {
        return new FaultBean(faultName, byteSeat, bitSeat);
    }


    /**
     * Returns the first key index whose byte equals seatOffset. The byte is sign-extended, so a
     * seatOffset above 127 never matches. With no match it returns 0, which parseFaults then uses
     * as a plain offset. Example: key indexes [3, 10] with result[10] == 0x34 and seatOffset 0x34
     * give 10.
     */
    public static int getOffset(byte[] result, ArrayList<Integer> keyindexs, int seatOffset) {
        int offset = 0;
        LogUtil.e("getOffset", "" + seatOffset);

        for (int i = 0; i < keyindexs.size(); i++) {
            LogUtil.e("result[keyindexs.get(i)]", "" + result[keyindexs.get(i)]);
            if (result[keyindexs.get(i)] == seatOffset) {

                offset = keyindexs.get(i);
                break;

            }
        }

        return offset;

    }

    /**
     * Example: if index 2 holds length 2, key index 3 is recorded and the walk jumps to 2 + 2 + 3
     * = 7; a length of 1 there records 8 and jumps to 11. Lengths are read unsigned, so 0xFF
     * counts as 255. An array of two bytes or fewer yields an empty list, and the recorded i + 1
     * is not checked against the array length.
     */
    public static ArrayList<Integer> getKeyindexs(byte[] result) {
        ArrayList<Integer> indexs = new ArrayList<>();
        int i = 0x02;

        // Each entry holds its length at i; the key follows it and the next entry starts after length + 3 bytes
        while (i<result.length){

            indexs.add(i+1);
            i=i+(result[i] & 0xff)+3;
            LogUtil.e("getKeyindexs",""+i);

        }
        return indexs;
    }

    /**
     * Writes faultState into each passed bean, so the list from getFaultList also carries the
     * result. Names come back in table order.
     */
    public static ArrayList<String> parseFaults(byte[] result, int offset, List<FaultBean> beans) {
        ArrayList<String> failbackNames = new ArrayList<>();
        for (int i = 0; i < beans.size(); i++) {
            FaultBean faultBean = beans.get(i);
            // The byte at seatByte + offset is masked to 0..255, shifted right by seatBit, and its
            // low bit is tested. Example: 0x28 with seatBit 3 gives 0x28 >>> 3 = 5, and 5 & 1 = 1,
            // so the fault is set. An index past the array end throws
            // ArrayIndexOutOfBoundsException.
            if (((result[faultBean.getSeatByte() + offset] & 0xff) >>> (faultBean.getSeatBit())&0x01) == 0x01) {

                faultBean.setFaultState(1);
                failbackNames.add(faultBean.getFaultName());

                LogUtil.e("parseFaults", "offset:" + offset + "Byte:" + faultBean.getSeatByte() + "Bit:" + faultBean.getSeatBit() + faultBean.getFaultName());
            } else {
                faultBean.setFaultState(0);

            }
        }
        return failbackNames;
    }


}
