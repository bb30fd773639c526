/*
 * Shows a wheel picker whose first entry is a fixed "关闭" label followed by the names of the Person
 * records passed in the launching Intent, and returns the choice as an activity result. onCreate
 * reads the starting index and the list, then initViews builds the wheel. Scrolling only updates
 * pendingPosition, and only the OK button copies it into selectedPosition and returns it. Cancel,
 * and any touch event that reaches the activity itself, return index 0 with RESULT_CANCELED.
 */
package brimetec.acticity.keepactivity;

import android.app.Activity;
import android.content.Intent;
import android.gree.loopview.LoopView;
import android.gree.loopview.OnItemSelectedListener;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ralbevik.headpage.R;

import java.util.ArrayList;

import brimetec.util.Logger;
import brimetec.p2p.entity.Person;

public class PreferenceModeActivity extends Activity {
    TextView cancelButton;
    TextView okButton;
    TextView hintText;
    /**
     * Wheel index, where 0 is the leading "关闭" entry and any index i above 0 stands for personList
     * entry i - 1.
     */
    private int selectedPosition = 0;
    /**
     * Index currently centred in the wheel; it stays uncommitted until OK is pressed.
     */
    private int pendingPosition = 0;
    private ArrayList<Person> personList;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setLayout(
                android.view.WindowManager.LayoutParams.MATCH_PARENT,
                android.view.WindowManager.LayoutParams.WRAP_CONTENT);

        /**
         * 设置layout
         */
        setContentView(R.layout.activity_age_typein);
        applyEnterAnimation();
        /**
         * 传入数据
         */
        selectedPosition = getIntent().getIntExtra("Preference_TV", 0);
        // initViews iterates this list without a check, so the launching Intent must carry this
        // extra.
        personList = getIntent().getParcelableArrayListExtra("Preference_LIST");
        Logger.log(7, "preference" + selectedPosition + "records" + personList);

        initViews();
    }

    protected void initViews(){
        /**
         * ui关联
         */
        LoopView loopView = (LoopView) findViewById(R.id.loopView);
        cancelButton = (TextView) findViewById(R.id.age_picker_cancle);
        okButton = (TextView) findViewById(R.id.age_picker_ok);
        hintText = (TextView) findViewById(R.id.typeInText);
        hintText.setText("强制执行");
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeWithResult(0,Activity.RESULT_CANCELED);
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = pendingPosition;
                Logger.log(7,""+selectedPosition);
                closeWithResult(selectedPosition,Activity.RESULT_OK);
            }
        });

        /**
         * new arraylist
         */
        ArrayList<String> list = new ArrayList<String>();
        // This fixed first entry shifts every person down by one: with two people A and B the
        // wheel holds [关闭, A, B], so picking B gives index 2, which closeWithResult maps to
        // personList.get(1).
        list.add("关闭");
        for (int i=0; i<personList.size(); i++){
            list.add(personList.get(i).getPersonName());
        }

        /**
         * loopview
         */
        loopView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                pendingPosition = index;
            }
        });
        loopView.setItems(list);
        // Syncing pendingPosition with the passed-in index means pressing OK without scrolling
        // returns the same index that came in.
        pendingPosition = selectedPosition;
        loopView.setInitPosition(pendingPosition);
        loopView.setCenterTextColor(getResources().getColor(R.color.blue));
        loopView.setDividerColor(getResources().getColor(R.color.white));
        loopView.setOuterTextColor(getResources().getColor(R.color.text_disable));
    }

    /**
     * 动画执行函数
     */
    protected void applyEnterAnimation() {
        overridePendingTransition(R.anim.act_down_in, R.anim.act_down_out);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        /**
         * 触摸其他位置直接关闭activity
         */
        closeWithResult(0,Activity.RESULT_CANCELED);

        // Returning true consumes the touch after the activity has already been closed.
        return true;
    }

    /**
     * Always puts "result"; "list" is added only for a nonzero selection and holds the name at
     * selection - 1, so both cancel paths, which pass 0, return no name.
     */
    private void closeWithResult(int selection,int resultCode){
        Intent data = new Intent();
        Logger.log(7,"DATA:"+selection);
        data.putExtra("result", selection);
        if (selection != 0){
            data.putExtra("list",personList.get(selection - 1).getPersonName());
        }
        setResult(resultCode, data);
        finish();
    }

    @Override
    public void finish() {
        // overridePendingTransition is called after super.finish() so the slide animation also
        // applies when closing.
        super.finish();
        overridePendingTransition(R.anim.act_down_in, R.anim.act_down_out);
    }
}
