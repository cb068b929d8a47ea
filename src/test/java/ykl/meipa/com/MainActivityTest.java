/*
 * Checks that the main screen shows counts taken from the backend after login, and that a shop
 * without an agent code goes from the authorisation tile to registration.
 */
package ykl.meipa.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ykl.meipa.com.spf.SingUpInfoSpf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private final AppHost host = new AppHost();

	/**
	 * Returns the badge view inside a main-screen menu item.
	 */
	private View hint(String item) {
		return host.find(item).findViewById(R.id.main_item_icon);
	}

	@Test
	public void showsTheSyncedCountsAndTheAuthorisationState() throws Exception {
		String mobile = "13900000003";
		host.login(mobile);
		String shop = SingUpInfoSpf.getInstance(host.current()).getAccount().getId();
		String first = null;
		for (int i = 0; i < 12; i++) {
			// Twelve activities with status 1 and type 1 are created; only the first id is kept
			// for the joins.
			String id = AppHost.activity(shop, "title", "活动" + i, "status", "1", "img", "[]", "type", "1");
			first = first == null ? id : first;
		}
		AppHost.call("join_activity", "activity_id", first, "nickname", "fan", "mobile", "13700000000", "headimgurl", "");
		AppHost.call("join_activity", "activity_id", first, "nickname", "fan", "mobile", "13700000000", "headimgurl", "");

		// Logging in again makes the main screen load the counts created above.
		host.login(mobile);
		assertTrue(host.waitFor(() -> hint("activity_do").isShown(), 5000));
		// Twelve activities show as 9+ on the badge.
		assertEquals("9+", ((TextView) hint("activity_do")).getText().toString());
		assertFalse(hint("activity_doing").isShown());
		assertFalse(hint("activity_done").isShown());
		// The same fan joining twice counts 2 here.
		assertEquals("2", ((TextView) host.find("history_money_test")).getText().toString());
		assertEquals("未授权\n点击授权", ((TextView) host.find("shou_quan_text")).getText().toString());

		host.find("shou_quan").performClick();
		host.run(300);
		assertEquals("a shop with no agent code registers first", BindDataActivity.class, host.current().getClass());
	}
}
