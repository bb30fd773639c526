package com.ralbevik.headpage.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.ralbevik.headpage.R;

/**
 * A small dialog over the main screen that asks the user to rate the app; its button closes it.
 */
public class PopupDialog extends Dialog {

    public PopupDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main8_popup_dialog);
        findViewById(R.id.btn_popup_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
