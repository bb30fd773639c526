/*
 * Mutable row model for the home device grid, filled field by field; ITEM_TYPE tells device, group
 * and found-device rows apart.
 */
package com.ralbevik.headpage.bean;

public class AdapterItemView {
    public String bindTime;
    public String deviceName;
    public int deviceState;
    public String deviceSvr;
    public ITEM_TYPE item_type;
    public int groupID;
    public String groupName;
    public int deviceCount;
    public String mid;
    public String mac;
    public String jsonStates;
    public String statusJsonForH5;
    public String statusJsonForH5More;
    public boolean isSelected;
    public String StatusJsonParameter;
    public String fullStatusJsonParameter;
    public long setLastOperation;
    public boolean isMasSub;
    public String pmac;
    /**
     * -1 means no sort value, and HomeAdapter's comparator places such rows before sorted ones.
     */
    public int sort = -1;
    public int findCount;

    public enum ITEM_TYPE {
        DEVICE,
        GROUP,
        FINDDEVICE
    }
}
