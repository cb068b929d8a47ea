package ykl.meipa.com.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * Umeng analytics (MobclickAgent 6.x). The app key is the manifest's UMENG_APPKEY meta-data.
 */
public class YmengUtil {

	public static void init(Context context) {
		MobclickAgent.setScenarioType(context, MobclickAgent.EScenarioType.E_UM_NORMAL);
	}

	/** Page start plus session resume. */
	public static void onResume(Context context, String page) {
		// onPageStart comes before onResume, and onPauseto's mirror calls onPageEnd before
		// onPause, so each page is counted inside its session.
		MobclickAgent.onPageStart(page);
		MobclickAgent.onResume(context);
	}

	/** Page end plus session pause. */
	public static void onPause(Context context, String page) {
		MobclickAgent.onPageEnd(page);
		MobclickAgent.onPause(context);
	}
}
