package com.ralbevik.irremote;

import android.os.Message;

/**
 * How the remote menu and the remotes list report a choice to their screen: msg.what names the
 * choice, arg1 and the data Bundle carry its details.
 */
public interface ListHandlerCallback {
    void handleMessage(Message msg);
}
