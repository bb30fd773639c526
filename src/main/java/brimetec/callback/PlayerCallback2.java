/*
 * Implements PlayerCallback by writing only play-status, recording and snapshot reports to the
 * Logger, and ignoring the rest, such as play time, volume and stream rate.
 */
package brimetec.callback;

import android.app.Activity;

import com.qihoo.iotsdk.api.PlayEnums;
import com.qihoo.iotsdk.api.PlayerCallback;

import brimetec.util.Logger;

/**
 * A player callback for screens that show no video: it only logs what the player reports.
 */
public class PlayerCallback2 implements PlayerCallback {
    /**
     * Used only to tag the play-status lines with the activity's simple class name.
     */
    private final Activity activity;

    public PlayerCallback2(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void updatePlayTime(long playTime) {
    }

    @Override
    public void updatePlayStatus(PlayEnums.PlayStatus playStatus, String errorInfo) {
        Logger.log(7, activity.getClass().getSimpleName() + " play status " + playStatus + " " + errorInfo);
    }

    @Override
    public void updateQualityMode(int resolution) {
    }

    @Override
    public void updateStreamFlow(int kbps, int fps) {
    }

    @Override
    public void updateRecordStatus(boolean status, int errorCode, String errorMsg, String recFileName) {
        // The error message is left out of the recording line; only status, code and file name are
        // logged.
        Logger.log(7, "record " + status + " " + errorCode + " " + recFileName);
    }

    @Override
    public void updateRecordTime(int recordTime) {
    }

    @Override
    public void updateVolume(float vol) {
    }

    @Override
    public void notifyStreamBrake() {
    }

    @Override
    public void updateSnapShot(int errorCode, String errorMsg, String filePath) {
        // The snapshot line likewise drops errorMsg.
        Logger.log(7, "snapshot " + errorCode + " " + filePath);
    }
}
