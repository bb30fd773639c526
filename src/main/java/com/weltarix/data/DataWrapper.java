package com.weltarix.data;

/**
 * Builds result objects from the detector's raw values.
 */
public class DataWrapper {

	public static ImageStruct.ImageResult.FaceRect createFaceRect(int left, int top, int right, int bottom){
		ImageStruct.ImageResult.FaceRect rect = new ImageStruct.ImageResult.FaceRect();
		rect.mRect_left = left;
		rect.mRect_top = top;
		rect.mRect_right = right;
		rect.mRect_bottom = bottom;
		return rect;
	}
}
