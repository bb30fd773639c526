/* Stand-in for the Qihoo camera SDK's player callback: what a CameraPlayer reports. */
package com.qihoo.iotsdk.api;

public interface PlayerCallback {
	void updatePlayTime(long playTime);

	void updatePlayStatus(PlayEnums.PlayStatus playStatus, String errorInfo);

	void updateQualityMode(int resolution);

	void updateStreamFlow(int kbps, int fps);

	void updateRecordStatus(boolean status, int errorCode, String errorMsg, String recFileName);

	void updateRecordTime(int recordTime);

	void updateVolume(float vol);

	void notifyStreamBrake();

	void updateSnapShot(int errorCode, String errorMsg, String filePath);
}
