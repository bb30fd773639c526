package com.ralbevik.headpage.bean;

/**
 * One timer of a device as the service keeps it: at hour:minute it switches the device on (pow 1)
 * or off (pow 0) when enabled (enable 1), on the days of week (seven entries, Sunday first, 1 a
 * repeat day; none set: once).
 */
public class TimerInfoBean {
    private int id;
    private int hour;
    private int minute;
    private int pow;
    private int enable;
    private int[] week;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public int getPow() {
        return pow;
    }

    public void setPow(int pow) {
        this.pow = pow;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public int[] getWeek() {
        return week;
    }

    public void setWeek(int[] week) {
        this.week = week;
    }
}
