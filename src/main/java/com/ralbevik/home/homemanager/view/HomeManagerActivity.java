/*
 * Shows the list of homes and serves as the view the presenter calls back into, for loading,
 * toasts, the fragment manager, the camera permission and a bind-phone dialog. initView creates
 * the presenter, registers refreshHomeListListener and starts the first load. When that succeeds,
 * the presenter's showHomeList leads to initDataActivity, which builds or refreshes the adapter
 * and wires the add and item clicks. onBack pops an edit fragment if one is stacked, otherwise it
 * finishes. Touches outside the focused EditText hide the soft keyboard.
 */
package com.ralbevik.home.homemanager.view;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.gree.base.ToolBarActivity;
import android.gree.bean.HomeBean;
import android.gree.helper.JAnalyticsHelper;
import android.gree.helper.ToastUtil;
import android.gree.protocol.PluginClient;
import android.gree.request.OnRequestListener;
import android.gree.widget.ConfirmDialog;
import android.gree.widget.LoadingDialog;
import android.gree.widget.zxing.view.CaptureActivity;
import android.os.IBinder;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ralbevik.home.R;
import com.ralbevik.home.homemanager.adapter.HomeManagerAdapter;
import com.ralbevik.home.homemanager.presenter.HomeManagerPresenter;

import java.util.List;

public class HomeManagerActivity extends ToolBarActivity implements HomeManagerView {
    private HomeManagerPresenter presenter;
    private LoadingDialog loadingDialog;
    private RecyclerView recycler;
    private LinearLayout btnHomeAddLl;
    private HomeManagerAdapter homeManagerAdapter;
    private FragmentManager fragmentManager;
    /**
     * Page name passed to the analytics start and end calls in onResume and onPause.
     */
    private final String TAG = "GR_Home_Manager";

    @Override
    protected int getLayoutRes() {
        return R.layout.home_manager_activity;
    }

    @Override
    protected void initView() {
        fragmentManager = getSupportFragmentManager();
        toolBarBuilder.setTitle(getString(R.string.GR_Home_Manage));
        recycler = findViewById(R.id.list_home_list);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        btnHomeAddLl = findViewById(R.id.btn_home_add_ll);
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // fragmentManager is assigned at the start of initView, so in normal use
                // dismissing the dialog does not finish the activity.
                if (fragmentManager == null) {
                    finish();
                }
            }
        });
        presenter = new HomeManagerPresenter(this);
        setLoadDataFailViewClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //重新刷新数据
                presenter.loadHomeList();
            }
        });
        // Registered before loadHomeList so the first load's result reaches the listener; removed
        // again in onDestroy.
        presenter.addRequestListener(refreshHomeListListener);
        presenter.loadHomeList();
    }

    @Override
    public void initDataActivity(long curHomeId, int type, List<HomeBean> list) {
        // The adapter is built once; later calls only replace its list, so the curHomeId and type
        // passed to later calls are not used.
        if (homeManagerAdapter == null) {
            homeManagerAdapter = new HomeManagerAdapter( this, curHomeId, type,list);
        } else {
            homeManagerAdapter.setData(list);
        }
        // Both click listeners are set again on every call, replacing the previous ones.
        btnHomeAddLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.showEditFragment(HomeEditFragment.HOME_CREATE);
            }
        });

        homeManagerAdapter.setOnItemClickListener(new HomeManagerAdapter.OnItemClickListener2() {
            @Override
            public void onItemClick(int position) {
                presenter.selectHome(position);
                //切换家
                showLoading();
                presenter.requestCurrentHome(new OnRequestListener() {
                    @Override
                    public void onOk(String r) {
                        // 200 hides loading and tells the presenter the home was switched; 10407
                        // shows the timeout toast; 415 shows its toast and falls through to
                        // default; every other code only hides loading.
                        switch (presenter.getCurrentHome().getR()) {
                            case 200:
                                hideLoading();
                                presenter.onHomeSwitched();
                                break;
                            case 10407:
                                showToast(R.string.GR_My_Warning_Network_Timeout);
                                hideLoading();
                                break;
                            case 415:
                                showToast(R.string.GR_R_415);
                                // no break
                            default:
                                hideLoading();
                                break;
                        }
                    }

                    @Override
                    public void onFail() {
                        hideLoading();
                        showToast(R.string.GR_Network_Error);
                    }
                });
            }
        });
        // Set on every call, so the list is rebound even when only the data changed.
        recycler.setAdapter(homeManagerAdapter);
    }

    /**
     * 页面显示统计
     */
    @Override
    protected void onResume() {
        super.onResume();
        JAnalyticsHelper.onPageStart(this, TAG);
    }

    /**
     * 页面停止显示统计
     */
    @Override
    protected void onPause() {
        super.onPause();
        JAnalyticsHelper.onPageEnd(this, TAG);
    }

    @Override
    public FragmentManager getManagerFragmentManager() {
        return fragmentManager;
    }

    @Override
    public String getStringById(int id) {
        return getString(id);

    }


    @Override
    public void showLoading() {
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        // Guarded by isShowing, so it can be called more than once, as onBack and onDestroy both
        // do.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showToast(int resId) {
        ToastUtil.showLong(this, resId);
    }

    @Override
    public void requestCameraPermission() {
        // Request code 1 is the one onRequestPermissionsResult checks.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA}, 1);
        } else {
            toCaptureActivity();
        }
    }

    private void toCaptureActivity() {
        Intent intent = new Intent(this, CaptureActivity.class);
        // The current home id is passed so the scan screen knows which home to invite into.
        intent.putExtra("homeId", presenter.getHomeId());
        startActivity(intent);
        //邀请成员
        JAnalyticsHelper.onCountEvent(this, "GR_Home_Invited_click");
    }

    @Override
    public void showBindPhoneNumberDialog() {
        // Two-button dialog; the right button starts an activity from another plugin through
        // PluginClient, passing the home id and source id 1.
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setTitleInfo(R.string.GR_My_Normal_Bind_Phone_Number);
        dialog.setContentText(R.string.GR_Control_Alert_BindPhone_Message);
        dialog.setContentTextGravity(Gravity.CENTER);
        dialog.setBtnNum(2);
        dialog.setContentTVSize(16);
        dialog.setTitleTVSize(17);
        dialog.setLeftBtnSize(16);
        dialog.setRightBtnSize(16);
        dialog.setRightBtnText(R.string.GR_My_Normal_Bind);
        dialog.setLeftBtnText(R.string.GR_Control_download_cancel);
        dialog.setLeftBtnTextColor(R.color.gray);
        dialog.setRightBtnTextColor(R.color.mainColor);
        dialog.setOnBtnClickListener(new ConfirmDialog.OnBtnClickListener() {
            @Override
            public void onRightClick(View v) {
                //确定按钮
                Intent intent = PluginClient.getInstance().getActivityIntent(HomeManagerActivity.this,
                        "com.ralbevik.account", "com.ralbevik.account.modifyphonenumber.ModifyPhoneNumberActivity");
                intent.setAction("android.gree.widget.zxing.view.CaptureActivity");
                intent.putExtra("homeId", presenter.getHomeId());
                intent.putExtra("sourceId", 1);
                startActivity(intent);
            }

            @Override
            public void onLeftClick(View v) {
                //取消按钮
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            // An empty grantResults array means the request was cancelled, which is treated the
            // same as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                toCaptureActivity();
            } else {
                showToast(R.string.GR_Permission_Camera);
            }
        }
    }

    //点击EditText以外位置收起键盘
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, and the event is always passed on to super, so touches
        // still reach their views.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 获得当前得到焦点的View
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时则不能隐藏
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if ((v != null) && (v instanceof EditText)) {
            // The bounds use strict comparisons, so a touch exactly on an edge counts as outside.
            // Example: EditText at left 100 and width 200 gives right 300; rawX 300 hides the
            // keyboard.
            int[] l = {0, 0};
            v.getLocationOnScreen(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            return !(event.getRawX() > left && event.getRawX() < right
                    && event.getRawY() > top && event.getRawY() < bottom);
        }
        // 如果焦点不是EditText则忽略
        return false;
    }

    /**
     * 获取InputMethodManager，隐藏软键盘
     */
    private void hideKeyboard(IBinder token) {
        // A view with no window token cannot hide the keyboard, so the call is skipped.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    @SuppressLint("RestrictedApi")
    public void onBack() {
        // Loading is hidden first because the edit fragment's callbacks call goBack while the
        // dialog may still be showing.
        hideLoading();
        // With a fragment on the back stack, the activity stays open and the list adapter is
        // redrawn so edits show. Otherwise the activity finishes.
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
            homeManagerAdapter.notifyDataSetChanged();
        } else {
            finish();
        }
    }

    /**刷新家列表回调*/
    private OnRequestListener refreshHomeListListener = new OnRequestListener() {
        @Override
        public void onOk(String r) {
            // 200 hides the fail view and shows the list; 415 and 10407 add their own toast, and
            // every code other than 200 then also shows the network error toast and goes back.
            hideLoading();
            switch (presenter.getHomeListResult().getR()) {
                case 200:
                    setLoadDataFailViewGone();
                    presenter.showHomeList();
                    return;
                case 415:
                    showToast(R.string.GR_R_415);
                    break;
                case 10407:
                    showToast(R.string.GR_My_Warning_Network_Timeout);
                    break;
                default:
                    break;
            }
            //返回
            showToast(R.string.GR_Network_Error);
            onBack();
        }

        @Override
        public void onFail() {
            hideLoading();
            // The fail view's click, set in initView, retries loadHomeList.
            setLoadDataFailViewVisibility(true);
        }
    };

    @Override
    public void onBackPressed() {
        // Sends the back key through onBack so loading is hidden and a stacked edit fragment is
        // popped before the activity finishes.
        onBack();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered so later refreshes do not call back into the destroyed activity; loading is
        // hidden so the dialog does not outlive it.
        presenter.removeRequestListener(refreshHomeListListener);
        hideLoading();
    }
}
