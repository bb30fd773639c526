package com.ralbevik.headpage.bean;

/**
 * One entry of a drop-down menu: its text and icon resources.
 */
public class SettingItemBean {
    private int nameRes;
    private int iconRes;

    public SettingItemBean(int nameRes, int iconRes) {
        this.nameRes = nameRes;
        this.iconRes = iconRes;
    }

    public int getNameRes() {
        return nameRes;
    }

    public int getIconRes() {
        return iconRes;
    }
}
