/*
 * Turns the timer service's answers for one device into TimerView updates. editTime reports to the
 * view whether the time zone was set, and getTimerList converts and sorts the timers. Switching
 * and deleting send one request each, wrapped in showLoading and hideLoading, and a failed switch
 * reloads the list. toItem and toInfo convert between the service's TimerInfoBean and the screen's
 * ListItemBean; SettingTimerPresenter uses toInfo too.
 */
package com.ralbevik.headpage.timer.presenter;

import android.gree.api.ResultCode;
import android.gree.request.OnRequestListener;
import android.gree.serializableObject.ListItemBean;
import android.gree.widget.LoadingPage.LoadResult;

import com.ralbevik.headpage.R;
import com.ralbevik.headpage.api.HttpRequestApi;
import com.ralbevik.headpage.bean.TimerInfoBean;
import com.ralbevik.headpage.callback.ResultCallback;
import com.ralbevik.headpage.timer.view.TimerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The timers of one device, as the timer service keeps them: loads, switches, deletes them and
 * opens the setting screen to add or edit one.
 */
public class TimerPresenter {
    private final TimerView view;

    public TimerPresenter(TimerView view) {
        this.view = view;
    }

    /**
     * Sets the device's time zone at the timer service, the first step before the list.
     */
    public void editTime(String mac) {
        HttpRequestApi.setDeviceTimeZone(mac, new OnRequestListener() {
            @Override
            public void onOk(String result) {
                if (HttpRequestApi.resultCode(result) == ResultCode.SUCCESS) {
                    view.editTimeSuccess();
                } else {
                    view.editTimeFailed();
                }
            }

            @Override
            public void onFail() {
                view.editTimeFailed();
            }
        });
    }

    /**
     * Loads the list, earliest time of day first; isRefresh: asked by a pull to refresh.
     */
    public void getTimerList(String mac, final boolean isRefresh) {
        HttpRequestApi.getTimerList(mac, new ResultCallback<List<TimerInfoBean>>() {
            @Override
            public void onSuccess(List<TimerInfoBean> timers) {
                List<ListItemBean> items = new ArrayList<>();
                for (TimerInfoBean timer : timers) {
                    items.add(toItem(timer));
                }
                Collections.sort(items, new Comparator<ListItemBean>() {
                    @Override
                    public int compare(ListItemBean o1, ListItemBean o2) {
                        // Sorted by minutes since midnight, then by id: 7:30 (450) comes before
                        // 8:05 (485), and two timers at 7:30 stay in id order.
                        int t1 = o1.getHour() * 60 + o1.getMinute();
                        int t2 = o2.getHour() * 60 + o2.getMinute();
                        return t1 != t2 ? Integer.compare(t1, t2) : Integer.compare(o1.getId(), o2.getId());
                    }
                });
                // An empty answer shows the empty page rather than an empty list.
                view.showView(items, items.isEmpty() ? LoadResult.empty : LoadResult.success);
            }

            @Override
            public void onFail(String msg) {
                // Only a pull to refresh gets the toast; every failure shows the error page with a
                // null list.
                if (isRefresh) {
                    view.showToast(R.string.GR_My_Warning_Network_Timeout);
                }
                view.showView(null, LoadResult.error);
            }
        });
    }

    /**
     * The add button: in edit mode it leaves edit mode, else it opens a new timer.
     */
    public void onAddClick(boolean isEdit) {
        if (isEdit) {
            // Tapping add while editing only leaves edit mode; no setting screen opens.
            setEditMode(false);
        } else {
            view.enterSettingTimerActivity(true, null);
        }
    }

    public void setEditMode(boolean isEdit) {
        if (isEdit) {
            view.editView();
        } else {
            view.normalView();
        }
    }

    public void editTimer(String mac, ListItemBean bean) {
        view.enterSettingTimerActivity(false, bean);
    }

    /**
     * Saves the timer's new switch state; when the service does not take it the list is loaded
     * again, so the switch shows what the service keeps.
     */
    public void switchTimer(final String mac, ListItemBean bean) {
        view.showLoading();
        HttpRequestApi.setTimer(mac, toInfo(bean), new OnRequestListener() {
            @Override
            public void onOk(String result) {
                view.hideLoading();
                // On success nothing is redrawn, since the row already shows the new state.
                if (HttpRequestApi.resultCode(result) != ResultCode.SUCCESS) {
                    view.showToast(R.string.GR_Save_Failed);
                    getTimerList(mac, false);
                }
            }

            @Override
            public void onFail() {
                view.hideLoading();
                view.showToast(R.string.GR_My_Warning_Network_Timeout);
                // A network failure reloads too, with isRefresh false, so a failed reload adds no
                // second toast.
                getTimerList(mac, false);
            }
        });
    }

    public void deleteTimer(String mac, final ListItemBean bean) {
        view.showLoading();
        // The service takes a list of ids; here one timer is deleted at a time.
        List<Integer> ids = new ArrayList<>();
        ids.add(bean.getId());
        HttpRequestApi.deleteTimers(mac, ids, new OnRequestListener() {
            @Override
            public void onOk(String result) {
                view.hideLoading();
                if (HttpRequestApi.resultCode(result) == ResultCode.SUCCESS) {
                    // The row is removed from the view only after the service confirms.
                    view.deleteSuccess(bean);
                } else {
                    view.showToast(R.string.GR_Delete_Failed);
                }
            }

            @Override
            public void onFail() {
                view.hideLoading();
                view.showToast(R.string.GR_My_Warning_Network_Timeout);
            }
        });
    }

    public static ListItemBean toItem(TimerInfoBean timer) {
        // Always seven days: a shorter week from the service is padded with 0, a longer one is cut
        // to seven, and a null week gives all 0.
        int[] repeat = new int[7];
        if (timer.getWeek() != null) {
            System.arraycopy(timer.getWeek(), 0, repeat, 0, Math.min(7, timer.getWeek().length));
        }
        // pow and enable are on only when 1; any other value reads as off.
        return new ListItemBean(timer.getId(), timer.getHour(), timer.getMinute(), timer.getPow() == 1,
                timer.getEnable() == 1, repeat);
    }

    public static TimerInfoBean toInfo(ListItemBean item) {
        TimerInfoBean timer = new TimerInfoBean();
        timer.setId(item.getId());
        timer.setHour(item.getHour());
        timer.setMinute(item.getMinute());
        // Written back only as 1 or 0.
        timer.setPow(item.isDeviceOpen() ? 1 : 0);
        timer.setEnable(item.isTimerOpen() ? 1 : 0);
        timer.setWeek(item.getRepeat());
        return timer;
    }
}
