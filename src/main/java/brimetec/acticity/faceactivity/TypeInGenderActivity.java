/*
 * Shows a two-item wheel, starting at the index CharacterUtil.genderToIndex derives from the
 * "GENDER_TV" extra, and returns the chosen item to the caller. setupPicker wires the buttons and
 * the wheel. The wheel listener stores the live index in pendingValue, and OK turns that index
 * back into text with CharacterUtil.indexToGender. Cancel, the back key and any unconsumed touch
 * all end with RESULT_CANCELED and a null "result". Every exit runs through returnResult and the
 * overridden finish, which sets the slide animation.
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

public class TypeInGenderActivity extends Activity {

    TextView cancelButton;
    TextView okButton;

    /**
     * Holds the index from the incoming extra until OK replaces it with the confirmed one.
     */
    private int selectedValue = 0;
    /**
     * Index under the wheel now; the listener overwrites it on each selection.
     */
    private int pendingValue = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(R.layout.activity_gender_typein);
        playEnterAnimation();
        String defaultGender = getIntent().getStringExtra("GENDER_TV");
        // The returned index becomes the wheel's start position, so it has to be 0 or 1 to land on
        // one of the two items.
        selectedValue = CharacterUtil.genderToIndex(defaultGender);
        setupPicker();
    }

    protected void setupPicker() {
    	  LoopView loopView = (LoopView) findViewById(R.id.loopView);
          cancelButton = (TextView) findViewById(R.id.gender_picker_cancle);
          okButton = (TextView) findViewById(R.id.gender_picker_ok);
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
                  // Appending "" turns whatever indexToGender returns into a String for the extra.
                  returnResult(CharacterUtil.indexToGender(selectedValue) + "", RESULT_OK);
              }
          });
          List<String> list = new ArrayList<String>();
          list.add("男");
          // Item order must match the index mapping used by genderToIndex and indexToGender,
          // because only positions, not labels, pass through those methods.
          list.add("女");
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
          // pendingValue is seeded before the wheel is placed, so pressing OK without scrolling
          // returns the starting item rather than index 0.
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
        // Any touch that no child view consumes cancels the picker.
        returnResult(null, RESULT_CANCELED);
        return true;
    }
    private void returnResult(String data, int resultCode) {
        Intent intent = new Intent();
        intent.putExtra("result", data);
        setResult(resultCode, intent);
        // finish here runs the override below, which also sets the exit animation.
        finish();
    }

    @Override
    public void finish() {
        // The transition is set right after super.finish so it applies to this closing.
        super.finish();
        int defaultExitTransact = R.anim.act_down_in;
        int defaultEnterTransact = R.anim.act_down_out;
        overridePendingTransition(defaultExitTransact,
                defaultEnterTransact);
    }

    @Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
    	boolean isContinue = false;
        switch(keyCode) {  
        case KeyEvent.KEYCODE_BACK:  
        	// back closes the picker without a selected value
        	Logger.log(7, "KEYCODE_BACK");
        	// Back reports RESULT_CANCELED with a null "result", the same as the cancel button.
        	returnResult(null, RESULT_CANCELED);
        	// Returning false without calling super skips the base class handling of the back key.
        	isContinue = false;
        	break;
        default:
        	// Other keys keep the default handling and its return value.
        	isContinue = super.onKeyDown(keyCode, event);
        }  
        return isContinue;  
    }
}
