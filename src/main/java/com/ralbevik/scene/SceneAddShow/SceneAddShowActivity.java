/*
 * Runs the screen for creating or editing a scene: its name, picture, home and an ordered list of
 * device commands with delays. initView reads the "Args" extra, where null or empty means create
 * mode and anything else is parsed as the scene being edited, whose commands are then loaded from
 * the scene service. One list backs both the command adapter and the line adapter, and
 * SceneAddShowPresenter holds the pending update list and handles saving, deleting and home
 * choice, calling back through SceneAddShowView. Results from the device control screen and the
 * add-appliance screen come back through onActivityResult, are merged into the adapter, and
 * refreshSceneDeviceShow then switches between the empty hint and the list.
 */
package com.ralbevik.scene.SceneAddShow;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.gree.Interface.OnDeviceStateQueryListener;
import android.gree.api.bean.CmdDbBean;
import android.gree.api.bean.GroupCmdBean;
import android.gree.base.ToolBarActivity;
import android.gree.bean.HomeBean;
import android.gree.common.MoveList.CanDragListView;
import android.gree.common.MoveList.ListViewScrollUtil;
import android.gree.common.webview.WebViewActivity;
import android.gree.helper.ClickEmojiLengthUtil;
import android.gree.helper.DensityUtil;
import android.gree.helper.GsonHelper;
import android.gree.helper.JAnalyticsHelper;
import android.gree.helper.StringUtil;
import android.gree.helper.ToastUtil;
import android.gree.protocol.beans.DeviceBean;
import android.gree.widget.LoadingDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbevik.scene.AddExecuteAppliance.AddExecuteApplianceActivity;
import com.ralbevik.scene.MyApplication;
import com.ralbevik.scene.R;
import com.ralbevik.scene.SceneIntroduce.SceneIntroduceActivity;
import com.ralbevik.scene.SceneAddShow.listener.OnValueSelectListener;
import com.ralbevik.scene.SceneAddShow.view.SceneAddShowView;
import com.ralbevik.scene.SceneAddShow.adapter.LineLayoutAdapter;
import com.ralbevik.scene.SceneAddShow.adapter.SceneCmdAdapter;
import com.ralbevik.scene.SceneAddShow.presenter.SceneAddShowPresenter;
import com.ralbevik.scene.Widget.DelayDialog;
import com.ralbevik.scene.Widget.SceneImageDialog;
import com.ralbevik.scene.helper.SceneHelper;
import com.ralbevik.scene.bean.UpdateCmdResultBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SceneAddShowActivity extends ToolBarActivity implements SceneAddShowView {

    /**
     * Analytics page names; onResume and onPause pick one by isEditIntent, so start and end events
     * always use the same name.
     */
    private final String TAGNEW = "GR_Scene_Create_View";
    private final String TAGINTENT = "GR_Scene_Edit_View";


    /**
     * Request code passed to the device control screen in toGetDeviceCMDActivity; onActivityResult
     * matches on it to read the edited command.
     */
    private static int RESULTCODE = 88;
    /**
     * Request code for the add-appliance screen; its result carries a JSON command list under
     * "add_application_result".
     */
    private static int ADD_DEVICE_RESULT = 77;


    private ImageView ivSceneImg;
    private EditText etEditName;
    private Button tvEditSceneList;
    private View vLineHint;
    private RelativeLayout rlNoDeviceHint;
    private RelativeLayout rl_no_device_hint;
    private TextView tvLookSceneIntroduction;
    private LinearLayout llDeleteScene;
    private FrameLayout flSceneList;


    /***
     * 判断之前是否是编辑状态的标识
     */
    private boolean isEdit;
    private LinearLayout llAddApplication;
    private CanDragListView sceneListview;
    private ListView lineList;
    private LinearLayout ll_choose_home_layout;
    private TextView tv_choose_home;
    private RelativeLayout rl_edit_layout;


    /**
     * The command list given to both adapters when they are built; in edit mode it is loaded from
     * the scene service, in create mode it starts empty.
     */
    private List<CmdDbBean> mList;

    /**
     * Raw "Args" extra; null or empty selects create mode, otherwise it is JSON for the
     * GroupCmdBean being edited.
     */
    private String intentJson;
    /**
     * Numeric picture name, used both to build the drawable name "scene_edit_icon_" + picName and,
     * minus one, as the picker index, so "8" selects position 7.
     */
    private String picName = "8";
    private boolean isEditIntent;
    private String preInputString;
    private boolean isFromSceneIntroduce;

    /**
     * Key for loading the scene's commands, built as sceneId + "_" + homeId, so scene 5 in home 12
     * gives "5_12".
     */
    private String eidtCCSceneId;
    private GroupCmdBean intentGroup = null;


    /**
     * Id of the scene group being edited, or -1 when creating; passed to the add-appliance screen
     * and to presenter.updateCmd.
     */
    private int editCCId;
    private LoadingDialog dialog;
    private SceneCmdAdapter mAdapter;
    private LineLayoutAdapter lineLayoutAdapter;

    /**
     * Command list from a second query for the same scene key in edit mode, and a new empty list
     * in create mode.
     */
    private List<CmdDbBean> originalCmdList;
    /**
     * Home the scene's commands belong to: the edited scene's home, or the first owned home when
     * creating; it stays 0 if the user owns no homes.
     */
    private int defaultChooseHomeBeanId;
    private SceneHelper sceneHelper;
    private SceneAddShowPresenter presenter;

    /**
     * Mac and private key of the device last opened for control, kept so onActivityResult knows
     * which device the returned command is for.
     */
    private String settingMac;
    private String settingKey;



    /**
     * Binds the views, decides between create and edit mode from the intent, sets the home, title
     * and delete button, builds the lists, and only then attaches the listeners, which rely on the
     * presenter and adapters created here.
     */
    @Override
    protected void initView() {
        ivSceneImg = (ImageView) findViewById(R.id.iv_scene_img);
        etEditName = (EditText) findViewById(R.id.et_edit_name);
        tvEditSceneList = (Button) findViewById(R.id.tv_edit_scene_list);
        vLineHint = findViewById(R.id.v_line_hint);
        rlNoDeviceHint = (RelativeLayout) findViewById(R.id.rl_no_device_hint);
        tvLookSceneIntroduction = (TextView) findViewById(R.id.tv_look_scene_introduction);
        llDeleteScene = (LinearLayout) findViewById(R.id.ll_delete_scene);
        flSceneList = (FrameLayout) findViewById(R.id.fl_scene_list);
        llAddApplication = (LinearLayout) findViewById(R.id.ll_add_application);
        sceneListview = (CanDragListView) findViewById(R.id.scene_listview);
        lineList = (ListView) findViewById(R.id.lv_scene_line_layout);
        ll_choose_home_layout = (LinearLayout) findViewById(R.id.ll_choose_home_layout);
        tv_choose_home = (TextView) findViewById(R.id.tv_choose_home);
        rl_edit_layout = (RelativeLayout) findViewById(R.id.rl_edit_layout);


        intentJson = getIntent().getStringExtra("Args");
        isFromSceneIntroduce = getIntent().getBooleanExtra("isFromSceneIntroduce", false);
        // isEdit is still false here, so this puts the application-wide scroll helper back into
        // non-edit mode whenever the screen opens.
        MyApplication.getListViewScrollUtil().setIsEdit(isEdit);

        // A null and an empty "Args" are handled the same way, both meaning a new scene; passing
        // -1 shows the first owned home's name.
        if (intentJson == null) {
            isEditIntent = false;
            tv_choose_home.setText(getHomeViewShowContent(-1));
        } else {
            if (intentJson.equals("")) {
                isEditIntent = false;
                tv_choose_home.setText(getHomeViewShowContent(-1));
            } else {
                isEditIntent = true;
                // Parsing happens before anything else reads intentGroup, because the scene key,
                // home label, picture and delete button all depend on it.
                intentGroup = GsonHelper.parse(intentJson, GroupCmdBean.class);
                eidtCCSceneId = intentGroup.getSceneId() + "_" + intentGroup.getHomeId();
                tv_choose_home.setText(getHomeViewShowContent(intentGroup.getHomeId()));
            }
        }
        List<HomeBean> list = MyApplication.getOwnedHomes();
        if (isEditIntent) {//编辑模式下
            rl_edit_layout.setVisibility(View.VISIBLE);
            defaultChooseHomeBeanId = intentGroup.getHomeId();

        } else {//创建情景模式下
            rl_edit_layout.setVisibility(View.GONE);
            // A new scene defaults to the first owned home; the home selector is shown only when
            // there is more than one home to choose from.
            if (list.size() > 0) {
                defaultChooseHomeBeanId = list.get(0).getId();
            }
            if (list.size() > 1) {
                ll_choose_home_layout.setVisibility(View.VISIBLE);
            } else {
                ll_choose_home_layout.setVisibility(View.GONE);
            }
        }
        sceneHelper = new SceneHelper(this);
        dialog = new LoadingDialog(this);
        dialog.setCanceledOnTouchOutside(false);
        presenter = new SceneAddShowPresenter(this, this);
        if (isEditIntent) {//编辑模式下
            picName = intentGroup.getPicName();
            toolBarBuilder.setTitle(R.string.GR_Control_Normal_Edit_Scene);

            // Default scenes (ids 1 to 4) cannot be deleted, so the delete row is hidden for them.
            if (isDefaultScene(intentGroup.getSceneId())) {
                llDeleteScene.setVisibility(View.GONE);
            } else {
                llDeleteScene.setVisibility(View.VISIBLE);
            }
            initContinue();
            // editCCId is set after initContinue, which does not read it; the add-appliance and
            // update paths use it later.
            editCCId = intentGroup.getId();
            //编辑模式不可编辑
            tv_choose_home.setEnabled(false);
        } else {//创建情景模式下
            toolBarBuilder.setTitle(R.string.GR_Control_Normal_Create_Scene);
            rlNoDeviceHint.setVisibility(View.VISIBLE);
            flSceneList.setVisibility(View.GONE);
            llDeleteScene.setVisibility(View.GONE);
            // -1 marks a scene that has no stored group id yet.
            editCCId = -1;
            initContinue();
            //右侧前向右箭头
            Drawable drawable = getResources().getDrawable(R.drawable.share_more_row);
            tv_choose_home.setCompoundDrawablePadding(DensityUtil.dp2px(this, 8.0F));
            tv_choose_home.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            tv_choose_home.setGravity(Gravity.CENTER_VERTICAL);
        }
        toolBarBuilder.setRightText(R.string.GR_Save);
        // Keeps the keyboard hidden on entry even though the name field can take focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        initGroupImgName();
        // Captures the name now set in the field so the length limiter has a value to roll back to
        // if the first edit is too long.
        preInputString = etEditName.getText().toString();
        setListener();
    }

    /**
     * Fills mList, builds both adapters over it and links the scroll of the command list and the
     * line list, then sets the empty-hint, list and edit-button visibility from a second load of
     * the same commands.
     */
    private void initContinue() {
        if (isEditIntent) {
            mList = sceneHelper.toCmdList(MyApplication.getSceneService().getCmdListBySceneId(eidtCCSceneId));
            if (mList.size() > 0) {
                rl_edit_layout.setVisibility(View.VISIBLE);
                rlNoDeviceHint.setVisibility(View.GONE);
                flSceneList.setVisibility(View.VISIBLE);
            } else {
                rl_edit_layout.setVisibility(View.GONE);
                rlNoDeviceHint.setVisibility(View.VISIBLE);
                flSceneList.setVisibility(View.GONE);
            }
        } else {
            mList = new ArrayList<>();
        }

        // Both adapters start with the same mList, so the command rows and the line column
        // describe the same items in the same order.
        mAdapter = new SceneCmdAdapter(this, mList);
        lineLayoutAdapter = new LineLayoutAdapter(this, mList);
        sceneListview.setAdapter(mAdapter);
        lineList.setAdapter(lineLayoutAdapter);


        // Connects the touch and scroll handling of the two list views so they move as one.
        ListViewScrollUtil.setListViewOnTouchAndScrollListener(sceneListview, lineList);
        if (isEditIntent) {
            List<CmdDbBean> list = sceneHelper.toCmdList(MyApplication.getSceneService().getCmdListBySceneId(eidtCCSceneId));
            originalCmdList = list;
            // Without stored commands the screen shows the add hint and hides both the list and
            // the edit button, as there is nothing to reorder.
            if (list == null) {
                rlNoDeviceHint.setVisibility(View.VISIBLE);
                flSceneList.setVisibility(View.GONE);
                tvEditSceneList.setVisibility(View.GONE);
            } else {
                if (list.size() == 0) {
                    rlNoDeviceHint.setVisibility(View.VISIBLE);
                    flSceneList.setVisibility(View.GONE);
                    tvEditSceneList.setVisibility(View.GONE);
                } else {

                    rlNoDeviceHint.setVisibility(View.GONE);
                    flSceneList.setVisibility(View.VISIBLE);
                    tvEditSceneList.setVisibility(View.VISIBLE);
                }


            }
        } else {
            originalCmdList = new ArrayList<>();
            rlNoDeviceHint.setVisibility(View.VISIBLE);
            flSceneList.setVisibility(View.GONE);
            tvEditSceneList.setVisibility(View.GONE);
        }
    }


    @Override
    protected int getLayoutRes() {
        return R.layout.scene_activity_scene_add_show;
    }


    /**
     * 判断是不是默认情景
     *
     * @param groupId
     * @return
     */
    private boolean isDefaultScene(int groupId) {
        // Scene ids 1 to 4 are the default scenes; for them the delete row is hidden, the name is
        // not focusable and tapping the picture does nothing.
        return groupId == 1 || groupId == 2 || groupId == 3 || groupId == 4;
    }

    /**
     * 初始化分组图片和名字
     */
    private void initGroupImgName() {
        // In edit mode the picture comes from the stored picName, e.g. "3" gives drawable
        // scene_edit_icon_3, and the cursor goes to the end of the loaded name.
        if (isEditIntent) {
            ivSceneImg.setImageResource(getDrawResourceID("scene_edit_icon_" + intentGroup.getPicName()));
            etEditName.setText(intentGroup.getGroupname());
            etEditName.setGravity(Gravity.CENTER_HORIZONTAL);
            // Same default-scene check as isDefaultScene: default scene names cannot receive
            // focus, so they cannot be renamed here.
            if (intentGroup.getSceneId() != 1 && intentGroup.getSceneId() != 2
                    && intentGroup.getSceneId() != 3 && intentGroup.getSceneId() != 4) {
                etEditName.setFocusable(true);
                etEditName.setSelection(etEditName.getText().toString().length());
            } else {
                etEditName.setFocusable(false);
            }
        } else {
            etEditName.setSelection(etEditName.getText().toString().length());
            // New scenes start with picture 8, matching the field's default picName "8".
            ivSceneImg.setImageResource(R.drawable.scene_edit_icon_8);
            etEditName.setFocusable(true);
        }
    }


    /**
     * 讲图片ImageView显示资源变为drawable里面的资源
     *
     * @param res
     * @return
     */
    public int getDrawResourceID(String res) {
        // Looks the drawable up by name in this app's package; Android returns 0 when no drawable
        // has that name.
        return this.getResources().getIdentifier(res, "drawable", this.getPackageName());
    }

    /**
     * Wires every click, drag and text listener; it must run after initView has created the
     * presenter and adapters, as the handlers use them.
     */
    private void setListener() {


        llAddApplication.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps that come within 500 ms of the previous one, so a double tap does
                // not open the add screen twice.
                if (ClickEmojiLengthUtil.isNotFastClick(500)) {
                    JAnalyticsHelper.onCountEvent(SceneAddShowActivity.this, "GR_Scene_EditScene_AddBtn_click");
                    editToCCAddApplication();
                }
            }
        });


        llDeleteScene.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JAnalyticsHelper.onCountEvent(SceneAddShowActivity.this, "GR_Scene_EditScene_DeleteBtn_click");
                // The delete row is shown only in edit mode, so intentGroup has been parsed when
                // this runs.
                presenter.deleteScene(intentGroup.getSceneId(), intentGroup.getHomeId());
            }
        });



        /**
         * 保存
         */
        toolBarBuilder.setRightTextClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickEmojiLengthUtil.isNotFastClick(500)) {
                    JAnalyticsHelper.onCountEvent(SceneAddShowActivity.this, "GR_Scene_EditScene_SaveBtn_click");

                    // Hands the typed name, the mode, the edited group (null when creating) and
                    // the adapter's current command order to the presenter, which does the saving.
                    presenter.saveScene(etEditName.getText().toString(),
                            isEditIntent, intentGroup, mAdapter.getList());

                }
            }
        });
        //编辑
        tvEditSceneList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (ClickEmojiLengthUtil.isNotFastClick(500)) {
                    // Toggles reorder mode; entering it first clears every item's tag, and in both
                    // directions the flag is pushed to the scroll helper and the rows are redrawn.
                    if (isEdit) {

                        tvEditSceneList.setText(getString(R.string.GR_Edit));
                        isEdit = false;
                    } else {

                        JAnalyticsHelper.onCountEvent(SceneAddShowActivity.this, "GR_Scene_EditScene_EditBtn_click");
                        tvEditSceneList.setText(getString(R.string.GR_My_Normal_Complete));

                        isEdit = true;
                        clickEditRefreshAdapterList();

                    }
                    MyApplication.getListViewScrollUtil().setIsEdit(isEdit);
                    mAdapter.notifyDataSetChanged();
                }
            }

        });
        rlNoDeviceHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When this screen was opened from the introduction screen, finishing returns
                // there instead of stacking a second copy; otherwise the introduction is opened
                // with a marker saying where it came from.
                if (isFromSceneIntroduce) {
                    finish();
                } else {
                    Intent applicationBanding = new Intent(SceneAddShowActivity.this, SceneIntroduceActivity.class);
                    applicationBanding.putExtra("Args", "isFromSceneAddActivity");
                    startActivity(applicationBanding);
                }
            }
        });


        ivSceneImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turns the one-based picName into the picker's zero-based index, e.g. "8" gives
                // 7.
                int selectposition = Integer.parseInt(picName) - 1;
                // 如果是创建情景，则每次都生效
                if (!isEditIntent) {
                    final SceneImageDialog imageDialog = new SceneImageDialog(SceneAddShowActivity.this, selectposition);
                    imageDialog.show();
                    imageDialog.setOnValueSelectListener(new OnValueSelectListener() {
                        @Override
                        public void onValueSelect(int value) {
                            // A negative value means nothing was chosen; otherwise index 2, for
                            // instance, is stored back as picName "3".
                            if (value >= 0) {
                                picName = (value + 1) + "";
                                ivSceneImg.setImageResource(imageDialog.getImageRes(value));
                            }
                        }
                    });
                } else {
                    // In edit mode only non-default scenes may change their picture; taps on
                    // default scenes are ignored.
                    if (!isDefaultScene(intentGroup.getSceneId())) {
                        final SceneImageDialog imageDialog = new SceneImageDialog(SceneAddShowActivity.this, selectposition);
                        imageDialog.show();
                        imageDialog.setOnValueSelectListener(new OnValueSelectListener() {
                            @Override
                            public void onValueSelect(int value) {
                                if (value >= 0) {
                                    picName = (value + 1) + "";
                                    ivSceneImg.setImageResource(imageDialog.getImageRes(value));
                                }
                            }
                        });
                    }
                }
            }
        });
        sceneListview.setOnChangeListener(new CanDragListView.OnChanageListener() {

            @Override
            public void onChange(int from, int to) {
                // Dragging reorders only in edit mode. The item moves by adjacent swaps, and each
                // pair trades delay values before swapping, so delays stay with positions while
                // commands move: with A(a),B(b),C(c),D(d) and a drag from 1 to 3, the result is
                // A(a),C(b),D(c),B(d).
                if (isEdit) {
                    List<CmdDbBean> list = mAdapter.getList();
                    if (from < to) {
                        for (int i = from; i < to; i++) {
                            int deleyTime = list.get(i).getDeleyTime();
                            int deleyTime1 = list.get(i + 1).getDeleyTime();
                            list.get(i).setDeleyTime(deleyTime1);
                            list.get(i + 1).setDeleyTime(deleyTime);
                            Collections.swap(list, i, i + 1);
                        }

                    } else if (from > to) {
                        for (int i = from; i > to; i--) {
                            int deleyTime = list.get(i).getDeleyTime();
                            int deleyTime1 = list.get(i - 1).getDeleyTime();
                            list.get(i).setDeleyTime(deleyTime1);
                            list.get(i - 1).setDeleyTime(deleyTime);
                            Collections.swap(list, i, i - 1);
                        }
                    }
                    // Both adapters are refreshed because the line column is drawn from the same
                    // reordered list.
                    mAdapter.notifyDataSetChanged();
                    lineLayoutAdapter.notifyDataSetChanged();
                }
            }
        });


        etEditName.addTextChangedListener(new TextWatcher() {
            private int lastLength = 0;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            private int nameLength = 0;
            private int validLength = 0;

            private String currentText = null;

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The new text is measured with ClickEmojiLengthUtil.deviceNameLength and accepted
                // only up to 45; accepted text becomes the new rollback value in preInputString.
                currentText = etEditName.getText().toString();


                nameLength = ClickEmojiLengthUtil.deviceNameLength(etEditName.getText().toString());
                if (nameLength <= 45) {
                    validLength = nameLength;
                    preInputString = currentText;

                } else {
                    showToast(getString(R.string.GR_Warning_Length_Limit));
                    // Restoring the last accepted text calls onTextChanged again, but that text is
                    // within the limit, so the rollback does not repeat; the cursor goes back to
                    // where the rejected edit started.
                    etEditName.setText(preInputString);
                    etEditName.setSelection(start);
                }

                // A non-empty name is centred and an empty field is left aligned.
                if (etEditName.getText().toString().length() > 0) {
                    etEditName.setGravity(Gravity.CENTER_HORIZONTAL);
                } else {
                    etEditName.setGravity(Gravity.LEFT);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        tv_choose_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Home choice is delegated to the presenter; in edit mode this view is disabled,
                // so the home cannot change.
                presenter.chooseHome();
            }
        });
    }

    /**
     * Opens the add-appliance screen with the group id, the chosen home and the current command
     * list as JSON, expecting the result under ADD_DEVICE_RESULT.
     */
    public void editToCCAddApplication() {

        Intent applicationBanding = new Intent();
        applicationBanding.setClass(SceneAddShowActivity.this, AddExecuteApplianceActivity.class);
        applicationBanding.putExtra("editCCId_Add_APPLICATION", editCCId);
        applicationBanding.putExtra("intent_homeId", defaultChooseHomeBeanId);
        applicationBanding.putExtra("edit_updatelist_application", GsonHelper.toJson(mAdapter.getList()));
        SceneAddShowActivity.this.startActivityForResult(applicationBanding, ADD_DEVICE_RESULT);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any exception while reading or merging a result is caught and only printed, so a bad
        // result leaves the list as it was and does not crash the screen.
        try {
            if (data != null) {
                if (RESULTCODE == requestCode) {
                    String mac;
                    // A stored mac containing "@" is used whole, because the control screen was
                    // only given the part before "@" and would return that shorter form.
                    if (settingMac != null && settingMac.contains("@")) {
                        mac = settingMac;
                    } else {
                        mac = data.getStringExtra("mac");
                    }
                    String cmdJson = data.getStringExtra("cmdjson");
                    String remark = data.getStringExtra("remark");
                    String dat = data.getStringExtra("dat");
                    // The presenter records the changed command in its update list, which is then
                    // merged into the adapter with no deletion and not as an add.
                    presenter.updateCmd(mac, cmdJson, remark, dat, editCCId, settingKey, mList);
                    UpdateCmdResultBean resultBean = new UpdateCmdResultBean();
                    resultBean.setUpdateList(presenter.getUpdateList());
                    resultBean.setDeleteBean(null);
                    resultBean.setAddDeviceIntent(false);
                    mAdapter.updateList(resultBean);
                    mAdapter.notifyDataSetChanged();
                    // The line adapter is given the adapter's current list so both columns stay in
                    // step after the merge.
                    lineLayoutAdapter.setList(mAdapter.getList());
                    lineLayoutAdapter.notifyDataSetChanged();
                    refreshSceneDeviceShow();
                } else if (ADD_DEVICE_RESULT == requestCode) {
                    // The add screen returns a JSON command list, which becomes the presenter's
                    // update list and is merged as an add.
                    List<CmdDbBean> addList = GsonHelper.parseListToArraryList(data.getStringExtra("add_application_result"),
                            CmdDbBean.class);
                    presenter.setUpdateList(addList);
                    UpdateCmdResultBean resultBean = new UpdateCmdResultBean();
                    resultBean.setUpdateList(addList);
                    resultBean.setDeleteBean(null);
                    resultBean.setAddDeviceIntent(true);
                    mAdapter.updateList(resultBean);
                    mAdapter.notifyDataSetChanged();
                    lineLayoutAdapter.setList(mAdapter.getList());
                    lineLayoutAdapter.notifyDataSetChanged();
                    refreshSceneDeviceShow();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Re-applies the presenter's pending update list whenever the screen returns to the
        // foreground; in edit mode this happens whenever the adapter exists, in create mode only
        // if the list is non-empty.
        if (isEditIntent) {
            if (mAdapter != null) {
                UpdateCmdResultBean resultBean = new UpdateCmdResultBean();
                resultBean.setUpdateList(presenter.getUpdateList());
                // A non-empty update list means the scene now has commands, so the list and edit
                // button replace the empty hint.
                if (presenter.getUpdateList() != null && presenter.getUpdateList().size() > 0) {
                    flSceneList.setVisibility(View.VISIBLE);
                    rlNoDeviceHint.setVisibility(View.GONE);
                    tvEditSceneList.setVisibility(View.VISIBLE);
                }
                resultBean.setDeleteBean(null);
                mAdapter.updateList(resultBean);
                mAdapter.notifyDataSetChanged();

            }
        } else {
            if (presenter != null && presenter.getUpdateList() != null && presenter.getUpdateList().size() > 0) {
                UpdateCmdResultBean resultBean = new UpdateCmdResultBean();
                resultBean.setUpdateList(presenter.getUpdateList());
                resultBean.setDeleteBean(null);
                mAdapter.updateList(resultBean);

                flSceneList.setVisibility(View.VISIBLE);
                rlNoDeviceHint.setVisibility(View.GONE);
                tvEditSceneList.setVisibility(View.VISIBLE);
                mAdapter.notifyDataSetChanged();
            }
        }

        if (isEditIntent)
            JAnalyticsHelper.onPageStart(this, TAGINTENT);
        else
            JAnalyticsHelper.onPageStart(this, TAGNEW);
    }

    @Override
    protected void onPause() {
        // Ends the same analytics page that onResume started for the current mode.
        super.onPause();
        if (isEditIntent)
            JAnalyticsHelper.onPageEnd(this, TAGINTENT);
        else
            JAnalyticsHelper.onPageEnd(this, TAGNEW);
    }

    /**
     * Stores the device's mac and key for onActivityResult, then opens its control screen with
     * RESULTCODE; a mac such as "abc@2" is sent as "abc".
     */
    public void toGetDeviceCMDActivity(String mid, String mac, String status, String mainMac, String privateKey) {
        settingMac = mac;
        settingKey = privateKey;
        if (mac.contains("@")) {
            MyApplication.openControlActivity(this, mid, mac.split("@")[0], status, mainMac, RESULTCODE);
        } else {
            MyApplication.openControlActivity(this, mid, mac, status, mainMac, RESULTCODE);
        }
    }

    /**
     * Opens the control screen only when the device's plugin is installed, after querying the
     * device's current state; the loading dialog is shown before the query and hidden in both
     * callbacks.
     */
    public void queryPluginStatesAndIntent(final DeviceBean device, final String mac, final String mid, final boolean isCentralControl) {
        if (MyApplication.isDevicePluginInstalled(mid)) {
            showLoading();
            queryPluginDetailedStates(device.getMainMac(), mac, device.getFullStatusJsonParameter(), new OnDeviceStateQueryListener() {
                @Override
                public void onOk(String status) {
                    hideLoading();
                    // An empty status counts as a failed query and gets the same toast as onFail.
                    if (!StringUtil.isEmpty(status)) {
                        int cmdIndex = MyApplication.getCmdIndex(device.getMid());
                        // A command index of -1 means the status needs no change; otherwise the
                        // status is adjusted with that index and the central-control flag before
                        // being passed on.
                        if (cmdIndex != -1) {
                            status = ClickEmojiLengthUtil.modifyQueryDataPow(status, cmdIndex, isCentralControl);
                        }
                        toGetDeviceCMDActivity(mid, mac, status, device.getMainMac(), device.getPrivateKey());
                    } else {
                        showToast(getString(R.string.GR_Scene_Query_Device_State_Fail));
                    }
                }

                @Override
                public void onFail() {
                    hideLoading();
                    showToast(getString(R.string.GR_Scene_Query_Device_State_Fail));
                }
            });
        } else {
            showToast(getString(R.string.GR_Warning_No_Plugin));
        }
    }


    /**
     * 请求查询设备的状态的方法
     *
     * @param groupId
     * @param mac
     * @param parameter
     * @param statusCallback
     */
    private void queryPluginDetailedStates(String groupId, String mac, String parameter, OnDeviceStateQueryListener statusCallback) {
        // The caller passes the device's main mac as the first argument; querying and calling back
        // are left to MyApplication.
        MyApplication.queryDeviceDetailedStates(groupId, mac, parameter, statusCallback);
    }


    @Override
    public void finishActivity() {
        // Sets result code 55 and refreshes the scene list only when the user id is positive, then
        // finishes in either case.
        if (MyApplication.getUserId2() > 0L) {
            setResult(55, new Intent());
            MyApplication.refreshSceneList();
        }
        SceneAddShowActivity.super.finish();
    }


    public void showToast(int tip) {
        ToastUtil.showShort(this, getResources().getString(tip));
    }

    @Override
    public void showToast(String tip) {
        ToastUtil.showShort(this, tip);
    }

    @Override
    public void showLoading() {
        dialog.show();
    }

    @Override
    public void hideLoading() {
        dialog.dismiss();
    }

    public boolean getIsEdit() {
        return isEdit;
    }

    /**
     * 添加修改延迟时长
     *
     * @param hourValue
     * @param minuteValue
     * @param secondsValue
     * @param listener
     */
    public void showAddDeleyDialog(int hourValue, int minuteValue, int secondsValue, OnValueSelectListener listener){
        // The listener is attached after the dialog is shown and receives the chosen delay.
        DelayDialog delayDialog = new DelayDialog(SceneAddShowActivity.this, hourValue, minuteValue, secondsValue);
        delayDialog.show();
        delayDialog.setOnValueSelectListener(listener);
    }

    /**
     * 将ccBean交给presenter处理
     * @param ccBean
     * @param isAddDeviceType
     * @return
     */
    public UpdateCmdResultBean modifyUpdateList(CmdDbBean ccBean, boolean isAddDeviceType){
       // Delegates to the presenter, which owns the pending update list and returns the change for
       // the adapter to apply.
       return presenter.modifyUpdateList(ccBean, isAddDeviceType);
    }

    /**
     * 获取当前情景图片名
     * @return
     */
    public String getPicNameIcon(){
        // Returns the numeric picture name, "8" by default.
        return picName;
    }

    private void intentWebView(String url, String title) {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        startActivity(intent);
    }

    public SceneCmdAdapter getmAdapter() {
        return mAdapter;
    }

    public LineLayoutAdapter getLineLayoutAdapter() {
        return lineLayoutAdapter;
    }

    /**
     * 编辑按钮点击之后的刷新列表
     * 将列表中所有条目的tag设为false
     */
    private void clickEditRefreshAdapterList() {
        // Clearing the tag on every item when entering reorder mode resets each row's tag state;
        // both adapters are redrawn afterwards.
        if(mAdapter.getList() != null){
            for(CmdDbBean bean : mAdapter.getList()){
                bean.setTag(false);
            }
        }
        mAdapter.notifyDataSetChanged();
        lineLayoutAdapter.notifyDataSetChanged();
    }

    /**
     * 刷新当前情景是不是展开，怎么展示列表等信息
     */
    public void refreshSceneDeviceShow(){
        // Called after every result merge and home change in this class to switch between the list
        // with its edit button and the empty hint.
        if(mAdapter.getList().size() > 0){
            rl_edit_layout.setVisibility(View.VISIBLE);
            rlNoDeviceHint.setVisibility(View.GONE);
            flSceneList.setVisibility(View.VISIBLE);
            tvEditSceneList.setVisibility(View.VISIBLE);
        }else{
            rl_edit_layout.setVisibility(View.GONE);
            rlNoDeviceHint.setVisibility(View.VISIBLE);
            flSceneList.setVisibility(View.GONE);
            tvEditSceneList.setVisibility(View.GONE);
        }
    }

    /**
     * 获取当前选择的家庭id
     * @return
     */
    public int getDefaultHomeBeanId() {
        return defaultChooseHomeBeanId;
    }

    /**
     * 当选择的家庭改变后，清空当前设备列表并刷新显示
     * @param defaultChooseHomeBeanId
     */
    public void setDefaultHomeBeanId(int defaultChooseHomeBeanId) {
        // The list is cleared only when the home really changes, so picking the same home keeps
        // the commands; the field is updated after the check so the comparison sees the old value.
        if(this.defaultChooseHomeBeanId != defaultChooseHomeBeanId){
            presenter.setUpdateList(new ArrayList<CmdDbBean>());
            UpdateCmdResultBean resultBean = new UpdateCmdResultBean();
            // Merging an empty list as an add, after the presenter's update list is also reset, is
            // how the current commands are dropped.
            resultBean.setUpdateList( new ArrayList<>() );
            resultBean.setDeleteBean(null);
            resultBean.setAddDeviceIntent(true);
            mAdapter.updateList(resultBean);
            mAdapter.notifyDataSetChanged();
            refreshSceneDeviceShow();
        }
        this.defaultChooseHomeBeanId = defaultChooseHomeBeanId;
    }

    /**
     * 获取需要在View中显示的HomeName
     * @param homeId
     * @return
     */
    private String getHomeViewShowContent(int homeId){
        // Prefers a non-empty note name over the home's name, e.g. a home named "Home" with note
        // name "Flat" shows "Flat". An unknown id gives an empty string, except -1, which falls
        // back to the first owned home, or an empty string when there are none.
        String name = "";
        List<HomeBean> homeBeans = MyApplication.getOwnedHomes();
        for(HomeBean bean : homeBeans){
            if(bean.getId() == homeId){
                name = (bean.getNoteName() == null || bean.getNoteName().equals(""))?bean.getName():bean.getNoteName();
                return name;
            }
        }

        if(homeId == -1){
            if(homeBeans.size() > 0){
                HomeBean homeBean = homeBeans.get(0);
                if(homeBean.getNoteName() != null){
                    name = homeBean.getNoteName().equals("")?homeBean.getName():homeBean.getNoteName();
                }else {
                    name = homeBean.getName();
                }
            }
        }
        return name;
    }

    /**
     * 设置当前显示的家庭名称
     * @param homeId
     */
    public void setChooseHome(int homeId) {
        // Updates only the label; changing the stored home and clearing the list is done by
        // setDefaultHomeBeanId.
        tv_choose_home.setText(getHomeViewShowContent(homeId));
    }

    public String getDeviceIconNameByMid(String mid) {
        // Returns MyApplication's device prefix for the given mid.
        return MyApplication.getDevicePrefix(mid);
    }
}
