/*
 * Shows the DIY sleep reset question. onCreate sets the layout and gives both buttons a listener
 * from answer, which reports true or false and then closes the dialog.
 */
package com.ralbevik.irremote;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * Asks whether to reset the DIY sleep curve; the answer goes to the ResetListener (true for
 * reset, false for cancel).
 */
public class DiySleepDialog extends Dialog {

    public interface ResetListener {
        void onReset(boolean state);
    }

    private ResetListener resetListener;

    public DiySleepDialog(Context context, int theme) {
        super(context, theme);
    }

    public void setResetListener(ResetListener listener) {
        resetListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.irremote_dialog_diysleep);
        findViewById(R.id.diyResetOk).setOnClickListener(answer(true));
        findViewById(R.id.diyResetCancel).setOnClickListener(answer(false));
    }

    /**
     * One factory serves both buttons. The listener is read at click time, so setting it after
     * onCreate still works, and with none set a click only closes the dialog.
     */
    private View.OnClickListener answer(final boolean reset) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (resetListener != null) {
                    resetListener.onReset(reset);
                }
                dismiss();
            }
        };
    }
}
