package ykl.meipa.com.util;

import android.app.Activity;

import com.umeng.update.UmengUpdateAgent;

/**
 * Umeng's update check.
 */
public class YmengUpdataManeger {

	/** Asks the update service; the SDK itself offers a newer version when there is one. */
	public static void updata(Activity activity) {
		UmengUpdateAgent.update(activity);
	}
}
