/*
 * Loading dialog whose RotateImageView rotates only while the dialog is up. show() calls startRote
 * before the dialog appears, and dismiss() calls stopRote before it closes.
 */
package android.gree.widget;

import android.content.Context;
import android.gree.base.BaseDialog;

import com.source.china.R;

public class LoadingDialog extends BaseDialog {
    private RotateImageView rotateView;

    public LoadingDialog(Context context) {
        super(context);
    }

    @Override
    protected int getContentId() {
        return R.layout.dialog_loading_layout;
    }

    @Override
    protected void init() {
        // A dim amount of 0 leaves the content behind the dialog undarkened, and touches outside
        // the dialog cannot close it.
        getWindow().setDimAmount(0f);
        rotateView = (RotateImageView) findViewById(R.id.progress_loading);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void dismiss() {
        rotateView.stopRote();
        super.dismiss();
    }

    @Override
    public void show() {
        rotateView.startRote();
        super.show();
    }


}
