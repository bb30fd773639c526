package com.ralbevik.rose.model;

import java.io.Serializable;

/**
 * One entry of the AR screen's device list: a device of the home, or the virtual rose.
 */
public class DeviceModel implements Serializable {
    public String name;
    public String mac;
    public boolean selected;

    public void setName(String name) {
        this.name = name;
    }
}
