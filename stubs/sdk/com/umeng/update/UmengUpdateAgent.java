// Stand-in for the Umeng update SDK's com.umeng.update.UmengUpdateAgent (only the members the app calls).
// It stands for an update service that always answers that there is no update, so nothing is shown.
package com.umeng.update;

import android.content.Context;
import android.util.Log;

public class UmengUpdateAgent {

	/** Checks for a newer version of the app; the stand-in always finds none. */
	public static void update(Context context) {
		Log.d("UmengUpdateAgent", "no update");
	}
}
