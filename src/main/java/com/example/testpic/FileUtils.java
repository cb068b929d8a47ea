package com.example.testpic;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Saves the app's pictures on external storage. */
public class FileUtils {

	/** The app's folder on external storage, ending with a separator. */
	public static String SDPATH = Environment.getExternalStorageDirectory() + "/ykl/";

	/**
	 * Writes the bitmap as SDPATH + name + ".JPEG", creating the folder.
	 * 
	 * @return true when the file was written
	 */
	public static boolean saveYklBitmap(Bitmap bm, String name) {
		if (bm == null) {
			return false;
		}
		File dir = new File(SDPATH);
		// An existing folder skips mkdirs, which returns false when it creates nothing.
		if (!dir.isDirectory() && !dir.mkdirs()) {
			return false;
		}
		// An existing file of that name is overwritten.
		File file = new File(dir, name + ".JPEG");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// A false return from compress means the encoding failed, and it is passed on as the
			// result.
			boolean ok = bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			return ok;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
