/*
 * Installs itself as the process-wide handler for uncaught exceptions, writes a crash report to
 * external storage, then kills the process. init must be called first: it stores the context used
 * for device info, keeps the previous default handler and trims old reports. On a crash,
 * uncaughtException runs handleException, which gathers the app version and Build fields into
 * infos and writes them with the stack trace to a timestamped .log file.
 */
package android.gree.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.gree.helper.LogUtil;
import android.gree.helper.SDCardUtil;
import android.os.Build;
import android.os.Process;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * @Description 应用程序崩溃的捕获方式
 */
public class CrashHandleHelper implements Thread.UncaughtExceptionHandler {

    public static String TAG = "Crash";
    /**
     * Created eagerly; the private constructor keeps this the only instance.
     */
    private static CrashHandleHelper instance = new CrashHandleHelper();
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private Context mContext;
    /**
     * 用于存放出问题时的打印信息
     */
    private Map<String, String> infos = new HashMap<>();

    private CrashHandleHelper() {
    }

    public static CrashHandleHelper getInstance() {
        return instance;
    }

    public void init(Context context) {
        mContext = context;
        //获取系统默认异常处理器
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        //将当前实例设置为默认异常处理器
        Thread.setDefaultUncaughtExceptionHandler(this);

        // Keeps the ten newest reports each time init runs.
        autoClear(10);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // handleException returns false only for a null throwable, so the earlier handler runs
        // only then; every real crash goes to the else branch, which waits another 3000 ms after
        // handleException's own 3000 ms before killing the process.
        if (!handleException(throwable) && mDefaultHandler != null) {
            //交给系统处理
            mDefaultHandler.uncaughtException(thread, throwable);
        } else {
            //自己处理异常
            SystemClock.sleep(3000);
            //退出程序
            Process.killProcess(Process.myPid());
            System.exit(1);
        }
    }

    /**
     * 自定义异常处理，收集错误信息保存到文件
     */
    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }
        try {
            //收集设备信息
            collectDeviceInfo(mContext);
            //保存错误报告文件
            saveCrashInfoFile(ex);
            SystemClock.sleep(3000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns true even when collecting or saving failed, so the process is still killed
        // rather than passed to the earlier handler.
        return true;
    }

    /**
     * Results go into the shared infos map, which is never cleared; a second call overwrites the
     * same keys.
     */
    private void collectDeviceInfo(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                String versionName = pi.versionName == null ? "null" : pi.versionName;
                String versionCode = pi.versionCode + "";
                infos.put("versionName", versionName);
                infos.put("versionCode", versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(TAG, "an error occured when collect package info" + e);
        }

        // Reads every declared field of Build reflectively; get(null) works for static fields,
        // while any field that fails or holds null throws and is only logged, so it is left out.
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                infos.put(field.getName(), field.get(null).toString());
            } catch (Exception e) {
                LogUtil.e(TAG, "an error occured when collect crash info" + e);
            }
        }
    }

    private String saveCrashInfoFile(Throwable ex) throws IOException {
        String fileName = null;
        StringBuffer sb = new StringBuffer();
        try {
            sb.append("\r\n" + getDateFormat().format(new Date()) + "\n");
            for (Map.Entry<String, String> entry : infos.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                sb.append(key + "=" + value + "\n");
            }

            StringWriter writer = new StringWriter();
            PrintWriter pw = new PrintWriter(writer);
            ex.printStackTrace(pw);
            // After the full trace, prints each cause's own trace in turn, walking getCause until
            // it returns null.
            Throwable cause = ex.getCause();
            while (cause != null) {
                cause.printStackTrace(pw);
                cause = cause.getCause();
            }
            pw.flush();
            pw.close();
            sb.append(writer.toString());
            fileName = writeFile(sb.toString());
        } catch (Exception e) {
            // If building or writing fails, the partial text plus a marker line is written once
            // more and null is returned; an IOException from that second write propagates to the
            // caller.
            LogUtil.e(TAG, "an error occured while writing file..." + e);
            sb.append("an error occured while writing file...\r\n");
            writeFile(sb.toString());
        }
        return fileName;
    }

    /**
     * The file name is the current second plus .log, and the stream opens in append mode, so
     * reports from the same second share one file. The name is returned even when no SD card is
     * available and nothing was written.
     */
    private String writeFile(String content) throws IOException {
        String time = getDateFormat().format(new Date());
        String fileName = time + ".log";
        if (SDCardUtil.isSDCardEnable()) {
            String path = getGlobalPath();
            File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            FileOutputStream file = new FileOutputStream(path + fileName, true);
            try {
                file.write(content.getBytes());
                file.flush();
            } finally {
                file.close();
            }
        }
        return fileName;
    }

    private static String getGlobalPath() {
        return SDCardUtil.getSDCardPath() + "Gree" +
                File.separator + "crash" + File.separator;
    }

    /**
     * A new formatter per call, so no SimpleDateFormat state is shared between threads.
     */
    private SimpleDateFormat getDateFormat() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    /**
     * 自动清理限制个数
     */
    private void autoClear(int num) {
        File file = new File(getGlobalPath());
        if (!file.exists())
            file.mkdirs();

        File[] logFiles = file.listFiles();
        if (logFiles != null && logFiles.length > num) {
            // Sorts newest first by the timestamp in each file name.
            Arrays.sort(logFiles, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    File left = (File) o1;
                    File right = (File) o2;
                    String ln = left.getName();
                    String rn = right.getName();
                    return compareFileName(ln, rn);
                }
            });

            // Deletes from the end of the sorted array, the oldest files, until num remain; for
            // example 13 files with num 10 deletes indices 12, 11 and 10.
            for (int i = logFiles.length; i > num; i--) {
                logFiles[i - 1].delete();
            }
        }
    }

    /*日志文件排序*/
    private int compareFileName(String ln, String rn) {
        ln = ln.replace(".log", "");
        rn = rn.replace(".log", "");
        long dl = 0;
        long dr = 0;
        try {
            // If ln does not parse, both values stay 0 and the pair compares equal; if only rn
            // fails, it counts as time 0 and sorts after ln as the older file.
            dl = getDateFormat().parse(ln).getTime();
            dr = getDateFormat().parse(rn).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Descending order: returns 1 when the right name is newer, moving it ahead of the left.
        return dl == dr ? 0 : (dr > dl ? 1 : -1);
    }

}
