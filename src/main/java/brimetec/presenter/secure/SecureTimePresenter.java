package brimetec.presenter.secure;

import com.qihoo.iotsdk.api.Head;
import com.ralbevik.headpage.R;

import java.util.ArrayList;

import brimetec.bean.secure.SecureTimeListItemBean;
import brimetec.bean.secure.SecureTimeListRepeatTimeBean;
import brimetec.view.secure.SecureTimeView;

/**
 * Saves the period being edited to the camera: a new one ("add_arming") or a changed one
 * ("update_arming"). A period with no day, one that ends before it starts, or a seventh period
 * is refused with a message and nothing is sent.
 */
public class SecureTimePresenter {

    /** The camera keeps at most this many arming periods. */
    public static final int MAX_PERIODS = 6;

    private final SecureTimeView view;
    private final SecureCameraLink link = new SecureCameraLink();

    public SecureTimePresenter(SecureTimeView view) {
        this.view = view;
    }

    public void saveSecureTime(String mac, boolean isAdd, int oneTimeCount, int weeklyCount) {
        if (isAdd && oneTimeCount + weeklyCount >= MAX_PERIODS) {
            view.showMessage(R.string.GR_BrimeTec_Secure_TimeList_Limit);
            return;
        }
        SecureTimeListItemBean bean = view.getSecureTimeListItemBean();
        ArrayList<SecureTimeListRepeatTimeBean> days = bean.getTime();
        if (days.isEmpty()) {
            view.showMessage(R.string.GR_BrimeTec_Secure_Time_Limit);
            return;
        }
        // bgn and end are zero-padded in the same format, so their text order is their time order.
        for (SecureTimeListRepeatTimeBean day : days) {
            if (day.getEnd().compareTo(day.getBgn()) < 0) {
                view.showMessage(R.string.GR_BrimeTec_Secure_Time_Limit);
                return;
            }
        }
        view.showLoading();
        String command = isAdd ? "add_arming" : "update_arming";
        link.send(command + "?period=" + SecureCameraLink.periodParam(bean), new SecureCameraLink.Answer() {
            @Override
            public void onAnswer(Head head) {
                view.hideLoading();
                if (head.errno == 0) {
                    view.finishActivity();
                } else {
                    view.showMessage(R.string.GR_BrimeTec_Secure_Save_Failed);
                }
            }
        });
    }

    public void destroy() {
        link.release();
    }
}
