package ykl.meipa.com.util;

import java.util.Timer;
import java.util.TimerTask;

/**
 * One shared countdown timer. Scheduling a new countdown stops the running one.
 * Callbacks come on the timer's own thread, not the main thread.
 */
public class TimerUtil {

	public interface TimerCallBack {
		/** text is the number of ticks left; "0" is the last call. */
		void Callback(String text);
	}

	private static TimerUtil instance;
	private Timer timer;

	private TimerUtil() {
	}

	public static synchronized TimerUtil createInfo() {
		if (instance == null) {
			instance = new TimerUtil();
		}
		return instance;
	}

	/** Counts down seconds, one tick a second. */
	public void schedule(int seconds, TimerCallBack callBack) {
		schedule(seconds, 1000, callBack);
	}

	/**
	 * Ticks count times, every periodMs, calling back count-1 ... "0". After the last tick the
	 * timer is cleared, so timerIsNull() answers true again.
	 */
	public synchronized void schedule(final int count, int periodMs, final TimerCallBack callBack) {
		// Cancelling first keeps one countdown at a time. The old task then finds timer != t and
		// stops.
		cancle();
		// A daemon thread, so a pending countdown never keeps the process alive.
		final Timer t = new Timer("TimerUtil", true);
		timer = t;
		t.schedule(new TimerTask() {
			int left = count;

			@Override
			public void run() {
				synchronized (TimerUtil.this) {
					// A tick already under way when the timer is cancelled or replaced returns
					// without calling back.
					if (timer != t) {
						return; // stopped or replaced
					}
					// Example: count 3 calls back "2", "1", "0", one period apart. A count of 0 or
					// less calls back "0" once and clears.
					left--;
					if (left <= 0) {
						left = 0;
						t.cancel();
						timer = null;
					}
				}
				// Called outside the lock, so a slow callback never blocks cancle() or a new
				// schedule().
				if (callBack != null) {
					callBack.Callback(String.valueOf(left));
				}
			}
		}, periodMs, periodMs);
	}

	/** Stops the countdown without a last callback. */
	public synchronized void cancle() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	public synchronized boolean timerIsNull() {
		return timer == null;
	}
}
