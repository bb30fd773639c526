/*
 * Shows one home's details (its name, the host's avatar and name, and the member list) and passes
 * every user action on that screen to a HomeManagerPresenter, which must be supplied through
 * setPresenter before the views are initialized. initData calls refreshData first, so the adapter
 * exists before click listeners are attached to it. Owners get an invite row at the end of the
 * member list and can remove members or delete the home; other members can only leave. Both
 * destructive paths confirm through one shared ConfirmDialog, then register deleteListener or
 * quiteListener with the presenter and ask it to notify a home change. An RxBus subscription
 * reloads the details on refresh events, and onDestroy detaches it and both listeners.
 */
package com.ralbevik.home.homemanager.view;

import android.gree.base.BaseFragment;
import android.gree.helper.JAnalyticsHelper;
import android.gree.helper.ResUtil;
import android.gree.helper.StatusBarCompatUtil;
import android.gree.protocol.ComponentRegister;
import android.gree.request.OnRequestListener;
import android.gree.rx.android.schedulers.AndroidSchedulers;
import android.gree.rx.rxbus.Events;
import android.gree.rx.rxbus.RxBus;
import android.gree.widget.CircleImageView;
import android.gree.widget.ConfirmDialog;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import rx.Subscription;
import rx.functions.Action1;

import com.ralbevik.home.HomeApplication;
import com.ralbevik.home.R;
import com.ralbevik.home.homemanager.adapter.HomeDetailAdapter;
import com.ralbevik.home.homemanager.bean.HomeMembersBean;
import com.ralbevik.home.homemanager.dialog.InviteDialog;
import com.ralbevik.home.homemanager.presenter.HomeManagerPresenter;

import java.util.List;

public class HomeDetailFragment extends BaseFragment {

    /**
     * Supplies all data and performs every request; initView and initData dereference it
     * immediately, so it has to be set beforehand.
     */
    private HomeManagerPresenter homeManagerPresenter;
    private LinearLayout backLL;
    private TextView homeName;
    private TextView homeNameTitle;
    private RecyclerView memberListView;
    private CircleImageView hostPic;
    private TextView hostName;
    private View btnLeaveHome;
    /**
     * Created lazily on the first refreshData call and reused afterwards through setData.
     */
    private HomeDetailAdapter homeDetailAdapter;
    /**
     * Kept so onDestroy can stop receiving HomeRefreshEvent notifications.
     */
    private Subscription rxSubscription;


    /**
     * confirmDialog 公共部分
     */
    private ConfirmDialog confirmDialog;
    private ImageView homeOutIcon;
    private TextView homeOutTv;
    private ImageView homeNameImg;
    /**
     * Sentinel row with id -1 that stands for the invite entry. The same instance is reused across
     * refreshes so the contains and remove calls in refreshData act on it.
     */
    private HomeMembersBean addBtn;

    /**
     * Written on each member tap and read by the dialog's confirm callback, so the removal targets
     * the row tapped most recently.
     */
    private int clickedHomePosition;
    private TextView homeNick;
    private LinearLayout homeNameLl;
    private LinearLayout homeNickLl;
    private View homeDividerLine;

    @Override
    protected int getLayoutId() {
        return R.layout.home_manager_fragment_detail;
    }

    /**
     * Call before the fragment builds its views, because initData reads from the presenter
     * straight away.
     */
    public void setPresenter(HomeManagerPresenter homeManagerPresenter) {
        this.homeManagerPresenter = homeManagerPresenter;
    }

    @Override
    protected void initView(View view) {
        backLL = (LinearLayout) findView(R.id.back_home_detail);
        homeName = (TextView) findView(R.id.home_name_tv);
        homeNick = (TextView) findView(R.id.home_nick_tv);
        hostPic = (CircleImageView) findView(R.id.img_host_pic);
        homeNameTitle = (TextView) findView(R.id.home_name_title);
        homeNameLl = (LinearLayout) findView(R.id.home_name_ll);
        homeNickLl = (LinearLayout) findView(R.id.home_nick_ll);
        hostName = (TextView) findView(R.id.tv_host_name);
        homeNameImg = (ImageView) findView(R.id.home_name_img);
        homeDividerLine = findView(R.id.home_divider_line);
        btnLeaveHome = findView(R.id.btn_leave_home);
        homeOutIcon = (ImageView) findView(R.id.home_out_icon);
        homeOutTv = (TextView) findView(R.id.home_out_tv);
        memberListView = (RecyclerView) findView(R.id.list_family_member);
        // Members are shown in a vertical list.
        memberListView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Both rows share one listener, which tells them apart by view id.
        homeNameLl.setOnClickListener(listener);
        homeNickLl.setOnClickListener(listener);

        //低于5.0时在顶部插入状态栏高度的占位视图
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP){
            View statusBarView = new View(getContext());
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    StatusBarCompatUtil.getStatusBarHeight(getContext()));
            statusBarView.setBackgroundColor(getContext().getResources().getColor(R.color.black));
            ((LinearLayout)view).addView(statusBarView,0,lp);

        }

    }

    @Override
    protected void initData() {
        // Must exist before refreshData runs, because the owner branch there appends it to the
        // member list.
        addBtn = new HomeMembersBean();
        // Runs before the item click listener is set, since refreshData is where homeDetailAdapter
        // gets created.
        refreshData();
        if (homeManagerPresenter.getUserAvatar() == null) {
            hostPic.setImageResource(R.drawable.share_icon_user_pic);
        } else {
            hostPic.setImageBitmap(homeManagerPresenter.getUserAvatar());
        }

        // When the presenter has no host name, the nickname is fetched from the account component
        // instead.
        if (homeManagerPresenter.getHostName() == null || homeManagerPresenter.getHostName().isEmpty()) {
            String nickname = (String) ComponentRegister.getInstance().getComponent("com.ralbevik.account").call("", "getNickName");
            hostName.setText(nickname);
        } else {
            hostName.setText(homeManagerPresenter.getHostName());
        }

        backLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                homeManagerPresenter.goBack();
            }
        });

        //初始化dialog
        confirmDialog = new ConfirmDialog(getContext());
        // One dialog serves both the member and the leave-home flows; each use overwrites its text
        // and button listener before showing it.
        confirmDialog.setLeftBtnTextColor(R.color.mainColor);
        confirmDialog.setRightBtnTextColor(R.color.mainColor);





        //删除房间成员监听
        homeDetailAdapter.setOnItemClickListener(new HomeDetailAdapter.OnItemClickListener2() {
            @Override
            public void onItemClick(final int position) {
                // The confirm callback later reads this field rather than the captured position.
                clickedHomePosition = position;

                // Defaults describe leaving the home; they are replaced only when the owner
                // removes someone.
                String content = getContext().getString(R.string.GR_Home_Warning_Out_Home);
                int sureStringId = R.string.GR_Home_Left_Quit;

                //id 为 -1 的条目是邀请按钮
                if (homeManagerPresenter.getMemberList().get(position).getId() != -1) {
                    long memberId = homeManagerPresenter.getMemberList().get(position).getId();

                    //获取点击的待处理的用户的name
                    String name = homeManagerPresenter.getMemberList().get(position).getNname();
                    if (TextUtils.isEmpty(name)) {
                        name = homeManagerPresenter.getMemberList().get(position).getUname();
                    }
                    // A non-owner tapping another member's row matches neither case and gets no
                    // dialog.
                    if (homeManagerPresenter.isHomeOwner() || memberId == HomeApplication.getRepository().getUserId()) {
                        //房主，或非房主点击自己时弹出确认框
                        if (homeManagerPresenter.isHomeOwner()) {
                            //房主移除成员
                            content = getContext().getString(R.string.GR_Home_Remove) + " " + getContext().getString(R.string.GR_Home_Left_Number) + " " + name + " ？";
                            // Example: an owner tapping a member with no nickname and username
                            // "amy" sees the remove text followed by "amy" and an OK button.
                            sureStringId = R.string.GR_OK;
                        }
                        //房主为移除成员，其他为退出房间
                        confirmDialog.setRightBtnText(sureStringId);
                        confirmDialog.setContentText(content);
                        confirmDialog.setOnBtnClickListener(new ConfirmDialog.OnBtnClickListener() {
                            @Override
                            public void onRightClick(View view) {
                                // Role is checked again at confirm time: owners delete the stored
                                // member, everyone else leaves the home.
                                if (homeManagerPresenter.isHomeOwner()) {
                                    //房主操作
                                    deleteHomeMember(clickedHomePosition);
                                } else {
                                    //非房主
                                    //退出房间
                                    quiteHome();
                                }
                            }

                            @Override
                            public void onLeftClick(View view) {

                            }
                        });
                        confirmDialog.show();
                        // Returning here skips the invite branch below.
                        return;
                    }
                } else {
                    //邀请亲友
                    JAnalyticsHelper.onCountEvent(getContext(), "GR_Home_Manager_Invited_click");
                    // When the presenter says no dialog is needed, the invite starts without any
                    // typed text being sent.
                    if (homeManagerPresenter.shouldShowInviteDialog(getContext())) {
                        final InviteDialog inviteDialog = new InviteDialog(getContext());
                        inviteDialog.setOnInviteClickListener(new InviteDialog.OnInviteClickListener() {
                            @Override
                            public void onConfirmClick(View view) {
                                homeManagerPresenter.startInvite();
                                // startInvite is called before the typed text is handed to
                                // sendInvite.
                                homeManagerPresenter.sendInvite(getContext(), inviteDialog.getInputText());
                            }

                            @Override
                            public void onCancelClick(View view) {

                            }
                        });
                        inviteDialog.show();
                    } else {
                        homeManagerPresenter.startInvite();
                    }

                }
            }
        });
        // Attached only after the click listener is in place.
        memberListView.setAdapter(homeDetailAdapter);

        btnLeaveHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int contentResString;
                int rightBtnString;
                boolean isLastMember = false;
                // A home whose member list holds exactly one entry counts as having its last
                // member.
                if (homeManagerPresenter.getCurrentHome().getHomeMembers().size() == 1) {
                    isLastMember = true;
                }

                //按角色来分情况考虑
                contentResString = R.string.GR_Home_Warning_Out_Home;
                rightBtnString = R.string.GR_Home_Left_Quit;

                //判断是房主还是子账号
                if (homeManagerPresenter.isHomeOwner()) {
                    //房主操作　删除房间
                    if (homeManagerPresenter.getHomeList().get(2).getId() == 0) {
                        return;
                    }
                    // Example: an owner alone in the home sees the destroy-and-delete text with a
                    // Delete button; with three members the destroy warning gets an OK button.
                    if (isLastMember) {
                        contentResString = R.string.GR_Home_Warning_Destroy_Home_Delete;
                        rightBtnString = R.string.GR_Delete;
                    } else {
                        contentResString = R.string.GR_Home_Warning_Destroy_Home;
                        rightBtnString = R.string.GR_OK;
                    }
                }
                confirmDialog.setRightBtnText(rightBtnString);
                confirmDialog.setContentText(contentResString);
                confirmDialog.setOnBtnClickListener(new ConfirmDialog.OnBtnClickListener() {
                    @Override
                    public void onRightClick(View view) {
                        // Loading is shown on both paths; on the non-owner path quiteHome shows it
                        // again.
                        homeManagerPresenter.showLoading();
                        //退出房间
                        if (homeManagerPresenter.isHomeOwner()) {
                            //房主删除房间（有其他成员时一并移出）
                            homeManagerPresenter.deleteHome(new OnRequestListener() {
                                @Override
                                public void onOk(String response) {
                                    // The listener is registered only after the delete succeeds,
                                    // so the change notification that follows reaches
                                    // deleteListener, which leaves this screen.
                                    homeManagerPresenter.addHomeListener(deleteListener);
                                    homeManagerPresenter.notifyHomeChanged();
                                }

                                @Override
                                public void onFail() {
                                    homeManagerPresenter.showToast(R.string.GR_Network_Error);
                                }
                            });
                        } else {
                            //子账号退出
                            quiteHome();
                        }

                    }

                    @Override
                    public void onLeftClick(View view) {

                    }
                });
                confirmDialog.show();

            }
        });

        // Delivered on the main thread because the handler ends up updating views in refreshData.
        rxSubscription = RxBus.getInstance().toObservable(Events.HomeRefreshEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Events.HomeRefreshEvent>() {
                    @Override
                    public void call(Events.HomeRefreshEvent event) {
                        // Only type 0 reloads the details; other event types are ignored.
                        if (event.getType() == 0) {
                            homeManagerPresenter.requestHomeDetail(new OnRequestListener() {
                                @Override
                                public void onOk(String response) {
                                    refreshData();
                                }

                                @Override
                                public void onFail() {
                                    homeManagerPresenter.showToast(R.string.GR_Network_Error);
                                }
                            });

                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });

    }

    //当用户在点击编辑并更改结果后刷新界面显示
    public void refreshData() {
        // The title starts as the home's real name; for non-owners a nickname may replace it
        // below.
        String homeNameText = homeManagerPresenter.getCurrentHome().getName();
        homeName.setText(homeNameText);
        List<HomeMembersBean> info = homeManagerPresenter.getMemberList();
        // The first call builds the adapter; later calls only swap its data.
        if (homeDetailAdapter == null) {
            homeDetailAdapter = new HomeDetailAdapter(getContext(), info);
        } else {
            homeDetailAdapter.setData(info);
        }

        if (homeManagerPresenter.isHomeOwner()) {

            //若房间成员列表中不含有添加按钮条目，则添加
            if (!info.contains(addBtn)) {
                // The id -1 is how the item click handler recognizes this row as the invite entry.
                addBtn.setId(-1);

                addBtn.setNname(getString(R.string.GR_Home_Invent_People));
                // Appended to the list returned by the presenter, the same list the click handler
                // indexes by adapter position.
                info.add(addBtn);
            }
            homeNameLl.setEnabled(true);
            homeName.setTextColor(ResUtil.getColor(getContext(), R.color.text_main_light));
            homeNameImg.setVisibility(View.VISIBLE);
            homeDividerLine.setVisibility(View.GONE);
            homeNickLl.setVisibility(View.GONE);
        } else {
            // Non-owners cannot open the name editor, and the name is shown in a hint color.
            homeNameLl.setEnabled(false);
            homeName.setTextColor(ResUtil.getColor(getContext(), R.color.hint_ca));
            String nickName = homeManagerPresenter.getHomeNick();

            if (!TextUtils.isEmpty(nickName)) {
                // Example: a home named "Flat 3" with nickname "Home" shows "Home" in the title,
                // while the name row keeps "Flat 3".
                homeNameText = nickName;
            }
            // The nickname row is filled even when the nickname is empty, so that row then shows
            // no text.
            homeNick.setText(nickName);
            homeNameImg.setVisibility(View.GONE);
            homeDividerLine.setVisibility(View.VISIBLE);
            homeNickLl.setVisibility(View.VISIBLE);
            homeOutIcon.setImageResource(R.drawable.share_icon_out);
            homeOutTv.setText(getString(R.string.GR_Home_Out_Home));
            //子账号不应该有添加按钮条目，若是存在　移除
            info.remove(addBtn);
        }
        homeNameTitle.setText(homeNameText);
        // Called after the invite row has been added or removed, so the list reflects that change.
        homeDetailAdapter.notifyDataSetChanged();

        if (homeManagerPresenter.isHomeOwner()) {
            //房间列表第三项 id 为 0 时隐藏删除入口
            if (homeManagerPresenter.getHomeList().get(2).getId() == 0) {
                homeOutTv.setVisibility(View.GONE);
                homeOutIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows loading, asks the presenter to leave the current home, and on success registers
     * quiteListener before notifying the change and posting a message event.
     */
    private void quiteHome() {
        homeManagerPresenter.showLoading();
        homeManagerPresenter.quitHome(new OnRequestListener() {
            @Override
            public void onOk(String response) {
                homeManagerPresenter.addHomeListener(quiteListener);
                homeManagerPresenter.notifyHomeChanged();
                // Tells other RxBus subscribers that the user left this home.
                RxBus.getInstance().post(new Events.MessageEvent(5, 0));
            }

            @Override
            public void onFail() {
                homeManagerPresenter.showToast(R.string.GR_Network_Error);
            }
        });
    }

    private void deleteHomeMember(final int position) {
        // The id is read before the request, while the position still points at the tapped member.
        long deletedMemberId = homeManagerPresenter.getMemberList().get(position).getId();
        homeManagerPresenter.showLoading();
        homeManagerPresenter.deleteMember(deletedMemberId, new OnRequestListener() {
            @Override
            public void onOk(String response) {
                homeManagerPresenter.dismissLoading();
                // The row is removed locally by position instead of reloading the member list, and
                // refreshData then updates the title, the invite row and the views.
                homeManagerPresenter.getMemberList().remove(position);
                homeDetailAdapter.notifyDataSetChanged();
                refreshData();
                homeManagerPresenter.showToast(R.string.GR_Home_Warning_Remove_Success);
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
        // Both listeners are detached so a later home-change notification is not delivered to this
        // destroyed fragment.
        homeManagerPresenter.removeHomeListener(deleteListener);
        homeManagerPresenter.removeHomeListener(quiteListener);
        // The check avoids a second unsubscribe when the subscription has already ended.
        if (!rxSubscription.isUnsubscribed()) {
            rxSubscription.unsubscribe();
        }
        deleteListener = null;
        quiteListener = null;
    }

    /**
     * The home name row sends 0 to the presenter; any other view, which here can only be the
     * nickname row, sends 1.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == homeNameLl.getId()) {
                homeManagerPresenter.onEditNameClick(0);
            } else {
                homeManagerPresenter.onEditNameClick(1);
            }
        }
    };


    /**
     * Receives the presenter's home-change notification after a successful home deletion: it
     * leaves the screen, reloads the home list and confirms success. Failures are ignored.
     */
    private OnRequestListener deleteListener = new OnRequestListener() {
        @Override
        public void onOk(String response) {
            homeManagerPresenter.goBack();
            homeManagerPresenter.refreshHomeList();
            //删除房间成功
            homeManagerPresenter.showToast(R.string.GR_Home_Warning_Destroy_Home_Success);
        }

        @Override
        public void onFail() {

        }
    };



    /**
     * Receives the change notification after leaving a home: it goes back and shows the left-home
     * message. Unlike deleteListener, it does not reload the home list.
     */
    private OnRequestListener quiteListener = new OnRequestListener() {
        @Override
        public void onOk(String response) {
            homeManagerPresenter.goBack();
            homeManagerPresenter.showToast(R.string.GR_Home_Warning_Out_Home_Success);
        }

        @Override
        public void onFail() {

        }
    };

}
