/*
 * Centered rating prompt with three controls: a positive choice that opens an app market page, a
 * negative choice that opens a feedback screen, and a close icon. All three share this dialog as
 * their click listener, and each path ends by dismissing it.
 */
package android.gree.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.gree.base.BaseDialog;
import android.gree.protocol.PluginClient;
import android.gree.widget.zxing.utils.toMarket;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.source.china.R;

public class CommentDialog extends BaseDialog implements View.OnClickListener {
    Context context;

    public CommentDialog(Context context){
        super(context);
        this.context = context;
    }
    @Override
    protected int getContentId() {
        return R.layout.activity_commentdialog;
    }

    @Override
    protected void init() {
        setDialogGravity(Gravity.CENTER);
        Button goodBtn = findViewById(R.id.comment_good);
        Button badBtn = findViewById(R.id.comment_bad);
        ImageView closeBtn = findViewById(R.id.comment_close);
        goodBtn.setOnClickListener(this);
        badBtn.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.comment_good) {
            toMarket jump = new toMarket();
            jump.jumpToMarket(context);
            dismiss();
        } else if (id == R.id.comment_bad) {
            // The context is cast to Activity here, so the dialog must be created with an
            // Activity; the screen is looked up by class name through the plugin client.
            Intent feedBackActivity = PluginClient.getInstance().getActivityIntent((Activity) context,"","com.ralbevik.setting.feedback.FeedBackActivity");
            context.startActivity(feedBackActivity);
            dismiss();
        } else if (id == R.id.comment_close) {
            this.dismiss();
        }
    }
}
