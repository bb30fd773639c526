/*
 * Screen for creating or editing one timer for the air conditioner named by the "mac" extra.
 * initView looks up the views and creates the presenter, then initData fills the hour and minute
 * pickers, the on/off radio group and the seven weekday boxes, either from the current time (add)
 * or from the passed ListItemBean (edit). Tapping save hands the mac and the add flag to the
 * presenter. getListItemBean, part of the view interface, reads the form back into a ListItemBean,
 * and the presenter's results come back through the toast, loading and finish methods.
 */
package com.ralbevik.headpage.timer;

import android.content.Intent;
import android.gree.base.ToolBarActivity;
import android.gree.helper.ToastUtil;
import android.gree.serializableObject.ListItemBean;
import android.gree.widget.LoadingDialog;
import android.gree.widget.PickerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralbevik.headpage.R;
import com.ralbevik.headpage.timer.presenter.SettingTimerPresenter;
import com.ralbevik.headpage.timer.view.SettingTimerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 定时设置界面
 */

public class SettingTimerActivity extends ToolBarActivity implements SettingTimerView{

    SettingTimerPresenter presenter;
    private   PickerView pv_hour; // 小时
    private   PickerView pv_minute; // 分钟

    public     boolean isDeviceOpen = true; // 定时时间到时 空调的状态 true:开机 false:关机
    public     boolean isTimerOpen = true; // 定时任务是否启用 true:启用的 false不启用
    /**
     * One flag per weekday in the same order as cb_weeks, index 0 Sunday to 6 Saturday; 1 means
     * the timer repeats on that day, 0 means it does not.
     */
    private     int[] repeat;
    private boolean isAdd;
    private int hour;
    private int minute;
    private String mac;//空调的mac地址
    /**
     * Ids of the timers that already exist, supplied by TimerActivity; smallestFreeId picks a new
     * id outside this list.
     */
    private ArrayList<Integer> ids;
    private RadioGroup rg_group;
    private RadioButton rb_open;
    private RadioButton rb_close;
    private CheckBox[] cb_weeks;
    /**
     * Id of the timer being edited, taken from the bean; for a new timer it is assigned in
     * getListItemBean.
     */
    private int timerId;
    private LoadingDialog loadingDialog;


    @Override
    protected int getLayoutRes() {
        return R.layout.headpage_activity_setting_timer;
    }



    @Override
    protected void initView() {
        initThisToolBar();
        loadingDialog = new LoadingDialog(this);
        presenter = new SettingTimerPresenter(this);
        repeat = new int[7];
        pv_hour = (PickerView)findViewById(R.id.pv_hour);
        pv_minute = (PickerView)findViewById(R.id.pv_minute);
        rg_group = (RadioGroup)findViewById(R.id.rg_group);
        rb_open = (RadioButton) findViewById(R.id.rb_open);
        rb_close = (RadioButton) findViewById(R.id.rb_close);
        // The index order must match repeat, so cb_weeks[i] and repeat[i] always describe the same
        // day, Sunday first.
        cb_weeks = new CheckBox[7];
        cb_weeks[0] = (CheckBox) findViewById(R.id.cb_sun);
        cb_weeks[1] = (CheckBox) findViewById(R.id.cb_mon);
        cb_weeks[2] = (CheckBox) findViewById(R.id.cb_tue);
        cb_weeks[3] = (CheckBox) findViewById(R.id.cb_wed);
        cb_weeks[4] = (CheckBox) findViewById(R.id.cb_thu);
        cb_weeks[5] = (CheckBox) findViewById(R.id.cb_fri);
        cb_weeks[6] = (CheckBox) findViewById(R.id.cb_sat);
        // Runs after every view is looked up, because it checks the radio group and weekday boxes
        // and seeds both pickers.
        initData();

        TextView tv_save = (TextView) findViewById(R.id.tv_save);
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.saveTimer(mac,isAdd);
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        Intent intent = getIntent();
        mac = intent.getStringExtra("mac");
        ids = intent.getIntegerArrayListExtra("ids");
        isAdd = intent.getBooleanExtra("isAdd",false);
        if(isAdd){ // 如果是添加定时
            long curTime = System.currentTimeMillis();
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(curTime);
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            minute = calendar.get(Calendar.MINUTE);
            // New timers default to switching the unit on, and repeat stays all zero until save
            // reads the boxes.
            rg_group.check(R.id.rb_open);
            toolBarBuilder.setTitle(R.string.GR_Control_Normal_Add_Reservation);
        }else{ // 如果是编辑定时
            // Edit mode needs the "listItemBean" extra; its id is kept so getListItemBean returns
            // the same timer id.
            ListItemBean listItemBean =(ListItemBean) getIntent().getSerializableExtra("listItemBean");
            hour = listItemBean.getHour();
            minute = listItemBean.getMinute();
            timerId = listItemBean.getId();
            repeat = listItemBean.getRepeat();
            isDeviceOpen = listItemBean.isDeviceOpen();
            isTimerOpen = listItemBean.isTimerOpen();
            rg_group.check(isDeviceOpen? R.id.rb_open : R.id.rb_close);
            for(int i = 0;i < 7; i++){
                cb_weeks[i].setChecked(repeat[i] == 1);
            }
            toolBarBuilder.setTitle(R.string.GR_Control_Normal_Edit_Reservation);

        }
        // Each picker gets its value count and the value to select; for 14:05 the hour picker
        // selects 14 of 24 and the minute picker 5 of 60.
        pv_hour.setData(24,hour);
        pv_minute.setData(60,minute);
    }


    /**
     * 初始化toolbar
     */
    private void initThisToolBar() {
        toolBarBuilder.setLeftLayoutClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SettingTimerActivity.this.finish();
            }
        });
    }

    /**
     * 返回定时条目
     */

    @Override
    public ListItemBean getListItemBean() {
        // Picker positions are used directly as hour and minute, so position 0 stands for 0
        // o'clock and minute 0.
        hour = pv_hour.getCurrentPostion();
        minute = pv_minute.getCurrentPostion();
        isDeviceOpen = rg_group.getCheckedRadioButtonId() == R.id.rb_open;
        for(int i = 0;i < 7; i++){
            repeat[i] = cb_weeks[i].isChecked() ? 1 : 0;
        }
        // Only new timers get a fresh id; edits keep timerId from the bean. isTimerOpen is not
        // editable here: it stays true for a new timer and keeps the bean's value on edit.
        if(isAdd){
            timerId = smallestFreeId();
        }
        return new ListItemBean(timerId, hour, minute, isDeviceOpen, isTimerOpen, repeat);
    }

    /**
     * 分配0~9中最小的未被使用的定时器ID
     * @return 分配的ID
     */
    private int smallestFreeId(){
        // Builds the candidates 0–9 and removes the existing ids; for example ids [0, 1, 3] leave
        // [2, 4, 5, …, 9] and 2 is returned. TimerActivity opens this screen for adding only when
        // fewer than ten timers exist.
        List list = new ArrayList<Integer>();
        for(int i = 0;i < 10;i++){
            list.add(i);
        }
        list.removeAll(ids);
        return (int)list.get(0);
    }

    @Override
    public void showToastMessage(int id) {
        ToastUtil.showShort(this,getString(id));
    }

    @Override
    public void finishThisActivity() {
        // RESULT_OK tells TimerActivity, which started this screen with request code 1, to reload
        // its timer list.
        setResult(RESULT_OK,new Intent());
        finish();
    }

    @Override
    public void showLoading() {
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        loadingDialog.dismiss();
    }
}
