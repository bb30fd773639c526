/*
 * initView reads the extras and opens one of two menus: in crop mode PicCropHelper owns the menu,
 * the requests and the crop, and in select mode this screen shows its own album/camera menu.
 * Either way every answer comes back through onActivityResult, where any result other than OK ends
 * the screen. Select mode collects pictures in onSelectResult, copying each into this app's pic
 * folder and returning the paths. Crop mode first copies an album picture into portraitPath and
 * then hands the result to the helper, whose callback sets the result. photoFile, portraitPath and
 * isPicking are written when a request starts and read when its answer arrives.
 */
package android.gree.common.PicCrop.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.gree.base.BaseActivity;
import android.gree.common.PicCropHelper;
import android.gree.common.PicCrop.util.CommonUtil;
import android.gree.helper.ResUtil;
import android.gree.helper.SDCardUtil;
import android.gree.helper.ToastUtil;
import android.gree.request.OnRequestListener;
import android.gree.rx.permissions.RxPermissions;
import android.gree.widget.BottomMenuDialog;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.AdapterView;

import com.source.china.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import rx.functions.Action1;

/**
 * Asks for a picture from the album or the camera over the screen that opened it.
 * <p>
 * Default (avatars): the picture is cropped through {@link PicCropHelper} and comes back as
 * Base64 JPEG text in the "result" extra. With the "isSelectPic" extra (feedback): up to
 * "maxSelectCount" pictures come back uncropped as file paths in the "images" extra.
 */
public class PickOrTakeImageActivity extends BaseActivity {

    /**
     * The album copy in onActivityResult happens only when the helper's album request uses this
     * same code.
     */
    private static final int REQUEST_ALBUM = 2;
    /**
     * Codes of this screen's own requests in select mode, read back in onSelectResult.
     */
    private static final int REQUEST_SELECT_ALBUM = 3;
    private static final int REQUEST_SELECT_CAMERA = 4;

    private PicCropHelper picCropHelper;
    private boolean isSelectPic;
    private int maxSelectCount;
    /**
     * Where the camera writes in select mode; set in takePhoto, read in onSelectResult.
     */
    private File photoFile;
    /** The helper's portrait file: the album picture is copied here and the crop written back. */
    private String portraitPath;
    /** True while the album, the camera or the crop screen is open for this screen. */
    private boolean isPicking;

    @Override
    protected int getLayoutId() {
        return R.layout.share_activity_pick_image;
    }

    @Override
    protected void initView() {
        isSelectPic = getIntent().getBooleanExtra("isSelectPic", false);
        // A missing, zero or negative count becomes 1, which also turns off multiple choice in the
        // album.
        maxSelectCount = Math.max(1, getIntent().getIntExtra("maxSelectCount", 1));
        // A tap beside the menu, once it is gone, closes this screen.
        findViewById(R.id.fl_pick_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (isSelectPic) {
            showSelectMenu();
        } else {
            showCropMenu();
        }
    }

    private void showCropMenu() {
        // Crop mode: this screen only copies album pictures for the helper and passes its results
        // on.
        picCropHelper = new PicCropHelper(this);
        // The album picture is copied into this portrait file, which the helper crops from.
        portraitPath = CommonUtil.checkDirPath(SDCardUtil.getSDCardPath() + "Gree" + File.separator
                + "Pic" + File.separator) + "avatar.jpg";
        picCropHelper.setTempFile(portraitPath);
        picCropHelper.setCallback(new OnRequestListener() {
            @Override
            public void onOk(String data) {
                setResult(Activity.RESULT_OK, new Intent().putExtra("result", data));
                finish();
            }

            @Override
            public void onFail() {
                ToastUtil.showLong(PickOrTakeImageActivity.this, R.string.GR_Control_Execu_Scene_Failure);
                finish();
            }
        });
        picCropHelper.showMenu(this);
    }

    private void showSelectMenu() {
        // Item order fixes the positions: 0 is the album, any other position the camera.
        String[] items = {ResUtil.getStr(this, R.string.GR_Album), ResUtil.getStr(this, R.string.GR_Camera)};
        BottomMenuDialog dialog = new BottomMenuDialog(this, items);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Set before the request starts, so a dismiss after this choice keeps the screen
                // open for the answer.
                isPicking = true;
                if (position == 0) {
                    pickFromAlbum();
                } else {
                    takePhotoByPermissions();
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Closed without a choice: nothing to pick.
                if (!isPicking) {
                    finish();
                }
            }
        });
        dialog.show();
    }

    private void pickFromAlbum() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // The album may still answer with one Uri or with clip data; onSelectResult reads both.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelectCount > 1);
        startActivityForResult(Intent.createChooser(intent, ResUtil.getStr(this, R.string.GR_Album)),
                REQUEST_SELECT_ALBUM);
    }

    private void takePhotoByPermissions() {
        // A refused camera permission ends the screen with no result set.
        RxPermissions.getInstance(this)
                .request(Manifest.permission.CAMERA)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {
                        if (granted) {
                            takePhoto();
                        } else {
                            finish();
                        }
                    }
                });
    }

    private void takePhoto() {
        photoFile = new File(picDir(), "photo_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The authority is the package name plus .fileprovider and must match a provider the app
        // declares, or getUriForFile throws.
        Uri photoUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photoFile);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            // Below API 24 the write grant reaches the camera only through the clip data.
            intent.setClipData(ClipData.newRawUri("", photoUri));
        }
        // Lets the camera write the full-size photo through photoUri into photoFile.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(intent, REQUEST_SELECT_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel or failure from the album, the camera or the crop screen ends this screen
        // cancelled too; the helper never sees it.
        if (resultCode != Activity.RESULT_OK) {
            finish();
            return;
        }
        if (isSelectPic) {
            onSelectResult(requestCode, data);
            return;
        }
        // The helper crops the album picture from its portrait file, so the picture goes there
        // first.
        if (requestCode == REQUEST_ALBUM && data != null && data.getData() != null) {
            // A picture that cannot be copied stops here, before the helper would crop a stale or
            // missing portrait file.
            if (copy(data.getData(), new File(portraitPath)) == null) {
                ToastUtil.showLong(this, R.string.GR_Control_Execu_Scene_Failure);
                finish();
                return;
            }
        }
        // Every other OK result, the camera and the crop screen included, reaches the helper as it
        // came.
        picCropHelper.addActivityResult(this, requestCode, resultCode, data);
    }

    private void onSelectResult(int requestCode, Intent data) {
        ArrayList<String> images = new ArrayList<>();
        if (requestCode == REQUEST_SELECT_CAMERA) {
            // length() is 0 for a missing or empty file, so a photo the camera did not write adds
            // no path.
            if (photoFile != null && photoFile.length() > 0) {
                images.add(photoFile.getPath());
            }
        } else if (requestCode == REQUEST_SELECT_ALBUM && data != null) {
            ArrayList<Uri> uris = new ArrayList<>();
            // Several pictures arrive as clip data and one as the data Uri; clip data is read
            // first.
            ClipData clipData = data.getClipData();
            if (clipData != null) {
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    uris.add(clipData.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
            // Pictures past the count left are dropped.
            for (int i = 0; i < uris.size() && images.size() < maxSelectCount; i++) {
                // The index keeps names apart within the same millisecond. Unreadable pictures are
                // skipped and do not count: with a limit of 3 and five picked, the second failing,
                // the first, third and fourth are kept.
                File copied = copy(uris.get(i), new File(picDir(), "pick_" + System.currentTimeMillis() + "_" + i + ".jpg"));
                if (copied != null) {
                    images.add(copied.getPath());
                }
            }
        }
        // Nothing usable, such as an album answer with no Uri, gives a toast and no result.
        if (images.isEmpty()) {
            ToastUtil.showLong(this, R.string.GR_Control_Execu_Scene_Failure);
            finish();
            return;
        }
        setResult(Activity.RESULT_OK, new Intent().putStringArrayListExtra("images", images));
        finish();
    }

    private File picDir() {
        // Inside the app's internal files folder; the paths handed back point here.
        return new File(CommonUtil.checkDirPath(getFilesDir().getPath() + File.separator + "pic"));
    }

    /**
     * Copies a picked picture into a file of this app, whose path stays readable later. Null when
     * the picture cannot be read.
     */
    private File copy(Uri uri, File out) {
        InputStream in = null;
        OutputStream os = null;
        try {
            // A Uri without a scheme is read as a plain file path.
            if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
                File file = new File(uri.getPath()).getCanonicalFile();
                // The canonical path shows where the file really lies; anything inside the folder
                // holding this app's data gives null. The trailing separator keeps a sibling such
                // as /d/app2 from matching /d/app.
                if (file.getPath().startsWith(getFilesDir().getParentFile().getCanonicalPath() + File.separator)) {
                    return null;
                }
                in = new FileInputStream(file);
            } else {
                in = getContentResolver().openInputStream(uri);
            }
            // openInputStream can return null, handled like an unreadable picture.
            if (in == null) {
                return null;
            }
            // Makes the target's folder when it is missing; an existing one is left as is.
            out.getParentFile().mkdirs();
            os = new FileOutputStream(out);
            byte[] buffer = new byte[8192];
            int n;
            // Copies in 8 KB blocks until read gives -1 at the end of the stream.
            while ((n = in.read(buffer)) != -1) {
                os.write(buffer, 0, n);
            }
            return out;
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Both streams are closed after success and failure alike; a close error leaves the
            // returned value unchanged.
            try {
                if (in != null) in.close();
                if (os != null) os.close();
            } catch (IOException ignored) {
            }
        }
    }
}
