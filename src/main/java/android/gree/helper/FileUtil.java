package android.gree.helper;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具类
 */
public class FileUtil {
    private static final String AR_CACHE_DIR = "ar";

    private FileUtil() {
    }

    public static boolean checkFileExist(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * Copies the file src to dest, making dest's folder when needed and replacing dest. False
     * when src is not a readable file or the copy fails.
     */
    public static boolean copyFile(File src, File dest) {
        if (src == null || dest == null || !src.isFile()) {
            return false;
        }
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(src);
            writeStream(in, dest);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            close(in);
        }
    }

    /**
     * The folder the AR engine reads its data from, with a trailing separator: "ar" in the app's
     * external cache, or in its internal cache when there is no external storage. It is made if
     * missing.
     */
    public static String getDiskARCacheDir(Context context) {
        File base = null;
        if (SDCardUtil.isSDCardEnable()) {
            base = context.getExternalCacheDir();
        }
        if (base == null) {
            base = context.getCacheDir();
        }
        File dir = new File(base, AR_CACHE_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * Copies the asset folder assetDir with everything under it into destDir, as
     * destDir/assetDir/... Existing files are replaced only when overwrite is true.
     */
    public static boolean copyAssetsFolder2SDCard(Context context, String assetDir, String destDir, boolean overwrite) {
        return copyAssets(context.getAssets(), assetDir, new File(destDir, assetDir), overwrite);
    }

    /**
     * Copies the asset file assetFile to destPath. An existing file is replaced only when
     * overwrite is true. False when the asset cannot be read or the file cannot be written.
     */
    public static boolean copyAssetsFile2SDCard(Context context, String assetFile, String destPath, boolean overwrite) {
        File dest = new File(destPath);
        if (dest.exists() && !overwrite) {
            return true;
        }
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        InputStream in = null;
        try {
            in = context.getAssets().open(assetFile);
            writeStream(in, dest);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            close(in);
        }
    }

    private static boolean copyAssets(AssetManager assets, String assetPath, File dest, boolean overwrite) {
        String[] children;
        try {
            children = assets.list(assetPath);
        } catch (IOException e) {
            return false;
        }
        if (children == null || children.length == 0) {
            // No children: a file, or nothing by that name (open() then fails).
            if (dest.exists() && !overwrite) {
                return true;
            }
            InputStream in = null;
            try {
                in = assets.open(assetPath);
                File parent = dest.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                writeStream(in, dest);
                return true;
            } catch (IOException e) {
                return false;
            } finally {
                close(in);
            }
        }
        if (!dest.exists() && !dest.mkdirs()) {
            return false;
        }
        boolean ok = true;
        for (String child : children) {
            ok &= copyAssets(assets, assetPath + "/" + child, new File(dest, child), overwrite);
        }
        return ok;
    }

    private static void writeStream(InputStream in, File dest) throws IOException {
        OutputStream out = new FileOutputStream(dest);
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
        } finally {
            out.close();
        }
    }

    private static void close(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }
}
