package brimetec.view.secure;

import android.gree.widget.LoadingPage;

import java.util.ArrayList;
import java.util.List;

import brimetec.bean.secure.SecureTimeListItemBean;

/**
 * The arming-schedule screens as their presenters see them. The list screen shows periods and
 * opens the editor; the editor hands out the period being edited and the counts of the others.
 * Each screen implements what it shows; the rest does nothing.
 */
public interface SecureTimeView {

    void showLoading();

    void hideLoading();

    void finishActivity();

    /** Shows the periods with the page state: success, empty or error. */
    default void showView(List<SecureTimeListItemBean> beans, LoadingPage.LoadResult result) {
    }

    default void showToast(int stringId) {
    }

    /** The camera's clock was set; the list can be loaded. */
    default void editTimeSuccess() {
    }

    default void editTimeFailed() {
    }

    /** Opens the editor: a new period (bean null) or the given one. */
    default void toSecureSelectTimeActivity(boolean isAdd, SecureTimeListItemBean bean) {
    }

    /** The camera deleted the period. */
    default void deleteSuccess(SecureTimeListItemBean bean) {
    }

    /** The period as the editor holds it now. */
    default SecureTimeListItemBean getSecureTimeListItemBean() {
        return null;
    }

    default void showMessage(int stringId) {
    }

    /** How many one-time and weekly periods there are besides the one being edited. */
    default ArrayList<Integer> oneTimeAndWeekly() {
        return new ArrayList<>();
    }
}
