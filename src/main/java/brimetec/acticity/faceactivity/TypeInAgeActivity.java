/*
 * Shows a scrolling wheel of ages 1 to 100 in a full-width, content-height window, starting at the
 * age in the "AGE_TV" extra, and returns the choice to the calling activity. onCreate parses the
 * extra into selectedValue and then calls setupPicker, which wires the OK and cancel buttons and
 * fills and positions the wheel. The wheel listener only updates pendingValue. OK copies
 * pendingValue into selectedValue and passes it as text to returnResult. Cancel and any unconsumed
 * touch return a null result instead. returnResult ends through the overridden finish, which
 * applies the closing slide animation.
 */
package brimetec.acticity.faceactivity;

import android.app.Activity;
import android.content.Intent;
import android.gree.loopview.LoopView;
import android.gree.loopview.OnItemSelectedListener;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralbevik.headpage.R;

import java.util.ArrayList;
import java.util.List;

import brimetec.util.Logger;

public class TypeInAgeActivity extends Activity {

    TextView cancelButton;
    TextView okButton;
    /**
     * Age last confirmed or passed in; only onCreate and the OK button write it.
     */
    private int selectedValue = 0;
    /**
     * Age under the wheel right now, stored by the listener as index plus one; OK copies it into
     * selectedValue.
     */
    private int pendingValue = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(R.layout.activity_age_typein);
        playEnterAnimation();
        String defaultAge = getIntent().getStringExtra("AGE_TV");
        // The caller must send "AGE_TV" as a decimal integer string; a missing or non-numeric
        // extra makes parseInt throw here, before any view is wired.
        selectedValue = Integer.parseInt(defaultAge);
        Logger.log(7, "age" + selectedValue);
        setupPicker();
    }

    protected void setupPicker() {
        LoopView loopView = (LoopView) findViewById(R.id.loopView);
        cancelButton = (TextView) findViewById(R.id.age_picker_cancle);
        okButton = (TextView) findViewById(R.id.age_picker_ok);
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                returnResult(null, RESULT_CANCELED);
            }
        });
        okButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedValue = pendingValue;
                Logger.log(7, "" + selectedValue);
                // Returns the age as text: wheel index 29 gives pendingValue 30 and the extra
                // "30".
                returnResult(selectedValue + "", RESULT_OK);
            }
        });
        List list = new ArrayList();
        // Builds 100 labels for ages 1 to 100, so list index i shows age i + 1.
        for(int i =1 ; i < 101;i++){
            list.add(i+"岁");
        }
        /* set listener */
        loopView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Turns the zero-based index back into an age: index 0 is age 1.
                pendingValue = index+1;
            }
        });
        /* set items */
        loopView.setItems(list);

        /* set init position */
        pendingValue = selectedValue;
        // items start at age 1, so the picker index is one below the age
        loopView.setInitPosition(Math.max(0, pendingValue - 1));
        /* set text color */
        loopView.setCenterTextColor(getResources().getColor(R.color.blue));
        /* set divider color */
        loopView.setDividerColor(getResources().getColor(R.color.white));
        /* set text color */
        loopView.setOuterTextColor(getResources().getColor(R.color.text_disable));
    }
    protected void playEnterAnimation() {
        int defaultEnterTransact =R.anim.act_down_in;
        int defaultExitTransact = R.anim.act_down_out;
        // Called from onCreate, this applies to the transition that opened the activity.
        overridePendingTransition(defaultEnterTransact, defaultExitTransact);
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch that no child view consumes cancels with a null result.
        returnResult(null, RESULT_CANCELED);
        return true;
    }
    private void returnResult(String data, int resultCode) {
        Logger.log(7, "DATA:" + data);
        Intent intent = new Intent();
        Logger.log(7, "DATA:" + data);
        intent.putExtra("result", data);
        setResult(resultCode, intent);
        // This runs the overridden finish below, so the closing animation is set too.
        finish();
    }

    @Override
    public void finish() {
        // overridePendingTransition must come right after super.finish to affect this closing;
        // both opening and closing pass act_down_in as the enter and act_down_out as the exit
        // animation.
        super.finish();
        int defaultExitTransact = R.anim.act_down_in;
        int defaultEnterTransact = R.anim.act_down_out;
        overridePendingTransition(defaultExitTransact,
                defaultEnterTransact);

    }
}
