/*
 * Stand-in for the Qihoo camera SDK's command channel: commands ("name?key=value&...") to an open camera, and file
 * transfers to and from it, answered by the stand-in camera of CameraService.
 */
package com.qihoo.iotsdk.api;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;

public class CameraCmdApi {

	public interface PullFileCallback {
		void onProgress(float complete);

		void onResult(Head head);
	}

	public interface PushFileCallback {
		void onProgress(float progress);

		void onResult(UploadResult result);
	}

	/** Opens the camera: a handle, or 0 when the camera's key does not open it. */
	public static long open(Camera camera) {
		return CameraService.get().open(camera);
	}

	public static void close(long handle) {
		CameraService.get().close(handle);
	}

	/** Sends one command to the camera of the handle and gives its answer. */
	public static Head setMsg(long handle, String msg, boolean sync) {
		CameraService.Device device = CameraService.get().deviceOf(handle);
		if (device == null) {
			return new Head(CameraService.ERR_BAD_HANDLE, "camera not open", null);
		}
		return device.command(msg);
	}

	/** A task that copies the camera's file ("download_file?filename=NAME") to localPath when run. */
	public static CameraTask createPullFileTask(final long handle, final String cmd, final String localPath,
			final PullFileCallback callback) {
		return new CameraTask() {
			@Override
			public void run() {
				CameraService.Device device = CameraService.get().deviceOf(handle);
				callback.onResult(pull(device, cmd, localPath, callback, this));
			}
		};
	}

	/** Copies the camera's file to savePath and reports on a thread of its own. */
	public static void pullFile(final Camera camera, final String cmd, final String savePath,
			final PullFileCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				long handle = open(camera);
				CameraService.Device device = CameraService.get().deviceOf(handle);
				Head head = pull(device, cmd, savePath, callback, null);
				close(handle);
				callback.onResult(head);
			}
		}).start();
	}

	/** Uploads the file to the camera service and reports the key it keeps it under, on a thread of its own. */
	public static void pushFile(final Camera camera, final String filePath, final PushFileCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				UploadResult result = new UploadResult();
				long handle = open(camera);
				if (handle == 0) {
					result.errno = CameraService.ERR_BAD_HANDLE;
					result.errmsg = "camera not open";
				} else {
					close(handle);
					try {
						byte[] data = read(new File(filePath));
						callback.onProgress(100f);
						result.data = new UploadResult.Data();
						result.data.key = CameraService.get().upload(data);
					} catch (IOException e) {
						result.errno = CameraService.ERR_NOT_FOUND;
						result.errmsg = e.getMessage();
					}
				}
				callback.onResult(result);
			}
		}).start();
	}

	private static Head pull(CameraService.Device device, String cmd, String localPath, PullFileCallback callback,
			CameraTask task) {
		if (device == null) {
			return new Head(CameraService.ERR_BAD_HANDLE, "camera not open", null);
		}
		String prefix = "download_file?filename=";
		if (!cmd.startsWith(prefix)) {
			return new Head(CameraService.ERR_UNKNOWN_COMMAND, "unknown command " + cmd, null);
		}
		byte[] data = device.download(cmd.substring(prefix.length()));
		if (data == null) {
			return new Head(CameraService.ERR_NOT_FOUND, "no such file", null);
		}
		File file = new File(localPath);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		try (FileOutputStream out = new FileOutputStream(file)) {
			int step = Math.max(1, data.length / 4);
			for (int at = 0; at < data.length; at += step) {
				if (task != null && task.isCanceled()) {
					return new Head(CameraService.ERR_BAD_PARAM, "canceled", null);
				}
				int n = Math.min(step, data.length - at);
				out.write(data, at, n);
				callback.onProgress((at + n) / (float) data.length);
			}
		} catch (IOException e) {
			return new Head(CameraService.ERR_BAD_PARAM, e.getMessage(), null);
		}
		return new Head(CameraService.OK, "", localPath);
	}

	private static byte[] read(File file) throws IOException {
		try (InputStream in = new FileInputStream(file)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		}
	}
}
