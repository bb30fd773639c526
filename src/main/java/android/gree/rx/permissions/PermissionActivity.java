package android.gree.rx.permissions;

import android.app.Activity;
import android.os.Bundle;

/**
 * Invisible screen that asks the user for the permissions of one {@link RxPermissions#request}
 * and hands the answer back. It works from any context, the application's included.
 */
public class PermissionActivity extends Activity {
    static final String EXTRA_PERMISSIONS = "permissions";
    private static final int REQUEST_CODE = 42;

    private String[] permissions;
    private boolean answered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        if (permissions == null || permissions.length == 0) {
            finish();
            return;
        }
        // After a recreation the platform still holds the first request; asking again would show
        // the dialog twice.
        if (savedInstanceState == null) {
            requestPermissions(permissions, REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE) {
            answered = true;
            RxPermissions.getInstance(this).onRequestPermissionsResult(this.permissions, resultsFor(permissions, grantResults));
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closed without an answer (e.g. the request was cancelled): the permissions stay refused.
        if (!answered && permissions != null && isFinishing()) {
            RxPermissions.getInstance(this).onRequestPermissionsResult(permissions, new int[0]);
        }
    }

    /**
     * The results in the order of the asked permissions; one the platform left out counts as refused.
     */
    private int[] resultsFor(String[] resultPermissions, int[] grantResults) {
        int[] results = new int[this.permissions.length];
        for (int i = 0; i < this.permissions.length; i++) {
            results[i] = android.content.pm.PackageManager.PERMISSION_DENIED;
            if (resultPermissions == null || grantResults == null) {
                continue;
            }
            for (int j = 0; j < resultPermissions.length && j < grantResults.length; j++) {
                if (this.permissions[i].equals(resultPermissions[j])) {
                    results[i] = grantResults[j];
                }
            }
        }
        return results;
    }
}
