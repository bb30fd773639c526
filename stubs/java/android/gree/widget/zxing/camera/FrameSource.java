/*
 * Stand-in for the phone's camera (a device): hands the scanner the picture in front of the lens. The picture is
 * the image file whose path the setting "camera_image" (SpUtil) names; no setting, or a file that is not an
 * image, is a camera that sees nothing.
 */
package android.gree.widget.zxing.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.gree.helper.SpUtil;
import android.text.TextUtils;

public class FrameSource {
	public static final String SETTING_CAMERA_IMAGE = "camera_image";

	/** The current frame, null when the camera sees nothing. */
	public static Bitmap nextFrame(Context context) {
		String path = (String) SpUtil.get(context, SETTING_CAMERA_IMAGE, "");
		return TextUtils.isEmpty(path) ? null : BitmapFactory.decodeFile(path);
	}
}
