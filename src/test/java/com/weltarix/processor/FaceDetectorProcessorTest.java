/*
 * Runs the face detector singleton on synthetic gray frames. After the model files are copied and
 * Init succeeds, a bright block is reported as one face with exact bounds, an all-dark frame
 * yields none, and detection after Finalize returns an empty list. Config changes which block
 * sizes count.
 */
package com.weltarix.processor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.talveren.greesmarthome.GreeTestRunner;
import com.weltarix.data.ImageStruct;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(GreeTestRunner.class)
@Config(application = Application.class)
public class FaceDetectorProcessorTest {
	/**
	 * One shared instance is used across tests, so tearDown finalizes it after each one.
	 */
	private final FaceDetectorProcessor processor = FaceDetectorProcessor.getInstance();

	@After
	public void tearDown() {
		processor.Finalize();
	}

	/** A 100 x 60 gray frame, dark but for a skin-gray block. */
	private static ImageHolder frame(int left, int top, int right, int bottom) {
		byte[] gray = new byte[100 * 60];
		for (int y = top; y < bottom; y++) {
			for (int x = left; x < right; x++) {
				// Rows are 100 bytes wide, so pixel (x, y) is at y * 100 + x; for example, (30,
				// 10) is byte 1030. Block pixels become 180 against a zero background.
				gray[y * 100 + x] = (byte) 180;
			}
		}
		return new ImageHolder(gray, 100, 60, ImageHolder.IMAGE_TYPE_GRAY8);
	}

	@Test
	public void findsTheFaceInAGrayImage() {
		Context context = RuntimeEnvironment.getApplication();
		String dir = context.getFilesDir().getAbsolutePath();
		processor.copyAssetsFiles(context, dir);
		assertTrue(processor.Init(context, dir));

		List<ImageStruct.ImageResult.FaceRect> faces = processor.faceDetect(frame(30, 10, 70, 50));
		assertEquals(1, faces.size());
		assertEquals(30, faces.get(0).mRect_left);
		assertEquals(10, faces.get(0).mRect_top);
		assertEquals(70, faces.get(0).mRect_right);
		assertEquals(50, faces.get(0).mRect_bottom);

		// Left equals right and top equals bottom, so no pixel is set and the frame is all zero.
		assertTrue(processor.faceDetect(frame(0, 0, 0, 0)).isEmpty());

		processor.Finalize();
		assertTrue(processor.faceDetect(frame(30, 10, 70, 50)).isEmpty());
	}

	@Test
	public void configuredMinimumSizeSkipsSmallFaces() {
		Context context = RuntimeEnvironment.getApplication();
		assertTrue(processor.Init(context, context.getFilesDir().getAbsolutePath()));
		processor.Config(0.6F, 50, -1);
		assertTrue(processor.faceDetect(frame(30, 10, 70, 50)).isEmpty());
		// After Config, the 40 x 40 block is skipped while the 70 x 50 block is still found.
		assertEquals(1, processor.faceDetect(frame(10, 5, 80, 55)).size());
	}
}
