package brimetec.utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

import brimetec.util.Logger;

/**
 * Hands one file to the media scanner as soon as it is made, so the gallery shows it.
 */
public class MediaScanHelper implements MediaScannerConnection.MediaScannerConnectionClient {
    private final MediaScannerConnection connection;
    private final File file;

    public MediaScanHelper(Context context, File file) {
        this.file = file;
        connection = new MediaScannerConnection(context.getApplicationContext(), this);
        connection.connect();
    }

    @Override
    public void onMediaScannerConnected() {
        connection.scanFile(file.getAbsolutePath(), null);
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        Logger.log(7, "scanned " + path + " -> " + uri);
        connection.disconnect();
    }
}
