package com.ralbevik.irremote.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The air conditioner service's interface, served by ACContollerService.
 */
public interface ACControllerInterface extends IInterface {

    boolean setTemperature(int temperature, int isAll) throws RemoteException;

    boolean setMode(int mode) throws RemoteException;

    boolean setTimer(int openMinutes) throws RemoteException;

    /** Sends the service's current state. */
    boolean sendData() throws RemoteException;

    /** Takes the screen's state and sends its frame. */
    boolean sendDevice(AcState device) throws RemoteException;

    boolean registerCallback(StatusCallback callback) throws RemoteException;

    void unregisterCallback() throws RemoteException;

    void setState(AcState state) throws RemoteException;

    AcState getState() throws RemoteException;

    /**
     * The service's binder. The service is declared without a process of its own, so a client
     * always gets this local object back from asInterface.
     */
    abstract class Stub extends Binder implements ACControllerInterface {
        private static final String DESCRIPTOR = "com.ralbevik.irremote.aidl.ACControllerInterface";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ACControllerInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            return (ACControllerInterface) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
