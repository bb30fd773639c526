/*
 * Builds a right control panel with temperature up, temperature down and a power switch, and
 * forwards their clicks to a RightControlListener. The switch's selected state stands for power
 * and enables or disables the two temperature buttons. toggleSwitch reports the change, while
 * setSwitchState applies a state without a callback. The panel slides in and out with two view
 * animations whose end sets the final visibility, and every touch event is reported before normal
 * dispatch.
 */
package com.ralbevik.rose.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralbevik.rose.R;

/**
 * 空调空气设备右侧视图
 */
public class RightControlView extends FrameLayout implements View.OnClickListener, Animation.AnimationListener {

    /**
     * Optional. Every call site checks it for null, so events are dropped until a listener is set,
     * though the switch still flips locally.
     */
    private RightControlListener listener;
    private TextView tempUpText;
    private TextView tempDownText;
    private TextView switchText;
    private Animation hideAnimation;
    private Animation showAnimation;

    public RightControlListener getRightControlListener() {
        return listener;
    }

    public RightControlView(Context context) {
        this(context, null);
    }

    public RightControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RightControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.rose_view_right_control, this);
        tempUpText = (TextView) findViewById(R.id.controlTemAdd);
        tempDownText = (TextView) findViewById(R.id.controlTemSub);
        switchText = (TextView) findViewById(R.id.controlSwitch);
        tempUpText.setOnClickListener(this);
        tempDownText.setOnClickListener(this);
        switchText.setOnClickListener(this);
        showAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.right_in);
        hideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.right_out);
        showAnimation.setAnimationListener(this);
        hideAnimation.setAnimationListener(this);
    }

    /**
     * From any state other than VISIBLE, the panel is made INVISIBLE so it is laid out during the
     * slide-in. onAnimationEnd then makes it VISIBLE.
     */
    public void toggleVisibility() {
        if (getVisibility() == View.VISIBLE) {
            startAnimation(hideAnimation);
        } else {
            setVisibility(View.INVISIBLE);
            startAnimation(showAnimation);
        }
    }

    public void hide() {
        if (getVisibility() == View.VISIBLE) {
            startAnimation(hideAnimation);
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Any animation other than the slide-in ends with the panel GONE.
        if (animation == showAnimation) {
            setVisibility(VISIBLE);
        } else {
            // 隐藏动画结束
            setVisibility(GONE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    public interface RightControlListener {
        void onTemperatureUp();
        void onTemperatureDown();
        void onSwitchChanged(boolean on);
        void onUserTouch();
    }

    public void setRightControlListener(RightControlListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.controlTemAdd) {
            if (listener != null) {
                listener.onTemperatureUp();
            }
        } else if (id == R.id.controlTemSub) {
            if (listener != null) {
                listener.onTemperatureDown();
            }
        } else if (id == R.id.controlSwitch) {
            // The switch is handled locally first and then reported, while the temperature buttons
            // only call the listener.
            toggleSwitch();
        }
    }

    public void setSwitchState(boolean selected) {
        // Applies the power state without a callback. The temperature buttons are enabled only
        // while the switch is selected.
        switchText.setSelected(selected);
        tempUpText.setEnabled(selected);
        tempDownText.setEnabled(selected);
    }

    public void toggleSwitch() {
        // The buttons and the listener read the flipped state back from switchText.
        switchText.setSelected(!switchText.isSelected());
        tempUpText.setEnabled(switchText.isSelected());
        tempDownText.setEnabled(switchText.isSelected());
        if (listener != null) {
            listener.onSwitchChanged(switchText.isSelected());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Fires for every touch event dispatched to the panel, ahead of its children.
        if (listener != null) {
            listener.onUserTouch();
        }
        return super.dispatchTouchEvent(ev);
    }
}
