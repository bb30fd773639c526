package com.weltarix.processor;

/**
 * One camera frame: the pixel bytes, their size and their format. Camera frames are NV21, whose
 * first width * height bytes are the gray (Y) plane.
 */
public class ImageHolder {
	public static final int IMAGE_TYPE_NV21 = 0;
	public static final int IMAGE_TYPE_GRAY8 = 1;

	private byte[] mImageData;
	private int mWidth;
	private int mHeight;
	private int mImageType;
	private int mRatio = 1;

	public ImageHolder(byte[] imageData, int width, int height, int imageType){
		mImageData = imageData;
		mWidth = width;
		mHeight = height;
		mImageType = imageType;
	}

	public byte[] getImageData(){
		return mImageData;
	}

	public void setImageData(byte[] imageData){
		mImageData = imageData;
	}

	public int getWidth(){
		return mWidth;
	}

	public int getHeight(){
		return mHeight;
	}

	public void setSize(int width, int height){
		mWidth = width;
		mHeight = height;
	}

	public int getImageType(){
		return mImageType;
	}

	public int getRatio(){
		return mRatio;
	}

	/**
	 * The factor the preview was scaled down by; face rectangles are in the scaled size.
	 */
	public void setRatio(int ratio){
		mRatio = ratio;
	}

	/**
	 * The row length of the gray buffer: the width rounded up to a multiple of 16, e.g. 630 gives 640.
	 */
	public int getWidth16(){
		return (mWidth + 15) / 16 * 16;
	}

	public static byte[] allocateGray8(ImageHolder image){
		return new byte[image.getWidth16() * image.getHeight()];
	}

	/**
	 * Copies the gray plane row by row into gray, whose rows are getWidth16 long; the padding at the
	 * end of each row repeats the row's last pixel.
	 */
	public static void convertToGray8(ImageHolder image, byte[] gray){
		int width = image.getWidth();
		int stride = image.getWidth16();
		byte[] src = image.getImageData();
		for(int y = 0; y < image.getHeight(); y++){
			System.arraycopy(src, y * width, gray, y * stride, width);
			for(int x = width; x < stride; x++){
				gray[y * stride + x] = src[y * width + width - 1];
			}
		}
	}
}
