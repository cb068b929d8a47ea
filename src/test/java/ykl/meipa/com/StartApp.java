package ykl.meipa.com;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ykl.meipa.com.appstart.AppStart;

/**
 * The start command (see README): starts the backend stand-in, launches the launcher activity, or
 * the activity named by -Dactivity, and prints each screen the app shows until it settles.
 * -Dinput gives what a user does, one step each time the screen settles, comma-separated: a view's
 * id name taps it (a list's row too), id=text types the text into it, BACK presses the back key, RESULT=path answers the
 * app's request to another app (camera, gallery) with that file. -Dlogin=MOBILE logs in through the
 * login screen first.
 * Not part of the test suite: surefire runs it only when asked with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	private static final long SETTLED = 6000;
	private static final long LONGEST = 120000;

	@Test
	public void start() throws Exception {
		AppHost.backend();
		AppHost host = new AppHost();
		String name = System.getProperty("activity", "");
		if (!System.getProperty("login", "").isEmpty()) {
			host.login(System.getProperty("login"));
		} else {
			host.start(name.isEmpty() ? AppStart.class : Class.forName(name).asSubclass(Activity.class));
		}
		String last = null;
		int toasts = 0;
		long quiet = 0;
		String[] input = System.getProperty("input", "").isEmpty() ? new String[0] : System.getProperty("input").split(",");
		int next = 0;
		for (long t = 0; t < LONGEST + SETTLED * input.length && (quiet < SETTLED || next < input.length); t += 100) {
			if (quiet >= SETTLED) {
				String[] step = input[next++].split("=", 2);
				boolean key = step[0].trim().matches("BACK|RESULT");
				View view = key ? null : host.find(step[0].trim());
				System.out.println("input: " + input[next - 1].trim() + (view == null && !key ? " (not on the screen)" : ""));
				if (step[0].trim().equals("BACK")) {
					host.back();
				} else if (step[0].trim().equals("RESULT")) {
					host.answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new java.io.File(step[1]))));
				} else if (view instanceof TextView && step.length == 2) {
					((TextView) view).setText(step[1]);
				} else if (view != null) {
					AppHost.tap(view);
				}
				quiet = 0;
			}
			host.run(100);
			String screen = host.screen();
			if (ShadowToast.shownToastCount() > toasts) {
				toasts = ShadowToast.shownToastCount();
				System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
			}
			if (!screen.equals(last)) {
				System.out.println("screen: " + screen);
				last = screen;
				quiet = 0;
			} else {
				quiet += 100;
			}
		}
	}
}
