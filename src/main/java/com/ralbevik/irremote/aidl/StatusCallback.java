package com.ralbevik.irremote.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The screen's callback: the service calls it with the state after each change.
 */
public interface StatusCallback extends IInterface {

    void onStateChanged(AcState state) throws RemoteException;

    /** Base for a callback object; the service runs in the app's process, so calls are local. */
    abstract class Stub extends Binder implements StatusCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
