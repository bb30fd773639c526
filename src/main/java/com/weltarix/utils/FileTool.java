package com.weltarix.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files of the face detector: its model, shipped in the app's assets under detection_face/.
 */
public class FileTool {
	private static final String TAG = "FileTool";
	private static final String MODEL_DIR = "detection_face";

	/**
	 * Copies the assets under detection_face/ to des/assets/detection_face/, replacing older copies.
	 */
	public static void copyAssetFiles(Context context, String des){
		copyAssetDir(context.getAssets(), MODEL_DIR, new File(des, "assets"));
	}

	private static void copyAssetDir(AssetManager assets, String path, File desDir){
		try {
			String[] names = assets.list(path);
			if(names == null || names.length == 0){
				copyAssetFile(assets, path, new File(desDir, path));
				return;
			}
			for(String name : names){
				copyAssetDir(assets, path + "/" + name, desDir);
			}
		} catch (IOException e) {
			Log.d(TAG, "copy " + path + " failed: " + e.getMessage());
		}
	}

	private static void copyAssetFile(AssetManager assets, String path, File des) throws IOException {
		InputStream in;
		try {
			in = assets.open(path);
		} catch (IOException e) {
			// An empty folder or no such asset: nothing to copy.
			return;
		}
		des.getParentFile().mkdirs();
		OutputStream out;
		try {
			out = new FileOutputStream(des);
		} catch (IOException e) {
			in.close();
			throw e;
		}
		try {
			byte[] buffer = new byte[8192];
			int n;
			while((n = in.read(buffer)) > 0){
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
			out.close();
		}
	}

	/**
	 * @return path when a file is there, else null
	 */
	public static String TestFileExist(String path){
		return path != null && new File(path).isFile() ? path : null;
	}
}
