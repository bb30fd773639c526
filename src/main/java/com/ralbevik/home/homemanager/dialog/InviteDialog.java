/*
 * A dialog for typing an account to invite. init looks up the input and two buttons. Each button
 * reports to the optional listener and then closes the dialog, and the listener reads the typed
 * text through getInputText.
 */
package com.ralbevik.home.homemanager.dialog;

import android.content.Context;
import android.gree.base.BaseDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ralbevik.home.R;

/**
 * Asks for the account (user name, phone or e-mail) to invite into the home.
 */
public class InviteDialog extends BaseDialog {
    /**
     * Set in init, so getInputText needs init to have run first.
     */
    private EditText inputEt;
    private OnInviteClickListener listener;

    public InviteDialog(Context context) {
        super(context);
    }

    @Override
    protected int getContentId() {
        return R.layout.home13_invite_dialog;
    }

    @Override
    protected void init() {
        inputEt = (EditText) findViewById(R.id.home13_invite_input);
        Button cancelBtn = (Button) findViewById(R.id.home13_invite_cancel);
        Button confirmBtn = (Button) findViewById(R.id.home13_invite_confirm);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss. Without a listener the button only closes the
                // dialog.
                if (listener != null) {
                    listener.onCancelClick(v);
                }
                dismiss();
            }
        });
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As with cancel, the listener is told first and the dialog closes either way.
                if (listener != null) {
                    listener.onConfirmClick(v);
                }
                dismiss();
            }
        });
    }

    /**
     * The typed account, trimmed.
     */
    public String getInputText() {
        // Because of the trim, an input of only spaces comes back empty.
        return inputEt.getText().toString().trim();
    }

    public void setOnInviteClickListener(OnInviteClickListener listener) {
        this.listener = listener;
    }

    public interface OnInviteClickListener {
        void onConfirmClick(View view);

        void onCancelClick(View view);
    }
}
