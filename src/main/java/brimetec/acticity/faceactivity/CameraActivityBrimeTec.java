/*
 * Runs a front-camera face enrollment screen across the camera callback, a worker thread and the
 * main thread. onPreviewFrame rotates each preview frame, sizes an ImageHolder and the overlay,
 * and adds the holder to faceTaskQueue. The FaceWorkThread built in initCameraAndProcessor takes
 * holders off that queue, detects faces on a copy and draws the largest. When the capture button
 * has set startAddFace, it also saves a crop and appends the path to mFacePathList. Each saved
 * path sends a TAKE_PHONE message to mHandler, which refreshes the counter text and moves on at
 * three. onResume resets the list and rebuilds camera, queue and worker; onPause releases the
 * camera; onDestroy stops the handler and worker.
 */
package brimetec.acticity.faceactivity;

import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbevik.headpage.R;
import com.weltarix.data.ImageStruct;
import com.weltarix.processor.FaceDetectorProcessor;
import com.weltarix.processor.ImageHolder;

import java.util.ArrayList;
import java.util.List;

import brimetec.acticity.BrimeTecBaseActivity;
import brimetec.camera.CameraHelper;
import brimetec.listener.MainThreadHandler;
import brimetec.task.FaceWorkThread;
import brimetec.task.TaskQueue;
import brimetec.util.ImageUtils;
import brimetec.util.Logger;
import brimetec.view.base.FaceCanvasView;

/**
 * Front-camera preview screen. Each frame is rotated and queued for a worker thread that detects
 * faces, draws the largest one and, when a capture is armed, saves a crop of it. After three saved
 * crops it opens TypeInActivityBrimeTec with their paths under "FACEPATH".
 */
public class CameraActivityBrimeTec extends BrimeTecBaseActivity implements Camera.PreviewCallback {

    public static final String TAG = "CameraSimple";


    private int mCameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
    private TextView phone_number;

    private CameraHelper mSFHCameraCallback;
    private TaskQueue faceTaskQueue;
    private FaceWorkThread faceWorkThread;
    private FrameLayout mAdjustSizeView;
    private SurfaceView mCameraSurfaceView;
    private FaceCanvasView mFaceCanvasView;
    private ImageView mTakePictureBtn;
    private ImageView btn_close;
    private ArrayList<String> files;
    private String bitmapPath;
    /**
     * Message code for capture-count updates; mHandler's case 0 is the branch that handles it.
     */
    private int TAKE_PHONE = 0;
    private boolean isUpload = false;
    private int uploadSuccessCount = 0;
    //将采集到的人脸存起来
    private boolean startAddFace = false;
    /**
     * Saved crop paths, cleared on every resume; the worker adds no more once three are stored,
     * and the list is handed to the next screen.
     */
    private ArrayList<String> mFacePathList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_camera;
    }

    @Override
    protected int getLayoutRes() {
        return 0;
    }

    /**
     * 设置默认状态
     */
    @Override
    protected void setDefaultStatus() {
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    @Override
    public void initView() {
        files = new ArrayList<>();
        mAdjustSizeView = (FrameLayout) findViewById(R.id.frame_camera_draw);
        mCameraSurfaceView = (SurfaceView) findViewById(R.id.surfaceview_camera);
        mFaceCanvasView = (FaceCanvasView) findViewById(R.id.canvasview_draw);
        mTakePictureBtn = (ImageView) findViewById(R.id.btn_capture);
        mTakePictureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Once three faces exist, no capture is armed; the current count is re-sent, so
                // the handler opens the next screen again.
                if (mFacePathList.size() >= 3) {
                    toast("最多只能注册三个人脸");
                    Message message = mHandler.obtainMessage(TAKE_PHONE, mFacePathList.size());
                    mHandler.sendMessage(message);
                } else {
                    // Arms a one-shot capture: the worker saves the next frame in which a face is
                    // found and clears the flag.
                    startAddFace = true;
                }
            }
        });
        phone_number = (TextView) findViewById(R.id.keep_phone_number);
        btn_close = (ImageView) findViewById(R.id.btn_camera_close);
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.log(7, "btn_camera_close");
                // The camera is released before finishing, so it is freed even before onPause
                // runs.
                mSFHCameraCallback.release();
                finish();
            }
        });
        // Crops go to an image folder under the app's private files directory, which
        // makeSureCacheDir prepares before any save.
        bitmapPath = getFilesDir().getAbsolutePath() + "/image/";
        makeSureCacheDir(bitmapPath);
        Logger.log(7, bitmapPath);
    }

    /**
     * Created on the main thread, so messages from the worker and the button are handled there;
     * obj holds the path count as an Integer.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    int number = (int) msg.obj;
                    Logger.log(7, "" + number);
                    updateTip(number);
                    // Only a count of three or more opens TypeInActivityBrimeTec; smaller counts
                    // just update the tip.
                    if (number >= 3) {
                        Toast.makeText(CameraActivityBrimeTec.this, "拍摄完成", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(CameraActivityBrimeTec.this, TypeInActivityBrimeTec.class);
                        intent.putStringArrayListExtra("FACEPATH", mFacePathList);
                        startActivity(intent);
                    }
                    break;
            }
        }
    };

    /**
     * Posts to the main thread through MainThreadHandler; a count of 0 blanks the text, and any
     * other count is formatted into the phone_number string resource.
     */
    public void updateTip(final int number) {
        MainThreadHandler.get().post(new Runnable() {
            @Override
            public void run() {
                switch (number) {
                    case 0:
                        phone_number.setText("");
                        break;
                    default:
                        phone_number.setText(getString(R.string.GR_BrimeTec_phone_number, number));
                        break;
                }

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each resume starts a fresh enrollment, so crops from an earlier visit are dropped from
        // the list and the tip is blanked.
        mFacePathList.clear();
        updateTip(mFacePathList.size());
        initCameraAndProcessor();
    }

    private void initCameraAndProcessor() {
        // The queue and thread from the previous resume are stopped before new ones are created.
        if (faceWorkThread != null) {
            faceTaskQueue.clear();
            faceWorkThread.cancel(true);
        }
        // Passing this activity as the preview callback is what routes frames into onPreviewFrame.
        mSFHCameraCallback = new CameraHelper(mCameraSurfaceView.getHolder(), this, this);
        mSFHCameraCallback.setAdjustView(mAdjustSizeView);

        faceTaskQueue = new TaskQueue();
        faceWorkThread = new FaceWorkThread(faceTaskQueue) {
            @Override
            public void process(Object obj) {
                if (obj instanceof ImageHolder) {
                    //拷贝一份图像数据用于人脸检测
                    ImageHolder holder1 = (ImageHolder) obj;
                    // Detection runs on a copied buffer, while the untouched holder1 is the one
                    // cropped and saved below.
                    int length = holder1.getImageData().length;
                    byte[] video_buffer = new byte[length];
                    System.arraycopy(holder1.getImageData(), 0, video_buffer, 0, length);
                    ImageHolder holder = new ImageHolder(video_buffer, holder1.getWidth()
                            , holder1.getHeight()
                            , holder1.getImageType());

                    //人脸检测
                    List<ImageStruct.ImageResult.FaceRect> facerects =
                            FaceDetectorProcessor.getInstance().faceDetect(holder);
                    ImageStruct.ImageResult.FaceRect maxface = getBiggestFace(facerects);
                    ArrayList<ImageStruct.ImageResult.FaceRect> faces = new ArrayList<>();
                    if (maxface != null) {
                        faces.add(maxface);
                    }
                    // An empty list is passed when nothing is detected, which clears any box left
                    // from the previous frame.
                    mFaceCanvasView.setFaces(faces, FaceCanvasView.DEFAULT_STYLE);
                    mFaceCanvasView.postInvalidate();


                    // Both conditions are needed, so an armed capture stays armed across frames
                    // with no face until one appears.
                    if (startAddFace && maxface != null) {
                        startAddFace = false;
                        Rect faceBorder = new Rect();
                        faceBorder.left = maxface.mRect_left;
                        faceBorder.right = maxface.mRect_right;
                        faceBorder.top = maxface.mRect_top;
                        faceBorder.bottom = maxface.mRect_bottom;
                        // Millisecond timestamps give each crop a distinct file name.
                        String faceFileMame = System.currentTimeMillis() + ".jpg";
                        String path = ImageUtils.saveFaceImage(holder1, faceBorder, bitmapPath, faceFileMame);
                        Logger.log(7, path);
                        // An empty path and a full list both fall through to the failure toast.
                        if (!TextUtils.isEmpty(path) && mFacePathList.size() < 3) {
                            mFacePathList.add(path);
                            // A local copy is checked because onDestroy sets mHandler to null
                            // while the worker may still be running.
                            Handler handler = mHandler;
                            if (handler != null) {
                                Message message = handler.obtainMessage(TAKE_PHONE, mFacePathList.size());
                                handler.sendMessage(message);
                            }
                        } else {
                            toastOnUIThread("保存图片失败");
                        }
                    }

                }
            }
        };
        // The queue is started before the worker that reads from it.
        faceTaskQueue.start();
        faceWorkThread.start();
    }

    /**
     * 获取人脸包围框的最大值
     */
    private ImageStruct.ImageResult.FaceRect getBiggestFace(List<ImageStruct.ImageResult.FaceRect> facearrays) {

        // Ties keep the later face because of >=, and the 0 start lets even a zero-area face win;
        // with areas 100, 400, 400 the third rect is returned. An empty or null list gives null.
        ImageStruct.ImageResult.FaceRect facebig = null;
        if (facearrays != null && facearrays.size() > 0) {
            facebig = facearrays.get(0);
            float temparea = 0.0f;
            float curarea = 0.0f;
            for (ImageStruct.ImageResult.FaceRect facerect : facearrays) {
                curarea = getArea(facerect);
                if (curarea >= temparea) {
                    facebig = facerect;
                    temparea = curarea;
                }
            }
        }
        return facebig;
    }


    private float getArea(ImageStruct.ImageResult.FaceRect facerect) {
        // The float cast covers the width before multiplying; for left 10, right 60, top 20 and
        // bottom 80 the area is 50 × 60 = 3000.
        return (float) (facerect.mRect_right - facerect.mRect_left) * (facerect.mRect_bottom - facerect.mRect_top);
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The Size fields are overwritten with 640x480, so every later step treats the frame as
        // 640 wide and 480 high.
        Camera.Size previewSize = camera.getParameters().getPictureSize();
        previewSize.width = 640;
        previewSize.height = 480;
        //缩小比例
        int ratio = previewSize.width > 640 ? 2 : 1;
        int rotation = mSFHCameraCallback.getRotation();
        byte[] rotatedData = ImageUtils.rotateNv21(data, previewSize.width, previewSize.height, rotation);
        ImageHolder holder = new ImageHolder(null, 0, 0, 0);
        // At 90 or 270 degrees, width and height swap, so a 640x480 frame becomes a 480x640 holder
        // and overlay.
        if (rotation == 0 || rotation == 180) {
            holder.setSize(previewSize.width, previewSize.height);
            mFaceCanvasView.setPreviewSize(previewSize.width / ratio, previewSize.height / ratio);
        } else {
            holder.setSize(previewSize.height, previewSize.width);
            mFaceCanvasView.setPreviewSize(previewSize.height / ratio, previewSize.width / ratio);
        }
        holder.setImageData(rotatedData);
        holder.setRatio(ratio);

        mFaceCanvasView.setFacingFront(mSFHCameraCallback.isFacingFront());
        // Only the queue is touched here; detection and saving happen on the worker thread.
        faceTaskQueue.add(holder);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Only the camera is released on pause; the worker keeps running until onResume replaces
        // it or onDestroy cancels it.
        mSFHCameraCallback.release();
        Logger.log(7, "onPause");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pending count messages are dropped, and the null reference tells the worker to stop
        // sending.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;

        // Queued frames are discarded before the worker is cancelled, so no leftover holders are
        // processed.
        faceTaskQueue.clear();
        faceWorkThread.cancel(true);
        Logger.log(7, "onDestroy");
        finish();
    }
}
