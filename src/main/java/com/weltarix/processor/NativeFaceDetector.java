/*
 * JNI bindings to the face-detect-jni library, which is loaded when the class is first
 * initialised. The API is handle-based: Init returns a handle, Config and both Detect methods take
 * it, and Finalize releases it. Rect carries the detected corners with -1 as the unset value, and
 * MMRect adds a model index.
 */
package com.weltarix.processor;

import android.content.Context;

public class NativeFaceDetector {
	static{
		// If the library cannot be found this throws UnsatisfiedLinkError, and the class cannot be
		// used.
		System.loadLibrary("face-detect-jni");
	}
	
	public static final int MODEL_TYPE_FRONT = 0x00;
	public static final int MODEL_TYPE_LEFT = 0x01;
	public static final int MODEL_TYPE_RIGHT = 0x02;
	
	public static class Rect{
		public int left, top, right, bottom;
		public Rect(){
			// -1 in every field marks a rect that has not been filled.
			left = top = right = bottom = -1;
		}
		
		public Rect(int left, int top, int right, int bottom){
			this.left = left;
			this.top = top;
			this.right = right;
			this.bottom = bottom;
		}
	}
	
	public static class MMRect extends Rect{
		public MMRect(){
			super();
			// -1 marks no model index, following the Rect defaults.
			model_index = -1;
		}
		public MMRect(int left, int top, int right, int bottom, int modelIndex){
			super(left, top, right, bottom);
			model_index = modelIndex;
		}
		public int model_index;
	};
	
	public native static int Init(byte[] key, String model_path, String sParent,Context context);
	public native static int Finalize(int handle);
	public native static int Config(int handle, float model_threshold,
			int face_min_width, int face_max_width);
	
	public native static Rect[] DetectGray(int handle, byte[] gray_image, int Width,
			int Height);

	public native static String DetectGrayXml(int handle, byte[] gray_image, int Width, int Height);
}
