/*
 * Shows a centered rating prompt: the good button sends the user to a store through toMarket, and
 * the bad button opens a feedback activity through an intent from PluginClient, each then
 * dismissing the dialog.
 */
package android.gree.widget.zxing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.gree.base.BaseDialog;
import android.gree.protocol.PluginClient;
import android.gree.widget.zxing.utils.toMarket;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.source.china.R;

public class CommentDialog extends BaseDialog implements View.OnClickListener {

    Context context;
    public CommentDialog(Context context)
    {
        super(context);
        this.context = context;

    }

    @Override
    protected int getContentId(){
        return R.layout.activity_commentdialog;
    }

    @Override
    protected void init() {
        setDialogGravity(Gravity.CENTER);//让dialog居中显示

       final Button button_comment_good = (Button) findViewById(R.id.comment_good);
       final Button button_comment_bad = (Button) findViewById(R.id.comment_bad);


        button_comment_good.setOnClickListener(this);
        button_comment_bad.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        // The dialog is the one listener for both buttons, so it tells them apart by the clicked
        // view's id; other ids do nothing.
        int id = v.getId();
        if (id == R.id.comment_good) {
            new toMarket().jumpToMarket(context);
            this.dismiss();
        } else if (id == R.id.comment_bad) {
            // context must be an Activity, since it is cast here, and the intent is started from
            // that same context.
            Intent intent = PluginClient.getInstance().getActivityIntent((Activity) context, "", "com.ralbevik.setting.feedback.FeedBackActivity");
            context.startActivity(intent);
            this.dismiss();
        }

    }
}
