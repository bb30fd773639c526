package brimetec.presenter.secure;

import android.gree.widget.LoadingPage;

import com.qihoo.iotsdk.api.Head;
import com.ralbevik.headpage.R;

import java.util.ArrayList;
import java.util.List;

import brimetec.bean.secure.SecureTimeListItemBean;
import brimetec.view.secure.SecureTimeView;

/**
 * The arming-schedule list: loads the camera's periods, switches one on or off, deletes one, and
 * opens the editor for a new or an existing period.
 */
public class SecureTimeListPresent {

    private final SecureTimeView view;
    private final SecureCameraLink link = new SecureCameraLink();
    private List<SecureTimeListItemBean> periods = new ArrayList<>();

    public SecureTimeListPresent(SecureTimeView view) {
        this.view = view;
    }

    public void loadTimeList() {
        link.send("list_arming", new SecureCameraLink.Answer() {
            @Override
            public void onAnswer(Head head) {
                if (head.errno != 0) {
                    view.showToast(R.string.GR_BrimeTec_Secure_Load_Failed);
                    view.showView(null, LoadingPage.LoadResult.error);
                    return;
                }
                periods = SecureCameraLink.parseList(head.data);
                view.showView(periods, periods.isEmpty() ? LoadingPage.LoadResult.empty : LoadingPage.LoadResult.success);
            }
        });
    }

    /**
     * Retry after a failed load: opens a new link to the camera and checks that it answers; the
     * screen loads the list when it does.
     */
    public void editTime(String mac) {
        link.reopen();
        link.send("get_state", new SecureCameraLink.Answer() {
            @Override
            public void onAnswer(Head head) {
                if (head.errno == 0) {
                    view.editTimeSuccess();
                } else {
                    view.editTimeFailed();
                }
            }
        });
    }

    public void addTimer() {
        view.toSecureSelectTimeActivity(true, null);
    }

    public void editTimer(SecureTimeListItemBean bean) {
        view.toSecureSelectTimeActivity(false, bean);
    }

    /**
     * Sends the period's new on/off state. When the camera refuses it the list is loaded again, so
     * the switch shows what the camera holds.
     */
    public void updateTimer(String mac, SecureTimeListItemBean bean) {
        link.send("update_arming?period=" + SecureCameraLink.periodParam(bean), new SecureCameraLink.Answer() {
            @Override
            public void onAnswer(Head head) {
                if (head.errno != 0) {
                    view.showToast(R.string.GR_BrimeTec_Secure_Switch_Failed);
                    loadTimeList();
                }
            }
        });
    }

    public void deleteTimer(final String taskId) {
        view.showLoading();
        link.send("delete_arming?task_id=" + taskId, new SecureCameraLink.Answer() {
            @Override
            public void onAnswer(Head head) {
                view.hideLoading();
                if (head.errno != 0) {
                    view.showToast(R.string.GR_BrimeTec_Secure_Delete_Failed);
                    return;
                }
                for (SecureTimeListItemBean bean : periods) {
                    if (taskId.equals(bean.getTask_id())) {
                        view.deleteSuccess(bean);
                        return;
                    }
                }
            }
        });
    }

    /**
     * Ends the presenter's link to the camera. token says the camera session was open before the
     * screen; the session itself stays for the other camera screens either way.
     */
    public void release(boolean token) {
        link.release();
    }
}
