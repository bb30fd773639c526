package android.gree.helper;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 图片工具类
 */
public class ImageUtil {
    private static final String MEDIA_DOCUMENTS = "com.android.providers.media.documents";

    private ImageUtil() {
    }

    /**
     * Writes bitmap as a JPEG of the given quality (0-100) to filePath, making its folder, and
     * tells the media scanner so that the picture shows in the gallery.
     */
    public static void saveImageToSD(Context context, String filePath, Bitmap bitmap, int quality) throws IOException {
        File file = new File(filePath);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("cannot make " + parent);
        }
        OutputStream out = new FileOutputStream(file);
        try {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
                throw new IOException("cannot write " + filePath);
            }
            out.flush();
        } finally {
            out.close();
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }

    /**
     * The file path of a picture picked from a file, the media store or a media document. When
     * no path can be found the Uri's own text is returned.
     */
    public static String getImagePath(Uri uri, Activity activity) {
        if (uri == null) {
            return null;
        }
        String path = null;
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            path = uri.getPath();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && DocumentsContract.isDocumentUri(activity, uri)
                && MEDIA_DOCUMENTS.equals(uri.getAuthority())) {
            // The document id is "image:<id>".
            String[] parts = DocumentsContract.getDocumentId(uri).split(":");
            if (parts.length == 2) {
                path = queryData(activity, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Images.Media._ID + "=?", new String[]{parts[1]});
            }
        } else if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            path = queryData(activity, uri, null, null);
        }
        return path != null ? path : uri.toString();
    }

    @SuppressWarnings("deprecation")
    private static String queryData(Context context, Uri uri, String selection, String[] args) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, args, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (RuntimeException e) {
            // A provider without a data column has no file path.
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
