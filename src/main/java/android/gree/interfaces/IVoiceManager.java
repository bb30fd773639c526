/*
 * Contract for a speech component: set up with a Context, listen or show a dialog reporting to an
 * OnRequestListener, speak text, stop, destroy.
 */
package android.gree.interfaces;

import android.app.Activity;
import android.content.Context;
import android.gree.request.OnRequestListener;

public interface IVoiceManager {

    void init(Context context);
    void startListening(Activity activity, OnRequestListener listener);

    void destroy();

    void startSpeak(String speak);

    void showDialog(Activity activity, OnRequestListener listener);

    void stopSpeak();
}
