package ykl.meipa.com.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the activities that are open (BasicActivity adds itself on create, removes on destroy).
 */
public class ActvityManager {

	/**
	 * Holds strong references: an activity stays here until remove() is called for it.
	 */
	private static final List<Activity> activities = new ArrayList<Activity>();

	public static synchronized void add(Activity activity) {
		// Null, and an activity already held, are skipped, so each activity is in the list at most
		// once.
		if (activity != null && !activities.contains(activity)) {
			activities.add(activity);
		}
	}

	public static synchronized void remove(Activity activity) {
		activities.remove(activity);
	}
}
