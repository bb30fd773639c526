/*
 * Callback interface that hands a single Date to its implementer.
 */
package android.gree.interfaces;

import java.util.Date;

public interface OnDateTimeListener {
    void onDateTimeListener(Date d);
}
