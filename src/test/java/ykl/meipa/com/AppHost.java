package ykl.meipa.com;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import stub.BackendStub;

/**
 * Runs the app in Robolectric as a device would: starts the activities it asks for, stops and
 * destroys those that finish, hands results back, and lets the main looper's clock, the app's
 * own threads and its network run. The backend stand-in is reached through the proxy setting.
 */
public class AppHost {
	/**
	 * Shared by all tests in the JVM and started only once.
	 */
	private static BackendStub backend;
	/**
	 * Each step advances the looper clock and real time by this much. Example: run(300) is 6
	 * steps.
	 */
	private static final long STEP = 50;

	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	/** The last request the app made to another app (the dialer, the gallery, ...), or null. */
	public Intent outside;

	/** Starts the backend stand-in once and points the JVM's HTTP proxy at it. */
	public static synchronized BackendStub backend() throws IOException {
		if (backend == null) {
			backend = BackendStub.start();
			// The app's URLs name other hosts. This proxy routes its HTTP to BackendStub.
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(backend.port()));
		}
		return backend;
	}

	/**
	 * Posts a form to the backend stand-in, as a player's share page or a test would; answers its JSON.
	 * api is a call under Api/, or a path under admin.php/ (Bargain/alipay_notify: Alipay's notice).
	 */
	public static String call(String api, String... keysAndValues) throws IOException {
		StringBuilder form = new StringBuilder();
		// Arguments come in key, value pairs; an odd count throws. Only the values are
		// form-encoded.
		for (int i = 0; i < keysAndValues.length; i += 2) {
			form.append(i == 0 ? "" : "&").append(keysAndValues[i]).append('=')
					.append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + backend().port()
				+ "/admin.php/" + (api.contains("/") ? api : "Api/" + api)).openConnection(Proxy.NO_PROXY);
		c.setDoOutput(true);
		c.getOutputStream().write(form.toString().getBytes("UTF-8"));
		// Status 400 and above is read from the error stream, so the body still comes back instead
		// of an IOException.
		try (Scanner in = new Scanner(c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream(), "UTF-8")) {
			// "\\A" reads the whole body as one token. An empty body answers "".
			return in.useDelimiter("\\A").hasNext() ? in.next() : "";
		}
	}

	/** A shop that logged in on another device (the stand-in's login calls); answers its id. */
	public static String shop(String mobile) throws IOException {
		call("get_vcode_login", "mobile", mobile);
		// Takes 123 from single-line JSON like {"data":{"id":"123",...}}. When nothing matches,
		// the whole answer comes back unchanged.
		return call("shop_login", "mobile", mobile, "vcode", backend().codeFor(mobile))
				.replaceAll(".*\"data\":\\{\"id\":\"(\\d+)\".*", "$1");
	}

	/** An activity of the shop, released with these fields as FeedActivity sends them; answers its id. */
	public static String activity(String shop, String... fields) throws IOException {
		String[] form = new String[fields.length + 2];
		form[0] = "shop_id";
		form[1] = shop;
		System.arraycopy(fields, 0, form, 2, fields.length);
		return call("release_activity", form).replaceAll(".*\"data\":\\{\"id\":\"(\\d+)\".*", "$1");
	}

	public Activity start(Class<? extends Activity> cls) {
		return start(new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	public Activity start(Intent intent) {
		// Same order as Android: pause the old top, create and resume the new one, then stop the
		// old.
		if (!stack.isEmpty()) {
			top().pause();
		}
		Class<? extends Activity> cls;
		try {
			// The intent must name a component; follow() passes only those that do.
			cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		ActivityController<? extends Activity> next = Robolectric.buildActivity(cls, intent).setup();
		if (!stack.isEmpty()) {
			top().stop();
		}
		stack.add(next);
		return next.get();
	}

	private ActivityController<? extends Activity> top() {
		return stack.get(stack.size() - 1);
	}

	public Activity current() {
		return stack.isEmpty() ? null : top().get();
	}

	/** Recreates the shown screen, as Android does on rotation or after reclaiming it; answers the new one. */
	public Activity recreate() {
		top().recreate();
		run(300);
		return current();
	}

	/** Starts what the app asked to start and ends what it finished. */
	private void follow() {
		Intent next;
		// Every started intent is drained. One without a component went to another app, and only
		// the last such is kept.
		while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			if (next.getComponent() != null) {
				start(next);
			} else {
				outside = next;
			}
		}
		// Walks from the top down, so removing an entry never shifts one not yet visited.
		for (int i = stack.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> c = stack.get(i);
			if (c.get().isFinishing()) {
				boolean wasTop = i == stack.size() - 1;
				stack.remove(i);
				if (wasTop) {
					c.pause();
					if (!stack.isEmpty()) {
						Activity caller = top().get();
						// Only a caller that started for a result receives one, and its request is
						// consumed.
						Intent request = shadowOf(caller).peekNextStartedActivityForResult() == null ? null
								: shadowOf(caller).getNextStartedActivityForResult().intent;
						if (request != null) {
							shadowOf(caller).receiveResult(request, shadowOf(c.get()).getResultCode(),
									shadowOf(c.get()).getResultIntent());
						}
						// The result is delivered before the caller resumes, as on a device.
						top().restart().resume();
					}
				}
				c.stop().destroy();
			}
		}
	}

	/**
	 * Answers, as the other app would, the next request the app sent outside itself for a result
	 * (camera, gallery): the result goes to the screen that asked. Answers the request.
	 */
	public Intent answer(int resultCode, Intent data) {
		// A for-result request must be pending, or asked is null.
		ShadowActivity.IntentForResult asked = shadowOf(current()).getNextStartedActivityForResult();
		shadowOf(current()).receiveResult(asked.intent, resultCode, data);
		return asked.intent;
	}

	/** Taps the view as a finger would: the nearest that takes taps, or the list row it lies in. */
	public static void tap(View view) {
		View v = view;
		// Climbing stops below a list, because a row is tapped through the list's item click, not
		// its own.
		while (!v.isClickable() && v.getParent() instanceof View && !(v.getParent() instanceof AdapterView)) {
			v = (View) v.getParent();
		}
		if (!v.isClickable() && v.getParent() instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) v.getParent();
			int position = list.getPositionForView(v);
			list.performItemClick(v, position, list.getItemIdAtPosition(position));
		} else {
			v.performClick();
		}
	}

	/** Taps the shown view with that id name and lets the app answer. */
	public void click(String id) {
		// The view must be shown, or find() answers null.
		find(id).performClick();
		run(300);
	}

	public void type(String id, String text) {
		((TextView) find(id)).setText(text);
	}

	public String text(String id) {
		return ((TextView) find(id)).getText().toString();
	}

	/** Presses and releases BACK, as the device's key does: a dialog shown over the screen takes it first. */
	public void back() {
		// Only the first shown dialog of the current screen gets the key.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && over(d.getContext(), current())) {
				d.onBackPressed();
				return;
			}
		}
		// Down then up: the activity acts on BACK when the key is released.
		current().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		current().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** Logs in through the login screen with the code the stand-in sent; answers the main screen. */
	public Activity login(String mobile) throws Exception {
		backend();
		start(PhoneLoginActivity.class);
		((TextView) find("edit_phone")).setText(mobile);
		// The code held before asking. The wait below lasts until BackendStub holds a different
		// one, so an old code is never reused.
		String sent = backend().codeFor(mobile);
		find("get_code").performClick();
		waitFor(() -> backend().codeFor(mobile) != null && !backend().codeFor(mobile).equals(sent), 5000);
		((TextView) find("edit_code")).setText(backend().codeFor(mobile));
		find("login").performClick();
		if (!waitFor(() -> current() instanceof MainActivity, 5000)) {
			// The message carries the screen and the last toast, to show where the login stopped.
			throw new AssertionError("not logged in: " + screen() + " toast: " + ShadowToast.getTextOfLatestToast());
		}
		return current();
	}

	/** Lets the app run for the given time, its clock kept in step with real time. */
	public void run(long millis) {
		for (long t = 0; t < millis; t += STEP) {
			step();
		}
	}

	/** Runs the app until the condition holds; answers whether it did within the time. */
	public boolean waitFor(Callable<Boolean> condition, long millis) throws Exception {
		for (long t = 0; t < millis; t += STEP) {
			step();
			if (condition.call()) {
				return true;
			}
		}
		return false;
	}

	private void step() {
		// idleFor runs posts due within the step. The sleep lets the app's own threads (network,
		// timers) work in real time, and the second idle runs what they posted back.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP));
		follow();
		try {
			Thread.sleep(STEP);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		shadowOf(Looper.getMainLooper()).idle();
		follow();
	}

	/** The shown view of the current screen (or a dialog or popup over it) with that id name, or null. */
	public View find(String idName) {
		int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(idName, "id",
				RuntimeEnvironment.getApplication().getPackageName());
		// 0 means the name is not an app id.
		if (id == 0) { // the framework's own, a dialog's button1 for instance
			id = RuntimeEnvironment.getApplication().getResources().getIdentifier(idName, "id", "android");
		}
		View found = null;
		// A later shown dialog overrides an earlier one, a popup overrides both, and the screen is
		// searched last.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && over(d.getContext(), current())) {
				found = find(d.getWindow().getDecorView(), id);
			}
		}
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View inPopup = popup != null && popup.isShowing() && over(popup.getContentView().getContext(), current()) ? find(popup.getContentView(), id) : null;
		found = inPopup != null ? inPopup : found;
		return found != null ? found : find(current().getWindow().getDecorView(), id);
	}

	/** Whether a dialog or popup of this context is the screen's own: those of finished screens went with their windows. */
	private static boolean over(Context c, Activity screen) {
		// A dialog's context may wrap the activity, so wrappers are peeled off until the screen or
		// a plain context is reached.
		while (c != screen && c instanceof ContextWrapper) {
			c = ((ContextWrapper) c).getBaseContext();
		}
		return c == screen;
	}

	private static View find(View v, int id) {
		// INVISIBLE and GONE views are skipped, together with their children.
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v.getId() == id) {
			return v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			// Children are searched last to first, so among views sharing an id the one drawn on
			// top wins.
			for (int i = g.getChildCount() - 1; i >= 0; i--) {
				View found = find(g.getChildAt(i), id);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The current screen: the activity's name, then the texts it shows, and any dialog over it. */
	public String screen() {
		StringBuilder sb = new StringBuilder();
		Activity a = current();
		if (a == null) {
			return "";
		}
		sb.append(a.getClass().getSimpleName()).append(':');
		texts(a.getWindow().getDecorView(), sb);
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && over(d.getContext(), a)) {
				sb.append(" | dialog:");
				texts(d.getWindow().getDecorView(), sb);
			}
		}
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		if (popup != null && popup.isShowing() && over(popup.getContentView().getContext(), a)) {
			sb.append(" | popup:");
			texts(popup.getContentView(), sb);
		}
		return sb.toString();
	}

	private static void texts(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t != null && t.length() > 0) {
				// Newlines are flattened so that screen() stays on one line.
				sb.append(" [").append(t.toString().replace('\n', ' ')).append(']');
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				texts(g.getChildAt(i), sb);
			}
		}
	}
}
