/*
 * Shows the faces registered on one device as a 4-column grid inside a LoadingPage2 that switches
 * between loading, error, empty and success views, and lets the user add, open and delete them and
 * set the preference mode. On resume it takes mac and did from the intent, then either builds a
 * P2pCommand at once or first runs LoginManager through LoginCallback (login params, token,
 * camera) and builds it there. The P2P callbacks drive the screen: a person list goes to
 * initRecordData, which asks for the device state, and the state reply sets SUCCESS and refreshes
 * the preference labels. An AsyncTask started in initView sets up the face SDK and closes the
 * screen if that fails. The isEdit flag links the preference editor result to the next onResume so
 * the list is not reloaded on return.
 */
package brimetec.acticity.faceactivity;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbevik.MyApplication;
import com.ralbevik.headpage.R;
import com.qihoo.iotsdk.api.Camera;
import com.weltarix.processor.FaceDetectorProcessor;

import java.util.ArrayList;
import java.util.List;

import brimetec.acticity.ToolBarActivityBrimeTec;
import brimetec.acticity.keepactivity.PreferenceModeActivity;
import brimetec.adapt.FaceIdentifyAdapter;
import brimetec.config.DeviceConfig;
import brimetec.callback.ParmsCallback;
import brimetec.callback.PlayerCallback2;
import brimetec.login.LoginManager;
import brimetec.util.Logger;
import brimetec.widget.LoadingPage2;
import brimetec.listener.MainThreadHandler;
import brimetec.listener.MyItemClickListener;
import brimetec.listener.MyItemLongClickListener;
import brimetec.p2p.P2pCallback;
import brimetec.p2p.P2pCommand;
import brimetec.p2p.entity.AirConditionState;
import brimetec.p2p.entity.DebugMsg;
import brimetec.p2p.entity.Person;

public class FaceIdentifyActivityBrimeTec extends ToolBarActivityBrimeTec implements View.OnClickListener, MyItemClickListener, MyItemLongClickListener {

    private RecyclerView recyclerview;
    private FaceIdentifyAdapter mAdapter;
    private static String TAG = "FaceIdentifyActivityBrimeTec";
    private InitNativeLibTask mInitNativeLibTask;
    private String group = "home";  //图片分组，默认都在家庭分组；
    private ImageView addImg;
    private boolean isUpload = false;
    /**
     * Incremented once per successful upload callback and only logged.
     */
    private int uploadSuccessCount = 0;
    private View successView;

    String mac;
    String did;
    PlayerCallback2 mPlayerCallback;
    P2pCommand mP2pCommand;
    private LoginManager loginManager;

    /**
     * Starts as an empty state so updateUI can run before any reply arrives; onStateReceived
     * replaces it.
     */
    private AirConditionState mAirconditionState = new AirConditionState();
    /**
     * Collects the text of every P2P onMessage callback.
     */
    private DebugMsg mDebugMsg = new DebugMsg(20);

    RelativeLayout coerciveness_rl;
    TextView coerciveness_tv;
    RelativeLayout modestate_rl;
    TextView modestate_tv;

    /**
     * Created in initView, cleared before each person query in onResume and filled by
     * initRecordData; also passed to the adapter and to PreferenceModeActivity.
     */
    private ArrayList<Person> records;

    /**
     * Set when the preference editor is opened, so the onResume that follows skips the person
     * reload; onResume resets it.
     */
    boolean isEdit = false;
    /**
     * Request code that onActivityResult matches to route the editor's result to updatePreference.
     */
    public static final int PREFERENCE_EDIT = 20;

    // 1 once the p2p command has been created and must be released
    private int p2pTag = 0;

    public LoadingPage2 loadingPage;

    /**
     * Runs before initView: it reads the mac and did extras that onResume checks and creates the
     * LoginManager used there. The returned LoadingPage2 gets its success view from
     * initSuccessView.
     */
    protected View getLayoutView() {
        mac = getIntent().getStringExtra("mac");
        did = getIntent().getStringExtra("did");
        loginManager = new LoginManager(new LoginCallback());

        Logger.log(7,"getLayoutView");
        loadingPage = new LoadingPage2(this, R.layout.loadpage_loading, R.layout.loadpage_error, R.layout.loadpage_face_empty) {
            protected View createSuccessView() {
                return initSuccessView();
            }
        };
        return loadingPage;
    }


    @Override
    protected int getLayoutRes() {
        return 0;
    }


    /**
     * Inflates the grid screen and wires its click targets. The adapter is built here only the
     * first time; later calls just refresh the existing one. It ends with updateUI so the two
     * preference labels show the last state received.
     */
    private View initSuccessView(){
        Logger.log(7,"initSuccessView");
        successView = View.inflate(this, R.layout.activity_face_identify, null);
        recyclerview = (RecyclerView) successView.findViewById(R.id.line_recycler);
        // A tap on the grid area outside an item leaves delete mode.
        successView.findViewById(R.id.f_recycler).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.log(7,"successView");
                if (FaceIdentifyActivityBrimeTec.this.mAdapter != null && FaceIdentifyActivityBrimeTec.this.mAdapter.getDelFlag()) {
                    FaceIdentifyActivityBrimeTec.this.mAdapter.setDelFlag(false);
                    FaceIdentifyActivityBrimeTec.this.mAdapter.notifyDataSetChanged();
                }

            }
        });

        coerciveness_rl = (RelativeLayout) successView.findViewById(R.id.coerciveness_rl);
        coerciveness_rl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The editor opens only while the preference switch is on, and it gets the current
                // mode and the person list.
                if(mAirconditionState.getPreference_switch()){
                    isEdit = true;
                    Intent intent = new Intent(FaceIdentifyActivityBrimeTec.this,PreferenceModeActivity.class);
                    intent.putExtra("Preference_TV", mAirconditionState.getPreference_mode());
                    intent.putParcelableArrayListExtra("Preference_LIST", records);
                    startActivityForResult(intent, PREFERENCE_EDIT);
                }else{
                    toast("请先开启喜好模式");
                }
            }
        });

        modestate_rl = (RelativeLayout) successView.findViewById(R.id.modestate_rl);
        modestate_rl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Asks the device for its state again; the reply reaches onStateReceived.
                // mP2pCommand must already exist from initP2P.
                mP2pCommand.queryState();
            }
        });
        coerciveness_tv = (TextView) successView.findViewById(R.id.coerciveness_tv);
        modestate_tv = (TextView) successView.findViewById(R.id.modestate_tv);


        GridLayoutManager manager = new GridLayoutManager(this, 4);
        recyclerview.setLayoutManager(manager);

        addImg = (ImageView)successView.findViewById(R.id.face_identify_btn);
        addImg.setOnClickListener(this);

        // The empty check avoids building a second adapter when the success view is inflated
        // again.
        if(mAdapter == null){
            Logger.log(7,"records"+records);
            mAdapter = new FaceIdentifyAdapter(records);
            recyclerview.setAdapter(mAdapter);
            mAdapter.setOnItemClickListener(this);
            mAdapter.setOnItemLongClickListener(this);

            mAdapter.setDelFlag(false);
        }else{
            mAdapter.notifyDataSetChanged();
        }

        updateUI();
        return successView;
    }


    /**
     * records is created first because onResume and initRecordData use it. The null check starts
     * the SDK init task only once per activity instance.
     */
    @Override
    protected void initView() {
        Logger.log(7,"initView");
        records = new ArrayList<Person>();
        initThisToolBar();

        if (null == mInitNativeLibTask) {
            // 初始化人脸识别 SDK
            mInitNativeLibTask = new InitNativeLibTask();
            mInitNativeLibTask.execute();
        }
        requestPermissions();
    }

    /**
     * Appends the received persons (onResume has already cleared the list). With nothing to show,
     * the EMPTY page is used, and its own add button is looked up and wired, since it is a
     * different view from the grid's. Otherwise an existing adapter is rebuilt over records, and
     * the state is queried. For example, 3 persons give size 3, so queryState runs, and its reply
     * sets SUCCESS.
     */
    public void initRecordData(List<Person> list){
        records.addAll(list);
        if(records.size() == 0){
            loadingPage.setState(LoadingPage2.LoadingState.EMPTY);
            addImg = (ImageView)loadingPage.findViewById(R.id.face_identify_btn);
            addImg.setOnClickListener(this);
        }else{
            if(mAdapter != null){
                mAdapter = null;
                Logger.log(7,"records"+records);
                mAdapter = new FaceIdentifyAdapter(records);
                recyclerview.setAdapter(mAdapter);
                mAdapter.setOnItemClickListener(this);
                mAdapter.setOnItemLongClickListener(this);
                mAdapter.setDelFlag(false);
            }
            mP2pCommand.queryState();

        }
    }

    private void initThisToolBar() {
        toolBarBuilder.setTitleText(R.string.GR_BrimeTec_face_identify);
    }

    @Override
    protected void setDefaultStatus() {
        // Lays the content out behind the status bar and uses dark status bar icons.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }



    /**
     * An empty mac or did shows the ERROR page. Otherwise both are stored in DeviceConfig. After
     * the preference editor, the reload is skipped, because onActivityResult already triggers a
     * state query. If MyApplication.enabled is set, P2P is built and persons are queried.
     * Otherwise it requests a token when ready is set, or first the login params; LoginCallback
     * carries on from there. Once the adapter exists, the page shows LOADING until the next state
     * reply sets SUCCESS.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!mac.isEmpty()){
            DeviceConfig.mac = mac;
            if(!did.isEmpty()){
                DeviceConfig.did = did;
                if(isEdit){isEdit = false;}else{
                    if(MyApplication.enabled){
                        initP2P();

                        //p2p参数状态查询
                        records.clear();
                        Logger.log(7,"records.clear()");
                        mP2pCommand.queryPersons(group);
                    }else{
                        if(MyApplication.ready){
                            loginManager.requestToken();
                        }else{
                            loginManager.requestLoginParams();
                        }
                    }
                }
                if(mAdapter!=null){
                    loadingPage.setState(LoadingPage2.LoadingState.LOADING);
                }
            }else{
                Logger.log(7,"获取到的did为空");
                loadingPage.setState(LoadingPage2.LoadingState.ERROR);
            }

        }else{
            Logger.log(7,"获取到的mac为空");
            loadingPage.setState(LoadingPage2.LoadingState.ERROR);
        }

    }

    /**
     * Releases the previous command when p2pTag is 1, so each call leaves exactly one live
     * P2pCommand on the application's camera. All device replies come back through the callback
     * registered below.
     */
    private void initP2P(){
        Logger.log(7,"initP2P");
        if(p2pTag == 1){
            mP2pCommand.release();
        }
        mPlayerCallback = new PlayerCallback2(this);
        mP2pCommand = new P2pCommand(MyApplication.getInstance().getCamera(),mPlayerCallback);
        p2pTag = 1;

        mP2pCommand.setCallback(new P2pCallback() {
            @Override
            public void onStateReceived(AirConditionState mAirconditionState) {
                FaceIdentifyActivityBrimeTec.this.mAirconditionState = mAirconditionState;
                Logger.log(7,FaceIdentifyActivityBrimeTec.this.mAirconditionState.toString());
                loadingPage.setState(LoadingPage2.LoadingState.SUCCESS);
                if(successView!= null){updateUI();};
            }

            @Override
            public void onError(String code, String msg) {
                loadingPage.setState(LoadingPage2.LoadingState.ERROR);
            }

            @Override
            public void onIntrusionAlarm() {
                toast("入侵告警");
            }

            @Override
            public void onIntrusionAlarmEnd() {
                toast("入侵告警结束");
            }

            @Override
            public void onMessage(String msg) {

                // Any message containing "blacklist" is also shown to the user.
                if (msg.contains("blacklist")) {
                    toast("进入黑名单" + msg);
                }
                mDebugMsg.appendMsg(msg);
            }

            @Override
            public void onPersonsReceived(List<Person> list) {
                Logger.log(7,"查询家人"+list.toString());
                initRecordData(list);
                Logger.log(7,"stateQuery");
            }

            // The row was already removed locally in onItemClick; the state is queried again so
            // the preference labels match the device.
            @Override
            public void onDeleteResult(String personName, int res, String errMsg) {
                if(res == 0){
                    toast("删除成功");
                }else{
                    toast("删除失败,"+errMsg);
                }
                mP2pCommand.queryState();
            }

            @Override
            public void onRemoveResult(String personName, int res, String errMsg) {
                if(res == 0){
                    toast("删除成功");
                }else{
                    toast("删除失败,"+errMsg);
                }
            }

            @Override
            public void onUploadResult(int result, String info) {
                // Both branches clear isUpload; only a result of 0 counts as a success.
                if (0 == result) {
                    // 添加成功
                    isUpload = false;
                    uploadSuccessCount++;
                    Logger.log(7,"文件上传成功:" +uploadSuccessCount);
                } else {
                    Logger.log(7,"上传失败，error:" + info);
                    isUpload = false;
                }
            }

            // After any set result, success or not, the state is queried again, which refreshes
            // the labels and leaves the LOADING page.
            @Override
            public void onSetResult(String name, int res, String errMsg) {
                Logger.log(7,res + "&" +errMsg);
                if(res == 0){
                    toast("设置成功");
                }else{
                    toast("设置失败,"+errMsg);
                }
                mP2pCommand.queryState();
            }

        });
    }
    //刷新ui的值
    private void updateUI(){
        // Mode 0 shows the "off" text for the preference; any other mode shows the preference
        // person. For example, mode 1 with an empty person shows an empty preference label and
        // "未执行" in the state label.
        String result = mAirconditionState.getPreference_person();
        if(mAirconditionState.getPreference_mode() == 0){
            coerciveness_tv.setText("关闭");
        }else{
            coerciveness_tv.setText(result);
        }
        if(result != null && !result.isEmpty()){
            modestate_tv.setText(result);
        }else{
            modestate_tv.setText("未执行");
        }
    }

    /**
     * Tapping a face while in delete mode only leaves delete mode; otherwise it opens
     * TypeInActivityBrimeTec for that person and group. The remove icon sends the delete and drops
     * the row at once, before onDeleteResult arrives, so position must still index records.
     */
    @Override
    public void onItemClick(View view, int position) {
        if (records != null) {
            int id = view.getId();
            if (id == R.id.keep_face_img) {
                if (mAdapter.getDelFlag()) {
                    mAdapter.setDelFlag(false);
                    mAdapter.notifyDataSetChanged();
                } else {
                    Intent intent = new Intent(this,TypeInActivityBrimeTec.class);
                    intent.putExtra("Name", records.get(position).getPersonName());
                    intent.putExtra("Group", group);
                    Logger.log(7,records.get(position).getPersonName() + records.get(position).getGroup());
                    startActivity(intent);
                }
            } else if (id == R.id.keep_face_remove_img) {
                mP2pCommand.deletePerson(group,records.get(position).getPersonName());

                records.remove(position);
                mAdapter.setDelFlag(false);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * A long press on any item puts the whole grid into delete mode.
     */
    @Override
    public void onItemLongClick(View view, int position) {
        if (records != null) {
            mAdapter.setDelFlag(true);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 人脸识别SDK初始化,异步方式
     */
    private class InitNativeLibTask
            extends AsyncTask {
        /**
         * 1 while the init runs, 2 once its result is handled, 3 if cancelled; it is only written
         * here.
         */
        public int state;

        @Override
        protected Object doInBackground(Object[] arg0) {
            return runInit(arg0);
        }

        /**
         * Runs on the main thread with the Boolean returned by runInit.
         */
        @Override
        protected void onPostExecute (Object result) {
            onInitResult((Boolean) result);
        }

        /**
         * 初始化函数，人脸检测/人脸搜索/人脸比对
         *
         * @return true : success to init SDK ; false : fail to init SDK
         */
        protected Boolean runInit(Object... arg0) {

            state = 1;

            // The assets are copied into the app's files directory first, because Init is given
            // that same directory.
            String datadirpath = getApplicationContext().getFilesDir().getAbsolutePath();

            //将初始化资源文件拷贝至datadirpath路径
            FaceDetectorProcessor.getInstance().copyAssetsFiles(getApplicationContext(), datadirpath);

            return FaceDetectorProcessor.getInstance().Init(getApplicationContext(), datadirpath);
        }

        /**
         * 初始化函数返回结果，人脸检测/人脸搜索/人脸比对
         */
        protected void onInitResult (Boolean result) {
            // A failed init shows a toast and closes the activity.
            state = 2;
            if (result) {
                Log.i(TAG,"人脸算法初始化成功");
            } else {
                Log.i(TAG,"人脸算法初始化失败");
                Toast.makeText(getApplicationContext(), "初始化失败", Toast.LENGTH_LONG).show();
                finish();
            }
        }

        protected void onCancelled () {
            state = 3;
        }
    }

    @Override
    public void onClick(View view) {
        // Registration is capped at 8 people, so the camera screen opens only while fewer than 8
        // are listed.
        if (records.size() < 8) {
            Intent mIntent = new Intent(this, CameraActivityBrimeTec.class);
            startActivity(mIntent);
        } else {
            toast("最多可注册8位成员");
        }
    }

    @Override
    protected  void  onActivityResult (int requestCode, int resultCode, Intent data){
        // Only an OK result for PREFERENCE_EDIT is handled, using the int "result" and the String
        // "list". Any non-OK result queries the state directly. Either way, a state reply follows,
        // which ends the LOADING page set by onResume.
        if(resultCode == RESULT_OK){
            switch( requestCode ){
                case PREFERENCE_EDIT:
                    updatePreference(data.getExtras().getInt("result"),data.getExtras().getString("list"));
                    break;
                default:
            }
        }else{
            mP2pCommand.queryState();
        }

    }

    /**
     * Posts to the main thread handler because it changes a TextView. A result of 0 sends mode 0
     * with an empty value; any other result sends mode 1 with the chosen value.
     */
    private void updatePreference(final int result,final String value) {
        Logger.log(7,""+result);
        //程序运行在主线程
        MainThreadHandler.getHandler().post(new Runnable() {
            @Override
            public void run(){

                if(result == 0){
                    //关闭
                    coerciveness_tv.setText("关闭");
                    Logger.log(7,""+result);
                    mP2pCommand.setPreference(0,"");
                }else{
                    Logger.log(7,value);
                    coerciveness_tv.setText(value);
                    mP2pCommand.setPreference(1,value);
                }

            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The command is released only if initP2P created one.
        if(p2pTag == 1){
            mP2pCommand.release();
        }
        Logger.log(7,"onDestroy");
    }

    /**
     * Runs the sign-in chain: login params, then token, then a Camera built from DeviceConfig.did
     * and the token and set on the application, then loginSDK, initP2P and the person query.
     * Either failure shows the ERROR page.
     */
    public class LoginCallback implements ParmsCallback {
        @Override
        public void onLoginOk() {
            Logger.log(7, "获取登录信息成功");
            loginManager.requestToken();
        }

        @Override
        public void onLoginFail() {
            Logger.log(7, "获取登录信息失败");
            loadingPage.setState(LoadingPage2.LoadingState.ERROR);
        }

        @Override
        public void onTokenOk() {
            Logger.log(7, "获取图像token信息成功");
            Logger.log(7, DeviceConfig.token);
            Camera mCamera = new Camera(DeviceConfig.did, DeviceConfig.token);
            Logger.log(7, mCamera.toString());
            MyApplication.getInstance().setCamera(mCamera);
            loginSDK();
            initP2P();
            mP2pCommand.queryPersons(group);
        }

        @Override
        public void onTokenFail() {
            Logger.log(7, "获取图像token信息失败");
            loadingPage.setState(LoadingPage2.LoadingState.ERROR);
        }
    }

}
