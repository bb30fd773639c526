/* Stand-in for the Qihoo camera SDK's video view: it shows the frames of the player that plays. */
package com.qihoo.iotsdk.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class CameraVideoViewNew extends View {
	public CameraVideoViewNew(Context context) {
		super(context);
	}

	public CameraVideoViewNew(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		CameraPlayer player = CameraPlayer.current;
		byte[] jpeg = player == null ? null : player.nextFrame();
		if (jpeg != null) {
			Bitmap frame = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
			if (frame != null) {
				canvas.drawBitmap(frame, null, new Rect(0, 0, getWidth(), getHeight()), null);
			}
			postInvalidateDelayed(100);
		}
	}
}
