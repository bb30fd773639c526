/*
 * Screen where the user types the name of a member to invite. The add button and the clear control
 * follow whether the field is empty. Back and add taps are passed to a presenter, which must be
 * supplied through setPresenter before either is tapped. initView looks up the views and pads the
 * top on older platforms. initData wires the listeners and starts in the empty-field state.
 */
package android.gree.widget.zxing.view;

import android.gree.base.BaseFragment;
import android.gree.helper.StatusBarCompatUtil;
import android.gree.helper.StringUtil;
import android.gree.widget.zxing.presenter.HomeMemberInvitePresenter;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.source.china.R;

public class HomeMemberAddFragment extends BaseFragment {

	private LinearLayout    backLL;         //返回
	private EditText        memberNameEt;   //被邀成员名称
    private FrameLayout     etClear;        //清楚输入框内容
	private Button          memberAddBtn;   //添加
	/**
	 * Latest field text. It is refreshed on every text change and is the value the add tap sends.
	 */
	private String          memberName;
    private HomeMemberInvitePresenter       presenter;
	
	@Override
	protected int getLayoutId() {
		return R.layout.home_manager_fragment_member_add;
	}

    /**
     * Must be called before the user taps back or add, because both click handlers call methods on
     * this field.
     */
    public void setPresenter(HomeMemberInvitePresenter presenter){
        this.presenter = presenter;
    }

	@Override
	protected void initView(View view) {
	    backLL = (LinearLayout) findView(R.id.back_home_member);
	    memberNameEt = (EditText) findView(R.id.et_member_id);
        etClear      = (FrameLayout)findView(R.id.et_member_clear);
	    memberAddBtn = (Button) findView(R.id.btn_member_add_home);
        // Below Lollipop, a black view as tall as the status bar is inserted at index 0 of the
        // root view. The cast requires that root to be a LinearLayout.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            View statusBarView = new View(getContext());
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, StatusBarCompatUtil.getStatusBarHeight(getContext()));
            statusBarView.setBackgroundColor(getContext().getResources().getColor(R.color.black));
            ((LinearLayout) view).addView(statusBarView, 0, params);
        }
	}

	@Override
	protected void initData() {
        backLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onBackClick();
            }
        });
        memberNameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text disables add and hides the clear control; any other text enables and
                // shows them.
                memberName = memberNameEt.getText().toString();
                if (StringUtil.isEmpty(memberName)){
                    memberAddBtn.setEnabled(false);
                    etClear.setVisibility(View.GONE);
                }else {
                    memberAddBtn.setEnabled(true);
                    etClear.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires onTextChanged, which then disables add and hides this
                // control.
                memberNameEt.setText("");
            }
        });
        memberAddBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the name captured at the last text change. The button is only enabled
                // while that name is non-empty, unless memberAddBtnIsEnabled has re-enabled it.
                presenter.getInvitedUserInfoRequest(getContext(), memberName);
            }
        });

        //设置点击按钮置灰
        memberAddBtn.setEnabled(false);
        etClear.setVisibility(View.GONE);

	}

    /**
     * Lets outside code toggle the add button. The next text change overrides this setting.
     */
    public void memberAddBtnIsEnabled(boolean isEnabled){
        memberAddBtn.setEnabled(isEnabled);
    }
}
