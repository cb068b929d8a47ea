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

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ykl.meipa.com.appstart.AppStart;

/**
 * The start command (see README): starts the backend stand-in, launches the launcher activity, or
 * the activity named by -Dactivity, and prints each screen the app shows until it settles.
 * -Dinput gives what a user does, one step each time the screen settles, comma-separated: a view's
 * id name taps it (a list's row too), ~id long-presses it, id=text types the text into it, BACK presses the back key,
 * RESULT=path answers the app's request to another app (camera, gallery) with that file;
 * {code:<mobile>} in a step stands for the login code that the stand-in "sent" to that mobile, as
 * the user reads it off the SMS; call:<api>?k=v&k=v posts to one of the stand-in's /admin.php/Api/
 * calls, as a player's share page or another device would. -Dlogin=MOBILE logs in through the
 * login screen first.
 * Not part of the test suite: surefire runs it only when asked with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	/**
	 * The screen counts as settled after 6000 ms unchanged; only then is the next input step
	 * applied.
	 */
	private static final long SETTLED = 6000;
	private static final long LONGEST = Long.getLong("longest", 120000); // ms, -Dlongest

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
		// The loop ticks in 100 ms steps. The limit grows by SETTLED per step: 3 steps give 120000
		// + 18000 = 138000 ms. It ends once the screen settles with no steps left.
		for (long t = 0; t < LONGEST + SETTLED * input.length && (quiet < SETTLED || next < input.length); t += 100) {
			if (host.current() == null) {
				System.out.println("the app has closed");
				break;
			}
			if (quiet >= SETTLED) {
				String in = code(input[next++].trim());
				// Only an api name without "/" is posted as a call; any other call: step falls
				// through as a screen step.
				if (in.startsWith("call:") && !in.substring(5).split("\\?")[0].contains("/")) {
					// Splitting with -1 keeps empty values: "call:x?a=&b=1" gives x, a, "", b, 1.
					String[] call = in.substring(5).split("[?&=]", -1);
					System.out.println(in + " -> " + AppHost.call(call[0], Arrays.copyOfRange(call, 1, call.length)));
					continue;
				}
				// Splits at the first "=" only, so typed text may itself contain "=".
				String[] step = in.split("=", 2);
				boolean key = step[0].trim().matches("BACK|RESULT");
				boolean longPress = step[0].startsWith("~");
				View view = key ? null : host.find(step[0].trim().substring(longPress ? 1 : 0));
				System.out.println("input: " + input[next - 1].trim() + (view == null && !key ? " (not on the screen)" : ""));
				if (step[0].trim().equals("BACK")) {
					host.back();
				} else if (step[0].trim().equals("RESULT")) {
					host.answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new java.io.File(step[1]))));
				} else if (view instanceof TextView && step.length == 2) {
					((TextView) view).setText(step[1]);
				} else if (longPress && view != null) {
					view.performLongClick();
				} else if (view != null) {
					AppHost.tap(view);
				}
				// The next step waits for the screen to settle again.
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
				// Cleared after printing, so each request to another app is printed once.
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

	private static String code(String step) throws Exception {
		Matcher m = Pattern.compile("\\{code:(\\w+)}").matcher(step);
		// Every {code:...} is replaced with the code for the first match's mobile.
		return m.find() ? m.replaceAll(String.valueOf(AppHost.backend().codeFor(m.group(1)))) : step;
	}
}
