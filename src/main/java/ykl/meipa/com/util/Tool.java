package ykl.meipa.com.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Small system actions.
 */
public class Tool {

	/** Opens the dialer on the number (the user still presses call). */
	public static void callPhone(Context context, String phone) {
		// A null phone dials "tel:" with no number. context itself must not be null.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + (phone == null ? "" : phone.trim())));
		// startActivity from a non-Activity context throws unless the intent asks for a new task.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
