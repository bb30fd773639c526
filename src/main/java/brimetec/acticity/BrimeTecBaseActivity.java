/*
 * Base activity that, once created, asks at runtime for the storage, camera and phone-state
 * permissions it does not yet hold, and logs each answer that comes back. It also holds the font
 * scale at the default by resetting the resource configuration whenever getResources is read. It
 * supplies transition animations, transparent system bars, toast helpers and directory creation.
 * It wraps camera SDK login and logout using the values held in DeviceConfig. Subclasses must
 * provide initView and getLayoutId; empty hooks such as initToolBar are left for subclasses like
 * ToolBarActivityBrimeTec to fill in.
 */
package brimetec.acticity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.gree.base.ToolBarActivity;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.ralbevik.headpage.R;
import com.qihoo.iotsdk.api.Qihoo360Camera;
import com.qihoo.iotsdk.api.UserToken;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import brimetec.config.DeviceConfig;
import brimetec.h.AnimationUtils2;
import brimetec.util.FileUtil2;
import brimetec.util.Logger;
import brimetec.h.StatusBarUtils;

public abstract class BrimeTecBaseActivity extends ToolBarActivity {
    private static String TAG = "Keep_BaseActivity";

    /**
     * Request code sent with the runtime permission request issued from requestNeedPermission.
     */
    protected static final int REQUEST_PERMISSION_CODE = 659;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on every creation of any subclass, after super.onCreate; permissions already held
        // are filtered out, so a fully granted app shows no dialog.
        requestPermissions();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.log(7, "onDestroy");
    }

    /**
     * Builds the token from a fixed account id plus whatever usid and push key DeviceConfig holds
     * at call time, then hands it to the SDK.
     */
    public void loginSDK() {
        Logger.log(7, "demo_12345&" +
           DeviceConfig.usid + "&" + DeviceConfig.pushKey);
        UserToken userToken = new UserToken();
        userToken.setEid("demo_12345");//用户账号
        userToken.setUsid(DeviceConfig.usid);
        userToken.setPushKey(DeviceConfig.pushKey);//推送秘钥
        Qihoo360Camera.loginSDK(userToken);
    }
    //退出登录
    void logoutSDK() {
        Qihoo360Camera.logoutSDK();
    }

    protected void setDefaultTheme() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Only runs on API 21 and above, where bar colors can be set.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setNavigationBarColor(Color.TRANSPARENT);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    protected void initToolBar() {
    }

    @Override
    protected View getLayout() {
        return null;
    }

    @Override
    protected void setDefaultAnim(boolean isBackground) {
        // The left-in pair wins over isBackground; otherwise a background exit uses
        // act_in/act_out_bg, and the plain case has no enter animation (0) and act_out on exit.
        if (AnimationUtils2.isLeftInAnim()) {
            overridePendingTransition(R.anim.act_left_in, R.anim.act_left_out);
        } else if (isBackground) {
            overridePendingTransition(R.anim.act_in, R.anim.act_out_bg);
        } else {
            overridePendingTransition(0, R.anim.act_out);
        }
    }

    protected void setDefaultBind() {
    }

    @Override
    protected abstract void initView();

    @Override
    protected abstract int getLayoutId();

    @Override
    protected void setDefaultStatus() {
    }

    @Override
    protected void setStatusBarColorRes(@ColorRes int colorRes) {
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, colorRes));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // getResources is called only for its side effect: the override below resets the scale
        // before the superclass handles the change, and its return value is dropped.
        if(newConfig.fontScale != 1.0f)
            getResources();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // For example, a user font scale of 1.3 is replaced by a fully default Configuration, so
        // text lays out at 1.0; every field of newConfig is default, not only fontScale.
        if (res.getConfiguration().fontScale != 1.0f) {// 非默认值
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }

    protected void toast(String text) {
        // The application context keeps the toast from holding a reference to this activity.
        Toast toast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT);
        toast.show();
    }

    protected void toastOnUIThread(final String text) {
        // Toasts must be shown on the UI thread; worker threads go through this method instead of
        // toast.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toast(text);
            }
        });
    }

    /**
     * Same as makeSureDir, but the File is first passed to FileUtil2.prepareDir; a null or empty
     * path does nothing.
     */
    protected void makeSureCacheDir(String dir) {
        if (!TextUtils.isEmpty(dir)) {
            File file = new File(dir);
            FileUtil2.prepareDir(file);
            if (!file.exists()) {
                file.mkdirs();
                // false as the second argument makes the directory writable for all users, not
                // only the owner; this is applied only to a directory created here.
                file.setWritable(true, false);
            }
        }
    }

    protected void makeSureDir(String dir) {
        if (!TextUtils.isEmpty(dir)) {
            File file = new File(dir);
            if (!file.exists()) {
                file.mkdirs();
                file.setWritable(true, false);
            }
        }
    }


    protected void requestPermissions() {
        Log.e(TAG, "initData");
        List<String> permission = new ArrayList<>();
        // Read and write storage are requested together, decided by the write check alone.
        if (!hasWriteExternalStoragePermission()) {
            permission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            permission.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if(!hasCameraPermission()) {
            permission.add(Manifest.permission.CAMERA);
        }
        if (!hasReadPhoneStatePermission()) {
            permission.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (!permission.isEmpty()) {
            // Copies in insertion order; with nothing granted the array is
            // [WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE, CAMERA, READ_PHONE_STATE].
            String[] requestList = new String[permission.size()];
            int index = 0;
            for (String permissionStr : permission) {
                requestList[index++] = permissionStr;
            }
            requestNeedPermission(requestList);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    protected boolean hasWriteExternalStoragePermission()  {
        // Below API 23 permissions are granted at install time, so the method reports them as
        // held; from API 23 on, any result other than PERMISSION_DENIED counts as granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true;
        return checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_DENIED;
    }

    @TargetApi(Build.VERSION_CODES.M)
    protected boolean hasCameraPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true;
        return checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_DENIED;
    }

    @TargetApi(Build.VERSION_CODES.M)
    protected boolean hasReadPhoneStatePermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true;
        return checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_DENIED;
    }

    private void requestNeedPermission(String[] permission) {
        // The guard repeats the API level check because the platform requestPermissions call
        // exists only from API 23, and it skips null or empty arrays.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permission != null && permission.length > 0) {
            requestPermissions(permission, REQUEST_PERMISSION_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Android delivers empty arrays when the permission dialog is interrupted, so nothing is
        // logged then.
        if(grantResults.length > 0) {
            int index = 0;
            for( String permission : permissions) {
                // grantResults is walked in step with permissions, as the two arrays are parallel.
                int grantResult = grantResults[index++];
                // Permissions with no case here, such as READ_PHONE_STATE, pass through without a
                // log.
                switch (permission) {
                    //camera
                    case Manifest.permission.CAMERA:
                    {
                        if(grantResult == PackageManager.PERMISSION_GRANTED) {
                            Log.d(TAG, "onRequestPermissionsResult : camera permission is granted!");
                        } else {
                            Log.e(TAG, "onRequestPermissionsResult : User is rejected camera permission!");
                        }
                    }
                    break;
                    //record audio
                    case Manifest.permission.RECORD_AUDIO:
                    {
                        if(grantResult == PackageManager.PERMISSION_GRANTED) {
                            Log.d(TAG, "onRequestPermissionsResult : record_audio permission is granted!");
                        } else {
                            Log.e(TAG, "onRequestPermissionsResult : User is rejected camera permission!");
                        }
                    }
                    break;
                    // write external storage
                    case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                    case Manifest.permission.READ_EXTERNAL_STORAGE:
                    {
                        if(grantResult == PackageManager.PERMISSION_GRANTED) {
                            Log.d(TAG, "onRequestPermissionsResult : write-external-storage permission is granted!");
                        } else {
                            Log.e(TAG, "onRequestPermissionsResult : User is rejected write-external-storage permission!");
                        }
                    }
                    break;
                }
            }
        }
    }
}
