/*
 * Lets the user pick an album picture or take a camera photo, sends it through CropImageActivity,
 * then compresses the cropped image and hands it to an OnRequestListener as Base64 text. The host
 * Activity must forward its activity results to addActivityResult, which handles request codes 2
 * (album pick), 1 (camera capture) and 0 (crop result) in that order of a session. The fields
 * pickType, protraitPath/protraitFile, tempFile and writePath carry state from the menu through
 * the launched activities to the result handling. removeCallback cancels a session, and results
 * are then ignored until showDialog runs again.
 */
package android.gree.common;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.gree.common.PicCrop.activity.CropImageActivity;
import android.gree.common.PicCrop.util.CommonUtil;
import android.gree.helper.FileUtil;
import android.gree.helper.ImageUtil;
import android.gree.helper.ResUtil;
import android.gree.helper.SDCardUtil;
import android.gree.helper.ToastUtil;
import android.gree.request.OnRequestListener;
import android.gree.rx.android.schedulers.AndroidSchedulers;
import android.gree.rx.permissions.RxPermissions;
import android.gree.widget.BottomMenuDialog;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;

import rx.functions.Action1;
import rx.Observable;
import rx.schedulers.Schedulers;
import rx.Subscriber;

import com.source.china.R;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class PicCropHelper {
    /**
     * Values stored in pickType; startActionCrop reads them to decide which URI becomes the crop
     * screen's data.
     */
    public final static int ACTION_TYPE_ALBUM = 0;
    public final static int ACTION_TYPE_CAMERA = 1;
    public final static int CROP = 512;
    /**
     * Static, so every constructor call overwrites it with its own package name plus
     * ".fileprovider". FileProvider.getUriForFile only succeeds if a provider with this authority
     * is declared for the app.
     */
    private static String FILE_PROVIDER_AUTHORITY;
    private int pickType = ACTION_TYPE_ALBUM;
    /**
     * Default directory for the cropped picture; setTempFile creates it when external storage is
     * mounted.
     */
    String picPath = SDCardUtil.getSDCardPath() + "Gree" + File.separator + "Pic" + File.separator;
    private String fileName = "avatar.jpg";
    /**
     * Path that receives the compressed crop result and that picToBase64 reads back; set by
     * setTempFile.
     */
    private String protraitPath;
    private File protraitFile;
    /**
     * Full-size camera output, created by startTakePhoto and passed to the crop screen when
     * request code 1 returns.
     */
    private File tempFile;
    private Uri origUri;
    private Context context;
    /**
     * Non-empty only after the plugin showMenu overload; when set, the final image is copied here
     * and returned as a data URI instead of plain Base64.
     */
    private String writePath;
    private OnRequestListener listener;
    /**
     * When true, addActivityResult returns at once; set by removeCallback and cleared by
     * showDialog.
     */
    private boolean isRemoveListener;
    private boolean isFromPlugin = false;

    /**
     * Uses the default avatar path picPath + fileName, so origUri is ready before any menu is
     * shown.
     */
    public PicCropHelper(Context context) {
        this.context = context;
        FILE_PROVIDER_AUTHORITY = context.getPackageName() + ".fileprovider";
        setTempFile(picPath + fileName);
    }

    /**
     * Plugin mode: isFromPlugin changes how album and crop URIs are chosen, and writePath becomes
     * the "pic/" folder under path. setTempFile appends fileName to writePath only if it is called
     * after this.
     */
    public void showMenu(final Activity activity, String path) {
        isFromPlugin = true;
        writePath = path + File.separator + "pic/";
        showDialog(activity);
    }

    public void showMenu(final Activity activity) {
        showDialog(activity);
    }


    /**
     * Position 0 starts the album picker and position 1 the permission-checked camera, matching
     * the order of items. isRemoveListener is cleared after show(), so a session cancelled earlier
     * can deliver results again.
     */
    private void showDialog(final Activity activity) {
        String[] items = {ResUtil.getStr(activity, R.string.GR_Album), ResUtil.getStr(activity, R.string.GR_Camera)};
        BottomMenuDialog dialog = new BottomMenuDialog(activity, items);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        startImagePick(activity);
                        break;
                    case 1:
                        startTakePhotoByPermissions(activity);
                        break;
                }
            }
        });
        dialog.show();
        isRemoveListener = false;
    }

    /**
     * 选择图片裁剪
     */
    private void startImagePick(final Activity activity) {
        pickType = ACTION_TYPE_ALBUM;
        Intent intent;
        // Below KitKat a GET_CONTENT chooser is used; otherwise ACTION_PICK on the external
        // MediaStore images. Both start with request code 2, which addActivityResult treats as the
        // album result.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            activity.startActivityForResult(Intent.createChooser(intent, ResUtil.getStr(activity,R.string.GR_Album)), 2);
        } else {
            intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            activity.startActivityForResult(Intent.createChooser(intent, ResUtil.getStr(activity,R.string.GR_Album)), 2);
        }

    }

    /**
     * 选择相机裁剪
     */
    public void startTakePhoto(Activity activity) {
        pickType = ACTION_TYPE_CAMERA;
        tempFile = new File(CommonUtil.checkDirPath(Environment
                .getExternalStorageDirectory().getPath() + "/Gree/Pic/"),
                "photoName.jpg");
        Intent photoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            photoIntent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            photoIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider
                    .getUriForFile(activity, FILE_PROVIDER_AUTHORITY, tempFile));
        } else {
            photoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        }
        activity.startActivityForResult(photoIntent, 1);
    }

    /**
     * Records protraitPath, builds protraitFile and returns its URI: a FileProvider content URI
     * from Android N, a file URI before. If external storage is not mounted, removeCallback
     * cancels the session, so later results are ignored.
     */
    public Uri setTempFile(String protraitPath) {
        this.protraitPath = protraitPath;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File dir = new File(picPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        } else {
            removeCallback();
        }
        protraitFile = new File(protraitPath);
        // Appends the file name to an existing writePath, for example "/data/x/pic/" becomes
        // "/data/x/pic/avatar.jpg"; a null writePath stays null.
        if (writePath != null) {
            writePath = writePath + fileName;
        }

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            origUri = FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY,protraitFile);
        }else{
            origUri = Uri.fromFile(protraitFile);
        }
        return origUri;

    }

    /**
     * 启动图片裁剪页面
     */
    public void startActionCrop(Activity activity, Uri data) {
        // Null data starts nothing. On Android N and later the intent also gets URI read/write
        // grants and data as EXTRA_OUTPUT. setClass makes the intent explicit, so
        // CropImageActivity is always the target, started with request code 0.
        if (data != null) {
            Intent intent = new Intent();
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent = new Intent("com.android.camera.action.CROP");
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, data);
            }
            intent.setClass(activity, CropImageActivity.class);
            // Album picks pass protraitPath parsed as a URI; camera picks pass the URI they were
            // given.
            if (pickType == ACTION_TYPE_ALBUM) {
                intent.setData(Uri.parse(protraitPath));
            } else {
                intent.setData(data);
            }

            // Forwards the caller's "type" extra (0 if absent); plugin mode then replaces the data
            // with the path ImageUtil resolves from data and forces type 1.
            intent.putExtra("type", activity.getIntent().getIntExtra("type", 0));
            if (isFromPlugin) {
                intent.setData(Uri.parse(ImageUtil.getImagePath(data, activity)));
                intent.putExtra("type", 1);
            }
            activity.startActivityForResult(intent, 0);
        }

    }

    /**
     * Camera permission is requested first; a refusal cancels the session through removeCallback,
     * so no result reaches the listener.
     */
    public void startTakePhotoByPermissions(final Activity activity) {
        RxPermissions.getInstance(activity)
                .request(Manifest.permission.CAMERA)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (aBoolean) {
                            startTakePhoto(activity);
                        } else {
                            removeCallback();
                        }
                    }
                });
    }

    /**
     * Only RESULT_OK is handled; cases 0 and 2 call data.getData(), so they expect a non-null
     * Intent.
     */
    public void addActivityResult(final Activity activity, int requestCode, int resultCode, Intent data) {
        if (isRemoveListener) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0:
                    // Crop result: the returned URI is resolved to a file, decoded, compressed,
                    // written over protraitPath and then delivered by writePic or picToBase64.
                    Uri orgUri = data.getData();
                    if (orgUri != null) {
                        Bitmap origin = BitmapFactory
                                .decodeFile(CommonUtil.getRealFilePathFromUri(
                                        context,
                                        orgUri));
                        int quality = 100; // 质量压缩比
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        compressBitMap(origin, quality, baos);

                        // 循环判断如果压缩后图片是否大于11kb,大于继续压缩
                        while (baos.toByteArray().length / 1024 > 11 && quality > 0) {
                            // Without reset each attempt would append to the previous bytes, so
                            // the size test would never shrink.
                            baos.reset();
                            quality = quality - 10;// 每次都减少10
                            compressBitMap(origin, quality, baos);
                        }
                        // Write failures are only logged; the delivery step below still runs on
                        // whatever file is at protraitPath.
                        try {
                            // 压缩好后写入文件中
                            FileOutputStream out = new FileOutputStream(
                                    protraitPath);
                            try {
                                out.write(baos.toByteArray());
                                out.flush();
                            } finally {
                                out.close();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (!TextUtils.isEmpty(writePath)) {
                            writePic();
                        } else {
                            picToBase64();
                        }

                    }
                    break;
                case 1:
                    // Camera result: the photo stored in tempFile goes to the crop screen.
                    startActionCrop(activity, Uri.fromFile(tempFile));
                    break;
                case 2:
                    // Album result: plugin mode crops the picked URI directly; otherwise
                    // protraitFile's URI is passed, though startActionCrop, seeing pickType album,
                    // uses protraitPath as the data. No URI shows a failure toast.
                    Uri data1 = data.getData();
                    if (data1 != null) {
                        if (isFromPlugin) {
                            startActionCrop(activity, data1);
                        } else {
                            startActionCrop(activity, Uri.fromFile(protraitFile));
                        }
                    } else {
                        ToastUtil.showLong(activity, R.string.GR_Control_Execu_Scene_Failure);
                    }
                    break;
            }
        }

    }


    /**
     * 压缩图片
     */
    private void compressBitMap(Bitmap origin, int quality,
                                ByteArrayOutputStream baos) {
        // Appends JPEG bytes to baos; the caller resets baos between attempts.
        origin.compress(Bitmap.CompressFormat.JPEG, quality, baos);
    }

    /**
     * Accepts null so finally blocks can call it when opening the stream failed; close errors are
     * only logged.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 拷贝图片
     */
    private void writePic() {
        // Copies protraitFile to writePath on an IO thread and reports on the main thread. Success
        // gives the listener a "data:image/jpeg;base64," string of the copy; a failed copy calls
        // onFail. An exception in the copy cancels the session instead.
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                File desFile = new File(writePath);
                boolean isCopy = FileUtil.copyFile(protraitFile, desFile);
                subscriber.onNext(isCopy);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        removeCallback();
                    }

                    @Override
                    public void onNext(Boolean isCopy) {
                        if (isCopy) {
                            // The listener is null-checked because removeCallback may clear it
                            // while the copy runs.
                            if (listener!=null) {
                                listener.onOk(encodeFileToBase64Binary(writePath));
                            }

                        } else {
                            if (listener!=null) {
                                listener.onFail();
                            }

                        }
                    }
                });
    }

    /**
     * Reads protraitPath on an IO thread and gives the listener raw Base64 with no data-URI
     * prefix, unlike writePic. A null or empty result, including a missing file, calls onFail.
     */
    private void picToBase64() {
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                File desFile = new File(protraitPath);
                FileUtil.copyFile(Environment.getExternalStorageDirectory(), desFile);
                String data = null;
                FileInputStream inputStream = null;
                try {
                    inputStream = new FileInputStream(desFile);
                    // The buffer is sized from the file length cast to int, and a single read call
                    // fills it.
                    byte[] bytes = new byte[(int) desFile.length()];
                    inputStream.read(bytes);
                    data = Base64.encodeToString(bytes, Base64.NO_WRAP);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    closeQuietly(inputStream);
                }
                subscriber.onNext(data);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        removeCallback();
                    }

                    @Override
                    public void onNext(String data) {
                        if (!TextUtils.isEmpty(data)) {
                            if (listener!=null) {
                                listener.onOk(data);
                            }

                        } else {
                            if (listener!=null) {
                                listener.onFail();
                            }

                        }
                    }
                });
    }

    /**
     * Returns the file as a JPEG data URI with unwrapped Base64. If the file cannot be read,
     * encodedfile stays null and string concatenation makes the result end in the text "null".
     */
    public String encodeFileToBase64Binary(String fileName) {
        String encodedfile = null;
        File file = new File(fileName);
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
            byte[] bytes = new byte[(int) file.length()];
            fileInputStream.read(bytes);
            encodedfile = Base64.encodeToString(bytes, Base64.NO_WRAP);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(fileInputStream);
        }
        return "data:image/jpeg;base64," + encodedfile;
    }

    /**
     * Register this before results arrive; removeCallback clears it again.
     */
    public void setCallback(OnRequestListener listener) {
        this.listener = listener;
    }

    /**
     * Cancels the session: later results are ignored until showDialog, and writePath is cleared so
     * delivery falls back to picToBase64.
     */
    public void removeCallback() {
        listener = null;
        writePath = null;
        isRemoveListener = true;
    }


}
