/*
 * Stand-in for the Qihoo camera SDK's camera handle (com.qihoo.iotsdk.api.Camera): the camera is a device that
 * can't be had here, so this keeps the id and key it was opened with; CameraService checks the key.
 */
package com.qihoo.iotsdk.api;

public class Camera {
	private final String did;
	private final String key;

	public Camera(String did, String key) {
		this.did = did;
		this.key = key;
	}

	public String getDid() {
		return did;
	}

	public String getKey() {
		return key;
	}

	@Override
	public String toString() {
		return "Camera{did=" + did + "}";
	}
}
