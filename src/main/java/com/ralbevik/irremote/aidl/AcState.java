/*
 * Carries the air conditioner state between screen and service as a Parcelable with public fields
 * and no checks on their values.
 */
package com.ralbevik.irremote.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the screen and the service exchange: power, mode, slot, timer, a status word
 * (ACState.getStatus) and the frame last built (ACState.encode).
 */
public class AcState implements Parcelable {
    public int power;
    public int mode;
    public int slot;
    public int timer;
    public int status;
    public int[] code;

    public AcState() {
    }

    /**
     * Reads in the same order writeToParcel writes, so a new field must be added to both at once.
     */
    protected AcState(Parcel in) {
        power = in.readInt();
        mode = in.readInt();
        slot = in.readInt();
        timer = in.readInt();
        status = in.readInt();
        // code may be null: Parcel writes a null array as a length marker and createIntArray gives
        // null back.
        code = in.createIntArray();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(power);
        dest.writeInt(mode);
        dest.writeInt(slot);
        dest.writeInt(timer);
        dest.writeInt(status);
        dest.writeIntArray(code);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AcState> CREATOR = new Creator<AcState>() {
        @Override
        public AcState createFromParcel(Parcel in) {
            return new AcState(in);
        }

        @Override
        public AcState[] newArray(int size) {
            return new AcState[size];
        }
    };
}
