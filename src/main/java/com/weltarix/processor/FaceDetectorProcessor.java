/*
 * Singleton wrapper around a NativeFaceDetector handle. Init builds the model paths under the
 * given directory, releases any earlier handle, creates a new one, and on success applies a
 * default threshold of 0.6 with both size limits at -1. faceDetect converts an image to 8-bit
 * grayscale, runs native detection and maps each returned Rect to a FaceRect. A negative mHandle
 * means no detector, and Config and Finalize do nothing in that case.
 */
package com.weltarix.processor;

import android.content.Context;
import android.util.Log;

import com.weltarix.data.DataWrapper;
import com.weltarix.data.ImageStruct;
import com.weltarix.utils.FileTool;

import java.util.ArrayList;
import java.util.List;

public class FaceDetectorProcessor {
	private static final String TAG = FaceDetectorProcessor.class.toString();
	private static FaceDetectorProcessor sInstance;
	/**
	 * Holds -1 when there is no detector; it is set by Init and reset by Finalize.
	 */
	private int mHandle = -1;
	private boolean mIsInitSuccess = false;
	
	private FaceDetectorProcessor(){
	}
	
	public static FaceDetectorProcessor getInstance(){
		if(null == sInstance){
			sInstance = new FaceDetectorProcessor();
		}
		return sInstance;
	}
	
	/**
	 *复制资源文件到指定目录
	 * @param context
	 * @param des  目标存储文件夹
	 */
	public void copyAssetsFiles(final Context context, String des){
		FileTool.copyAssetFiles(context, des);
	}
	
	public boolean isInitSuccess(){
		return mIsInitSuccess;
	}
	/**
	 * Set the detection threshold and the minimum and maximum size for single face
	 */
	public void Config(float threshold, int minFaceSize, int maxFaceSize){
		if(mHandle >= 0){
			NativeFaceDetector.Config(mHandle, threshold, minFaceSize, maxFaceSize);
		}
	}
	
	/**	
	 * @param context
	 * @param modelpath content/your_default_path/
	 * @return true if the native detector was initialised
	 */
	public boolean Init(final Context context, final String modelpath){
		// For example, modelpath "/sdcard/x" gives the directory "/sdcard/x/assets/" and the model
		// file "/sdcard/x/assets/detection_face/model_fdetect.dat".
		String modelPath = modelpath + "/assets/";
		String str = modelpath + "/assets/detection_face/model_fdetect.dat";
		// An empty result is only logged; native init is still attempted with it.
		str = FileTool.TestFileExist(str);
		logEmpty(str);
		
		if(mHandle >= 0){
			// Releases the earlier native detector before mHandle is overwritten.
			Finalize();
		}
		
		byte[] key = new byte[128];
		mHandle = NativeFaceDetector.Init(key,str, modelPath,context);
		
		Log.d(TAG, "Init handle:"+mHandle);
		// Any non-negative handle counts as success.
		mIsInitSuccess = mHandle >= 0;
		if(mIsInitSuccess){
			getInstance().Config(0.6F, -1, -1);
		}
		return mIsInitSuccess;
	}
	
	private void logEmpty(String sParent) {
		if (null == sParent || sParent.trim().length() == 0) {
			Log.d(TAG, "isEmtpy");
		}
	}
	
	public synchronized void Finalize(){
		if(mHandle >= 0){
			NativeFaceDetector.Finalize(mHandle);
		}
		mHandle = -1;
	}
	
	public List<ImageStruct.ImageResult.FaceRect> faceDetect(final ImageHolder image){
		byte[] img = ImageHolder.allocateGray8(image);
		ImageHolder.convertToGray8(image, img);
		// The gray buffer is passed with the width from getWidth16 and the height from getHeight.
		int width = image.getWidth16();
		int height = image.getHeight();
		NativeFaceDetector.Rect[] rects = NativeFaceDetector.DetectGray(mHandle, img, width, height);
		Log.d(TAG, "rects length:" + rects.length);
		List<ImageStruct.ImageResult.FaceRect> list = new ArrayList<ImageStruct.ImageResult.FaceRect>();
		for(int i = 0; i < rects.length; i++){
			final NativeFaceDetector.Rect r = rects[i];
			// Native corner coordinates are copied unchanged, in left, top, right, bottom order.
			list.add(DataWrapper.createFaceRect(r.left, r.top, r.right, r.bottom));
		}
		return list;
	}
}
