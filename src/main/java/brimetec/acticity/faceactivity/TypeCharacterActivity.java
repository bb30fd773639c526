/*
 * Bottom sheet for choosing a care type: the window spans the full width with wrapped height and
 * slides in and out. The incoming CHARACTER_TV text is turned into a wheel index through
 * CharacterUtil.toIndex. OK turns the confirmed index back through CharacterUtil.toCharacter and
 * returns it under "result". Cancel, or a touch outside the views, returns null with
 * RESULT_CANCELED.
 */
package brimetec.acticity.faceactivity;

import android.app.Activity;
import android.content.Intent;
import android.gree.loopview.LoopView;
import android.gree.loopview.OnItemSelectedListener;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.ralbevik.headpage.R;

import java.util.ArrayList;

import brimetec.util.CharacterUtil;
import brimetec.util.Logger;

/**
 * Bottom picker for the care type.
 */
public class TypeCharacterActivity extends Activity {
    TextView cancelText;
    TextView okText;
    TextView titleText;

    /**
     * The confirmed index; it changes only when OK is pressed.
     */
    private int selected= 0;
    /**
     * The index the wheel is on right now; it is copied into selected on OK, so scrolling alone
     * returns nothing.
     */
    private int pending = 0;

    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        setContentView(R.layout.activity_age_typein);
        applyEnterAnimation();
        String character = getIntent().getStringExtra("CHARACTER_TV");
        selected = CharacterUtil.toIndex(character);
        Logger.log(7,"character"+selected);
        initViews();
    }



    protected void initViews() {
        LoopView loopView = (LoopView) findViewById(R.id.loopView);
        cancelText = (TextView) findViewById(R.id.age_picker_cancle);
        okText = (TextView) findViewById(R.id.age_picker_ok);
        titleText = (TextView) findViewById(R.id.typeInText);

        titleText.setText("关爱设置");
        cancelText.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                finishWithResult(null, RESULT_CANCELED);
            }
        });
        okText.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // For example, moving the wheel to index 2 and pressing OK sets selected to 2 and
                // returns CharacterUtil.toCharacter(2) as a string.
                selected = pending;
                Logger.log(7,""+selected);
                finishWithResult("" + CharacterUtil.toCharacter(selected), RESULT_OK);
            }
        });
        // Each item's position is the index that the listener stores and that OK passes to
        // CharacterUtil.toCharacter.
        ArrayList<String> age = new ArrayList<String>();
        age.add("无");
        age.add("老人");
        age.add("小孩");
        age.add("孕妇");
        loopView.setListener(new OnItemSelectedListener() {
            public void onItemSelected(int index) {
                pending = index;
            }
        });
        loopView.setItems(age);
        // The wheel starts at the incoming selection, so pressing OK without scrolling returns the
        // same type.
        pending = selected;
        loopView.setInitPosition(pending);
        loopView.setCenterTextColor(getResources().getColor(R.color.blue));
        loopView.setDividerColor(getResources().getColor(R.color.white));
        loopView.setOuterTextColor(getResources().getColor(R.color.text_disable));
    }


    protected void applyEnterAnimation() {
        overridePendingTransition(R.anim.act_down_in, R.anim.act_down_out);
    }

    /**
     * Touches that no child view handles reach this method, and each one cancels the picker.
     */
    public boolean onTouchEvent(MotionEvent event) {
        finishWithResult(null, RESULT_CANCELED);
        return true;
    }

    private void finishWithResult(String result, int resultCode) {
        Logger.log(7,"DATA:" + result);
        Intent intent = new Intent();
        Logger.log(7,"DATA:" + result);
        intent.putExtra("result", result);
        setResult(resultCode, intent);
        finish();
    }

    /**
     * Overridden so that every close path, OK, cancel or outside touch, plays the slide animation.
     */
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.act_down_in, R.anim.act_down_out);
    }

}
