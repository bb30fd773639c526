/*
 * Shows a five-item wheel whose start index comes from CharacterUtil.smartModeToIndex applied to
 * the "SMART_BLOW_TV" extra, and returns the chosen item to the caller. setupPicker wires the
 * buttons and fills and places the wheel. The listener keeps the live index in pendingValue, and
 * OK maps it back to text with CharacterUtil.indexToSmartMode. Cancel and unconsumed touches
 * return RESULT_CANCELED with a null "result", while the back key leaves the activity open.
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

public class TypeSmartModeActivity extends Activity {
	TextView cancelButton;
	TextView okButton;
	/**
	 * Index from the incoming extra until OK replaces it with the confirmed one.
	 */
	private int selectedValue = 0;
	/**
	 * Index currently under the wheel, updated by the listener.
	 */
	private int pendingValue = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		setContentView(R.layout.activity_smart_mode_typein);
		playEnterAnimation();
		String defaultRunMode = getIntent().getStringExtra("SMART_BLOW_TV");
		// The index must lie from 0 to 4 for the wheel to start on one of the five items.
		selectedValue = CharacterUtil.smartModeToIndex(defaultRunMode);
		setupPicker();
	}

	protected void setupPicker() {
		LoopView loopView = (LoopView) findViewById(R.id.loopView);
		cancelButton = (TextView) findViewById(R.id.smart_picker_cancle);
		okButton = (TextView) findViewById(R.id.smart_picker_ok);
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
				// Only the index crosses to indexToSmartMode, so the label order below must match
				// its mapping; appending "" makes the extra a String.
				returnResult(CharacterUtil.indexToSmartMode(selectedValue)+"", RESULT_OK);
			}
		});
		List<String> list = new ArrayList<String>();
		list.add("无");
		list.add("智能风");
		list.add("风随人");
		list.add("风避人");
		// Five items, so valid indexes are 0 to 4.
		list.add("环绕风");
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
		// Seeding pendingValue first means OK without scrolling returns the starting item, not
		// index 0.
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
		// overridePendingTransition must follow super.finish to apply to this closing.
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
			// back is only logged; the picker stays open
			Logger.log(7, "KEYCODE_BACK");

			// Returning false without calling super skips the base class handling of the back key.
			isContinue = false;
			break;
		default:
			isContinue = super.onKeyDown(keyCode, event);
		}
		return isContinue;
	}
	private void returnResult(String data, int resultCode) {
		Intent intent = new Intent();
		intent.putExtra("result", data);
		setResult(resultCode, intent);
		// This runs the overridden finish above, so the exit animation is set as well.
		finish();
	}

}
