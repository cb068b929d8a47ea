package ykl.meipa.com.ewm;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

/**
 * Makes QR code bitmaps (zxing), black on white.
 */
public class EncodingHandler {

	/**
	 * Opaque ARGB colours: alpha ff keeps the code readable on any background.
	 */
	private static final int BLACK = 0xff000000;
	private static final int WHITE = 0xffffffff;

	/**
	 * Encodes the text (UTF-8) into a square QR code of size x size pixels. Empty or null text
	 * throws WriterException, like any text the encoder refuses, so callers need one catch.
	 */
	public static Bitmap createQRCode(String str, int size) throws WriterException {
		if (TextUtils.isEmpty(str)) {
			throw new WriterException("empty content");
		}
		Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
		// Text outside ASCII needs this hint; without it zxing uses ISO-8859-1.
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		BitMatrix matrix;
		try {
			matrix = new QRCodeWriter().encode(str, BarcodeFormat.QR_CODE, size, size, hints);
		} catch (IllegalArgumentException e) {
			// e.g. a size below zero
			throw new WriterException(e);
		}
		// The matrix can be larger than size when the code needs more modules, so the bitmap takes
		// the matrix's dimensions.
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			int offset = y * width;
			for (int x = 0; x < width; x++) {
				// Row-major: pixel (x, y) sits at y * width + x. Example: with width 200, (3, 2)
				// is at 403.
				pixels[offset + x] = matrix.get(x, y) ? BLACK : WHITE;
			}
		}
		// ARGB_8888 takes 4 bytes per pixel. Example: 400 x 400 is 640,000 bytes.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
