/*
 * Lists the alarm video files held on a camera page by page, lets the user download or play each
 * one, and deletes a marked set on the device. A LoadingPage2 wraps the list and asks
 * initSuccessView for its content, while onResume builds a P2pCommand and requests the first page
 * of count files. The onFileList callback appends each page to mQueryFiles, the one list the
 * adapter also holds, flags entries already saved locally, and switches the page to its empty or
 * success state. A long press enters a delete mode whose marked files are deleted one by one in a
 * background task, after which the list is cleared and reloaded from offset 0, and downloads run
 * in PullFileTask, whose status field stops a second download from starting while one runs.
 */
package brimetec.acticity.keepactivity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.gree.corelibrary.CoreLib;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.Toast;

import com.ralbevik.MyApplication;
import com.ralbevik.headpage.R;
import com.qihoo.iotsdk.api.CameraCmdApi;
import com.qihoo.iotsdk.api.CameraCmdApi.PullFileCallback;
import com.qihoo.iotsdk.api.CameraTask;
import com.qihoo.iotsdk.api.Head;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Executors;

import brimetec.acticity.ToolBarActivityBrimeTec;
import brimetec.adapt.MyAdapter;
import brimetec.constant.P2pConstants;
import brimetec.bean.ResourceInfo;
import brimetec.resource.ResourceManager;
import brimetec.util.Logger;
import brimetec.widget.LoadingPage2;
import brimetec.listener.MyItemClickListener;
import brimetec.listener.MyItemLongClickListener;
import brimetec.p2p.P2pCallback;
import brimetec.p2p.P2pCommand;
import brimetec.p2p.entity.AirConditionState;
import brimetec.p2p.entity.FileInfo;
import brimetec.view.base.ProgressButton;
import brimetec.view.base.RefreshRecyclerView;

public class AlarmRecordActivityBrimeTec extends ToolBarActivityBrimeTec implements MyItemClickListener, MyItemLongClickListener {


    /**
     * Whether the list offers load-more; it turns false when a page comes back with fewer than 20
     * files and true again after a delete reload, and initSuccessView reads it once when the list
     * is built.
     */
    boolean isLoad=true;
    public int count = 20;//拉取文件个数
    /**
     * Counts pages already asked for, so the offset sent is count * next; with count 20 and next 2
     * the request starts at file 40.
     */
    public int next = 0;//位移
    private ResourceManager mResourceManager;
    public LoadingPage2 loadingPage;
    /**
     * Created in initView and handed as the same object to MyAdapter, so every change here is
     * followed by notifyNewData and notifyMoreData to show up on screen.
     */
    private List<FileInfo> mQueryFiles;
    private AirConditionState mAirconditionState;
    private RefreshRecyclerView mRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    private SwipeRefreshLayout mRefreshLayout;
    MyAdapter mAdapter;

    /**
     * Rebuilt on each onResume from the application's current camera; deletes and downloads both
     * use its handle.
     */
    private P2pCommand mP2pCommand;
    private View successView;
    /**
     * mPullFileTask is the wrapper task of the latest download and pullFileTask the camera
     * transfer it created; onResult sets pullFileTask back to null, and deleteQuery cancels both
     * when a download is running.
     */
    PullFileTask mPullFileTask;
    CameraTask pullFileTask;


    @Override
    protected View getLayoutView() {
        Logger.log(7, "getLayoutView");
        // The success view is built by calling initSuccessView from createSuccessView, so mAdapter
        // and mRecyclerView can still be null before that call, which is why several handlers test
        // mAdapter first.
        loadingPage = new LoadingPage2(this,R.layout.loadpage_loading, R.layout.loadpage_error, R.layout.loadpage_find_empty) {
            @Override
            protected View createSuccessView() {
                return initSuccessView();
            }
        };
        return loadingPage;
    }

    /**
     * Asks for dark status-bar icons and lets the layout extend under the status bar.
     */
    @Override
    protected void setDefaultStatus() {
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }


    private  int retryLimit = 6;
    /**
     * Wires the list to mQueryFiles through MyAdapter and routes item clicks and long clicks back
     * to this activity; load-more is switched on or off from the current isLoad value.
     */
    private View initSuccessView() {
        Logger.log(7, "initSuccessView");
        successView = View.inflate(this, R.layout.activity_alarm, null);
        mRefreshLayout = (SwipeRefreshLayout) successView.findViewById(R.id.layout_swipe_refresh);
        mRecyclerView = (RefreshRecyclerView) successView.findViewById(R.id.recyclerview);
        mAdapter = new MyAdapter(AlarmRecordActivityBrimeTec.this, mQueryFiles);
        mRefreshLayout.setColorSchemeResources(R.color.black, R.color.blue, R.color.red);//设置刷新圈颜色
        mLinearLayoutManager = new LinearLayoutManager(this);//设置布局管理器
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);//条目点击事件
        mAdapter.setOnItemLongClickListener(this);//条目长按事件
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLoadMoreEnable(isLoad);//设置是否支持上拉加载更多
        mRecyclerView.setFooterResource(R.layout.item_footer);//设置底部的View
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            //下拉刷新
            public void onRefresh() {
                // Pull-to-refresh only stops the spinner; no files are requested from this
                // gesture.
                mRefreshLayout.setRefreshing(false);
                Logger.log(7, "下拉加载");
            }
        });
        //监听事件
        mRecyclerView.setOnLoadDataListener(new RefreshRecyclerView.LoadDataListener() {
            @Override
            public void onLoadData() {
                Logger.log(7, "上拉刷新");
                // next is raised before the request, so the first load-more after the onResume
                // page at offset 0 asks for offset 20, the next for 40.
                next++;
                Logger.log(7, count + "&" + count * next);
                mP2pCommand.requestFiles(count, count * next, P2pConstants.TYPE_ALARM);

            }
        });
        Logger.log(7, "successView");
        return successView;
    }

    @Override
    protected int getLayoutRes() {
        return 0;
    }

    /**
     * Runs before onResume, so the resource manager and the empty list exist when the first page
     * request and its callback need them; the directory made here is the one downloads are saved
     * to and played from.
     */
    @Override
    protected void initView() {
        Logger.log(7, "initView");
        mResourceManager = new ResourceManager(this);
        mQueryFiles = new LinkedList<>();
        makeSureDir("/RecoLive/video/warm/");
        initThisToolBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (MyApplication.enabled) {
            initP2P();
            // The first page is asked for only while the list is empty, so coming back from the
            // video player keeps the loaded pages instead of appending them again.
            if (mQueryFiles.size()==0){
                mP2pCommand.requestFiles(count, 0,P2pConstants.TYPE_ALARM);
            }
        }

    }

    private void initThisToolBar() {
        toolBarBuilder.setTitle(R.string.GR_BrimeTec_alamVideo);
        toolBarBuilder.setRightClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.log(7, "deleteQuery");
                deleteQuery();
            }
        });
        toolBarBuilder.setLeftClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // In delete mode the left button only leaves the mode and keeps the marks set,
                // unlike the back key, which also clears them; otherwise it closes the activity.
                if (mAdapter!=null){
                    if (mAdapter.getDelFlag()){
                        mAdapter.setDelFlag(false);
                    }else {
                        finish();
                    }
                }else {
                    finish();
                }

            }
        });
        toolBarBuilder.setSelectAllListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks only the files loaded so far; pages not yet fetched are not included in a
                // delete.
                if (mQueryFiles != null) {
                    for (int i = 0; i < mQueryFiles.size(); i++) {
                        mQueryFiles.get(i).setPrepareDel(true);
                    }
                    mRecyclerView.notifyNewData();
                    mRecyclerView.notifyMoreData();
                }
            }
        });
    }

    private void initP2P() {

        mP2pCommand = new P2pCommand(MyApplication.getInstance().getCamera());
        mP2pCommand.setCallback(new P2pCallback() {
            @Override
            public void onFileList(List<FileInfo> newFileList) {
                // An empty page with nothing loaded shows the empty state; an empty page after
                // earlier pages means the end was reached, so load-more is switched off.
                if (newFileList != null && newFileList.size() == 0) {
                    if (mQueryFiles != null && mQueryFiles.size() == 0) {
                        loadingPage.setState(LoadingPage2.LoadingState.EMPTY);
                    } else {
                        mRecyclerView.setLoadMoreEnable(false);
                        mRecyclerView.notifyNewData();
                        mRecyclerView.notifyMoreData();
                    }
                } else {
                    // A page shorter than 20 is taken as the last one, so load-more is switched
                    // off while the files are still appended below.
                    if (newFileList.size() < 20) {
                        isLoad = false;
                        if (mRecyclerView != null) {
                            mRecyclerView.setLoadMoreEnable(false);
                        }
                    }
                    mQueryFiles.addAll(newFileList);
                    List<ResourceInfo> resourceList = mResourceManager.getResourceList();
                    // Rescans the whole list, not just the new page, matching each file name
                    // against the end of every saved resource path; a path ending in a.mp4 flags
                    // the entry named a.mp4 as downloaded, so record_btn later plays it instead of
                    // downloading.
                    for (int i = 0; i < mQueryFiles.size(); i++) {
                        for (int j = 0; j < resourceList.size(); j++) {
                            if (resourceList.get(j).getPath().endsWith(mQueryFiles.get(i).getFileName())) {
                                mQueryFiles.get(i).setIsDown(true);
                            }
                        }
                    }
                    if (mAdapter != null) {
                        mRecyclerView.notifyNewData();
                        mRecyclerView.notifyMoreData();
                    }
                    // The count shown is the total loaded so far, not the page size: after pages
                    // of 20 and 15 the message reports 35.
                    if (mQueryFiles.isEmpty()) {
                        toast("没有文件返回");
                        loadingPage.setState(LoadingPage2.LoadingState.EMPTY);
                    } else {
                        toast("返回了" + mQueryFiles.size() + "个文件!");
                        loadingPage.setState(LoadingPage2.LoadingState.SUCCESS);
                    }
                }
            }

            @Override
            public void onAirConditionState(AirConditionState state) {
                mAirconditionState = state;
            }

            @Override
            public void onDeleteResult(boolean sucess, String fileName, String errMsg) {
                Logger.log(7, fileName + "&" + sucess + "&" + errMsg);
                if (sucess) {
                    toast("删除文件成功:" + fileName);
                    // A confirmed name still in the list leaves it, and the views are redrawn.
                    for (int i = mQueryFiles.size() - 1; i >= 0; i--) {
                        // Scanning runs from the end and stops at the first match, so when a name
                        // appears twice only the later entry is removed.
                        if (mQueryFiles.get(i).getFileName().equals(fileName)) {
                            mQueryFiles.remove(i);
                            mRecyclerView.notifyNewData();
                            mRecyclerView.notifyMoreData();
                            return;
                        }
                    }
                } else {
                    toast("删除文件失败:" + fileName + "," + errMsg);
                }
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
            public void onCommandResult(String command, String param) {
            }

        });
    }


    private void deleteQuery() {
        new android.os.AsyncTask() {
            private ProgressDialog progressDialog;
            private List<FileInfo> filelist = new ArrayList<FileInfo>();
            @Override
            protected Object doInBackground(Object[] params) {
                return deleteFiles(params);
            }

            @Override
            protected void onPostExecute(Object o) {
                onDeleteFinished((String) o);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Runs on the UI thread and copies the marked entries into filelist, so the
                // background loop works on its own list; with nothing marked the loop does nothing
                // and the list is still reloaded.
                for (int j = 0; j < mQueryFiles.size(); j++) {
                    if (mQueryFiles.get(j).isPrepareDel()) {
                        filelist.add(mQueryFiles.get(j));
                    }
                }
                progressDialog = new ProgressDialog(AlarmRecordActivityBrimeTec.this);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setIndeterminate(false);
                progressDialog.setCancelable(false);
                progressDialog.setProgress(0);
                progressDialog.setTitle("正在删除选中的文件...");
                progressDialog.show();
                // A running download is cancelled on both the wrapper and the camera transfer and
                // marked CANCELED, which lets a new download start later.
                if (mPullFileTask != null) {
                    if (mPullFileTask.status == PullFileTask.RUNING && pullFileTask != null) {
                        mPullFileTask.cancel(true);
                        pullFileTask.cancel();
                        mPullFileTask.status = PullFileTask.CANCELED;
                        mAdapter.setDownFlag(false);
                    }
                }
            }

            // Runs on the background thread. Marked items are copied out in onPreExecute so
            // mQueryFiles is not read or changed here.
            protected String deleteFiles(Object... params) {
                // index counts confirmed deletes; the first reply with a nonzero errno ends the
                // loop, and the message reports how many were done before it.
                int index = 0;
                for (int i = 0; i < filelist.size(); i++) {
                    String fileName = filelist.get(i).getFileName();
                    Logger.log(7, fileName);
                    Head result = CameraCmdApi.setMsg(mP2pCommand.getHandle(), new StringBuilder().append("delete_file?filename=").append(fileName).toString(), true);
                    if (result.errno != 0) {
                        return "删除任务中断,已经完成:" + index;
                    }
                    index++;
                    // Integer percent of files done, e.g. 3 of 4 gives 75; the second value passed
                    // is not read by updateProgress.
                    updateProgress(index * 100 / filelist.size(), index);
                    // Pauses half a second after each delete, so ten files take at least five
                    // seconds.
                    sleep(500);
                }
                // onDeleteFinished empties the local list and reloads it from offset 0.
                return "删除成功";
            }

            // An interrupted sleep is ignored and the loop carries on with the next file.
            private void sleep(long mills) {
                try {
                    Thread.sleep(mills);
                } catch (Exception e) {
                }
            }

            // Called straight from deleteFiles rather than through publishProgress, so it sets the
            // dialog itself from the first value.
            protected void updateProgress(Object... progress) {
                int percents = (Integer) progress[0];
                progressDialog.setProgress(percents);
            }

            // Only reached through publishProgress, which this task does not call.
            @Override
            protected void onProgressUpdate(Object... values) {
                super.onProgressUpdate(values);
                int percents = (Integer) values[0];
                progressDialog.setProgress(percents);
            }

            // Runs on the UI thread. It empties the list, shows the loading state, restores the
            // normal toolbar and asks for the first page again.
            protected void onDeleteFinished(String result) {
                // Reloads even after a partial failure, so the list shows what is left on the
                // device rather than guessing which entries went.
                mQueryFiles.clear();
                loadingPage.setState(LoadingPage2.LoadingState.LOADING);
                mRecyclerView.notifyNewData();
                mRecyclerView.notifyMoreData();
                progressDialog.dismiss();
                Logger.log(7, result);
                toast(result);
                toolBarBuilder.setLeftVisibility(View.VISIBLE);
                toolBarBuilder.setRightVisibility(View.GONE);
                toolBarBuilder.setSelectAllVisibility(View.GONE);
                Logger.log(7, count + "&" + 0);
                // Paging restarts at offset 0 with load-more on, matching a fresh first page.
                next = 0;
                isLoad = true;
                mRecyclerView.setLoadMoreEnable(true);
                mP2pCommand.requestFiles(count, 0, P2pConstants.TYPE_ALARM);
                if (mQueryFiles!=null){
                    mAdapter.setDelFlag(false);
                    mRecyclerView.notifyNewData();
                    mRecyclerView.notifyMoreData();
                }


            }
        }.execute(new Object[]{});
    }

    /**
     * Before KitKat a media-mounted broadcast asks the gallery to rescan; later versions scan just
     * the one file, and the completion callback only logs the path and URI.
     */
    private void updateDownloadInfo(String filePath) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // 通知图库更新
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                    Uri.parse("file://" + filePath)));
            Logger.log(7, "-> uri=" + "file://" + filePath);
        } else {
            MediaScannerConnection.scanFile(MyApplication.getAppContext(),
                    new String[]{filePath}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            Logger.log(7, "Scanned " + path + ":");
                            Logger.log(7, "-> uri=" + uri);
                        }
                    });
        }

    }


    /**
     * After the base teardown, calls onResumeRun on the device library held by CoreLib.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        CoreLib.getInstance().getDeviceLibInstance().onResumeRun();
    }

    /**
     * Dispatches on the clicked child view: chose_im toggles the delete mark, record_im opens the
     * local copy, and record_btn either plays a downloaded file or starts a download.
     */
    @Override
    public void onItemClick(View view, int position) {
        int id = view.getId();
        if (id==R.id.chose_im) {
            if (mQueryFiles.get(position).isPrepareDel()) {
                mQueryFiles.get(position).setPrepareDel(false);
                setDelImg((ImageView) view, false);
            } else {
                mQueryFiles.get(position).setPrepareDel(true);
                setDelImg((ImageView) view, true);
            }

        } else if (id==R.id.record_im) {
            // Opens the local path whether or not it has been downloaded; any exception, such as
            // no app able to play video, is dropped and nothing happens.
            try {
                String path=Environment.getExternalStorageDirectory().getAbsolutePath()+ "/RecoLive/video/warm/" + mQueryFiles.get(position).getFileName();
                File file=new File(path);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Logger.log(7,"Intent"+path );
                intent.setDataAndType(Uri.fromFile(file), "video/mp4");
                startActivity(intent);
            } catch (Exception e) {
            }
        } else if (id==R.id.record_btn) {
            // Only one download at a time: while status is RUNING a tap just shows a toast and
            // returns.
            if (mPullFileTask!=null){
                if (mPullFileTask.status==PullFileTask.RUNING){
                    Toast.makeText(this,"下载中请稍后",Toast.LENGTH_SHORT).show();
                    return;
            }
            }

            if (mQueryFiles.get(position).getIsDown()){
                try {
                    String path=Environment.getExternalStorageDirectory().getAbsolutePath()+ "/RecoLive/video/warm/" + mQueryFiles.get(position).getFileName();
                    File file=new File(path);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Logger.log(7,"Intent"+path );
                    intent.setDataAndType(Uri.fromFile(file), "video/mp4");
                    startActivity(intent);
                } catch (Exception e) {
                }
            }else {
                String fileName = mQueryFiles.get(position).getFileName();
                Logger.log(7, fileName);
                String baseDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/RecoLive/video/warm/";
                String localpath = baseDir + fileName;
                Logger.log(7, localpath);
                // Canonical paths resolve any .. in the file name, so a name that would land
                // outside the warm directory fails with a toast and never reaches the camera.
                if (!isInsideDir(new File(baseDir), new File(localpath))) {
                    Toast.makeText(this, "下载失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                mPullFileTask = new PullFileTask();
                // Each download gets a new cached thread pool; the four parameters are read by
                // position in downloadFile, so their order must stay name, local path, button,
                // row.
                mPullFileTask.executeOnExecutor(Executors.newCachedThreadPool(), new Object[]{fileName, localpath, (ProgressButton) view, position});

            }
        }
    }

    /**
     * The separator appended to the base stops a sibling such as warm2 from matching warm; a file
     * equal to the directory itself also fails, and an IOException counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    public void setDelImg(ImageView delImg, boolean isChose) {
        if (isChose) {
            delImg.setImageResource(R.drawable.chose_yes);
        } else {
            delImg.setImageResource(R.drawable.chose_no);
        }
    }

    /**
     * Marks the pressed row and switches the toolbar to delete mode, with delete on the right,
     * select-all shown and the back button hidden.
     */
    @Override
    public void onItemLongClick(View view, int position) {
        Logger.log(7, "onItemLongClick:" + position);
        mQueryFiles.get(position).setPrepareDel(true);
        toolBarBuilder.setRightText("删除");
        toolBarBuilder.setSelectAllVisibility(View.VISIBLE);
        toolBarBuilder.setLeftVisibility(View.GONE);
        toolBarBuilder.setSelectAllText("全选");
        toolBarBuilder.setRightVisibility(View.VISIBLE);
        if (mQueryFiles != null) {
            mAdapter.setDelFlag(true);
            mRecyclerView.notifyNewData();
            mRecyclerView.notifyMoreData();
        }
    }


    /**
     * In delete mode a first back press clears every mark, restores the toolbar and returns false
     * without calling super, so the activity stays open; otherwise the default handling applies.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (mAdapter!=null&&mAdapter.getDelFlag()){
                mAdapter.setDelFlag(false);
                for (int i = 0; i < mQueryFiles.size(); i++) {
                    mQueryFiles.get(i).setPrepareDel(false);
                }
                toolBarBuilder.setLeftVisibility(View.VISIBLE);
                toolBarBuilder.setRightVisibility(View.GONE);
                toolBarBuilder.setSelectAllVisibility(View.GONE);
                mRecyclerView.notifyNewData();
                mRecyclerView.notifyMoreData();
            }else {
                return super.onKeyDown(keyCode, event);
            }
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }


    /**
     * Raw AsyncTask carrying a download; status goes STEP0 at construction, RUNING when work
     * starts, FINISHED after onPostExecute, or CANCELED when deleteQuery stops it.
     */
    private class PullFileTask extends android.os.AsyncTask {


        public static final int STEP0 = 0;
        public static final int RUNING = 1;
        public static final int FINISHED = 2;
        public static final int CANCELED = 3;

        public int status; // 默认无操作




        public PullFileTask() {
            status = STEP0;
        }


        @Override
        protected Object doInBackground(Object[] params) {
            return downloadFile(params);
        }

        @Override
        protected void onPostExecute(Object o) {
            onDownloadFinished((Boolean) o);
        }

        @Override
        protected void onPreExecute() {
            mAdapter.setDownFlag(true);
        }

        @Override
        protected void onProgressUpdate(Object... values) {
            super.onProgressUpdate(values);
        }

        /**
         * Runs on the background thread and builds the camera transfer from the download_file
         * command plus the name; it returns true in every case, and success or failure is reported
         * only through onResult.
         */
        protected Boolean downloadFile(Object... params) {
            status = RUNING;
            mAdapter.setDownFlag(true);
            String protocol = "download_file?filename=";
            final String  fileName = (String) params[0];
            final String localPath = (String) params[1];
            final ProgressButton button = (ProgressButton) params[2];
            final int  position= (int) params[3];
            Logger.log(7, "开始下载：" + fileName);
            pullFileTask = CameraCmdApi.createPullFileTask(mP2pCommand.getHandle(), protocol + fileName, localPath, new PullFileCallback() {

                @Override
                public void onProgress(final float complete) {


                    // complete is a fraction scaled to a whole percent, e.g. 0.456 becomes 45; it
                    // is stored in the row's FileInfo as well as on the button, so a redrawn row
                    // can show it too.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            mQueryFiles.get(position).setProgress((int) (complete * 100));
                            button.setProgress((int) (complete * 100));
                            Logger.log(7, "已下载:" + (int) (complete * 100) + "%");

                        }
                    });
                }

                @Override
                public void onResult(final Head head) {
                        mAdapter.setDownFlag(false);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // errno 0 means success: the file is scanned into the media store and
                            // flagged downloaded so the next tap plays it; any other value resets
                            // the button to its download text.
                            if (head.errno == 0) {
                                Toast.makeText(AlarmRecordActivityBrimeTec.this, "下载成功：" + localPath, Toast.LENGTH_SHORT).show();
                                Logger.log(7, "下载成功：" + localPath);
                                updateDownloadInfo(localPath);
                                mQueryFiles.get(position).setIsDown(true);
                                button.setProgress(100);
                                mRecyclerView.notifyNewData();
                                mRecyclerView.notifyMoreData();

                            } else {
                                Logger.log(7, "下载失败 error：" + head.errno);
                                Toast.makeText(AlarmRecordActivityBrimeTec.this, "下载失败", Toast.LENGTH_SHORT).show();
                                button.reset();
                                button.setText("下载");
                            }
                        }
                    });
                    // Cleared once the transfer reports, so a later deleteQuery has no finished
                    // transfer left to cancel.
                    pullFileTask=null;
                }
            });
            pullFileTask.run();
            return true;
        }

        /**
         * Setting FINISHED lets record_btn start the next download.
         */
        protected void onDownloadFinished(Boolean result) {
            status = FINISHED;
            Logger.log(7, "onPostExecute");
        }
    }

}
