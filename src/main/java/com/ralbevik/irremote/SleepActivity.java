/*
 * Shows four overnight temperature curves for an air-conditioner device and sends the chosen sleep
 * setting as an IR command through ACContollerService. initData builds the curves from the
 * device's mode and setpoint. Button clicks pick a curve or toggle sleep on and off. A sliding
 * drawer holds a four-way touch pad that edits the DIY curve one point at a time. Edits go to
 * diyData, a working copy; graphRefresh hands it to SleepGraphView on the UI thread through
 * mHandler, and only a release on the pad's centre copies it back into sleepData and transmits it.
 * A held direction press repeats through DiyRepeatThread, which posts each step to diyOkHandler.
 */
package com.ralbevik.irremote;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import java.lang.reflect.Field;

import com.ralbevik.irremote.util.ViewResourceHelper;

public class SleepActivity extends AppCompatActivity {
    
    private SleepGraphView graphView;
    private LinearLayout graphLayout, sleepLayout;
    private ImageView returnBtn, sleep1Btn, sleep2Btn, sleep3Btn,
            sleep4Btn, switchBtn, diyOkBtn, diyCancelBtn, sleepTitle_other, select_sleep;
    private TextView sleepTitle, sleep1Text, sleep2Text, sleep3Text, sleep4Text;
    private ViewResourceHelper util = new ViewResourceHelper(this);
    private SlidingDrawer slideDraw;

    /**
     * Created in initView and positioned by setDialogPos on the first window focus, once the
     * layout size is known.
     */
    DiySleepDialog diySleepDialog;
    /**
     * Read once from sleepLayout in onWindowFocusChanged; a height of 0 means the size has not
     * been captured yet.
     */
    private int activityWidth, activityHeight;

    /**
     * ARGB text colours for the curve labels: index 0, with alpha 0x64, is used while sleep is
     * off; index 1 is the same gray fully opaque, used while sleep is on.
     */
    private int[] textColor = {0x64333333, 0xff333333};
    private Vibrator vibrator;
    //滑动面板状态：关闭:0，打开:1
    private int slidingState = 0;
    /**
     * 1 while a sleep curve is active on the device, 0 while sleep is off; set from the device in
     * initData and flipped by switchBtn.
     */
    private int switchState = 0;
    /**
     * Pad area where the current press began: -1 none, 0 centre, 1 to 4 up, right, down, left;
     * reset to -1 after every release.
     */
    private int slideBtnDownState = -1;
    /**
     * Selected curve, 1 to 4, used as the row index into sleepData; kept at 1 or more even while
     * sleep is off so a curve can still be drawn.
     */
    private int currentSleep = 1;
    private int currentMode;
    private int currentTemp;
    /**
     * One label per sleep number, with index 0 left empty.
     */
    private String[] modeStr;
    /**
     * Rows 1 to 4 each hold nine values: slot 0 is the current setpoint and slots 1 to 8 the
     * temperatures for hours 1 to 8; row 0 is not used.
     */
    private int[][] sleepData = new int[5][];
    /**
     * tMax and tMin set the graph's vertical scale; diyUp and diyDown clamp against the same 30
     * and 16 as literals.
     */
    private int tMax;
    private int tMin;
    /**
     * Point highlighted on the graph; 0 outside editing, while the pad moves it within 1 to 8.
     */
    private int diyIndex;
    /**
     * Working copy of the shown curve, drawn by the graph and changed by the pad; graphRefresh(1)
     * replaces it only while the drawer is closed.
     */
    private int[] diyData;

    /**
     * One slot per direction 1 to 4, with slot 0 unused; each new press in a direction replaces
     * that slot's thread.
     */
    DiyRepeatThread[] diyOkBtnThread = new DiyRepeatThread[5];
    /**
     * Milliseconds before the first repeat of a held direction, and between later repeats.
     */
    private int longInTime = 1000;
    private int longDisTime = 250;

    /**
     * DIY reset templates: row 0 is for mode 1 and row 1 for mode 4; slot 0 of each is set to the
     * setpoint in initData.
     */
    private int[][] diyReSetData = new int[2][];
    /**
     * Built during field initialisation on the main thread, so handleMessage runs on the UI
     * thread; message 0 pushes diyData and the selected point into the graph view, which then
     * redraws.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                //刷新曲线图
                case 0:
                    graphView.setData(diyData, diyIndex, tMax, tMin);
                    break;
                default:
                    break;

            }
        }
    };
    /**
     * Every click vibrates first. The first chain handles return, switch, cancel and title clicks;
     * control then falls through to the sleep-button chain, which acts only while sleep is on and
     * the drawer is closed.
     */
    View.OnClickListener btnOnClickLis = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            /*设置 按键 按下的 振动 效果*/
            vibrator_start();
            int id = v.getId();
            if (id == R.id.returnBtn) {
                // With the drawer open, return discards the DIY edits through cancelRefresh
                // instead of leaving the activity.
                if (slidingState > 0) {
                    cancelRefresh();
                } else
                    exitActivity();
            } else if (id == R.id.switchBtn) {
                // The switch is ignored while the DIY drawer is open.
                if (slidingState > 0)
                    return;
                if (switchState == 0) {
                    switchState = 1;
                    // switchState is updated before the call, because the send uses it to choose
                    // between 0 and currentSleep.
                    callMainActivitySetSleepAndIRsend();
                } else {
                    switchState = 0;
                    callMainActivitySetSleepAndIRsend();
                }
                // Sign 0 redraws without reloading diyData; only the paint alpha depends on
                // switchState.
                graphRefresh(0);
                displayRefresh();
            } else if (id == R.id.diyCancelBtn) {
                cancelRefresh();
            } else if (id == R.id.sleepTitle_other) {
                /*点击出现自定义睡眠DIY*/
                if (diySleepDialog.isShowing() == false)
                    diySleepDialog.show();
            }
            if (switchState == 0)
                return;
            if (slidingState > 0)
                return;

            // Each sleep button selects its curve, reloads diyData from it (the drawer is closed
            // here), repaints the buttons and transmits the new setting.
            if (id == R.id.sleep1Btn) {
                diyIndex = 0;
                currentSleep = 1;
                graphRefresh(1);
                displayRefresh();
                callMainActivitySetSleepAndIRsend();
            } else if (id == R.id.sleep2Btn) {
                diyIndex = 0;
                currentSleep = 2;
                graphRefresh(1);
                displayRefresh();
                callMainActivitySetSleepAndIRsend();
            } else if (id == R.id.sleep3Btn) {
                // The DIY button selects hour 1 for editing before it opens the drawer.
                diyIndex = 1;
                currentSleep = 3;
                graphRefresh(1);
                displayRefresh();
                callMainActivitySetSleepAndIRsend();

                // toggle opens the drawer at once and fires slideDrawOpenLis, so slidingState is 1
                // by the second displayRefresh, which switches to the DIY title and shows
                // sleepTitle_other.
                if (slidingState == 0) {
                    slideDraw.toggle();
                }
                displayRefresh();
            } else if (id == R.id.sleep4Btn) {
                diyIndex = 0;
                currentSleep = 4;
                graphRefresh(1);
                displayRefresh();
                callMainActivitySetSleepAndIRsend();
            }
        }
    };
    /** Stops every repeat thread of the DIY button and shows the button released. */
    private void stopDiyRepeats() {
        // setRunning takes each thread's monitor, so no thread posts a new step after this
        // returns; interrupt cuts short a pending sleep so the thread ends promptly.
        for (int i = 1; i <= 4; i++) {
            if (diyOkBtnThread[i] != null) {
                diyOkBtnThread[i].setRunning(false);
                diyOkBtnThread[i].interrupt();
            }
        }
        diyOkBtn.setImageResource(R.drawable.irremote_sleepact_diyokbtn_up);
    }

    /**
     * Returns true on every path so the view keeps receiving the rest of the gesture, including
     * the release.
     */
    private View.OnTouchListener slideBtnTouchLis = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // While the drawer is closed, the touch is consumed. A release still stops any repeat.
            if (slidingState == 0) {
                if ((event.getAction() == MotionEvent.ACTION_UP)
                        || (event.getAction() == MotionEvent.ACTION_CANCEL)) {
                    stopDiyRepeats();
                    slideBtnDownState = -1;
                }
                return true;
            }
            float slideBtnWidth = diyOkBtn.getWidth();
            float slideBtnHeight = diyOkBtn.getHeight();

            float pos_x = event.getX();
            float pos_y = event.getY();
            // Element 0 is the squared distance from the button centre, element 1 the direction 1
            // to 4, or 0 on a diagonal.
            float pos_z[] = getFourPos(slideBtnWidth, slideBtnHeight, pos_x, pos_y);

            if (v.getId() == R.id.diyOkBtn) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    vibrator_start();
                    // Squared distances avoid a square root: the centre disc has radius w/4 and
                    // the ring reaches w/2, since w*(w/2)/2 equals (w/2)². For w = 200, a distance
                    // under 50 is the centre, 50 to under 100 a direction, and 100 or more does
                    // nothing.
                    if (pos_z[0] < (slideBtnWidth / 4 * slideBtnWidth / 4)) {
                        diyOkBtn.setImageResource(R.drawable.irremote_sleepact_diyokbtn_down);
                        slideBtnDownState = 0;
                    } else if (pos_z[0] < (slideBtnWidth * (slideBtnWidth / 2) / 2)) {
                        int index = (int) pos_z[1];
                        switch (index) {

                            case 1:
                                diyOkBtn.setImageResource(R.drawable.irremote_sleepact_diyupbtn_down);
                                slideBtnDownState = 1;
                                // The thread waits longInTime, then posts this direction every
                                // longDisTime until the release stops it.
                                diyOkBtnThread[index] = new DiyRepeatThread(index, true, longInTime, longDisTime);
                                diyOkBtnThread[index].start();
                                break;
                            case 2:
                                diyOkBtn.setImageResource(R.drawable.irremote_sleepact_diyrightbtn_down);
                                slideBtnDownState = 2;
                                diyOkBtnThread[index] = new DiyRepeatThread(index, true, longInTime, longDisTime);
                                diyOkBtnThread[index].start();
                                break;
                            case 3:
                                diyOkBtn.setImageResource(R.drawable.irremote_sleepact_diydownbtn_down);
                                slideBtnDownState = 3;
                                diyOkBtnThread[index] = new DiyRepeatThread(index, true, longInTime, longDisTime);
                                diyOkBtnThread[index].start();
                                break;
                            case 4:
                                diyOkBtn.setImageResource(R.drawable.irremote_sleepact_diyleftbtn_down);
                                slideBtnDownState = 4;
                                diyOkBtnThread[index] = new DiyRepeatThread(index, true, longInTime, longDisTime);
                                diyOkBtnThread[index].start();
                                break;
                            default:
                                break;
                        }
                    }
                } else if ((event.getAction() == MotionEvent.ACTION_UP)
                        || (event.getAction() == MotionEvent.ACTION_CANCEL)) {

                    // Repeats are stopped before the release is acted on, so no further step
                    // arrives from the held press.
                    stopDiyRepeats();
                    switch (slideBtnDownState) {
                        // A release on the centre commits the edit: diyData is stored as curve 3
                        // whatever curve was shown, and that curve is sent.
                        case 0:
                            diyIndex = 0;
                            if (currentSleep != 3) {
                                currentSleep = 3;
                            }
                            System.arraycopy(diyData, 0, sleepData[currentSleep], 0, diyData.length);
                            callMainActivitySetDiySleepAndIRsend();
                            // The drawer closes before graphRefresh(1) so the reload happens,
                            // showing the committed curve from sleepData.
                            if (slidingState == 1)
                                slideDraw.toggle();
                            diyIndex = 0;
                            graphRefresh(1);
                            displayRefresh();
                            break;
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                            if (diyOkBtnThread[slideBtnDownState] != null) {

                                // currentDelay still equal to longInTime means the first repeat
                                // has not fired, so the release adds one step. With 1000 and 250,
                                // a release at 400 ms gives one step; a release at 1300 ms gives
                                // only the steps at 1000 and 1250.
                                if (diyOkBtnThread[slideBtnDownState].getCurrentDelay()
                                        > longDisTime) {

                                    switch (slideBtnDownState) {
                                        case 1:
                                            diyUp();
                                            break;
                                        case 2:
                                            diyRight();
                                            break;
                                        case 3:
                                            diyDown();
                                            break;
                                        case 4:
                                            diyLeft();
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    slideBtnDownState = -1;
                }
            }
            return true;
        }

    };

    /**
     * Receives DiyRepeatThread posts whose what is the direction 1 to 4, and runs the step on the
     * UI thread.
     */
    Handler diyOkHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
                    diyUp();
                    break;
                case 2:
                    diyRight();
                    break;
                case 3:
                    diyDown();
                    break;
                case 4:
                    diyLeft();
                    break;
                default:
                    break;

            }

        }
    };

    /**
     * Keeps slidingState in step with the drawer, since the click and touch handling and
     * graphRefresh all depend on it.
     */
    SlidingDrawer.OnDrawerCloseListener slideDrawCloseLis = new SlidingDrawer.OnDrawerCloseListener() {

        @Override
        public void onDrawerClosed() {
            slidingState = 0;

        }
    };
    SlidingDrawer.OnDrawerOpenListener slideDrawOpenLis = new SlidingDrawer.OnDrawerOpenListener() {

        @Override
        public void onDrawerOpened() {
            slidingState = 1;

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData must run before initView, because initView's displayRefresh reads switchState
        // and currentSleep. The graph view is added after initView has found graphLayout; its size
        // is set later, in onWindowFocusChanged.
        super.onCreate(savedInstanceState);

        initWindow();
        setContentView(R.layout.irremote_activity_sleep);

        initData();
        initView();
        graphView = new SleepGraphView(SleepActivity.this);
        graphLayout.addView(graphView);
    }

    private void initWindow() {
        // On API 19 and above the status and navigation bars are made translucent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        }
    }

    private void vibrator_start() {
        // The vibrator service is fetched again on every press.
        vibrator = (Vibrator) getSystemService(IrremoteMainActivity.VIBRATOR_SERVICE);
        /*pattern - 振动时间，第一个值表示等待多少毫秒才开始震动，第二个值表示第一次震动的时长，第三个值表示再次等待时长，
        * 从第四个值开始是以奇数为震动时间，偶数为等待时间。*/
        long[] pattern = {6, 13, 6};
        // Repeat -1 plays the pattern once, so one 13 ms pulse is felt.
        vibrator.vibrate(pattern, -1);
    }

    private void vibrator_stop() {
        if (vibrator != null)
            vibrator.cancel();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Layout sizes are valid by the first focus change; the activity size and dialog position
        // are computed only once, but initDrawView runs on every focus change.
        if (activityHeight == 0) {

            activityHeight = sleepLayout.getHeight();
            activityWidth = sleepLayout.getWidth();

            setDialogPos();
        }

        initDrawView();
    }

    private void setDialogPos() {
        Window dialogWindow = diySleepDialog.getWindow();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();

        // Offsets work out to width/3 and -2*height/5; for 1080 by 1920 that gives x = 360 and y =
        // -768, set on a fresh LayoutParams.
        lp.x = activityWidth / 2 - (activityWidth / 6);
        lp.y = -activityHeight / 2 + (activityHeight / 10);
        dialogWindow.setAttributes(lp);
    }

    private void initDrawView() {
        // setViewSize must come before setGridSize, since the steps are derived from the view
        // size: 720 by 400 on a 72 by 40 grid gives xStep 10 and yStep 10.
        graphView.setViewSize(graphLayout.getWidth(), graphLayout.getHeight());
        graphView.setGridSize(72, 40);
        // currentSleep is at least 1, so this reloads diyData whenever the drawer is closed.
        graphRefresh(currentSleep);
    }

    private void initData() {

        currentMode = ACContollerService.acDevice.getMode();
        currentTemp = ACContollerService.acDevice.getTemperature(currentMode);
        currentSleep = ACContollerService.acDevice.getSleep();
        tMax = 30;
        tMin = 16;
        diyIndex = 0;

        // Default rows; slot 0 and most hours are overwritten below depending on mode and
        // setpoint, and hours 1 to 8 of row 3 come from the device's DIY data.
        sleepData[1] = new int[]{27, 26, 27, 27, 27, 27, 27, 27, 27};
        sleepData[2] = new int[]{27, 26, 27, 28, 28, 28, 28, 26, 26};
        sleepData[3] = new int[]{27, 25, 26, 27, 27, 27, 27, 27, 26};
        sleepData[4] = new int[]{27, 26, 26, 26, 26, 26, 26, 26, 26};
        diyReSetData[0] = new int[]{27, 25, 26, 27, 27, 27, 27, 27, 26};
        diyReSetData[1] = new int[]{27, 25, 24, 23, 23, 23, 23, 23, 23};
        modeStr = new String[]{"",
                "\u4f20\u7edf\u7761\u7720",
                "\u4e13\u5bb6\u7761\u7720",
                "DIY\u7761\u7720",
                "\u5348\u4f11\u7761\u7720"
        };

        // A device sleep value of 0 means sleep is off: curve 1 is shown, with the switch off.
        if (currentSleep == 0) {
            currentSleep = 1;
            switchState = 0;
        } else
            switchState = 1;

        sleepData[1][0] = currentTemp;
        sleepData[2][0] = currentTemp;
        sleepData[3][0] = currentTemp;
        sleepData[4][0] = currentTemp;
        diyReSetData[0][0] = currentTemp;
        diyReSetData[1][0] = currentTemp;
        int[] temp = ACContollerService.acDevice.getDiySleepData();
        // Requires at least 8 values from the device; they fill slots 1 to 8 of the DIY row.
        System.arraycopy(temp, 0, sleepData[3], 1, 8);
        // Curve 1 in mode 1 rises by 1 and 2 over the first two hours, capped at 30; in mode 4 it
        // falls the same way, floored at 16. At 29 in mode 1 this gives 30, 30; at 17 in mode 4 it
        // gives 16, 16.
        if (currentMode == 1) {
            for (int i = 1; i < 3; i++) {
                if (currentTemp + i < 31)
                    sleepData[1][i] = currentTemp + i;
                else
                    sleepData[1][i] = 30;
            }
        } else if (currentMode == 4) {
            for (int i = 1; i < 3; i++) {
                if (currentTemp - i > 15)
                    sleepData[1][i] = currentTemp - i;
                else
                    sleepData[1][i] = 16;
            }
        }

        // For every mode, hours 3 to 8 repeat hour 2, including the default 27 when the mode is
        // neither 1 nor 4.
        for (int i = 3; i < 9; i++)
            sleepData[1][i] = sleepData[1][2];
        // Curve 2 in mode 1 rises in bands, then drops by one for hours 7 and 8. 22 gives
        // 23,24,25,25,25,25,24,24; 25 gives 26,27,27,27,27,27,26,26; 30 gives 30 six times, then
        // 29,29. A setpoint outside 16 to 30 keeps the default row.
        if (currentMode == 1) {
            if (currentTemp >= 16 && currentTemp <= 23) {
                for (int i = 1; i <= 3; i++)
                    sleepData[2][i] = currentTemp + i;
                for (int i = 4; i <= 6; i++)
                    sleepData[2][i] = sleepData[2][3];
                sleepData[2][7] = sleepData[2][6] - 1;
                sleepData[2][8] = sleepData[2][7];
            } else if (currentTemp >= 24 && currentTemp <= 27) {
                for (int i = 1; i <= 2; i++)
                    sleepData[2][i] = currentTemp + i;
                for (int i = 3; i <= 6; i++)
                    sleepData[2][i] = sleepData[2][2];
                sleepData[2][7] = sleepData[2][6] - 1;
                sleepData[2][8] = sleepData[2][7];
            } else if (currentTemp >= 28 && currentTemp <= 29) {
                sleepData[2][1] = currentTemp + 1;
                for (int i = 2; i <= 6; i++)
                    sleepData[2][i] = sleepData[2][1];
                sleepData[2][7] = sleepData[2][6] - 1;
                sleepData[2][8] = sleepData[2][7];
            } else if (currentTemp == 30) {
                for (int i = 1; i <= 6; i++)
                    sleepData[2][i] = currentTemp;
                sleepData[2][7] = sleepData[2][6] - 1;
                sleepData[2][8] = sleepData[2][7];
            }
        } else if (currentMode == 4) {
            // Curve 2 in mode 4 falls and then holds through hour 8. 29 gives 28,27,26, then 26 to
            // the end; 24 gives 23,22, then 22; 18 gives 17 for every hour; 16 stays 16.
            if (currentTemp >= 28 && currentTemp <= 30) {
                for (int i = 1; i <= 3; i++)
                    sleepData[2][i] = currentTemp - i;
                for (int i = 4; i <= 8; i++)
                    sleepData[2][i] = sleepData[2][3];
            } else if (currentTemp >= 21 && currentTemp <= 27) {
                for (int i = 1; i <= 2; i++)
                    sleepData[2][i] = currentTemp - i;
                for (int i = 3; i <= 8; i++)
                    sleepData[2][i] = sleepData[2][2];
            } else if (currentTemp >= 17 && currentTemp <= 20) {
                sleepData[2][1] = currentTemp - 1;
                for (int i = 2; i <= 8; i++)
                    sleepData[2][i] = sleepData[2][1];
            } else if (currentTemp == 16) {
                for (int i = 1; i <= 8; i++)
                    sleepData[2][i] = currentTemp;
            }
        }
        // Curve 4 takes one step and holds it for all eight hours. In mode 1 that is +2 for 16 to
        // 23, +1 for 24 to 29, and 30 stays. In mode 4 it is -2 for 28 to 30, -1 for 17 to 27, and
        // 16 stays. For example, 20 in mode 1 gives 22 every hour.
        if (currentMode == 1) {
            if (currentTemp >= 16 && currentTemp <= 23)
                sleepData[4][1] = currentTemp + 2;
            else if (currentTemp >= 24 && currentTemp <= 29)
                sleepData[4][1] = currentTemp + 1;
            else if (currentTemp == 30)
                sleepData[4][1] = 30;
        } else if (currentMode == 4) {
            if (currentTemp >= 28 && currentTemp <= 30)
                sleepData[4][1] = currentTemp - 2;
            else if (currentTemp >= 17 && currentTemp <= 27)
                sleepData[4][1] = currentTemp - 1;
            else if (currentTemp == 16)
                sleepData[4][1] = currentTemp;
        }
        // When the mode is neither 1 nor 4, the default hour-1 value 26 is what gets copied.
        for (int i = 2; i < 9; i++)
            sleepData[4][i] = sleepData[4][1];
    }

    private void initView() {

        returnBtn = (ImageView) findViewById(R.id.returnBtn);
        sleep1Btn = (ImageView) findViewById(R.id.sleep1Btn);
        sleep2Btn = (ImageView) findViewById(R.id.sleep2Btn);
        sleep3Btn = (ImageView) findViewById(R.id.sleep3Btn);
        sleep4Btn = (ImageView) findViewById(R.id.sleep4Btn);
        switchBtn = (ImageView) findViewById(R.id.switchBtn);
        diyOkBtn = (ImageView) findViewById(R.id.diyOkBtn);
        diyCancelBtn = (ImageView) findViewById(R.id.diyCancelBtn);
        sleepTitle = (TextView) findViewById(R.id.sleepTitle);
        sleepTitle_other = (ImageView) findViewById(R.id.sleepTitle_other);
        select_sleep = (ImageView) findViewById(R.id.select_sleep);
        sleep1Text = (TextView) findViewById(R.id.sleep1Text);
        sleep2Text = (TextView) findViewById(R.id.sleep2Text);
        sleep3Text = (TextView) findViewById(R.id.sleep3Text);
        sleep4Text = (TextView) findViewById(R.id.sleep4Text);
        graphLayout = (LinearLayout) findViewById(R.id.graphLayout);
        sleepLayout = (LinearLayout) findViewById(R.id.sleepLayout);

        slideDraw = (SlidingDrawer) findViewById(R.id.slideDraw);
        slideDraw.setOnDrawerOpenListener(slideDrawOpenLis);
        slideDraw.setOnDrawerCloseListener(slideDrawCloseLis);

        returnBtn.setOnClickListener(btnOnClickLis);
        sleep1Btn.setOnClickListener(btnOnClickLis);
        sleep2Btn.setOnClickListener(btnOnClickLis);
        sleep3Btn.setOnClickListener(btnOnClickLis);
        sleep4Btn.setOnClickListener(btnOnClickLis);
        switchBtn.setOnClickListener(btnOnClickLis);
        sleepTitle_other.setOnClickListener(btnOnClickLis);
        diyCancelBtn.setOnClickListener(btnOnClickLis);
        diyOkBtn.setOnTouchListener(slideBtnTouchLis);
        diySleepDialog = new DiySleepDialog(SleepActivity.this, R.style.iDialog);
        // A confirmed reset overwrites diyData with the template for the current mode; in other
        // modes diyData is left as it is.
        diySleepDialog.setResetListener(new DiySleepDialog.ResetListener() {
            @Override
            public void onReset(boolean state) {
                Log.i("dialogRE:", state + "");
                if (state) {

                    if (currentMode == 1)
                        System.arraycopy(diyReSetData[0], 0, diyData, 0, diyData.length);
                    else if (currentMode == 4) {
                        System.arraycopy(diyReSetData[1], 0, diyData, 0, diyData.length);
                    }
                }
            }
        });
        displayRefresh();
    }

    /**
     * A positive sign reloads diyData as a new copy of the current curve, unless the drawer is
     * open, where unsaved edits are kept; sign 0 only redraws. The redraw is posted from a
     * short-lived thread to mHandler, so setData runs later on the UI thread.
     */
    private void graphRefresh(int sign) {

        if (sign > 0) {
            if (slidingState == 0) {
                diyData = new int[sleepData[currentSleep].length];
                System.arraycopy(sleepData[currentSleep], 0, diyData, 0, sleepData[currentSleep].length);
            }
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 0;
                mHandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Repaints the switch, the four buttons, their labels and the selector from switchState and
     * currentSleep, and chooses the title from slidingState.
     */
    private void displayRefresh() {

        if (switchState == 0) {
            switchBtn.setImageResource(R.drawable.irremote_sleepact_switchbtn_no);

            for (int i = 1; i < 5; i++)
                setImageResource("sleep" + i + "Btn", "irremote_sleepact_sleep" + i + "btn_null", this);
            sleep1Text.setTextColor(textColor[0]);
            sleep2Text.setTextColor(textColor[0]);
            sleep3Text.setTextColor(textColor[0]);
            sleep4Text.setTextColor(textColor[0]);
            util.setAlphaByName("select_sleep", 100, this);
        } else {
            switchBtn.setImageResource(R.drawable.irremote_sleepact_switchbtn_ok);
            for (int i = 1; i < 5; i++) {
                // Only the selected curve gets the checked image.
                if (i == currentSleep)
                    setImageResource("sleep" + i + "Btn", "irremote_sleepcheck_sleep" + i + "btn", this);
                else
                    setImageResource("sleep" + i + "Btn", "irremote_sleepact_sleep" + i + "btn", this);
            }
            sleep1Text.setTextColor(textColor[1]);
            sleep2Text.setTextColor(textColor[1]);
            sleep3Text.setTextColor(textColor[1]);
            sleep4Text.setTextColor(textColor[1]);
            util.setAlphaByName("select_sleep", 255, this);
        }
        // The selector image is chosen by curve number whether sleep is on or off; only its alpha
        // differs.
        util.setImageByName("select_sleep", "irremote_select_sleep" + currentSleep, this);

        if (slidingState > 0) {
            sleepTitle.setText(getApplicationContext().getString(R.string.diysleep_title));
            sleepTitle_other.setVisibility(View.VISIBLE);
        } else {
            sleepTitle.setText(getApplicationContext().getString(R.string.sleep_title));
            sleepTitle_other.setVisibility(View.GONE);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is handled here rather than by super: an open drawer is cancelled, otherwise the
        // activity exits.
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && keyCode == KeyEvent.KEYCODE_BACK) {
            if (slidingState > 0)
                cancelRefresh();
            else
                exitActivity();
        }
        return false;
    }

    private void exitActivity() {
        // Returns RESULT_OK with an intent naming IrremoteMainActivity; the return animation is
        // set right after finish.
        setResult(RESULT_OK,
                new Intent().setClass(SleepActivity.this,
                        IrremoteMainActivity.class));
        this.finish();
        this.overridePendingTransition(
                R.anim.irremote_activity_return_in,
                R.anim.irremote_activity_return_out);
    }

    private void diyUp() {
        // Stays within 16 to 30 and redraws only when the value changes; pressing up at 30 does
        // nothing.
        if (diyData[diyIndex] < 30) {
            diyData[diyIndex]++;
            graphRefresh(0);
        }
    }

    private void diyDown() {
        if (diyData[diyIndex] > 16) {
            diyData[diyIndex]--;
            graphRefresh(0);
        }
    }

    private void diyLeft() {
        // Cycles through 1 to 8: left from 1 goes to 8, and left from 0 also goes to 8.
        if (diyIndex > 1)
            diyIndex--;
        else
            diyIndex = 8;
        graphRefresh(0);
    }

    private void diyRight() {
        // Right from 8 wraps to 1, and right from 0 goes to 1.
        if (diyIndex < 8)
            diyIndex++;
        else
            diyIndex = 1;
        graphRefresh(0);
    }

    /**
     * dy is measured upward from the centre, and the diagonals dy = ±dx divide the quadrants: up
     * when dy > |dx|, right when dx > |dy|, and so on. A point exactly on a diagonal, including
     * the centre, keeps direction 0. For a 100 by 100 button touched at (80,50): dx = 30, dy = 0,
     * giving direction 2 and squared distance 900.
     */
    private float[] getFourPos(
            float width, float height, float x, float y) {
        float position[] = {0, 0};
        float height_2 = height / 2;
        float width_2 = width / 2;

        float dy = height_2 - y;
        float dx = x - width_2;
        //到中心距离的平方
        position[0] = dx * dx + dy * dy;
        //所在方向：上1 右2 下3 左4
        if (dy - dx > 0 && dy + dx > 0)
            position[1] = 1;
        else if (dy - dx < 0 && dy + dx > 0)
            position[1] = 2;
        else if (dy - dx < 0 && dy + dx < 0)
            position[1] = 3;
        else if (dy - dx > 0 && dx + dy < 0)
            position[1] = 4;

        return position;
    }

    private void cancelRefresh() {
        // The drawer closes first so graphRefresh(1) reloads the stored curve, discarding unsaved
        // edits.
        if (slidingState == 1)
            slideDraw.toggle();
        diyIndex = 0;
        graphRefresh(1);
        displayRefresh();
    }

    private void callMainActivitySetSleepAndIRsend() {
        // Sleep value 0 is sent while the switch is off, otherwise the selected curve number.
        int sleep = switchState == 0 ? 0 : currentSleep;

        ACContollerService.acDevice.setSleep(sleep);
        ACContollerService.irSender.send(ACContollerService.acDevice.getCommand());
    }

    private void callMainActivitySetDiySleepAndIRsend() {

        int[] sleepdiy = new int[8];
        // Only hours 1 to 8 go to the device; slot 0, the setpoint, is not sent.
        System.arraycopy(sleepData[currentSleep], 1, sleepdiy, 0, 8);
        ACContollerService.acDevice.setSleep(currentSleep);
        ACContollerService.acDevice.setDiySleepData(sleepdiy);
        ACContollerService.irSender.send(ACContollerService.acDevice.getCommand());
    }

    /*
	 * 改变imageview的图片
	 */
    private void setImageResource(String imageViewName, String imageResourceName, Context context) {
        try {
            // Looks up static fields of the generated R classes by name, so the argument given to
            // getInt is ignored. A name with no field raises NoSuchFieldException, which is
            // printed, and the image stays unchanged.
            Field field = R.id.class.getDeclaredField(imageViewName);
            int imageviewid = field.getInt(imageViewName);

            field = R.drawable.class.getDeclaredField(imageResourceName);
            int resourceid = field.getInt(imageResourceName);

            ImageView imageview = (ImageView) ((Activity) context).findViewById(imageviewid);
            imageview.setImageResource(resourceid);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    /*睡眠温度曲线图*/
    class SleepGraphView extends View {

        /**
         * setData stores the diyData array reference itself, so pad edits appear at the next draw.
         */
        int[] values;
        int valueCount;
        int selectedIndex, maxTemp, minTemp;
        Paint linePaint, dashPaint, fillPaint;
        PathEffect dashEffect;
        Path path = new Path();
        /**
         * Set by stylePaint style 2 and used for the handles that are not selected.
         */
        int dotRadius = 0;
        /**
         * xStep and yStep are grid cells in pixels; graphTop and graphBottom are the pixel rows
         * for maxTemp and minTemp.
         */
        int viewWidth, viewHeight, columnCount, rowCount, xStep, yStep, graphBottom, graphTop;

        public SleepGraphView(
                Context context) {
            super(context);
            initPaints();
        }

        /**
         * Recreates all the paints; stylePaint calls this before each style so text size and blur
         * never carry over from a previous element.
         */
        public void initPaints() {
            linePaint = new Paint();
            linePaint.setColor(Color.GRAY);
            // 设置画笔与其他图像的结合方式
            linePaint.setStrokeJoin(Paint.Join.ROUND);
            // 设置画笔形状
            linePaint.setStrokeCap(Paint.Cap.ROUND);
            linePaint.setAntiAlias(true);
            // 设置画笔宽度
            linePaint.setStrokeWidth(2);

            dashPaint = new Paint();
            dashPaint.setAntiAlias(true);
            dashPaint.setStyle(Paint.Style.STROKE);
            // 设置画笔宽度
            dashPaint.setStrokeWidth(2);
            dashPaint.setColor(Color.GRAY);
            // dash_effect存储 虚线的格式
            dashEffect = new DashPathEffect(new float[]{5, 10}, 1);
            dashPaint.setPathEffect(dashEffect);

            fillPaint = new Paint();
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setColor(Color.argb(100, 200, 100, 200));
        }

        public void setViewSize(int width, int height) {
            viewWidth = width;
            viewHeight = height;
        }

        public void setGridSize(int column, int row) {
            columnCount = column;
            rowCount = row;
            // Integer division, so any remainder of the view size is dropped.
            xStep = viewWidth / columnCount;
            yStep = viewHeight / rowCount;
        }

        public void setData(int[] val, int selectedIndex, int maxTemp, int minTemp) {
            values = val;
            valueCount = val.length;
            this.selectedIndex = selectedIndex;

            this.maxTemp = maxTemp;
            this.minTemp = minTemp;

            // The curve is drawn between 1/3 and 7/10 of the height; for 400 px that is rows 133
            // to 280.
            graphBottom = viewHeight * 7 / 10;
            graphTop = viewHeight * 1 / 3;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Nothing is drawn before the first setData.
            if (valueCount == 0) {
                return;
            }
            int[] pt = null, pt_ = null;//分别 表示 实线的 初始坐标/结束坐标

            // 绘制原始波形数据实线
            for (int i = 0; i < valueCount; i++) {

                pt = computePoint(i, values[i]);

                if (i < (valueCount - 1))
                    pt_ = computePoint(i + 1, values[i + 1]);
                else {
                    // The last segment runs flat at the last value's height to viewWidth -
                    // 3*xStep.
                    pt_ = computePoint(i + 1, values[i]);
                    pt_[0] = viewWidth - xStep * 3;
                }
                if (i == 0) {
                    // The slot-0 point moves two thirds of the way toward hour 1, shortening the
                    // first segment; with x values 0 and 75, it starts at 50.
                    pt[0] = pt[0] - (pt[0] - pt_[0]) * 2 / 3;
                    pt[1] = pt[1] - (pt[1] - pt_[1]) * 2 / 3;
                }
                stylePaint(0, i);
                canvas.drawLine(pt[0], pt[1], pt_[0], pt_[1], linePaint);
                // A dashed drop line runs from two rows below graphBottom up to each hour point;
                // slot 0 gets none.
                if (i != 0) {
                    path = new Path();
                    path.moveTo(pt[0], graphBottom + yStep * 2);
                    path.lineTo(pt[0], pt[1]);
                    stylePaint(1, i);
                    canvas.drawPath(path, dashPaint);
                }
            }
            // 绘制手柄
            for (int i = 0; i < valueCount; i++) {
                if (i == 0)
                    continue;
                pt = computePoint(i, values[i]);
                stylePaint(2, i);
                if (i == selectedIndex)
                    canvas.drawText("●", pt[0] - xStep * 75 / 100,
                            pt[1] + yStep * 50 / 100, linePaint);
                else
                    canvas.drawCircle(pt[0], pt[1], dotRadius, linePaint);
                stylePaint(3, i);
                canvas.drawText(values[i] + "°", pt[0] - xStep * 2,
                        pt[1] - yStep * 2, linePaint);
                stylePaint(4, i);
                canvas.drawText(i + " ", pt[0] - xStep * 1,
                        viewHeight - yStep * 7, linePaint);
            }
            // The unit label sits to the right of the last hour point, using pt left over from the
            // handle loop.
            stylePaint(6, 0);
            canvas.drawText(getApplicationContext().getString(R.string.unit_h), pt[0] + xStep * 3,
                    viewHeight - yStep * 7, linePaint);
        }

        /**
         * Styles: 0 curve line, 1 drop line, 2 handle, 3 temperature label, 4 hour number, 6 unit
         * label. Alpha is 100 while sleep is off, and otherwise 255 for the selected index and 200
         * for the rest.
         */
        private void stylePaint(int style, int index) {
            initPaints();
            final int[] colorsInactive = {
                    Color.GRAY, Color.rgb(210, 210, 210), Color.rgb(255, 255, 255)};
            final int[] colorsActive = {
                    Color.GRAY, Color.rgb(210, 210, 210), Color.rgb(255, 255, 255)};

            switch (style) {
                case 0:

                    linePaint.setColor(colorsActive[2]);
                    if (switchState == 0)
                        linePaint.setAlpha(100);
                    else {
                        if (index == selectedIndex) {
                            linePaint.setAlpha(255);
                        } else
                            linePaint.setAlpha(200);
                    }
                    break;
                case 1:
                    dashPaint.setColor(colorsActive[2]);
                    if (switchState == 0)
                        dashPaint.setAlpha(100);
                    else {
                        if (index == selectedIndex)
                            dashPaint.setAlpha(255);
                        else
                            dashPaint.setAlpha(200);
                    }
                    break;
                case 2:
                    linePaint.setColor(colorsActive[2]);
                    if (switchState == 0) {
                        linePaint.setAlpha(100);
                        dotRadius = yStep * 1 / 3;
                    } else {
                        if (index == selectedIndex) {
                            // The selected handle's glyph is 1.5 rows tall, with a solid blur
                            // glow.
                            linePaint.setTextSize(yStep * 150 / 100);

                            BlurMaskFilter blurFilter = new BlurMaskFilter(20, BlurMaskFilter.Blur.SOLID);
                            linePaint.setMaskFilter(blurFilter);
                            linePaint.setAlpha(255);
                        } else {
                            linePaint.setAlpha(200);
                            dotRadius = yStep * 1 / 3;
                        }
                    }
                    break;
                case 3:
                    linePaint.setTextSize(yStep * 3 * 90 / 100);
                    linePaint.setColor(colorsActive[2]);
                    if (switchState == 0)
                        linePaint.setAlpha(100);
                    else {
                        if (index == selectedIndex)
                            linePaint.setAlpha(255);
                        else
                            linePaint.setAlpha(200);
                    }
                    break;
                case 4:

                    linePaint.setTextSize(yStep * 3);
                    linePaint.setColor(colorsActive[2]);
                    if (switchState == 0)
                        linePaint.setAlpha(100);
                    else {
                        if (index == selectedIndex) {
                            BlurMaskFilter blurFilter = new BlurMaskFilter(9, BlurMaskFilter.Blur.SOLID);
                            linePaint.setMaskFilter(blurFilter);
                            linePaint.setAlpha(255);
                        } else
                            linePaint.setAlpha(200);
                    }
                    break;
                case 5:
                    linePaint.setTextSize(yStep * 4);
                    linePaint.setColor(colorsActive[2]);
                    if (switchState == 0)
                        linePaint.setAlpha(100);
                    else
                        linePaint.setAlpha(255);
                    break;
                case 6:
                    linePaint.setTextSize(yStep * 3 * 80 / 100);
                    linePaint.setColor(colorsActive[2]);
                    if (switchState == 0)
                        linePaint.setAlpha(100);
                    else
                        linePaint.setAlpha(200);
                    break;
            }
        }

        private int[] computePoint(int i, int value) {
            int[] pt = new int[2];
            // x is columnCount*xStep*(i*0.105 - 1/36) in integer steps: with 72 columns and xStep
            // 10, i = 1 gives 75 - 20 = 55 and i = 8 gives 604 - 20 = 584. y is linear: minTemp
            // sits at graphBottom and maxTemp at graphTop, so for 400 px, 16 gives 280, 30 gives
            // 133 and 23 gives 207.
            pt[0] = columnCount * i * xStep * 105 / 1000 - columnCount * xStep / 36;
            pt[1] = graphBottom - (value - minTemp) * (graphBottom - graphTop)
                    / (maxTemp - minTemp);
            return pt;
        }
    }

    /**
     * Sleeps firstDelay, then repeatDelay on each later pass, and after each sleep posts index to
     * diyOkHandler while still running.
     */
    class DiyRepeatThread extends Thread {
        int firstDelay, repeatDelay, index;
        /**
         * volatile because the UI thread reads currentDelay on release and setRunning writes
         * running from the UI thread.
         */
        volatile int currentDelay;
        volatile boolean running;

        DiyRepeatThread(int i, boolean run, int first, int next) {
            index = i;
            running = run;
            firstDelay = first;
            repeatDelay = next;
            currentDelay = first;
        }

        public synchronized void setRunning(boolean run) {
            running = run;
        }

        public synchronized int getCurrentDelay() {
            return currentDelay;
        }

        @Override
        public void run() {
            currentDelay = firstDelay;
            while (running) {
                try {
                    Thread.sleep(currentDelay);
                } catch (InterruptedException e) {
                    // The interrupt from stopDiyRepeats lands here; the loop then sees running
                    // false and ends.
                    e.printStackTrace();
                }
                // The check takes the same monitor as setRunning, so a stop cannot fall between
                // the check and the post.
                synchronized (this) {
                    if (running) {
                        currentDelay = repeatDelay;
                        diyOkHandler.sendEmptyMessage(index);
                    }
                }
            }
        }
    }
}
