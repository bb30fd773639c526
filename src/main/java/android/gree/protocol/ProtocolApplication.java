/*
 * Base class whose subclasses receive a Context through onCreate.
 */
package android.gree.protocol;

import android.content.Context;

public abstract class ProtocolApplication{
    public abstract void onCreate(Context context);
}
