/*
 * Stand-in for the Qihoo camera SDK's live player: it opens the camera with its key, reports its states to a
 * PlayerCallback, shows the camera's frames in the CameraVideoViewNew on screen, takes snapshots (JPEG) and records
 * (the frames' JPEGs one after another, named .mp4) into the folders it is given.
 */
package com.qihoo.iotsdk.api;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CameraPlayer {
	/** Record status codes as the SDK reports them. */
	public static final int RECORD_STARTED = 65601541, RECORD_SAVED = 65601538, RECORD_FAILED = 65601539;

	/** The player whose frames the video views show. */
	static volatile CameraPlayer current;

	private final Camera camera;
	private final PlayerCallback callback;
	private final Handler main = new Handler(Looper.getMainLooper());
	private long handle;
	private boolean playing;
	private FileOutputStream record;
	private String recordPath;
	private int recordFrames;

	public CameraPlayer(Camera camera, PlayerCallback callback) {
		this.camera = camera;
		this.callback = callback;
	}

	/** Opens the camera and plays: Playing, or PlayerFailed when the camera's key does not open it. */
	public void startPlay() {
		status(PlayEnums.PlayStatus.PlayerConnecting, "");
		handle = CameraCmdApi.open(camera);
		if (handle == 0) {
			status(PlayEnums.PlayStatus.PlayerFailed, "camera key refused");
			return;
		}
		playing = true;
		current = this;
		status(PlayEnums.PlayStatus.Playing, "");
	}

	public void stopPlay() {
		playing = false;
		if (current == this) {
			current = null;
		}
		if (handle != 0) {
			CameraCmdApi.close(handle);
			handle = 0;
		}
		status(PlayEnums.PlayStatus.PlayerWaiting, "");
	}

	public void onDestroy() {
		if (playing) {
			stopPlay();
		}
	}

	public boolean isPlaying() {
		return playing;
	}

	/** The serial number of the camera played. */
	public String getSn() {
		return camera == null ? null : camera.getDid();
	}

	/** The camera's next frame as JPEG, or null while not playing; a recording takes it too. */
	public byte[] nextFrame() {
		CameraService.Device device = CameraService.get().deviceOf(handle);
		if (!playing || device == null) {
			return null;
		}
		byte[] jpeg = device.frameJpeg();
		if (record != null) {
			try {
				record.write(jpeg);
				recordFrames++;
			} catch (IOException e) {
				record = null;
			}
		}
		return jpeg;
	}

	/** Saves the current frame as dir + time + ".jpg" and reports it through updateSnapShot. */
	public void takeSnapshot(String dir) {
		byte[] jpeg = nextFrame();
		if (jpeg == null) {
			callback.updateSnapShot(-1, "not playing", null);
			return;
		}
		File file = new File(dir, System.currentTimeMillis() + ".jpg");
		try {
			write(file, jpeg);
			callback.updateSnapShot(0, "", file.getAbsolutePath());
		} catch (IOException e) {
			callback.updateSnapShot(-1, e.getMessage(), null);
		}
	}

	/** Starts a recording into dir + "/" + time + ".mp4". */
	public void startRecord(String dir) {
		File file = new File(dir, System.currentTimeMillis() + ".mp4");
		try {
			file.getParentFile().mkdirs();
			record = new FileOutputStream(file);
			recordPath = file.getAbsolutePath();
			recordFrames = 0;
			nextFrame();
			recordStatus(true, RECORD_STARTED, "", recordPath);
		} catch (IOException e) {
			record = null;
			recordStatus(false, RECORD_FAILED, e.getMessage(), null);
		}
	}

	/** Ends the recording and reports the file saved. */
	public void stopRecord() {
		if (record == null) {
			return;
		}
		nextFrame();
		try {
			record.close();
		} catch (IOException e) {
			// the frames written stay in the file
		}
		record = null;
		recordStatus(false, RECORD_SAVED, "", recordPath);
	}

	private void recordStatus(final boolean on, final int code, final String msg, final String path) {
		post(new Runnable() {
			@Override
			public void run() {
				callback.updateRecordStatus(on, code, msg, path);
			}
		});
	}

	private void status(final PlayEnums.PlayStatus status, final String info) {
		post(new Runnable() {
			@Override
			public void run() {
				callback.updatePlayStatus(status, info);
			}
		});
	}

	private void post(Runnable r) {
		if (callback != null) {
			main.post(r);
		}
	}

	private static void write(File file, byte[] data) throws IOException {
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(data);
		}
	}
}
