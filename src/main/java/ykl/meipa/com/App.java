/*
 * Application subclass that passes itself to YmengUtil.init once at process start.
 */
package ykl.meipa.com;

import android.app.Application;

import ykl.meipa.com.util.YmengUtil;

public class App extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		YmengUtil.init(this);
	}
}
