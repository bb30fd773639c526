/*
 * Shows three mutually exclusive connection choices (wired, existing WiFi, no WiFi) with confirm
 * and cancel buttons, and reports each event to one optional OnBtnClickListener. Each choice click
 * notifies the listener and then marks only that button selected, with wired selected by default.
 * show() records which choice is selected at opening, so that cancel can restore it by clicking
 * that button again.
 */
package android.gree.widget.zxing;

import android.content.Context;
import android.gree.base.BaseDialog;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.source.china.R;

/**
 * desc: 直连 WiFi来源对话框
 */

public class AcUmatchDialog extends BaseDialog {

    /**
     * Static, so tag and flag are shared by every instance of this dialog rather than held per
     * dialog.
     */
    public static int flag = 0;

    public static int tag;

    public static void setTag(int Tag) {
        tag = Tag;

    }

    private Context context;

    private OnBtnClickListener listener;

    /** The choice selected when the dialog was last shown. */
    private View shownChoice;

    /**
     * init runs here, before any listener can be set, which is why every handler checks the
     * listener at click time instead.
     */
    public AcUmatchDialog(Context context) {
        super(context);
        this.context = context;
        init();
    }

    @Override
    protected int getContentId() {
        return R.layout.share_view_umatch;
    }

    @Override
    public void init() {
        setDialogGravity(Gravity.CENTER_VERTICAL);//让dialog居中显示（这里是竖直居中）

        final Button WireButton = (Button) findViewById(R.id.GR_AddDevice_Umatch_Xian);
        final Button WiFiButton = (Button) findViewById(R.id.GR_Umatch_OpenWiFi_WithWiFi);
        final Button noWiFiButton = (Button) findViewById(R.id.GR_Umatch_OpenWiFi_WithOutWiFi);



        final Button btn_cancel = (Button) findViewById(R.id.btn_dialog_cancel);
        final Button btn_true = (Button) findViewById(R.id.btn_dialog_true);

        // Starting with one button selected, and with every choice handler selecting exactly one,
        // means show() always finds a selection to record.
        WireButton.setSelected(true);  //默认选中有线

        WireButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is notified first and the selection updates after; the other two
                // choices follow the same order.
                if (listener != null) {
                    listener.onWireClick(view);

                }
                WireButton.setSelected(true);
                noWiFiButton.setSelected(false);
                WiFiButton.setSelected(false);


            }
        });

        WiFiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onWiFIClick(view);

                }
                WiFiButton.setSelected(true);
                WireButton.setSelected(false);
                noWiFiButton.setSelected(false);


            }
        });

        noWiFiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onNoWiFiClick(view);

                }
                noWiFiButton.setSelected(true);
                WireButton.setSelected(false);
                WiFiButton.setSelected(false);


            }
        });

        btn_true.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirm keeps the new selection, so the next show() records it as the choice to
                // restore.
                if (listener != null) {
                    listener.onRightClick(view);

                }
                dismiss();
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel picks the choice shown at opening again, so the selection and the
                // caller's choice both go back to it.
                shownChoice.performClick();
                if (listener != null) {
                    listener.onLeftClick(view);
                }
                dismiss();
            }
        });

    }

    @Override
    public void show() {
        // Overriding show means each opening refreshes the recorded choice from the three buttons
        // before the dialog appears.
        for (int id : new int[]{R.id.GR_AddDevice_Umatch_Xian, R.id.GR_Umatch_OpenWiFi_WithWiFi,
                R.id.GR_Umatch_OpenWiFi_WithOutWiFi}) {
            if (findViewById(id).isSelected()) {
                shownChoice = findViewById(id);
            }
        }
        super.show();
    }

    public static int getTag() {
        return tag;
    }

    public AcUmatchDialog setOnBtnClickListener(OnBtnClickListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * onLeftClick is sent by cancel and onRightClick by confirm, each before the dialog dismisses.
     */
    public interface OnBtnClickListener {
        void onLeftClick(View v);

        void onWireClick(View v); //有线

        void onWiFIClick(View v);   //已有WIFi

        void onNoWiFiClick(View v); //没有WiFi

        void onRightClick(View v);
    }

}
