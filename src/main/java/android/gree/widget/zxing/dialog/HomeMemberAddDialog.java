/*
 * Shows a dialog with an invited person's avatar and name and two buttons. Each button reports its
 * click to an optional listener and then closes the dialog. The constructor stores the name and
 * the Base64 avatar string before building the views, because the view setup reads both. The
 * listener is looked up only when a button is pressed, so it can be attached after construction.
 */
package android.gree.widget.zxing.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.gree.base.BaseDialog;
import android.gree.helper.Base64Util;
import android.gree.widget.CircleImageView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.source.china.R;

/**
 * @Description:添加家庭成员
 */
public class HomeMemberAddDialog extends BaseDialog {

    //头像
    private CircleImageView  userPic;
    //用户姓名
    private TextView         userName;
    //取消和确定按钮
    private Button           leftBtn;
    private Button           rightBtn;

    /**
     * Null until setOnBtnClickListener is called; both click handlers check it first, so a dialog
     * without a listener still closes on either button.
     */
    private OnBtnClickListener listener;

    private String           mName;
    private String           mAvatar;


    /**
     * mName and mAvatar must be assigned before initView runs, since it reads them to fill the
     * views.
     */
    public HomeMemberAddDialog(Context context,String nName,String avatar) {
        super(context);
        mName =  nName;
        mAvatar = avatar;
        initView();
    }

    @Override
    protected int getContentId() {
        return R.layout.home_member_add_dialog;
    }

    @Override
    protected void init() {}

    private void initView() {
        userPic = (CircleImageView)findViewById(R.id.home_invite_pic);
        userName = (TextView)findViewById(R.id.home_invite_name);
        leftBtn = (Button)findViewById(R.id.btn_dialog_home_member_left);
        rightBtn = (Button)findViewById(R.id.btn_dialog_home_member_right);
        // When decoding yields null, the default user picture is shown instead of an empty image
        // view.
        Bitmap bitmap =  Base64Util.stringToBitmap(mAvatar);
        if(bitmap==null){
            userPic.setImageResource(R.drawable.share_icon_user_pic);
        }else {
            userPic.setImageBitmap(bitmap);
        }
        userName.setText(mName);
        leftBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != listener)
                {
                    listener.onLeftClick(v);
                }
                // The dialog closes after the listener returns, so a dismiss listener attached by
                // the caller runs after onLeftClick or onRightClick.
                dismiss();
            }
        });

        rightBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != listener)
                {
                    listener.onRightClick(v);
                }
                dismiss();
            }
        });
    }

    public interface OnBtnClickListener
    {
        void onLeftClick(View view);

        void onRightClick(View view);
    }

    /**
     * Returns this so it can be chained after the constructor; a later call replaces the earlier
     * listener.
     */
    public  HomeMemberAddDialog setOnBtnClickListener(OnBtnClickListener listener)
    {
        this.listener = listener;
        return this;
    }
}
