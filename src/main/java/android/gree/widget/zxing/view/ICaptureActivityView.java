/*
 * View contract for the capture screen: resource-id toasts, a loading indicator, fragment manager
 * access, finishing, going back and resuming preview.
 */
package android.gree.widget.zxing.view;

import android.support.v4.app.FragmentManager;

public interface ICaptureActivityView {
    void showToast(int res);

    void showLoading();

    void hideLoading();

    FragmentManager getManagerFragmentManager();

    void activityFinish();

    void onBack();

    void continuePreview();

}
