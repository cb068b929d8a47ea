package ykl.meipa.com.util;

import com.google.gson.Gson;

/**
 * JSON through Gson.
 */
public class GsonUtil {

	/** The object as JSON, e.g. a list of URLs becomes ["a","b"]. */
	public static String t2Json2(Object object) {
		return new Gson().toJson(object);
	}
}
