/*
 * Shows a six-item wheel whose start index comes from CharacterUtil.fanModeToIndex applied to the
 * "BLOW_TV" extra, and returns the chosen item to the caller. setupPicker wires the buttons, fills
 * the wheel and places it. The listener keeps the live index in pendingValue. OK maps that index
 * back to text with CharacterUtil.indexToFanMode and returns it with RESULT_OK. Cancel and
 * unconsumed touches return RESULT_CANCELED with a null "result", while the back key leaves the
 * activity open. All closings go through returnResult and the overridden finish, which sets the
 * slide animation.
 */
package brimetec.acticity.faceactivity;

import android.app.Activity;
import android.content.Intent;
import android.gree.loopview.LoopView;
import android.gree.loopview.OnItemSelectedListener;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralbevik.headpage.R;

import java.util.ArrayList;
import java.util.List;

import brimetec.util.CharacterUtil;
import brimetec.util.Logger;

public class TypeInModeActivity extends Activity {

    TextView cancelButton;
    TextView okButton;
    /**
     * Index from the incoming extra, replaced by the confirmed index when OK is pressed.
     */
    private int selectedValue = 0;
    /**
     * Index currently under the wheel, written by the listener on each selection.
     */
    private int pendingValue = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(R.layout.activity_mode_typein);
        playEnterAnimation();
        String defaultRunMode = getIntent().getStringExtra("BLOW_TV");
        // The index must fall within 0 to 5 so the wheel can start on one of the six items.
        selectedValue = CharacterUtil.fanModeToIndex(defaultRunMode);
        setupPicker();
    }

    protected void setupPicker() {
        LoopView loopView = (LoopView) findViewById(R.id.loopView);
        cancelButton = (TextView) findViewById(R.id.mode_picker_cancle);
        okButton = (TextView) findViewById(R.id.mode_picker_ok);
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
                // The label order below must match indexToFanMode, since only the index is
                // converted; appending "" makes the extra a String.
                returnResult(CharacterUtil.indexToFanMode(selectedValue)+"", RESULT_OK);
            }
        });
        List<String> list = new ArrayList<String>();
        list.add("自动风");
        list.add("静音");
        list.add("低风");
        list.add("中风");
        list.add("高风");
        // Six items, so valid indexes run from 0 to 5.
        list.add("超强风");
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
        // Seeding pendingValue first means OK without scrolling returns the starting item instead
        // of index 0.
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
    @Override
    public void finish() {
        // overridePendingTransition must follow super.finish to affect this closing.
        super.finish();
        int defaultExitTransact = R.anim.act_down_in;
        int defaultEnterTransact = R.anim.act_down_out;
        overridePendingTransition(defaultExitTransact,
                defaultEnterTransact);

    }
    private void returnResult(String data, int resultCode) {
        Intent intent = new Intent();
        intent.putExtra("result", data);
        setResult(resultCode, intent);
        // This runs the overridden finish above, so the exit animation is also set.
        finish();
    }

	@Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
    	boolean isContinue = false;
        switch(keyCode) {  
        case KeyEvent.KEYCODE_BACK:  
        	// back is only logged; the picker stays open
        	Logger.log(7, "KEYCODE_BACK");
        	// Returning false without calling super skips the base class handling of the back key.
        	isContinue = false;
        	break;
        default:
        	// All other keys keep the default handling.
        	isContinue = super.onKeyDown(keyCode, event);
        }  
        return isContinue;  
    }
}
