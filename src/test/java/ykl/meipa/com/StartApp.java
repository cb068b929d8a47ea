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

import java.io.File;

import ykl.meipa.com.appstart.AppStart;

/**
 * The start command (see README): starts the backend stand-in, launches the launcher activity, or
 * the activity named by -Dactivity, and prints each screen the app shows until it settles.
 * -Dinput gives what a user does, one step each time the screen settles, comma-separated: a view's
 * id name taps it, id=text types the text into it (text code:MOBILE types the login code the stand-in sent to
 * MOBILE); picked=FILE answers the gallery the screen opened with that image file; back presses BACK.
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
		host.start(name.isEmpty() ? AppStart.class : Class.forName(name).asSubclass(Activity.class));
		String last = null;
		int toasts = 0;
		long quiet = 0;
		String[] input = System.getProperty("input", "").isEmpty() ? new String[0] : System.getProperty("input").split(",");
		int next = 0;
		for (long t = 0; t < LONGEST + input.length * SETTLED && (quiet < SETTLED || next < input.length); t += 100) {
			if (quiet >= SETTLED) {
				String[] step = input[next++].split("=", 2);
				if (step[0].trim().equals("picked") || step[0].trim().equals("back")) {
					System.out.println("input: " + input[next - 1].trim());
					if (step.length == 2) {
						host.answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(step[1].trim()))));
					} else {
						host.back();
					}
					quiet = 0;
					continue;
				}
				View view = host.find(step[0].trim());
				System.out.println("input: " + input[next - 1].trim() + (view == null ? " (not on the screen)" : ""));
				if (view instanceof TextView && step.length == 2) {
					((TextView) view).setText(step[1].startsWith("code:") ? AppHost.backend().codeFor(step[1].substring(5)) : step[1]);
				} else if (view != null) {
					view.performClick();
				}
				quiet = 0;
			}
			host.run(100);
			String screen = host.screen();
			if (ShadowToast.shownToastCount() > toasts) {
				toasts = ShadowToast.shownToastCount();
				System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
			}
			if (host.outside != null) {
				System.out.println("outside app: " + host.outside);
				host.outside = null;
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
