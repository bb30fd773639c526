package com.ralbevik.irremote.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts for a screen. It may be created before the screen's onCreate; the context is only
 * used when a toast is shown.
 */
public class ToastHelper {
    private final Context context;
    private Toast toast;

    public ToastHelper(Context context) {
        this.context = context;
    }

    /** Shows the text, replacing the toast this helper showed before. */
    public void show(String text) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.show();
    }
}
