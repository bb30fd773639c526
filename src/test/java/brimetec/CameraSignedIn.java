package brimetec;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.qihoo.iotsdk.api.Camera;
import com.qihoo.iotsdk.api.CameraService;
import com.ralbevik.MyApplication;
import com.ralbevik.headpage.HeadpageStart;

import org.robolectric.RuntimeEnvironment;

import brimetec.config.DeviceConfig;
import standin.CloudServer;

/**
 * The start the face and arming tests share: the app started on the cloud stand-in, the
 * permissions a user grants, a fresh camera service, and the camera of the device page signed in the way the camera login
 * leaves it (token in DeviceConfig, the camera in MyApplication, enabled set).
 */
public final class CameraSignedIn {
	public static final String MAC = "f0fe6b2a9c01";
	public static final String DID = "36010000b17b";

	private CameraSignedIn() {
	}

	public static CloudServer start() throws Exception {
		CloudServer cloud = HeadpageStart.startCloud();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE);
		CameraService.get().reset();
		DeviceConfig.did = DID;
		DeviceConfig.token = CameraService.get().issueToken(DID);
		MyApplication.getInstance().setCamera(new Camera(DID, DeviceConfig.token));
		MyApplication.enabled = true;
		MyApplication.ready = true;
		return cloud;
	}

	public static void stop(CloudServer cloud) {
		MyApplication.enabled = false;
		MyApplication.ready = false;
		cloud.stop();
	}

	public static CameraService.Device camera() {
		return CameraService.get().device(DID);
	}
}
