/*
 * Parameterless signal; OnLoaded passes no data to the listener.
 */
package android.gree.corelibrary.Interface;

public interface OnLoadedListener {

    void OnLoaded();
}
