/*
 * Stand-in for com.yongchun.library.view.ImageSelectorActivity (the yongchun image picker): the user's picture
 * choice is a device interaction, so this screen returns the newest pictures of the phone's DCIM folder, up to the
 * number asked for, as the picker does under "outputList" with request code 66.
 */
package com.yongchun.library.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class ImageSelectorActivity extends Activity {
	public static final int REQUEST_IMAGE = 66;
	public static final String EXTRA_RESULT = "outputList";
	public static final String EXTRA_MAX_SELECT_NUM = "MaxSelectNum";

	public static void start(Activity activity, int maxSelectNum, int mode, boolean isShow, boolean enablePreview,
			boolean enableCrop) {
		Intent intent = new Intent(activity, ImageSelectorActivity.class);
		intent.putExtra(EXTRA_MAX_SELECT_NUM, maxSelectNum);
		activity.startActivityForResult(intent, REQUEST_IMAGE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int max = getIntent().getIntExtra(EXTRA_MAX_SELECT_NUM, 1);
		File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).listFiles();
		ArrayList<String> chosen = new ArrayList<>();
		if (files != null) {
			Arrays.sort(files, new Comparator<File>() {
				@Override
				public int compare(File a, File b) {
					return Long.compare(b.lastModified(), a.lastModified());
				}
			});
			for (File f : files) {
				String name = f.getName().toLowerCase();
				if (chosen.size() < max && f.isFile() && (name.endsWith(".jpg") || name.endsWith(".png"))) {
					chosen.add(f.getAbsolutePath());
				}
			}
		}
		setResult(chosen.isEmpty() ? RESULT_CANCELED : RESULT_OK, new Intent().putExtra(EXTRA_RESULT, chosen));
		finish();
	}
}
