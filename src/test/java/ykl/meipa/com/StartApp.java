package ykl.meipa.com;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import ykl.meipa.com.appstart.AppStart;

/**
 * The start command (see README): starts the backend stand-in, launches the launcher activity, or
 * the activity named by -Dactivity, and prints each screen the app shows until it settles.
 * -Dinput gives what a user does, one step each time the screen settles, comma-separated: a view's
 * id name taps it, id=text types the text into it (id=@mobile: the login code the stand-in sent to
 * that mobile), ~id long-presses it, call:api?k=v&k=v posts that Api call to the backend stand-in.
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
				String[] step = input[next++].trim().split("=", 2);
				String[] call = input[next - 1].trim().replaceFirst("^call:", "").split("[?&=]");
				if (step[0].startsWith("call:") && !call[0].contains("/")) { // an Api call, never a payment's notice
					System.out.println("call: " + AppHost.call(call[0], Arrays.copyOfRange(call, 1, call.length)));
					quiet = 0;
					continue;
				}
				boolean longPress = step[0].startsWith("~");
				View view = host.find(step[0].substring(longPress ? 1 : 0));
				System.out.println("input: " + input[next - 1].trim() + (view == null ? " (not on the screen)" : ""));
				if (view instanceof TextView && step.length == 2) {
					((TextView) view).setText(step[1].startsWith("@") ? AppHost.backend().codeFor(step[1].substring(1)) : step[1]);
				} else if (longPress && view != null) {
					view.performLongClick();
				} else if (view != null) {
					host.tap(view);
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
