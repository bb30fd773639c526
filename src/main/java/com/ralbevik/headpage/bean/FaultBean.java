/*
 * Describes one fault flag: a name, its place as a byte index and a bit index in a status array,
 * and a state that FaultBeanList.parseFaults sets to 1 when that bit is on and to 0 when it is
 * off.
 */
package com.ralbevik.headpage.bean;

public class FaultBean {

    String faultName;
    int faultState;
    int seatByte;
    int seatBit;

    public void setSeatBit(int seatBit) {
        this.seatBit = seatBit;
    }

    public void setFaultName(String faultName) {
        this.faultName = faultName;
    }

    public void setFaultState(int faultState) {
        this.faultState = faultState;
    }

    public void setSeatByte(int seatByte) {
        this.seatByte = seatByte;
    }

    public String getFaultName() {
        return faultName;
    }

    public int getFaultState() {
        return faultState;
    }

    public int getSeatByte() {
        return seatByte;
    }

    public int getSeatBit() {
        return seatBit;
    }

    /**
     * faultState is not set here, so it stays 0 until parseFaults runs; the setters can overwrite
     * any field later.
     */
    public FaultBean(String faultName, int seatByte, int seatBit) {
        this.faultName = faultName;
        this.seatByte = seatByte;
        this.seatBit = seatBit;
    }

    @Override
    public String toString() {
        return "FaultBean{" +
                "faultName='" + faultName + '\'' +
                ", faultState=" + faultState +
                ", seatByte=" + seatByte +
                ", seatBit=" + seatBit +
                '}';
    }
}
