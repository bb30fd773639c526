/*
 * Opens a bottom menu of feedback types, reports the picked one to the view with its number, and
 * remembers that a pick happened. The view is also told when the menu opens and closes.
 */
package com.ralbevik.setting.feedback.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.gree.widget.BottomMenuDialog;
import android.view.View;
import android.widget.AdapterView;

import com.ralbevik.account.R;
import com.ralbevik.setting.feedback.view.FeedBackView;

/**
 * Feedback type choice: the types of R.array.setting_feedback_types in a bottom list; the type at
 * position p is number p + 1.
 */
public class FeedBackPresenter {

    private Context mContext;
    private FeedBackView mFeedBackView;
    private boolean isTypeChosen;

    public FeedBackPresenter(Context context, FeedBackView feedBackView) {
        this.mContext = context;
        this.mFeedBackView = feedBackView;
    }

    /**
     * 选择反馈类型
     */
    public void chooseFeedbackType(View view) {
        // The type list is read from resources on each call, so the numbers follow the array's
        // order.
        final String[] types = mContext.getResources().getStringArray(R.array.setting_feedback_types);
        BottomMenuDialog dialog = new BottomMenuDialog(mContext, types);
        // Both strings are joined without a separator.
        dialog.setTitle(mContext.getString(R.string.GR_Feedback_choose) + mContext.getString(R.string.GR_Feedback_Type));
        dialog.setLastBtnText(mContext.getString(R.string.GR_Cancel));
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Once set, isTypeChosen stays true for this presenter; a later dismissal without
                // a pick does not clear it.
                isTypeChosen = true;
                // The first entry is type 1, so position 2 sends number 3.
                mFeedBackView.setFeedBackType(types[position], position + 1);
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Fires on every dismissal, so the 1 sent before show is always reset to 0.
                mFeedBackView.changeSelectedPic(0);
            }
        });
        mFeedBackView.changeSelectedPic(1);
        dialog.show();
    }

    public boolean isFeedbackTypeChosen() {
        return isTypeChosen;
    }
}
