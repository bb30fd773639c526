package com.weltarix.data;

/**
 * Result types of the face detector.
 */
public class ImageStruct {

	public static class ImageResult {

		/**
		 * A face's bounding box in image pixels.
		 */
		public static class FaceRect {
			public int mRect_left;
			public int mRect_top;
			public int mRect_right;
			public int mRect_bottom;
		}
	}
}
