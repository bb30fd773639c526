/*
 * Reuses the age picker layout and its view ids, retitles it, and offers a wheel of priorities 1
 * to 8 that starts at the "PRIORITY_TV" extra. Internally the value is a zero-based index.
 * onCreate subtracts one, the listener stores the raw wheel index, and OK adds one back before
 * returning the text. Cancel and unconsumed touches return RESULT_CANCELED with a null "result".
 * All exits go through returnResult and the overridden finish, which sets the slide animation.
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

public class TypePriorityActivity extends Activity {

    TextView cancelButton;
    TextView okButton;
    TextView titleView;
    /**
     * Zero-based index of the priority, one below the number the caller sees.
     */
    private int selectedValue = 0;
    private int pendingValue = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Inflates the age layout, so the ids looked up in setupPicker are the age picker's, and
        // the title is replaced there.
        setContentView(R.layout.activity_age_typein);
        playEnterAnimation();
        String defaultAge = getIntent().getStringExtra("PRIORITY_TV");
        // "3" becomes index 2. The extra must be a decimal integer string, expected from 1 to 8,
        // or parseInt throws.
        selectedValue = Integer.parseInt(defaultAge)-1;
        Logger.log(7, "priority" + selectedValue);
        setupPicker();
    }

    protected void setupPicker() {
        LoopView loopView = (LoopView) findViewById(R.id.loopView);
        cancelButton = (TextView) findViewById(R.id.age_picker_cancle);
        okButton = (TextView) findViewById(R.id.age_picker_ok);
        titleView = (TextView)findViewById(R.id.typeInText);
        // Sets the title of the shared layout so it no longer shows the age picker's title.
        titleView.setText("优先执行");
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
                // Converts back to the caller's range: index 2 is returned as "3".
                returnResult((selectedValue+1) + "", RESULT_OK);
            }
        });
        List list = new ArrayList();
        for(int i =1 ; i < 9;i++){
            // Labels "1" to "8", so index i shows priority i + 1.
            list.add(i+"");
        }
        /* set listener */
        loopView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                pendingValue = index;
            }
        });
        /* set items */
        loopView.setItems(list);

        /* set init position */
        pendingValue = selectedValue;
        // Seeded before the wheel is placed, so OK without scrolling returns the incoming priority
        // unchanged.
        loopView.setInitPosition(pendingValue);
        /* set text color */
        loopView.setCenterTextColor(getResources().getColor(R.color.blue));
        /* set divider color */
        loopView.setDividerColor(getResources().getColor(R.color.white));
        /* set text color */
        loopView.setOuterTextColor(getResources().getColor(R.color.text_disable));
    }

    protected void playEnterAnimation() {
        int defaultEnterTransact =R.anim.act_down_in;
        int defaultExitTransact = R.anim.act_down_out;;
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
        // This runs the overridden finish below, so the exit animation is set too.
        finish();
    }

    @Override
     public void finish() {
     // The transition call must follow super.finish to apply to this closing.
     super.finish();

    // activity 自带的方法，实现activity切换动画，overridePendingTransition(int enteranim,int exitanim);

     int defaultExitTransact = R.anim.act_down_in;
     int defaultEnterTransact = R.anim.act_down_out;
     overridePendingTransition(defaultExitTransact,
    defaultEnterTransact);
        
     }
}
