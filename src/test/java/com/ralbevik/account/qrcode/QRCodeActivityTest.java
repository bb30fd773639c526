/*
 * Reads back the QR code the card screen draws for the signed-in user. It takes the bitmap from
 * the image view, decodes it with the ZXing reader and parses the text as JSON. The decoded card
 * must carry type 1, the user name and the signed-in uid, and the nickname view must show the
 * nickname set on the server.
 */
package com.ralbevik.account.qrcode;

import static com.ralbevik.headpage.HeadpageStart.signIn;
import static com.ralbevik.headpage.HeadpageStart.startCloud;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ralbevik.account.R;
import com.ralbevik.lib.application.GreeAccountApplication;
import com.talveren.greesmarthome.GreeTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import standin.AccountPaths;
import standin.CloudServer;

/**
 * Native graphics mode makes the drawn bitmap hold real pixels, which the decoder needs.
 */
@RunWith(GreeTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QRCodeActivityTest {
	private CloudServer cloud;

	@Before
	public void start() throws Exception {
		cloud = startCloud();
		AccountPaths.of(cloud).addAccount("kim", "13800000012", "kim@example.com", "kimpass1").nickname = "Kimmy";
		signIn(cloud, "kim", "kimpass1");
	}

	@After
	public void stop() {
		cloud.stop();
	}

	@Test
	public void theCardCodeHoldsWhatTheMemberInviteScannerReads() throws Exception {
		QRCodeActivity screen = Robolectric.buildActivity(QRCodeActivity.class).setup().get();
		// Moves the main looper 200 ms ahead so that work posted during setup runs before the
		// image is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

		Bitmap code = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.iv_two_code)).getDrawable()).getBitmap();
		// One ARGB int per pixel, filled row by row with the bitmap width as the stride.
		int[] pixels = new int[code.getWidth() * code.getHeight()];
		code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
		// The hybrid binarizer turns the luminance of those pixels into the black-and-white matrix
		// the QR reader decodes; decode throws if it finds no code.
		String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
		JsonObject card = JsonParser.parseString(text).getAsJsonObject();
		assertEquals(1, card.get("type").getAsInt());
		assertEquals("kim", card.get("uname").getAsString());
		assertEquals(GreeAccountApplication.getAccount().getUserId(), card.get("uid").getAsLong());
		assertEquals("Kimmy", ((TextView) screen.findViewById(R.id.tv_nickname)).getText().toString());
	}
}
