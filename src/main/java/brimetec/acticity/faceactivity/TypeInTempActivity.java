/*
 * Shows a wheel of 15 temperatures from 16°c to 30°c, starting at the value at the front of the
 * "TEMP_TV" extra, and returns the choice as text such as "26°c". onCreate parses the first two
 * characters into selectedValue. setupPicker converts that value to a wheel offset from 16 and
 * wires the buttons. The listener tracks the offset under the wheel, and OK adds 16 back before
 * returning. Cancel and unconsumed touches return a null result, and each exit goes through the
 * overridden finish for its animation.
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

public class TypeInTempActivity extends Activity {

    TextView cancelButton;
    TextView okButton;
    /**
     * Starts at 16, the lowest item, but onCreate overwrites it from the extra before it is used.
     */
    private int selectedValue = 16;
    /**
     * Offset from 16 of the item under the wheel, equal to the wheel index, so 0 to 14.
     */
    private int pendingOffset = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(R.layout.activity_temp_typein);
        playEnterAnimation();
        /* 获取温度并转换为对应的度数 */
        String defaultTemp = getIntent().getStringExtra("TEMP_TV").substring(0, 2);
        // Only the first two characters are parsed, so "26°c" becomes 26. The extra must hold at
        // least two characters and begin with two digits, or substring or parseInt throws first.
        selectedValue = Integer.parseInt(defaultTemp);
        Logger.log(7, "temp" + selectedValue);
        setupPicker();
    }

    protected void setupPicker() {
        LoopView loopView = (LoopView) findViewById(R.id.loopView);
        cancelButton = (TextView) findViewById(R.id.temp_picker_cancle);
        okButton = (TextView) findViewById(R.id.temp_picker_ok);
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                returnResult(null, RESULT_CANCELED);
            }
        });
        okButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            	// Adds the base back: offset 10 gives 26 and the result "26°c".
            	selectedValue = pendingOffset + 16;
                Logger.log(7, selectedValue + "°c");
                returnResult(selectedValue + "°c", RESULT_OK);
            }
        });
        List list = new ArrayList();
        //返回范围在16-30的int型整数
        for(int i =0 ; i < 15;i++){
            // Fifteen items, so index i shows i + 16 and the last index, 14, shows 30°c.
            list.add(i+16 + "°c");
        }
            /* set listener */
        loopView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                pendingOffset = index;
            }
        });
        /* set items */
        loopView.setItems(list);

        /* set init position */
        pendingOffset = selectedValue - 16;
        // A starting value of 26 gives offset 10, and the wheel opens on "26°c". The value is
        // expected between 16 and 30 so that this position falls inside the list.
        loopView.setInitPosition(pendingOffset);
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
    	Logger.log(7, "DATA:"+data);
        Intent intent = new Intent();
        Logger.log(7, "DATA:"+data);
        intent.putExtra("result", data);
        setResult(resultCode, intent);
        // This runs the overridden finish below, which also sets the exit animation.
        finish();
    }

    @Override
     public void finish() {
     // overridePendingTransition must come right after super.finish to apply to this closing.
     super.finish();
    // activity 自带的方法，实现activity切换动画，overridePendingTransition(int enteranim,int exitanim);
     int defaultExitTransact = R.anim.act_down_in;
     int defaultEnterTransact = R.anim.act_down_out;
     overridePendingTransition(defaultExitTransact,
    defaultEnterTransact);

     }
}
