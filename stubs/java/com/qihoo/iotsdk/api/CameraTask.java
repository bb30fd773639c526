/* Stand-in for the Qihoo camera SDK's file task: run() does the transfer on the calling thread, cancel() stops it. */
package com.qihoo.iotsdk.api;

public abstract class CameraTask {
	protected volatile boolean canceled;

	public abstract void run();

	public void cancel() {
		canceled = true;
	}

	public boolean isCanceled() {
		return canceled;
	}
}
