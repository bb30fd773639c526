/*
 * Shows and manages the list of security arming time schedules for one device, identified by the
 * "mac" and "did" intent extras. A LoadingPage wraps the list view and switches between loading,
 * error, empty and success states through showView. SecureTimeListPresent does the loading,
 * editing, adding and deleting, and reports back through the SecureTimeView callbacks implemented
 * here. On resume, the activity loads the list directly when MyApplication.enabled is set;
 * otherwise it first gets a token, or login parameters and then a token, through LoginManager and
 * LoginTokenCallback.
 */
package brimetec.acticity.secureactivity;

import android.content.Intent;
import android.gree.helper.ToastUtil;
import android.gree.widget.ConfirmDialog;
import android.gree.widget.LoadingDialog;
import android.gree.widget.LoadingPage;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbevik.MyApplication;
import com.ralbevik.headpage.R;
import com.qihoo.iotsdk.api.Camera;

import java.util.ArrayList;
import java.util.List;

import brimetec.acticity.ToolBarActivityBrimeTec;
import brimetec.adapt.SecureTimeAdapter;
import brimetec.bean.secure.SecureTimeListItemBean;
import brimetec.callback.ParmsCallback;
import brimetec.config.DeviceConfig;
import brimetec.listener.ItemActionListener;
import brimetec.util.Logger;
import brimetec.login.LoginManager;
import brimetec.presenter.secure.SecureTimeListPresent;
import brimetec.view.secure.SecureTimeView;

/**
 * The isEdit, isRefresh and isEditTime flags decide what onResume, onRefresh and the error button
 * do next, so any new path that changes mode must keep them in step.
 */
public class SecureListActivity extends ToolBarActivityBrimeTec implements SwipeRefreshLayout.OnRefreshListener, SecureTimeView {
    private List<SecureTimeListItemBean> mSecureTimeListItemBeans;
    private SwipeRefreshLayout srl_refresh;
    private boolean isRefresh = false;
    SecureTimeAdapter adapter;
    private View successView;
    private boolean isEdit = false;
    private LoadingPage loadingPage;
    private boolean isAddSuccess;
    /**
     * Starts true, so the error button retries editTime until editTimeSuccess clears it;
     * editTimeFailed sets it back.
     */
    private boolean isEditTime = true;
    private Button btnAdd;
    private String mac;
    private RelativeLayout rlAdd;
    private String did;
    private LoadingDialog loadingDialog;
    /**
     * Becomes true only when the list loads without a login step; it is passed to the select-time
     * screen and to release in onDestroy.
     */
    private boolean token = false;
    private Button btn_add;
    private TextView tv_add;
    private RelativeLayout ll_add;
    private SecureTimeListPresent secureTimeListPresent;
    private LoginManager loginManager;
    private LoadingPage.LoadResult result;

    @Override
    protected View getLayoutView() {
        // Reads the extras here rather than in onCreate-style setup, so mac and did are already
        // set when onResume checks them.
        mac = getIntent().getStringExtra("mac");
        did = getIntent().getStringExtra("did");
        secureTimeListPresent = new SecureTimeListPresent(this);
        loginManager = new LoginManager(new LoginTokenCallback());
        requestPermissions();

        // The LoadingPage is built only once; on a later call the existing page is detached from
        // its old parent first, because a view can have only one parent.
        if (loadingPage == null) {
            loadingPage = new LoadingPage(this) {

                @Override
                public void ErrorButtonClick() {
                    // Retries whichever step failed last: the time edit while isEditTime is true,
                    // otherwise the plain list load.
                    if (isEditTime) {
                        secureTimeListPresent.editTime(mac);
                    } else {
                        secureTimeListPresent.loadTimeList();
                    }
                }

                @Override
                public View createSuccessView() {
                    return initSuccessView();
                }

                @Override
                public void addTimer() {
                    secureTimeListPresent.addTimer();
                }
            };
        } else {
            ViewParent parent = loadingPage.getParent();
            if (parent instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) parent;
                group.removeView(loadingPage);
            }
        }
        loadingPage.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return loadingPage;
    }

    @Override
    protected int getLayoutRes() {
        return 0;
    }

    /**
     * Builds the success-state content: a pull-to-refresh list whose item edit, delete and toggle
     * actions go to the presenter, plus an add row.
     */
    private View initSuccessView() {
        successView = View.inflate(SecureListActivity.this, R.layout.headpage_activity_secure_timer_successview, null);
        srl_refresh = (SwipeRefreshLayout) successView.findViewById(R.id.srl_secure_refresh);
        srl_refresh.setOnRefreshListener(this);
        RecyclerView rvTimer = (RecyclerView) successView.findViewById(R.id.rv_secure_timer);
        // A grid with span count 1 and vertical orientation lays the items out as a single-column
        // list.
        GridLayoutManager mLinearLayoutManager = new GridLayoutManager(SecureListActivity.this, 1);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvTimer.setLayoutManager(mLinearLayoutManager);
        // The adapter starts with the current list reference; later data arrives through setData
        // in showView and deleteSuccess.
        adapter = new SecureTimeAdapter(this, mSecureTimeListItemBeans, new ItemActionListener() {
            @Override
            public void onEdit(Object o) {
                edit((SecureTimeListItemBean) o);
            }

            @Override
            public void onDelete(Object o) {
                delete((SecureTimeListItemBean) o);
            }

            @Override
            public void onUpdate(Object o) {
                update((SecureTimeListItemBean) o);
            }

            public void update(SecureTimeListItemBean bean) {
                secureTimeListPresent.updateTimer(mac, bean);
            }

            public void edit(SecureTimeListItemBean bean) {
                secureTimeListPresent.editTimer(bean);
            }

            public void delete(SecureTimeListItemBean bean) {
                // Delete does not call the presenter directly; it asks for confirmation first.
                showDialog(bean);
            }
        });
        rvTimer.setAdapter(adapter);
        btnAdd = (Button) successView.findViewById(R.id.btn_secure_add);
        rlAdd = (RelativeLayout) successView.findViewById(R.id.rl_add);
        tv_add = (TextView) successView.findViewById(R.id.tv_secure_add);
        rlAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                secureTimeListPresent.addTimer();
            }
        });
        return successView;
    }

    @Override
    protected void initView() {
        toolBarBuilder.setTitle("安全监控布防");
        // The list starts empty so that size checks and clear() work before the first load.
        mSecureTimeListItemBeans = new ArrayList<>();
        loadingDialog = new LoadingDialog(this);
        // The loading dialog stays up until showView calls hideLoading.
        showLoading();
        toolBarBuilder.setSelectAllListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.selectAll(true);
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (!mac.isEmpty()) {
            DeviceConfig.mac = mac;
            if (!did.isEmpty()) {
                DeviceConfig.did = did;
                // Returning from edit mode only clears the flag, so the list is not reloaded and
                // the current items and selection stay.
                if (isEdit) {
                    isEdit = false;
                } else {
                    // Load directly when a session exists, otherwise fetch the token or log in first
                    if (MyApplication.enabled) {
                        // Clears old items and makes a fresh presenter before loading, so a reload
                        // does not mix with stale results.
                        mSecureTimeListItemBeans.clear();
                        secureTimeListPresent = new SecureTimeListPresent(this);
                        secureTimeListPresent.loadTimeList();
                        token = true;
                    } else if (MyApplication.ready) {
                        loginManager.requestToken();
                    } else {
                        loginManager.requestLoginParams();
                    }
                }
            } else {
                Logger.log(7, "获取到的did为空");
                loadingPage.showView(LoadingPage.LoadResult.error);
            }
        } else {
            Logger.log(7, "获取到的mac为空");
            loadingPage.showView(LoadingPage.LoadResult.error);
        }
    }


    public void refreshCompleted() {
        srl_refresh.setRefreshing(false);
        isRefresh = false;
    }

    @Override
    public void showView(List<SecureTimeListItemBean> mSecureTimeListItemBeans, LoadingPage.LoadResult result) {
        this.result = result;
        if (result == LoadingPage.LoadResult.success) {
            this.mSecureTimeListItemBeans = mSecureTimeListItemBeans;
            // successView is null until LoadingPage asks for it, so the adapter is only touched
            // once it exists.
            if (successView != null) {
                adapter.setData(this.mSecureTimeListItemBeans);
                adapter.notifyDataSetChanged();
            }
            if (isRefresh) {
                refreshCompleted();
            }
        }
        loadingPage.showView(result);
        hideLoading();
    }

    /**
     * Edit mode hides back and add, shows select-all and a cancel label, and sets isEdit so the
     * next onResume skips its reload.
     */
    public void editView() {
        isEdit = true;
        adapter.setIsEdit(true);
        toolBarBuilder.setRightText(R.string.GR_Cancel);
        toolBarBuilder.setSelectAllVisibility(View.VISIBLE);
        toolBarBuilder.setBackVisibility(View.GONE);
        btnAdd.setVisibility(View.GONE);
        tv_add.setVisibility(View.VISIBLE);
    }

    public void normalView() {
        isEdit = false;
        adapter.setIsEdit(false);
        toolBarBuilder.setRightText(R.string.GR_Delete);
        toolBarBuilder.setSelectAllVisibility(View.GONE);
        toolBarBuilder.setBackVisibility(View.VISIBLE);
        btnAdd.setVisibility(View.VISIBLE);
        tv_add.setVisibility(View.GONE);
    }

    /**
     * Removes the bean from the local list without reloading; when the last item goes, the page
     * switches to the empty state instead of showing an empty list.
     */
    public void deleteSuccess(SecureTimeListItemBean bean) {
        mSecureTimeListItemBeans.remove(bean);
        if (mSecureTimeListItemBeans.size() == 0) {
            showView(null, LoadingPage.LoadResult.empty);
        } else {
            adapter.setData(mSecureTimeListItemBeans);
            adapter.notifyDataSetChanged();
        }
    }

    public void showDialog(SecureTimeListItemBean bean) {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setContentText(R.string.GR_Delete_Timer);
        dialog.hideTitle();
        dialog.setOnBtnClickListener(new ConfirmDialog.OnBtnClickListener() {

            @Override
            public void onRightClick(View v) {
                // Confirming deletes by the bean's task id; the list itself is updated later
                // through deleteSuccess.
                secureTimeListPresent.deleteTimer(bean.getTask_id());
            }

            @Override
            public void onLeftClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void showToast(int i) {
        ToastUtil.showShort(this, getString(i));
    }

    @Override
    public void showLoading() {
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        loadingDialog.dismiss();
    }

    @Override
    public void editTimeSuccess() {
        secureTimeListPresent.loadTimeList();
        isAddSuccess = false;
        isEditTime = false;
    }

    @Override
    public void editTimeFailed() {
        showView(null, LoadingPage.LoadResult.error);
        isEditTime = true;
    }

    @Override
    public void finishActivity() {
        finish();
    }

    @Override
    public void onRefresh() {
        // The adapter is null until the success view is built, and isRefresh stops a second pull
        // from starting a load while one is running; showView clears it.
        if (adapter != null && !isRefresh) {
            isRefresh = true;
            secureTimeListPresent.loadTimeList();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void toSecureSelectTimeActivity(boolean isAdd, SecureTimeListItemBean bean) {
        // The limit of 6 applies only to adding; editing an existing item is allowed at 6.
        if (mSecureTimeListItemBeans.size() == 6 && isAdd) {
            showToast(R.string.GR_BrimeTec_Secure_TimeList_Limit);
        } else {
            // Counts items by type for the next screen: for example two "weekly" items and one
            // "one_time" item give weeklyCount 2 and oneTimeCount 1; items of any other type are
            // counted in neither.
            int oneTimeCount = 0;
            int weeklyCount = 0;
            for (int i = 0; i < mSecureTimeListItemBeans.size(); i++) {
                if (mSecureTimeListItemBeans.get(i).getType().equals("weekly")) {
                    weeklyCount++;
                } else if (mSecureTimeListItemBeans.get(i).getType().equals("one_time")) {
                    oneTimeCount++;
                }
            }
            Intent intent = new Intent(this, SecureSelectTimeActivity.class);
            intent.putExtra("isAdd", isAdd);
            intent.putExtra("token", token);
            intent.putExtra("oneTimeCount", oneTimeCount);
            intent.putExtra("weeklyCount", weeklyCount);
            ArrayList<Integer> list = new ArrayList<>();

            // Passes every task id as an integer, so each id must be numeric text or parseInt
            // throws NumberFormatException.
            for (SecureTimeListItemBean bean2 : mSecureTimeListItemBeans) {
                list.add(Integer.parseInt(bean2.getTask_id()));
            }
            intent.putIntegerArrayListExtra("ids", list);
            intent.putExtra("mac", mac);
            // The bean being edited is attached only for edits; an add sends no bean.
            if (!isAdd) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("secureTimeListItemBean", bean);
                intent.putExtras(bundle);
            }
            startActivity(intent);
        }
    }

    /**
     * Continues the login chain started in onResume: login success asks for the token, token
     * success sets up the camera and loads the list, and either failure shows the error page.
     */
    public class LoginTokenCallback implements ParmsCallback {

        @Override
        public void onLoginOk() {
            Logger.log(7, "获取登录信息成功");
            loginManager.requestToken();
        }

        @Override
        public void onLoginFail() {
            Logger.log(7, "获取登录信息失败");
            loadingPage.showView(LoadingPage.LoadResult.error);
        }

        @Override
        public void onTokenOk() {
            Logger.log(7, "获取图像token信息成功");
            // The Camera is built from DeviceConfig.did and DeviceConfig.token, which must already
            // hold the device id and the new token, and it is stored on the application before
            // loginSDK runs.
            Camera mCamera = new Camera(DeviceConfig.did, DeviceConfig.token);
            Logger.log(7, mCamera.toString());
            MyApplication.getInstance().setCamera(mCamera);
            loginSDK();
            // The presenter is recreated before loading, the same as on the direct path in
            // onResume; token stays false on this path.
            secureTimeListPresent = new SecureTimeListPresent(SecureListActivity.this);
            secureTimeListPresent.loadTimeList();

        }

        @Override
        public void onTokenFail() {
            Logger.log(7, "获取图像token信息失败");
            loadingPage.showView(LoadingPage.LoadResult.error);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passes the token flag so the presenter knows which path loaded the list when it
        // releases.
        secureTimeListPresent.release(token);
    }
}
