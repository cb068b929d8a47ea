/*
 * Robolectric tests of the launch screen AppStart. launch finds AppStart among the package's
 * launcher activities, starts it through AppHost and asserts that it is on top. The first test
 * walks the first launch's two guide pages and ends on login. The second marks the app as already
 * opened, checks that the single page forwards after about three seconds, then checks that a saved
 * account sends the same launch to MainActivity.
 */
package ykl.meipa.com.appstart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ykl.meipa.com.AppHost;
import ykl.meipa.com.MainActivity;
import ykl.meipa.com.PhoneLoginActivity;
import ykl.meipa.com.R;
import ykl.meipa.com.bean.Account;
import ykl.meipa.com.spf.CommonSpf;
import ykl.meipa.com.spf.SingUpInfoSpf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
	private final AppHost host = new AppHost();

	private void launch() {
		Application app = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		// Starts only AppStart's entry, so the assertion below fails when no launcher entry names
		// it.
		for (ResolveInfo entry : app.getPackageManager().queryIntentActivities(main, 0)) {
			if (entry.activityInfo.name.equals(AppStart.class.getName())) {
				host.start(new Intent(main).setClassName(app, entry.activityInfo.name));
			}
		}
		assertEquals(AppStart.class, host.current().getClass());
	}

	@Test
	public void firstLaunchGuidesThroughTwoPagesToLogin() {
		launch();
		ViewPager pager = (ViewPager) host.current().findViewById(R.id.viewPager);
		FragmentPagerAdapter pages = (FragmentPagerAdapter) pager.getAdapter();
		assertEquals(2, pages.getCount());
		assertEquals(View.GONE, pages.getItem(0).getView().findViewById(R.id.app_start_item_bt).getVisibility());
		host.run(4000);
		assertEquals("no timer on the first launch", AppStart.class, host.current().getClass());

		pager.setCurrentItem(1);
		View button = pages.getItem(1).getView().findViewById(R.id.app_start_item_bt);
		assertTrue(button.isShown());
		button.performClick();
		host.run(100);
		assertEquals(PhoneLoginActivity.class, host.current().getClass());
	}

	@Test
	public void laterLaunchForwardsAfterThreeSeconds() throws Exception {
		// Marks the first launch as done, so the guide shrinks to one page and the timer runs.
		CommonSpf.getInstance(RuntimeEnvironment.getApplication()).setFirstClickApp();
		launch();
		assertEquals(1, ((ViewPager) host.current().findViewById(R.id.viewPager)).getAdapter().getCount());
		// Still on AppStart at 2.5 seconds and on login by 3.5 seconds.
		host.run(2500);
		assertEquals(AppStart.class, host.current().getClass());
		host.run(1000);
		assertEquals(PhoneLoginActivity.class, host.current().getClass());

		AppHost.backend();
		Account account = new Account();
		account.setId("1");
		account.setAgent_code("A001");
		// A saved account with an id and an agent code sends the next launch to MainActivity
		// instead of login.
		SingUpInfoSpf.getInstance(RuntimeEnvironment.getApplication()).saveAccount(account);
		launch();
		host.run(3500);
		assertEquals(MainActivity.class, host.current().getClass());
	}
}
