/*
 * Lets the user choose a start time, an end time and weekday repeats for a security arming
 * schedule, either as a new entry or by editing one passed in through the intent. initView wires
 * the toolbar and finds the views, then initData reads the intent extras, seeds the time fields,
 * radio labels and checkboxes, and saveTime installs the picker listeners. The hour and minute
 * fields are state shared by those listeners and by getSecureTimeListItemBean, which turns them
 * into the outgoing bean. The save button hands the mac, mode and counts to SecureTimePresenter,
 * which is built with this activity as its SecureTimeView.
 */
package brimetec.acticity.secureactivity;

import android.content.Intent;
import android.gree.helper.ToastUtil;
import android.gree.widget.LoadingDialog;
import android.gree.widget.PickerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;

import com.ralbevik.headpage.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import brimetec.acticity.ToolBarActivityBrimeTec;
import brimetec.bean.secure.SecureTimeListItemBean;
import brimetec.bean.secure.SecureTimeListRepeatTimeBean;
import brimetec.presenter.secure.SecureTimePresenter;
import brimetec.view.secure.SecureTimeView;

public class SecureSelectTimeActivity extends ToolBarActivityBrimeTec implements SecureTimeView {

    /**
     * Pickers whose current position is read directly as the hour or minute value when the finger
     * lifts.
     */
    private PickerView pv_hour, pv_minute;

    /**
     * Monday-to-Sunday checkboxes; index i stands for weekday number i + 1 in the day strings of
     * the time beans.
     */
    private CheckBox[] cb_weeks;

    /**
     * Scratch array that getSecureTimeListItemBean refills on each call: slot i holds i + 1 when
     * that day is checked, else 0.
     */
    private int[] repeat;

    /**
     * Radio buttons deciding whether picker changes go to the start or the end time; their text
     * shows the chosen time as 起HH:MM or 止HH:MM.
     */
    private RadioButton tvStart, tvEnd;

    /**
     * Copied from the edited bean in initData; left true when adding.
     */
    public boolean isDeviceOpen = true;

    /**
     * True when the edited bean's valid field is "1"; set to true when adding.
     */
    public boolean isTimerOpen = true;

    SecureTimePresenter presenter;

    private String mac;

    /**
     * Task ids already in use, read from the intent; smallestFreeId skips them.
     */
    private ArrayList<Integer> ids;

    /**
     * The entry being edited, only set when isAdd is false; the edit branch of
     * getSecureTimeListItemBean copies id, name, valid and type from it.
     */
    SecureTimeListItemBean secureTimeListItemBean;

    private boolean isAdd, token = false;

    private int taskId;

    private LoadingDialog loadingDialog;

    /**
     * Counts of existing one-time and weekly tasks from the intent, passed to the presenter on
     * save and returned by oneTimeAndWeekly.
     */
    private int oneTimeCount = 0, weeklyCount = 0;

    /**
     * Selected times on a 24-hour clock; the listeners only store a new value when start stays no
     * later than end.
     */
    private int startHour, startMinute, endHour, endMinute;

    @Override
    protected int getLayoutRes() {
        return R.layout.headpage_activity_timer_select;
    }

    @Override
    protected void initView() {
        toolBarBuilder.setTitle("安全监控布防");
        presenter = new SecureTimePresenter(this);
        // The counts are passed as they stand at click time.
        toolBarBuilder
                .setRightText(R.string.GR_Save).setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //保存或者更新时间
                presenter.saveSecureTime(mac, isAdd, oneTimeCount, weeklyCount);
            }
        });
        toolBarBuilder.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        loadingDialog = new LoadingDialog(this);
        // Seven slots, one per checkbox in cb_weeks.
        repeat = new int[7];
        pv_hour = (PickerView) findViewById(R.id.pv_hour);
        pv_minute = (PickerView) findViewById(R.id.pv_minute);
        cb_weeks = new CheckBox[7];
        cb_weeks[0] = (CheckBox) findViewById(R.id.cb_mon);
        cb_weeks[1] = (CheckBox) findViewById(R.id.cb_tue);
        cb_weeks[2] = (CheckBox) findViewById(R.id.cb_wed);
        cb_weeks[3] = (CheckBox) findViewById(R.id.cb_thu);
        cb_weeks[4] = (CheckBox) findViewById(R.id.cb_fri);
        cb_weeks[5] = (CheckBox) findViewById(R.id.cb_sat);
        cb_weeks[6] = (CheckBox) findViewById(R.id.cb_sun);
        tvStart = (RadioButton) findViewById(R.id.tv_start);
        tvEnd = (RadioButton) findViewById(R.id.tv_end);
        // initData must run after the views are found, since it writes to the pickers, radios and
        // checkboxes.
        initData();
    }

    //初始化数据
    private void initData() {
        Intent intent = getIntent();
        mac = intent.getStringExtra("mac");
        ids = intent.getIntegerArrayListExtra("ids");
        isAdd = intent.getBooleanExtra("isAdd", false);
        token = intent.getBooleanExtra("token", false);
        oneTimeCount = intent.getIntExtra("oneTimeCount", 0);
        weeklyCount = intent.getIntExtra("weeklyCount", 0);
        // Edit mode expects a secureTimeListItemBean extra with at least one time entry; get(0)
        // fails on an empty list.
        if (!isAdd) {
            //进入详情
            secureTimeListItemBean = (SecureTimeListItemBean) getIntent().getSerializableExtra("secureTimeListItemBean");
            String begin = secureTimeListItemBean.getTime().get(0).getBgn();
            String end = secureTimeListItemBean.getTime().get(0).getEnd();
            // Taking fields counted from the end parses both stored formats: "08_30_00" and a
            // date-prefixed one-time string both yield hour 08 and minute 30.
            String[] beginarray = begin.split("_");
            String[] endarray = end.split("_");
            startHour = Integer.parseInt(beginarray[beginarray.length - 3]);
            startMinute = Integer.parseInt(beginarray[beginarray.length - 2]);
            endHour = Integer.parseInt(endarray[endarray.length - 3]);
            endMinute = Integer.parseInt(endarray[endarray.length - 2]);
            // The task id must be a decimal string, otherwise parseInt throws
            // NumberFormatException.
            taskId = Integer.parseInt(secureTimeListItemBean.getTask_id());
            //取出开时间段还是关时间段
            isDeviceOpen = secureTimeListItemBean.isDeviceOpen();
            //取出定时器开关状态
            isTimerOpen = secureTimeListItemBean.getValid().equals("1");
            int size = secureTimeListItemBean.getTime().size();
            // For weekday j the checkbox is ticked when any non-one-time entry has day j + 1; with
            // no matching entry it is left unticked.
            for (int j = 0; j < 7; j++) {
                boolean contain = false;
                for (int i = 0; i < size; i++) {
                    if (secureTimeListItemBean.getTime().get(i).getDay().equals("one_time")) {
                        //一次性任务
                        continue;
                    }

                    // Every entry that is not "one_time" must hold a numeric day, compared against
                    // 1 to 7.
                    if (Integer.parseInt(secureTimeListItemBean.getTime().get(i).getDay()) == j + 1) {
                        contain = true;
                        break;
                    } else {
                        contain = false;
                    }
                }
                cb_weeks[j].setChecked(contain);
            }
            // Start is preselected so the first picker change edits the start time.
            tvStart.setChecked(true);
            // Zero-padding example: hour 7 and minute 5 give 起07:05.
            tvStart.setText("起" + (startHour < 10 ? "0" + startHour : startHour) + ":"
                    + (startMinute < 10 ? "0" + startMinute : startMinute));
            tvEnd.setText("止" + (endHour < 10 ? "0" + endHour : endHour) + ":"
                    + (endMinute < 10 ? "0" + endMinute : endMinute));
        } else {
            isTimerOpen = true;
            tvStart.setChecked(true);
            // A new entry starts with both start and end at the current time, a zero-length span
            // the user then widens.
            long timeCurrent = System.currentTimeMillis();
            Calendar calendar = Calendar.getInstance();
            //将CurrentTime设置到Calendar中
            calendar.setTimeInMillis(timeCurrent);
            //把日历翻到currentTime代表的那一天
            startHour = calendar.get(Calendar.HOUR_OF_DAY);
            startMinute = calendar.get(Calendar.MINUTE);
            endHour = calendar.get(Calendar.HOUR_OF_DAY);
            endMinute = calendar.get(Calendar.MINUTE);
            tvStart.setText("起" + (startHour < 10 ? "0" + startHour : startHour) + ":"
                    + (startMinute < 10 ? "0" + startMinute : startMinute));
            tvEnd.setText("止" + (endHour < 10 ? "0" + endHour : endHour) + ":"
                    + (endMinute < 10 ? "0" + endMinute : endMinute));
        }
        // Both pickers open on the start time, also while editing an existing end.
        pv_hour.setData(24, startHour);
        pv_hour.setSecureChooseTextColor();
        pv_hour.setCaculateTextSize(4.0F);
        pv_minute.setData(60, startMinute);
        pv_minute.setSecureChooseTextColor();
        pv_minute.setCaculateTextSize(4.0F);
        // Listeners are installed after the fields are seeded, so their range checks compare
        // against those values.
        saveTime();
    }

    //保存时分
    private void saveTime() {
        pv_hour.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only finger lift commits a value; moves and presses fall through untouched.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        // True when start is checked or end is not, so with neither radio checked
                        // the change goes to start.
                        if (!tvStart.isChecked() && !tvEnd.isChecked() || tvStart.isChecked()) {
                            //起时间选中，或起止时间都没选中
                            if (pv_hour.getCurrentPostion() <= endHour) {
                                if (pv_hour.getCurrentPostion() == endHour) {
                                    // With equal hours the current start minute must not pass the
                                    // end minute; e.g. end 10:15 and start minute 20 rejects hour
                                    // 10.
                                    if (startMinute <= endMinute) {
                                        startHour = pv_hour.getCurrentPostion();
                                        tvStart.setText("起" + (startHour < 10 ? "0" + startHour : startHour) + ":"
                                                + (startMinute < 10 ? "0" + startMinute : startMinute));
                                    } else {
                                        //小时相等分钟不能大于结束时间
                                        showMessage(R.string.GR_BrimeTec_Secure_Time_Limit);
                                    }
                                } else {
                                    startHour = pv_hour.getCurrentPostion();
                                    tvStart.setText("起" + (startHour < 10 ? "0" + startHour : startHour) + ":"
                                            + (startMinute < 10 ? "0" + startMinute : startMinute));
                                }
                            } else {
                                showMessage(R.string.GR_BrimeTec_Secure_Time_Limit);
                            }
                        } else {
                            //止时间选中
                            if (tvEnd.isChecked()) {
                                // End hour may not fall below the start hour.
                                if (pv_hour.getCurrentPostion() >= startHour) {
                                    if (pv_hour.getCurrentPostion() == startHour) {
                                        // With equal hours the existing end minute must be at
                                        // least the start minute.
                                        if (startMinute <= endMinute) {
                                            endHour = pv_hour.getCurrentPostion();
                                            tvEnd.setText("止" + (endHour < 10 ? "0" + endHour : endHour) + ":"
                                                    + (endMinute < 10 ? "0" + endMinute : endMinute));
                                        } else {
                                            //小时相等分钟不能小于开始时间
                                            showMessage(R.string.GR_BrimeTec_Secure_Time_Limit);
                                        }
                                    } else {
                                        endHour = pv_hour.getCurrentPostion();
                                        tvEnd.setText("止" + (endHour < 10 ? "0" + endHour : endHour) + ":"
                                                + (endMinute < 10 ? "0" + endMinute : endMinute));
                                    }
                                } else {
                                    showMessage(R.string.GR_BrimeTec_Secure_Time_Limit);
                                }
                            }
                        }
                        break;
                }
                // Reapplied on every touch event, not only on lift.
                pv_hour.setSecureChooseTextColor();
                // Returning false leaves the event unconsumed so the picker still scrolls itself.
                return false;
            }
        });
        pv_minute.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        // A start hour already later than the end hour blocks any minute change.
                        if (startHour > endHour) {
                            showMessage(R.string.GR_BrimeTec_Secure_Time_Limit);
                        } else {
                            if (!tvStart.isChecked() && !tvEnd.isChecked() || tvStart.isChecked()) {
                                //起时间选中，或起止时间都没选中
                                if (startHour == endHour && pv_minute.getCurrentPostion() > endMinute) {
                                    //时相等则分必须小于等于结束的分
                                    showMessage(R.string.GR_BrimeTec_Secure_Time_Limit);
                                } else {
                                    // Reached when hours differ or the new minute is within range;
                                    // e.g. start 09:xx and end 10:15 accept any start minute.
                                    startMinute = pv_minute.getCurrentPostion();
                                    tvStart.setText("起" + (startHour < 10 ? "0" + startHour : startHour) + ":"
                                            + (startMinute < 10 ? "0" + startMinute : startMinute));
                                }
                            } else {
                                //止时间选中
                                if (tvEnd.isChecked()) {
                                    // With equal hours the end minute may not drop below the start
                                    // minute.
                                    if (startHour == endHour && pv_minute.getCurrentPostion() < startMinute) {
                                        //时相等则分必须大于等于开始的分
                                        showMessage(R.string.GR_BrimeTec_Secure_Time_Limit);
                                    } else {
                                        endMinute = pv_minute.getCurrentPostion();
                                        tvEnd.setText("止" + (endHour < 10 ? "0" + endHour : endHour) + ":"
                                                + (endMinute < 10 ? "0" + endMinute : endMinute));
                                    }
                                }
                            }
                            pv_minute.setSecureChooseTextColor();
                        }
                        break;
                }
                return false;
            }
        });
    }

    //取未被占用的最小id
    private int smallestFreeId() {
        // Candidate ids are 0 through 9; e.g. ids {0, 1, 3} leave 2. If all ten are taken the list
        // is empty and get(0) throws IndexOutOfBoundsException.
        List<Integer> listNum = new ArrayList<Integer>();
        for (int i = 0; i < 10; i++) {
            listNum.add(i);
        }
        listNum.removeAll(ids);
        return listNum.get(0);
    }

    @Override
    public SecureTimeListItemBean getSecureTimeListItemBean() {
        SecureTimeListItemBean secureTimeListItemBean = new SecureTimeListItemBean();
        ArrayList<SecureTimeListRepeatTimeBean> list = new ArrayList<>();
        int total = 0;//判断重复
        for (int i = 0; i < cb_weeks.length; i++) {
            // Example: Monday and Wednesday checked give repeat {1, 0, 3, 0, 0, 0, 0} and total 4;
            // total is zero only when no day is checked.
            repeat[i] = cb_weeks[i].isChecked() ? i + 1 : 0;
            total = total + repeat[i];
        }
        // No day chosen means a one-time entry dated today.
        if (total == 0) {
            //1-7重复都没有选
            SecureTimeListRepeatTimeBean secureTimeListRepeatTimeBean = new SecureTimeListRepeatTimeBean();
            // 日期_时_分_秒
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy_MM_dd");
            Date date = new Date();
            // Today's date from the default time zone, e.g. yyyy_MM_dd, prefixes both times so
            // they read yyyy_MM_dd_HH_mm_00.
            String festivalDate = simpleDateFormat.format(date);
            String bgn = festivalDate + "_" + (startHour < 10 ? "0" + startHour : String.valueOf(startHour)) + "_"
                    + (startMinute < 10 ? "0" + startMinute : startMinute) + "_00";
            String end = festivalDate + "_" + (endHour < 10 ? "0" + endHour : String.valueOf(endHour)) + "_"
                    + (endMinute < 10 ? "0" + endMinute : endMinute) + "_00";
            secureTimeListRepeatTimeBean.setBgn(bgn);
            secureTimeListRepeatTimeBean.setEnd(end);
            list.add(secureTimeListRepeatTimeBean);
            secureTimeListItemBean.setType("one_time");
        } else {
            // One time bean per checked day, each with the same HH_mm_00 begin and end and its own
            // day number.
            for (int i = 0; i < repeat.length; i++) {
                if (repeat[i] != 0) {
                    SecureTimeListRepeatTimeBean secureTimeListRepeatTimeBean = new SecureTimeListRepeatTimeBean();
                    secureTimeListRepeatTimeBean.setBgn((startHour < 10 ? "0" + startHour : String.valueOf(startHour)) + "_"
                            + (startMinute < 10 ? "0" + startMinute : startMinute) + "_00");

                    secureTimeListRepeatTimeBean.setEnd((endHour < 10 ? "0" + endHour : String.valueOf(endHour)) + "_"
                            + (endMinute < 10 ? "0" + endMinute : endMinute) + "_00");
                    secureTimeListRepeatTimeBean.setDay(String.valueOf(repeat[i]));
                    list.add(secureTimeListRepeatTimeBean);
                }
            }
            secureTimeListItemBean.setType("weekly");
        }
        // A new task gets a fresh id from smallestFreeId on every call, so calling this twice can pick
        // the id again.
        if (isAdd) {
            // New entries also get the fixed name "holiday" and valid "1".
            taskId = smallestFreeId();
            secureTimeListItemBean.setTask_id(String.valueOf(taskId));
            secureTimeListItemBean.setName("holiday");
            secureTimeListItemBean.setValid(String.valueOf(1));
        } else {
            // An edited entry keeps its id, name and valid flag; only the times and type are
            // rebuilt.
            secureTimeListItemBean.setTask_id(this.secureTimeListItemBean.getTask_id());
            secureTimeListItemBean.setName(this.secureTimeListItemBean.getName());
            secureTimeListItemBean.setValid(this.secureTimeListItemBean.getValid());
            // When the edited entry keeps its type, its count drops by one; the decrement runs on
            // each call of this method.
            if (total == 0) {
                //选择1次性则减去1
                if (this.secureTimeListItemBean.getType().equals("one_time")) {
                    oneTimeCount--;
                }
            } else {
                if (this.secureTimeListItemBean.getType().equals("weekly")) {
                    //修改
                    weeklyCount--;
                }
            }
        }
        // The list holds one bean for a one-time entry or one per checked day for a weekly entry.
        secureTimeListItemBean.setTime(list);
        return secureTimeListItemBean;
    }

    @Override
    public void showMessage(int errorMessageId) {
        // Resolves the string resource here and shows it as a short toast.
        ToastUtil.showShort(this, getString(errorMessageId));
    }

    @Override
    public void showLoading() {
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        loadingDialog.dismiss();
    }

    @Override
    public void finishActivity() {
        finish();
    }

    @Override
    public ArrayList<Integer> oneTimeAndWeekly() {
        // Fixed order: index 0 is the one-time count, index 1 the weekly count, both reflecting
        // any decrement from getSecureTimeListItemBean.
        ArrayList<Integer> array = new ArrayList<>();
        array.add(oneTimeCount);
        array.add(weeklyCount);
        return array;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter after the activity's own teardown.
        presenter.destroy();
    }
}
