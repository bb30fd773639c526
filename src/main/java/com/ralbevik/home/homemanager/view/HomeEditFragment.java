/*
 * Edits one text field in one of three modes chosen by setMode: renaming the current home, setting
 * the user's nickname for it, or creating a new home. initView's text watcher and initData both
 * call the presenter, so setPresenter must come first. The watcher enables or disables the submit
 * button on every edit. onClick shows loading and starts one of three request chains. Each chain,
 * once its first request succeeds, registers one of the three listener fields and asks the
 * presenter to refresh the home list; that listener then goes back and shows a toast. onDestroy
 * unregisters all three.
 */
package com.ralbevik.home.homemanager.view;

import android.gree.base.BaseFragment;
import android.gree.bean.HomeBean;
import android.gree.helper.StatusBarCompatUtil;
import android.gree.request.OnRequestListener;
import android.gree.rx.rxbus.Events;
import android.gree.rx.rxbus.RxBus;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbevik.home.R;
import com.ralbevik.home.homemanager.presenter.HomeManagerPresenter;

public class HomeEditFragment extends BaseFragment implements View.OnClickListener {

    private HomeManagerPresenter homeManagerPresenter;
    /**
     * Stays true until the first onTextChanged call finishes, which is normally the one caused by
     * initData filling in the field; so an empty nickname filled in at start leaves the button
     * disabled, but clearing the field later enables it.
     */
    private boolean isFirstToNickChange = true;
    /**
     * Read in initData, on every keystroke and on submit; the default int 0 equals
     * HOME_NAME_CHANGE, so an unset mode behaves as a rename.
     */
    private int mode;
    //修改备注信息
    public static final int HOME_NICK_CHAGE = 0x01,
                            HOME_NAME_CHANGE = 0x00,
                            HOME_CREATE = 0x02;

    /**创建家回调*/
    private OnRequestListener createListener = new OnRequestListener() {
        @Override
        public void onOk(String r) {
            // Reached only after createHome's request succeeded and the follow-up list refresh
            // reported back, because createHome registers this listener only at that point.
            homeManagerPresenter.onHomeCreated();
            homeManagerPresenter.goBack();
            homeManagerPresenter.showToast(R.string.GR_Home_Notice_Create_Home_Success);
        }

        @Override
        public void onFail() {
            // The home already exists at this point; only the list refresh after it failed.
            homeManagerPresenter.hideLoading();
            homeManagerPresenter.showToast(R.string.GR_Network_Error);
        }
    };

    /**修改家名回调*/
    private OnRequestListener modfiyHomeListener = new OnRequestListener() {
        @Override
        public void onOk(String r) {
            // Registered by modfiyHome only after both the rename and the reload of the current
            // home succeeded.
            homeManagerPresenter.goBack();
            homeManagerPresenter.showToast(R.string.GR_Home_Warning_Modify_Home_Success);
        }

        @Override
        public void onFail() {
            homeManagerPresenter.hideLoading();
            homeManagerPresenter.showToast(R.string.GR_Network_Error);
        }
    };

    /**修改备注名*/
    private OnRequestListener modfiyNoteListener = new OnRequestListener() {
        @Override
        public void onOk(String r) {
            // Registered by modfiyHomeNote once the nickname request succeeds, so it handles the
            // list refresh that follows.
            homeManagerPresenter.onNickNameModified();
            homeManagerPresenter.goBack();
            homeManagerPresenter.showToast(R.string.GR_Home_Notice_NicknameEdit_Success);
        }

        @Override
        public void onFail() {
            homeManagerPresenter.showToast(R.string.GR_Network_Error);
        }
    };
    /**
     * Label shown only in create mode (see initData); hidden otherwise by the layout's own
     * setting.
     */
    private TextView homeNameTv;


    @Override
    protected int getLayoutId() {
        return R.layout.home_manager_fragment_edit;
    }

    public void setPresenter(HomeManagerPresenter presenter){
        this.homeManagerPresenter = presenter;
    }

    /**
     * Must be called before initData, which picks the title, hint and prefilled text from the
     * mode.
     */
    public void setMode (int mode) {
        this.mode = mode;
    }

    /**布局相关*/
    private LinearLayout backLL;
    private TextView titleTv;
    private EditText homeNameEt;
    private FrameLayout etClear;
    private Button btnHomeAdd;


    @Override
    protected void initView(View view) {
        backLL = (LinearLayout) findView(R.id.back_home_add);
        titleTv = (TextView) findView(R.id.home_edit_title);
        homeNameTv = (TextView) findView(R.id.tv_home_new_name);
        homeNameEt = (EditText) findView(R.id.tv_home_edit_name);
        etClear = (FrameLayout) findView(R.id.et_clear);
        btnHomeAdd = (Button) findView(R.id.btn_home_add);
        backLL.setOnClickListener(this);
        etClear.setOnClickListener(this);
        btnHomeAdd.setOnClickListener(this);
        homeNameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Uses the trimmed field text rather than s, so leading and trailing spaces count
                // toward neither the 45-character limit nor the equality check; e.g. "  ab "
                // counts as length 2.
                String str = homeNameEt.getText().toString().trim();
                int length = str.length();
                // Checks run in order: empty, over 45, same as the stored name or nickname (never
                // in create mode), otherwise valid; the unchanged case disables the button but
                // leaves the clear icon as it was.
                if (length == 0) {
                    if (mode == HOME_NICK_CHAGE && isFirstToNickChange == false) {
                        //修改备注时，名称为空也允许提交
                        btnHomeAdd.setEnabled(true);
                        etClear.setVisibility(View.GONE);
                    } else {
                        btnHomeAdd.setEnabled(false);
                        etClear.setVisibility(View.GONE);
                    }
                } else if (length > 45) {
                    homeManagerPresenter.showToast(R.string.GR_Home_Warning_Name_Bytes_Length);
                    String full = s.toString();
                    int end = start + count;
                    // Removes only the excess from the end of the text just typed, never before
                    // start. Example: 44 characters, 5 pasted at start 44: length 49, end 49, cut
                    // = max(44, 49 - 4) = 45, leaving 45 characters. setText re-enters this
                    // watcher with the shortened text.
                    int cut = Math.max(start, end - (length - 45));
                    homeNameEt.setText(full.substring(0, cut) + full.substring(end));
                    // Clamped so the cursor never passes the new text's end.
                    homeNameEt.setSelection(Math.min(cut, homeNameEt.length()));
                } else if (mode != HomeEditFragment.HOME_CREATE &&
                        (mode == HOME_NICK_CHAGE ? homeManagerPresenter.getHomeNickName() : homeManagerPresenter.getCurrentHome().getName()).equals(str)) {
                    //家名或备注名和原来相同则不可提交
                    btnHomeAdd.setEnabled(false);
                } else {
                    btnHomeAdd.setEnabled(true);
                    etClear.setVisibility(View.VISIBLE);
                }
                // Cleared after every call, including the ones caused by setText above.
                isFirstToNickChange = false;
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Starts disabled; the watcher call from initData's setText then sets the real state.
        btnHomeAdd.setEnabled(false);

        //5.0以下顶部补位
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // On API levels below Lollipop a black spacer as tall as the status bar is inserted at
            // index 0 of the root, which must be a LinearLayout for the cast to succeed.
            View view0 = new View(getContext());
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, StatusBarCompatUtil.getStatusBarHeight(getContext()));
            view0.setBackgroundColor(getContext().getResources().getColor(R.color.black));
            ((LinearLayout)view).addView(view0, 0, params);
        }
    }

    @Override
    protected void initData() {
        // Rename values are the defaults; the switch overrides them only for the nickname and
        // create modes.
        String title = getContext().getString(R.string.GR_Home_Left_Edit_Home);
        String name = homeManagerPresenter.getCurrentHome().getName();
        homeNameEt.setHint(R.string.GR_Home_Placeholder_EnterHomeName);
        switch (mode){
            case HOME_NICK_CHAGE:
                title = getContext().getString(R.string.GR_Home_HomeNickName);
                name = homeManagerPresenter.getHomeNickName();
                homeNameEt.setHint(R.string.GR_Home_Placeholder_EnterHomeNickName);
                break;
            case HOME_CREATE:
                title = getContext().getString(R.string.GR_Home_Create_Home);
                btnHomeAdd.setText(title);
                // Create mode starts empty, so the watcher's length-0 branch keeps the button
                // disabled.
                name = "";
                homeNameTv.setVisibility(View.VISIBLE);
                homeNameEt.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                break;
        }
        titleTv.setText(title);
        // Triggers the text watcher; in rename mode the prefilled name equals the current name, so
        // the button stays disabled until it is edited.
        homeNameEt.setText(name);


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back_home_add:
                homeManagerPresenter.goBack();
                break;
            case R.id.et_clear:
                homeNameEt.setText("");
                break;
            case R.id.btn_home_add:
                // Loading is shown before any request; the callbacks and goBack are left to hide
                // it.
                homeManagerPresenter.showLoading();
                switch (mode){
                    case HOME_NICK_CHAGE:
                        //修改备注名
                        modfiyHomeNote();
                        break;
                    case HOME_CREATE:
                        //添加家
                        createHome();
                        break;
                    // Covers HOME_NAME_CHANGE and any other mode value.
                    default :
                        //修改家名
                        modfiyHome();
                        break;
                }
                break;
            default:
                break;
        }
    }

    private void createHome() {
        // Sends the field text as typed, without trimming.
        homeManagerPresenter.createHome(homeNameEt.getText().toString(), new OnRequestListener() {
            @Override
            public void onOk(String rsp) {
                // The listener is registered before the refresh is requested, so the refresh
                // result also reaches createListener.
                homeManagerPresenter.addRequestListener(createListener);
                homeManagerPresenter.refreshHomeList();
            }

            @Override
            public void onFail() {
                homeManagerPresenter.showToast(R.string.GR_Network_Error);
            }
        });
    }

    private void modfiyHome() {
        // Captured as final so the nested callbacks can use the id and name.
        final int homeId = homeManagerPresenter.getHomeId();
        final String newName = homeNameEt.getText().toString().trim();
        homeManagerPresenter.modifyHomeName(homeId, newName, new OnRequestListener() {
            @Override
            public void onOk(String r) {
                homeManagerPresenter.requestCurrentHome(new OnRequestListener() {
                    @Override
                    public void onOk(String t) {
                        // A result code of 10407 on the reloaded current home stops the chain with
                        // the timeout toast; any other code continues to the event and list
                        // refresh.
                        if(homeManagerPresenter.getCurrentHome().getR() == 10407){
                            homeManagerPresenter.hideLoading();
                            homeManagerPresenter.showToast(R.string.GR_My_Warning_Network_Timeout);
                        }else{
                            HomeBean homeBean = new HomeBean();
                            if (homeBean!=null&&homeId == homeBean.getId()) {
                                homeBean.setName(newName);
                            }
                            // Posts a HomeRefreshEvent with 0 on the shared RxBus, then registers
                            // modfiyHomeListener before refreshing the list so it receives that
                            // result.
                            RxBus.getInstance().post(new Events.HomeRefreshEvent(0));
                            homeManagerPresenter.addRequestListener(modfiyHomeListener);
                            homeManagerPresenter.refreshHomeList();
                        }
                    }

                    @Override
                    public void onFail() {
                        homeManagerPresenter.hideLoading();
                        homeManagerPresenter.showToast(R.string.GR_Network_Error);
                    }
                });
            }

            @Override
            public void onFail() {
                homeManagerPresenter.showToast(R.string.GR_Network_Error);
            }
        });
    }

    private void modfiyHomeNote() {
        final int homeId = homeManagerPresenter.getHomeId();
        // May be empty: the watcher allows an empty nickname once the text has been edited.
        final String newName = homeNameEt.getText().toString().trim();
        homeManagerPresenter.modifyHomeNickName(homeId, newName, new OnRequestListener() {
            @Override
            public void onOk(String r) {
                homeManagerPresenter.addRequestListener(modfiyNoteListener);
                homeManagerPresenter.refreshHomeList();
            }
            @Override
            public void onFail() {
                homeManagerPresenter.showToast(R.string.GR_Network_Error);
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the listeners from the presenter stops later list refreshes from calling back
        // into this destroyed fragment; the fields are then dropped.
        homeManagerPresenter.removeRequestListener(createListener);
        homeManagerPresenter.removeRequestListener(modfiyHomeListener);
        homeManagerPresenter.removeRequestListener(modfiyNoteListener);
        createListener = null;
        modfiyHomeListener = null;
        modfiyNoteListener = null;
    }
}
