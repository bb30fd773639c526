package com.ralbevik.irremote.state;

import android.content.Context;

import com.ralbevik.irremote.core.RemoteCodec;

/**
 * The air conditioner's state as the remote keeps it: six 40-byte "mode codes". Slots 0..4 hold
 * the settings of modes 0..4 (auto, cool, dry, fan, heat), so each mode comes back with its own
 * temperature, fan and functions; slot 5 holds what all modes share. Getters return the stored
 * byte as it is, so a value loaded from storage that is out of range shows as such to callers.
 * <pre>
 * mode slot (0..4)                        shared slot (5)
 *  0 set temperature, 16..30               0 power, 0/1
 *  1 fan speed, 0 auto or 1..5             1 mode, 0..4
 *  2 up-down swing, 0..6                   2 lamp, 0/1
 *  3 left-right swing, 0..6                3 temperature display, 0..3
 *  4 health  5 refresh  6 dry, 0/1         4 timer, half hours x 5 (5..240), 0 none
 *  7 heat  8 mute, 0..2                    5,6 minutes left on the timer, high and low byte
 *  9 super wind  11 eco, 0/1
 * 10 sleep, 0 off or 1..4
 * 12..19 DIY sleep curve, hours 1..8
 * </pre>
 */
public class ACState {
    private static final int SLOT_SIZE = 40;
    private static final int SHARED = 5;

    private static final int TEMP = 0, FAN = 1, UD_SWING = 2, LR_SWING = 3, HEALTH = 4, REFRESH = 5,
            DRY = 6, HEAT = 7, MUTE = 8, SUPER_WIND = 9, SLEEP = 10, ECO = 11, DIY = 12;
    private static final int POWER = 0, MODE = 1, LAMP = 2, TEMP_DISPLAY = 3, TIMER = 4, LEFT_MIN = 5;
    /** Bytes of a mode slot and of the shared slot that go into a frame. */
    private static final int MODE_FRAME_BYTES = 20, SHARED_FRAME_BYTES = 7;

    private final byte[][] slots = new byte[6][SLOT_SIZE];

    public ACState(Context context) {
        int[] coolCurve = {25, 26, 27, 27, 27, 27, 27, 26};
        int[] heatCurve = {25, 24, 23, 23, 23, 23, 23, 23};
        for (int m = 0; m < 5; m++) {
            slots[m][TEMP] = 26;
            int[] curve = m == 4 ? heatCurve : coolCurve;
            for (int h = 0; h < 8; h++) {
                slots[m][DIY + h] = (byte) curve[h];
            }
        }
        slots[SHARED][MODE] = 1;
    }

    /** The slot of the current mode; a mode out of 0..4 uses slot 0. */
    public int getSlot() {
        int mode = getMode();
        return mode >= 0 && mode < 5 ? mode : 0;
    }

    private int get(int index) {
        return slots[getSlot()][index];
    }

    private void set(int index, int value) {
        slots[getSlot()][index] = (byte) value;
    }

    public byte[] getModeBytes(int slot) {
        return slots[slot].clone();
    }

    public void setModeCode(int slot, byte[] code) {
        System.arraycopy(code, 0, slots[slot], 0, Math.min(code.length, SLOT_SIZE));
    }

    public int getPower() {
        return slots[SHARED][POWER];
    }

    public void setPower(int power) {
        slots[SHARED][POWER] = (byte) power;
    }

    public int getMode() {
        return slots[SHARED][MODE];
    }

    public void setMode(int mode) {
        slots[SHARED][MODE] = (byte) mode;
    }

    public int getLamp() {
        return slots[SHARED][LAMP];
    }

    public void setLamp(int lamp) {
        slots[SHARED][LAMP] = (byte) lamp;
    }

    public int getTempDisplay() {
        return slots[SHARED][TEMP_DISPLAY];
    }

    public void setTempDisplay(int tempDisplay) {
        slots[SHARED][TEMP_DISPLAY] = (byte) tempDisplay;
    }

    public int getTimers() {
        return slots[SHARED][TIMER] & 0xff;
    }

    public void setTimers(int timers) {
        slots[SHARED][TIMER] = (byte) timers;
    }

    public int getLeftMinutes() {
        return ((slots[SHARED][LEFT_MIN] & 0xff) << 8) | (slots[SHARED][LEFT_MIN + 1] & 0xff);
    }

    public void setLeftMinutes(int minutes) {
        slots[SHARED][LEFT_MIN] = (byte) (minutes >> 8);
        slots[SHARED][LEFT_MIN + 1] = (byte) minutes;
    }

    public int getTemp() {
        return get(TEMP);
    }

    /** The set temperature kept for the given mode. */
    public int getTemperature(int mode) {
        return slots[mode >= 0 && mode < 5 ? mode : 0][TEMP];
    }

    /**
     * Sets the current mode's temperature; refused (false) outside 16..30 and in auto mode, which
     * keeps its own temperature.
     */
    public boolean setTemp(int temp) {
        if (temp < 16 || temp > 30 || getMode() == 0) {
            return false;
        }
        set(TEMP, temp);
        return true;
    }

    /**
     * Sets the temperature of the current mode, or of every mode but auto when isAll is non-zero;
     * refused (false) as setTemp refuses.
     */
    public boolean setTemperature(int temp, int isAll) {
        if (isAll == 0) {
            return setTemp(temp);
        }
        if (temp < 16 || temp > 30) {
            return false;
        }
        for (int m = 1; m < 5; m++) {
            slots[m][TEMP] = (byte) temp;
        }
        return true;
    }

    public int getFanSpeed() {
        return get(FAN);
    }

    /**
     * Sets the fan speed (0 auto, 1..5) and returns it, or -1 when refused: out of range, in dry
     * mode (the unit keeps its own fan there) or while eco is on.
     */
    public int setFanSpeed(int speed) {
        if (speed < 0 || speed > 5 || getMode() == 2 || getEco() > 0) {
            return -1;
        }
        set(FAN, speed);
        return speed;
    }

    public int getUdSwing() {
        return get(UD_SWING);
    }

    public void setUdSwing(int swing) {
        set(UD_SWING, swing);
    }

    public int getLrSwing() {
        return get(LR_SWING);
    }

    public void setLrSwing(int swing) {
        set(LR_SWING, swing);
    }

    public int getHealth() {
        return get(HEALTH);
    }

    public void setHealth(int health) {
        set(HEALTH, health);
    }

    public int getRefresh() {
        return get(REFRESH);
    }

    public void setRefresh(int refresh) {
        set(REFRESH, refresh);
    }

    public int getDry() {
        return get(DRY);
    }

    public void setDry(int dry) {
        set(DRY, dry);
    }

    public int getHeat() {
        return get(HEAT);
    }

    public void setHeat(int heat) {
        set(HEAT, heat);
    }

    public int getMute() {
        return get(MUTE);
    }

    public void setMute(int mute) {
        set(MUTE, mute);
    }

    public int getSuperWind() {
        return get(SUPER_WIND);
    }

    public void setSuperWind(int superWind) {
        set(SUPER_WIND, superWind);
    }

    public int getEco() {
        return get(ECO);
    }

    /** Sleep curve of the current mode: 0 off, 1 classic, 2 expert, 3 DIY, 4 nap. */
    public int getSleep() {
        return get(SLEEP);
    }

    public void setSleep(int sleep) {
        set(SLEEP, sleep);
    }

    /** The DIY sleep curve of the current mode, hours 1..8. */
    public int[] getDiySleepData() {
        int[] curve = new int[8];
        for (int h = 0; h < 8; h++) {
            curve[h] = get(DIY + h);
        }
        return curve;
    }

    public void setDiySleepData(int[] curve) {
        for (int h = 0; h < 8 && h < curve.length; h++) {
            set(DIY + h, curve[h]);
        }
    }

    /**
     * A small status word for the service's clients: bit 0 power on, bit 1 a timer pending
     * (timer greater than 0).
     */
    public int getStatus(int timer) {
        return (getPower() > 0 ? 1 : 0) | (timer > 0 ? 2 : 0);
    }

    /**
     * The frame for the given mode slot, built from the whole state: data bytes are the shared
     * slot's bytes 0..6 (with the mode byte set to slot) followed by the mode slot's bytes 0..19,
     * then RemoteCodec adds the checksum and makes the mark/space pattern.
     */
    public int[] encode(int slot) {
        byte[] data = new byte[SHARED_FRAME_BYTES + MODE_FRAME_BYTES];
        System.arraycopy(slots[SHARED], 0, data, 0, SHARED_FRAME_BYTES);
        data[MODE] = (byte) slot;
        System.arraycopy(slots[slot], 0, data, SHARED_FRAME_BYTES, MODE_FRAME_BYTES);
        return RemoteCodec.encode(data);
    }

    /** The frame of the current state. */
    public int[] getCommand() {
        return encode(getSlot());
    }
}
