/*
 * Settings screen with a do-not-disturb switch whose state is stored through SpUtil under
 * isSetMessageNotDisturb. The value is read when the view is built and written on every toggle.
 * While the screen is in the foreground, it reports page start and end to analytics under TAG.
 */
package com.ralbevik.setting.messagesetting;

import android.gree.base.ToolBarActivity;
import android.gree.helper.JAnalyticsHelper;
import android.gree.helper.SpUtil;
import android.gree.widget.SwitchView;
import android.view.View;
import android.widget.TextView;

import com.ralbevik.account.R;

public class MessageSettingActivity extends ToolBarActivity {

    private final String TAG = "GR_My_Normal_Message_Set";

    private SwitchView svIsMessageOpen;

    private TextView tvClearMessage;

    @Override
    protected int getLayoutRes() {
        return R.layout.setting_message_layout;
    }

    @Override
    protected void initView() {
        toolBarBuilder.setTitle(getString(R.string.GR_My_Normal_Message_Set));

        svIsMessageOpen = findViewById(R.id.sv_isMessageOpen);

        tvClearMessage = findViewById(R.id.tv_clear_message);

        // Defaults to false when nothing was stored; the cast assumes the stored value is a
        // Boolean.
        boolean isNotDisturb = (boolean) SpUtil.get(this, "isSetMessageNotDisturb", false);

        svIsMessageOpen.setOn(isNotDisturb);
        // Listeners are attached after setOn, so restoring the saved state is never written back
        // as a toggle.
        setListener();
    }

    private void setListener(){
        svIsMessageOpen.setOnSwitchStateChangeListener(new SwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean isOpen) {
                SpUtil.put(MessageSettingActivity.this, "isSetMessageNotDisturb", isOpen);
            }
        });

        tvClearMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, so each visible period is reported under the same TAG.
        JAnalyticsHelper.onPageStart(this, TAG);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JAnalyticsHelper.onPageEnd(this, TAG);
    }
}
