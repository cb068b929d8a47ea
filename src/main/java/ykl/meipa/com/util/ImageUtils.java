package ykl.meipa.com.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;

/**
 * Bitmaps for share thumbnails.
 */
public class ImageUtils {

	/** WeChat refuses a share thumbnail of 32 KB or more. */
	private static final int MAX_THUMB_BYTES = 32 * 1024;

	/** Scales the bitmap down until its JPEG (quality 100) is under 32 KB. */
	public static Bitmap compressImage(Bitmap image) {
		if (image == null) {
			return null;
		}
		Bitmap bitmap = image;
		int length = getLength(bitmap);
		// Also stops when a side is down to 1 pixel, so a picture that cannot get under the limit
		// still ends.
		while (length >= MAX_THUMB_BYTES && bitmap.getWidth() > 1 && bitmap.getHeight() > 1) {
			// size goes with the area, so scale each side by about sqrt(limit / length)
			double scale = Math.min(0.9, Math.max(0.1, Math.sqrt((double) MAX_THUMB_BYTES / length) * 0.9));
			// E.g. 128 KB: sqrt(32/128) is 0.5, times 0.9 is 0.45, so each side is scaled by 0.45.
			int w = Math.max(1, (int) (bitmap.getWidth() * scale));
			int h = Math.max(1, (int) (bitmap.getHeight() * scale));
			// Each pass makes a new bitmap from the last one.
			bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
			length = getLength(bitmap);
		}
		return bitmap;
	}

	/** The byte length of the bitmap as a quality-100 JPEG (0 for null). */
	public static int getLength(Bitmap bitmap) {
		if (bitmap == null) {
			return 0;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		int length = out.size();
		LogUtil.debug("ImageUtils", "jpeg length " + length);
		return length;
	}

	/** The app's icon (from its application info) as a Bitmap. */
	public static Bitmap getIcon(Activity activity) {
		Drawable drawable = activity.getApplicationInfo().loadIcon(activity.getPackageManager());
		// A BitmapDrawable's own bitmap is returned as is, not a copy.
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// A drawable without an intrinsic size reports -1, so each side is at least 1 pixel.
		int w = Math.max(1, drawable.getIntrinsicWidth());
		int h = Math.max(1, drawable.getIntrinsicHeight());
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}
}
