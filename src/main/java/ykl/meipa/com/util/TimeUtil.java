package ykl.meipa.com.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time text in the form the activity end time uses.
 */
public class TimeUtil {

	/** Now, as yyyy-MM-dd HH:mm:ss. */
	public static String getCurtentTime() {
		// Locale.US keeps the digits ASCII on any device. A new format is made on each call
		// because SimpleDateFormat is not thread-safe.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}
}
