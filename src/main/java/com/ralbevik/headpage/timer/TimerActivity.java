/*
 * Lists the timers of the air conditioner named by the "mac" extra and lets the user add, edit,
 * switch and delete them through a TimerPresenter. Loading first asks the presenter to edit the
 * device time; only after editTimeSuccess does it request the timer list, and isEditTime records
 * which of the two steps a retry must repeat. Results arrive through showView, which updates the
 * adapter and the LoadingPage state; swipe-refresh and deletion feed back through the same list
 * and adapter. Adding or editing opens SettingTimerActivity with request code 1, and an OK result
 * reloads the list.
 */
package com.ralbevik.headpage.timer;

import android.content.Intent;
import android.gree.base.ToolBarActivity;
import android.gree.helper.ToastUtil;
import android.gree.serializableObject.ListItemBean;
import android.gree.widget.ConfirmDialog;
import android.gree.widget.LoadingDialog;
import android.gree.widget.LoadingPage;
import android.gree.widget.LoadingPage.LoadResult;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbevik.headpage.R;
import com.ralbevik.headpage.listener.ListItemListener;
import com.ralbevik.headpage.timer.adapter.TimerAdapter;
import com.ralbevik.headpage.timer.presenter.TimerPresenter;
import com.ralbevik.headpage.timer.view.TimerView;

import java.util.ArrayList;
import java.util.List;

public class TimerActivity extends ToolBarActivity implements SwipeRefreshLayout.OnRefreshListener,TimerView{

    private TimerAdapter adapter;
    /**
     * True while the list is in delete mode; it is passed to the adapter and to
     * presenter.onAddClick, and it makes back leave that mode instead of closing the screen.
     */
    private boolean isEdit = false;
    private LoadingPage loadingPage;
    private View successView;
    private SwipeRefreshLayout srl_refresh;
    /**
     * Set by onRefresh so that the next successful showView stops the swipe spinner.
     */
    private boolean isRefresh = false;
    private RelativeLayout ll_add;
    private String mac;
    /**
     * Current timers; their count limits adding to ten, and their ids are sent to
     * SettingTimerActivity.
     */
    private List<ListItemBean> mListItemBeans;
    private Button btn_add;
    private LoadResult result;
    private boolean isAddSuccess;
    private TimerPresenter presenter;
    private TextView tv_add;
    private LoadingDialog loadingDialog;
    /**
     * True until the device time has been edited successfully; decides whether loads and error
     * retries call editTime or getTimerList.
     */
    private boolean isEditTime = true;
    @Override
    protected View getLayoutView() {
        mac = getIntent().getStringExtra("mac");
        // The presenter is created here, ahead of the LoadingPage whose callbacks use it.
        presenter = new TimerPresenter(this);
        // The LoadingPage is built once: its error button retries the pending step, its success
        // view comes from initSuccessView, and its add callback goes to the presenter.
        if(loadingPage == null){
            loadingPage = new LoadingPage(this) {
                @Override
                public void ErrorButtonClick() {
                    if (isEditTime) {
                        presenter.editTime(mac);
                    } else {
                        presenter.getTimerList(mac, false);
                    }
                }

                @Override
                public View createSuccessView() {
                    return initSuccessView();
                }

                @Override
                public void addTimer() {
                   presenter.onAddClick(isEdit);
                }
            };
        }else{
            // On reuse the page is first detached from its old parent, because Android will not
            // add a view that already has a parent.
            ViewParent parent = loadingPage.getParent();
            if(parent instanceof ViewGroup){
                ((ViewGroup) parent).removeView(loadingPage);
            }
        }
        loadingPage.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return loadingPage;
    }



    @Override
    protected View getLayout() {
        return super.getLayout();
    }

    @Override
    protected void initView() {
        isEditTime = true;
        mListItemBeans = new ArrayList<>();
        loadingDialog = new LoadingDialog(this);
        initThisToolBar();
        getDataFromServer();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one used by enterSettingTimerActivity, and RESULT_OK comes from
        // SettingTimerActivity after a save.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            getDataFromServer();
        }
    }

    /**
     * 从服务器获取数据
     */
    public void getDataFromServer() {
        // On first open isEditTime is true, so editTime runs; once it has succeeded, reloads such
        // as the one after returning from the setting screen go straight to getTimerList.
        if(isEditTime){
            presenter.editTime(mac);
        }else{
            presenter.getTimerList(mac,false);
        }
    }

    @Override
    public void editTimeSuccess() {
        // Chains on to the list request; clearing isEditTime makes later reloads and retries skip
        // the time step.
        presenter.getTimerList(mac,false);
        isAddSuccess = false;
        isEditTime = false;
    }

    @Override
    public void editTimeFailed() {
        // Shows the error page; its retry button calls editTime again because isEditTime stays
        // true.
        showView(null,LoadResult.error);
        isEditTime = true;
    }

    @Override
    protected int getLayoutRes() {
        return 0;
    }



    /**
     * 初始化主界面的toolbar
     */
    private void initThisToolBar() {

        toolBarBuilder.setTitle(R.string.GR_Timer_List);
        toolBarBuilder.setLeftTextClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left text is made visible by editView and selects every item in the adapter.
                adapter.selectAll(true);
            }
        });

    }

    /**
     * 显示编辑界面
     */
    @Override
    public void editView() {
        isEdit = true;
        adapter.setIsEdit(isEdit);
        // While editing, the right action reads Cancel; normalView sets it back to Delete.
        toolBarBuilder.setRightText(R.string.GR_Cancel);
        toolBarBuilder.setLeftTvVisibility(View.VISIBLE);
        toolBarBuilder.setLeftIconVisibility(View.GONE);
        // While editing, the add button is swapped for tv_add; ll_add clicks still reach
        // presenter.onAddClick, now with isEdit true.
        btn_add.setVisibility(View.GONE);
        tv_add.setVisibility(View.VISIBLE);
    }

    /**
     * 显示正常界面
     */
    @Override
    public void normalView() {
        isEdit = false;
        adapter.setIsEdit(isEdit);
        toolBarBuilder.setRightText(R.string.GR_Delete);
        toolBarBuilder.setLeftTvVisibility(View.GONE);
        toolBarBuilder.setLeftIconVisibility(View.VISIBLE);
        btn_add.setVisibility(View.VISIBLE);
        tv_add.setVisibility(View.GONE);
    }

    /**
     * 删除项弹出确认框
     */
    public void showDialog(final ListItemBean bean) {
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setContentText(R.string.GR_Delete_Timer);
        dialog.hideTitle();
        // The left button only closes the dialog; the right button hands the mac and the bean to
        // presenter.deleteTimer.
        dialog.setOnBtnClickListener(new ConfirmDialog.OnBtnClickListener() {
            @Override
            public void onLeftClick(View v) {
                dialog.dismiss();
            }

            @Override
            public void onRightClick(View v) {
                presenter.deleteTimer(mac,bean);
            }
        });
        dialog.show();
    }
    private View initSuccessView(){
        // Called by the LoadingPage through createSuccessView; the adapter starts with whatever
        // mListItemBeans holds at that moment.
        successView = View.inflate(this, R.layout.headpage_activity_timer_successview,null);
        srl_refresh = (SwipeRefreshLayout) successView.findViewById(R.id.srl_refresh);
        srl_refresh.setOnRefreshListener(this);
        RecyclerView rv_timer = (RecyclerView) successView.findViewById(R.id.rv_timer);
        // A one-column grid, so the timers stack vertically like a plain list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this,1);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        rv_timer.setLayoutManager(gridLayoutManager);
        // Item taps start editing through the presenter, delete taps ask for confirmation first,
        // and switch taps go to presenter.switchTimer.
        adapter = new TimerAdapter(this, mListItemBeans, new ListItemListener<ListItemBean>() {
            @Override
            public void onItemClick(ListItemBean bean) {
                presenter.editTimer(mac,bean);
            }

            @Override
            public void onItemDelete(ListItemBean bean) {
                showDialog(bean);
            }

            @Override
            public void onItemSwitch(ListItemBean bean) {
                presenter.switchTimer(mac,bean);
            }

        });
        rv_timer.setAdapter(adapter);
        ll_add = (RelativeLayout) successView.findViewById(R.id.ll_add);
        btn_add = (Button) successView.findViewById(R.id.btn_add);
        tv_add = (TextView) successView.findViewById(R.id.tv_add);
        ll_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onAddClick(isEdit);
            }
        });
        return successView;
    }
    @Override
    public void showView(List<ListItemBean> listItemBeanList,LoadResult loadResult){
        result = loadResult;
        if(loadResult == LoadResult.success){
            this.mListItemBeans = listItemBeanList;
            // Before the success view exists there is no adapter yet; initSuccessView picks up
            // mListItemBeans when it is built.
            if(successView != null){
                adapter.setData(mListItemBeans);
                adapter.notifyDataSetChanged();
            }
            // Only a load started by the swipe gesture stops the refresh spinner.
            if(isRefresh){
                refreshCompleted();
            }
        }
        // Switches the page to the given state in every case, including error and empty.
        loadingPage.showView(loadResult);
    }

    @Override
    public void onRefresh() {
        isRefresh = true;
        // Passes true, where the initial load and retries pass false.
        presenter.getTimerList(mac,true);
    }

    public void refreshCompleted() {
        srl_refresh.setRefreshing(false);
        isRefresh = false;
    }

    @Override
    public void deleteSuccess(ListItemBean bean) {
        // An emptied list switches the page to its empty state; otherwise the adapter gets the
        // shortened list and redraws.
        mListItemBeans.remove(bean);
        if (mListItemBeans.size() == 0) {
            showView(null,LoadResult.empty);
        } else {
            adapter.setData(mListItemBeans);
            adapter.notifyDataSetChanged();
        }
    }

    public void finishActivity() {
        finish();
    }

    @Override
    public void onBackPressed() {
        // In edit mode, back asks the presenter to leave edit mode rather than closing the screen.
        if(isEdit){
            presenter.setEditMode(false);
        }else{
            super.onBackPressed();
        }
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
    public void showToast(int id) {
        ToastUtil.showShort(this,getString(id));
    }

    @Override
    public void enterSettingTimerActivity(boolean isAdd,ListItemBean listItemBean) {
        // size > 9 means ten or more timers, the limit that keeps the 0–9 id range in
        // SettingTimerActivity from running out; editing is allowed at any count.
        if(isAdd && mListItemBeans.size() > 9){
            showToast(R.string.GR_Timer_Max_Count);
            return;
        }else{
            Intent intent = new Intent(TimerActivity.this, SettingTimerActivity.class);
            intent.putExtra("isAdd",isAdd);
            // Every current id is sent so that the setting screen can choose an unused id for a
            // new timer.
            ArrayList<Integer> ids = new ArrayList<Integer>();
            for(ListItemBean bean:mListItemBeans){
                ids.add(bean.getId());
            }
            intent.putIntegerArrayListExtra("ids",ids);
            intent.putExtra("mac",mac);
            // Only edits carry the bean, which SettingTimerActivity reads when isAdd is false.
            if(!isAdd){
                Bundle bundle = new Bundle();
                bundle.putSerializable("listItemBean", listItemBean);
                intent.putExtras(bundle);
            }
            startActivityForResult(intent, 1);
        }
    }
}
