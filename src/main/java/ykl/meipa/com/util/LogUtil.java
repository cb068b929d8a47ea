/*
 * Sends debug and error messages to Logcat under a given tag.
 */
package ykl.meipa.com.util;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log.
 */
public class LogUtil {

	public static void debug(String tag, String msg) {
		// String.valueOf passes a null message on as the text "null".
		Log.d(tag, String.valueOf(msg));
	}

	public static void error(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
