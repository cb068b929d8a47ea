/*
 * Shows a short toast of a text or string resource, and does nothing when the context is null.
 */
package ykl.meipa.com.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts.
 */
public class ToastUtil {

	public static void Show(Context context, String text) {
		if (context != null) {
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		}
	}

	public static void Show(Context context, int res) {
		if (context != null) {
			Toast.makeText(context, res, Toast.LENGTH_SHORT).show();
		}
	}
}
