/*
 * Lists local images and videos from ResourceManager in a sticky-header grid under two tabs, opens
 * a tapped item in an outside viewer, and deletes items the user has flagged. getLayoutView wraps
 * the content in a LoadingPage2 whose success view is built by initSuccessView. The resourceInfo
 * list is what the adapter is built over: initView fills it with images, and each tab selection
 * posts the tab position to mHandler, which clears it, refills it and records tabId. The click
 * handler reads tabId to choose the MIME type. A long press shows a delete text in the toolbar;
 * tapping it deletes the flagged files from disk and from the list and asks the media scanner to
 * update.
 */
package brimetec.acticity.keepactivity;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.ralbevik.MyApplication;
import com.ralbevik.headpage.R;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import brimetec.acticity.ToolBarActivityBrimeTec;
import brimetec.adapt.ResourceGridAdapter;
import brimetec.bean.ResourceInfo;
import brimetec.resource.ResourceManager;
import brimetec.util.Logger;
import brimetec.widget.LoadingPage2;

public class ResourceListActivityBrimeTec extends ToolBarActivityBrimeTec {


    private ResourceManager mResourceManager;

    private StickyGridHeadersGridView gvImage;
    TabLayout tabLayout;
    List<ResourceInfo> resourceInfo;
    private ResourceGridAdapter adapter;
    private View successView;

    int tabId = 0;

    public LoadingPage2 loadingPage;

    @Override
    protected View getLayoutView() {
        resourceInfo = new ArrayList<>();
        mResourceManager = new ResourceManager(this);
        loadingPage = new LoadingPage2(this, R.layout.loadpage_loading, R.layout.loadpage_error, R.layout.loadpage_empty) {
            @Override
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

    @Override
    protected void initView() {
        initThisToolBar();
        // Loads images first, matching the image tab that is added first in initSuccessView.
        resourceInfo.addAll(mResourceManager.getImages());
    }

    /**
     * 事件
     */
    private void initEvents()
    {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab position becomes the message's what value: 0 loads images and 1 loads
                // videos.
                mHandler.sendEmptyMessage(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting the current tab also reloads its list from ResourceManager.
                mHandler.sendEmptyMessage(tab.getPosition());
            }
        });

    }

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The list is cleared before the switch, so each case begins from an empty list.
            resourceInfo.clear();
            switch (msg.what) {
                case 0:
                    tabId = 0;
                    resourceInfo.addAll(mResourceManager.getImages());
                    // Changing tabs also leaves edit mode and hides the toolbar's right-hand
                    // button.
                    adapter.setEditMode(false);
                    adapter.notifyDataSetChanged();
                    toolBarBuilder.setRightVisibility(View.GONE);
                    Logger.log(7, "tabId"+tabId);
                    break;
                case 1:
                    tabId = 1;
                    resourceInfo.addAll(mResourceManager.getVideos());
                    adapter.setEditMode(false);
                    adapter.notifyDataSetChanged();
                    toolBarBuilder.setRightVisibility(View.GONE);
                    Logger.log(7, "tabId"+tabId);
                    break;
                case 2:
                    tabId = 1;
                    adapter.setEditMode(false);
                    adapter.notifyDataSetChanged();
                    toolBarBuilder.setRightVisibility(View.GONE);
                    Logger.log(7, "tabId"+tabId);
                    break;
            }
        }

    };

    @Override
    protected void onResume() {
        super.onResume();
        Logger.log(7, "onResume");
        loadingPage.setState(LoadingPage2.LoadingState.SUCCESS);
    }

    private View initSuccessView() {
        Logger.log(7, "initSuccessView");
        // Inflated with a null parent; LoadingPage2 receives it through createSuccessView.
        successView = View.inflate(this, R.layout.activity_resource_list, null);
         gvImage = (StickyGridHeadersGridView) successView.findViewById(R.id.gv_image);
        tabLayout = (TabLayout) successView.findViewById(R.id.tabLayout);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.GR_Picture));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.GR_My_Normal_Video));
       adapter = new ResourceGridAdapter(this, resourceInfo);
        adapter.setOnItemClickListener2(new ResourceGridAdapter.OnItemClickListener2() {
            @Override
            public void onItemClick(View view, int position) {
                Log.d("position",""+position);
                // Any exception while opening, such as no installed app handling the Intent or a
                // position outside the list, is swallowed, so the tap simply does nothing.
                if ((tabId == 1) || (tabId == 2)){
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        Logger.log(7, "Intent"+resourceInfo.get(position).getPath());
                        intent.setDataAndType(Uri.fromFile(new File(resourceInfo.get(position).getPath())), "video/mp4");
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                }
                if (tabId == 0){
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        Logger.log(7, "Intent"+resourceInfo.get(position).getPath());
                        intent.setDataAndType(Uri.fromFile(new File(resourceInfo.get(position).getPath())), "image/*");
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                }

            }
        });
        adapter.setOnItemLongClickListener(new ResourceGridAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, int position) {
                /*
                 * 长按后在标题栏显示删除按钮
                 */
                toolBarBuilder.setRightText("删除");
                Logger.log(7, "position"+position);

            }
        });
        gvImage.setAdapter(adapter);
        toolBarBuilder.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.log(7, "删除");

                Logger.log(7, resourceInfo.toString());
                // An explicit Iterator is used so i.remove() can drop entries while looping
                // without a ConcurrentModificationException.
                for (Iterator<ResourceInfo> i = resourceInfo.iterator(); i.hasNext(); ) {
                    ResourceInfo person = i.next();
                    if(person.isDelflag()){
                        Logger.log(7, person.getPath());
                        // The boolean from deleteFile is ignored, so the entry leaves the list
                        // even when the file was not deleted.
                        deleteFile(person.getPath());
                        updateDownloadInfo(person.getPath());
                        i.remove();
                        adapter.notifyDataSetChanged();
                    }
                }
                // After the loop, edit mode is turned off and the delete button hidden, whether or
                // not anything was flagged.
                adapter.setEditMode(false);
                adapter.notifyDataSetChanged();
                toolBarBuilder.setRightVisibility(View.GONE);

            }
        });
        initEvents();
        return successView;
    }



    /**
     * 删除单个文件
     *
     * @param filePath 被删除文件的文件名
     * @return 文件删除成功返回true，否则返回false
     */
   @Override
   public boolean deleteFile(String filePath) {
        File file = new File(filePath);
        // isFile() is false for directories and for missing paths, so only an existing regular
        // file is deleted, and the result of File.delete() is returned. This overrides
        // Context.deleteFile but takes a full path rather than a private file name.
        if (file.isFile() && file.exists()) {
            return file.delete();
        }
        return false;
    }

    /*
    * 通知媒体库更新文件
    * */
    private  void updateDownloadInfo(String newfilePath){

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // 通知媒体库重新扫描
            sendBroadcast(new Intent(
                            Intent.ACTION_MEDIA_MOUNTED,
                            Uri.parse("file://" + newfilePath)));
            Logger.log(7, "-> uri=file://" + newfilePath);


        }
        else {
            MediaScannerConnection.scanFile(MyApplication.getAppContext(),
                    new String[]{newfilePath}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            Logger.log(7, "Scanned " + path + ":");
                            Logger.log(7, "-> uri=" + uri);
                        }
                    });
        }
    }



    private void initThisToolBar() {
        toolBarBuilder.setTitle(R.string.GR_Photo);
        toolBarBuilder.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left toolbar button first leaves edit mode; only when not editing does it
                // close the activity.
                if (adapter.isEditMode()) {
                    adapter.setEditMode(false);
                    adapter.notifyDataSetChanged();
                    toolBarBuilder.setRightVisibility(View.GONE);
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    protected void setDefaultStatus() {
        // Lays content out under the status bar and asks for dark status-bar icons;
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR is API 23 and later.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 ignores auto-repeated back presses. In edit mode, back leaves edit
        // mode and returns false without calling super, so the activity stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (adapter.isEditMode()) {
                adapter.setEditMode(false);
                adapter.notifyDataSetChanged();
                toolBarBuilder.setRightVisibility(View.GONE);
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }

        return false;
    }
}
