package android.gree.rx.permissions;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;
import rx.subjects.PublishSubject;

/**
 * 运行时权限请求
 * <p>
 * {@link #request(String...)} answers true at once when the app already holds every permission.
 * Otherwise it asks the user through {@link PermissionActivity} and answers, on the main thread,
 * when the user has answered: true only if every permission was granted.
 */
public class RxPermissions {

    private static RxPermissions instance;

    /**
     * One instance per process; it keeps the application context, never the given activity.
     */
    public static synchronized RxPermissions getInstance(Context context) {
        if (instance == null) {
            instance = new RxPermissions();
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    private volatile Context context;

    /**
     * Answers still awaited, by permission name. A permission asked again while pending joins the
     * pending answer instead of asking twice.
     */
    private final Map<String, PublishSubject<Permission>> pending = new HashMap<>();

    private RxPermissions() {
    }

    public Observable<Boolean> request(final String... permissions) {
        if (permissions == null || permissions.length == 0) {
            throw new IllegalArgumentException("RxPermissions.request requires at least one permission");
        }
        List<Observable<Permission>> answers = new ArrayList<>(permissions.length);
        List<String> toAsk = new ArrayList<>();
        synchronized (pending) {
            for (String permission : permissions) {
                if (isGranted(permission)) {
                    answers.add(Observable.just(new Permission(permission, true)));
                } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    // Before Android 6 permissions are granted at install only: nobody can be asked.
                    answers.add(Observable.just(new Permission(permission, false)));
                } else {
                    PublishSubject<Permission> subject = pending.get(permission);
                    if (subject == null) {
                        subject = PublishSubject.create();
                        pending.put(permission, subject);
                        toAsk.add(permission);
                    }
                    answers.add(subject);
                }
            }
        }
        // merge, not concat: each pending answer is listened to at once, whatever order they come in.
        Observable<Boolean> result = Observable.merge(answers)
                .toList()
                .map(new Func1<List<Permission>, Boolean>() {
                    @Override
                    public Boolean call(List<Permission> list) {
                        for (Permission permission : list) {
                            if (!permission.granted) {
                                return false;
                            }
                        }
                        return true;
                    }
                });
        if (!toAsk.isEmpty()) {
            Intent intent = new Intent(context, PermissionActivity.class);
            intent.putExtra(PermissionActivity.EXTRA_PERMISSIONS, toAsk.toArray(new String[toAsk.size()]));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        return result;
    }

    private boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The user's answer, from {@link PermissionActivity}. A permission without a result counts as
     * refused.
     */
    void onRequestPermissionsResult(String[] permissions, int[] grantResults) {
        for (int i = 0; i < permissions.length; i++) {
            boolean granted = grantResults != null && i < grantResults.length
                    && grantResults[i] == PackageManager.PERMISSION_GRANTED;
            PublishSubject<Permission> subject;
            synchronized (pending) {
                subject = pending.remove(permissions[i]);
            }
            if (subject != null) {
                subject.onNext(new Permission(permissions[i], granted));
                subject.onCompleted();
            }
        }
    }
}
