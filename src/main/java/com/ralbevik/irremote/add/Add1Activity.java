/*
 * Confirmation screen shown after a remote is named. It reads the name from the "name" extra,
 * shows it in nameText, and closes on either button.
 */
package com.ralbevik.irremote.add;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbevik.irremote.R;
import com.ralbevik.irremote.util.ToastHelper;

public class Add1Activity extends AppCompatActivity {
    private TextView nameText;
    private ImageView returnBtn;
    private LinearLayout itemBtn;

    private ToastHelper toastMsg = new ToastHelper(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.irremote_activity_add1);

        Bundle bundle = this.getIntent().getExtras();
        // Expects to be started with extras carrying "name", as AddActivity does. Without extras,
        // bundle is null and this line throws.
        String equipName = bundle.getString("name");

        // Views must be bound before the text is set below, or nameText is still null.
        initView();

        nameText.setText("成功添加“" + equipName + "”");
    }

    private void initView() {
        returnBtn = (ImageView) findViewById(R.id.returnBtn);
        returnBtn.setOnClickListener(btnOnClickLis);

        itemBtn = (LinearLayout) findViewById(R.id.itemBtn);
        itemBtn.setOnClickListener(btnOnClickLis);

        nameText = (TextView) findViewById(R.id.nameText);
    }

    View.OnClickListener btnOnClickLis = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();

            // Both buttons only finish this screen. AddActivity has already finished itself, so
            // the user returns to whatever started it.
            switch (viewId) {
                case R.id.returnBtn:
                    finish();
                    break;
                case R.id.itemBtn:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

}
