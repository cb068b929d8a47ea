/*
 * Tests phone login: the empty-field checks, requesting a code and its countdown, a wrong code,
 * then the right code leading to the main screen with a saved account.
 */
package ykl.meipa.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import ykl.meipa.com.bean.Account;
import ykl.meipa.com.spf.SingUpInfoSpf;

@RunWith(RobolectricTestRunner.class)
public class PhoneLoginActivityTest {
	private final AppHost host = new AppHost();

	@Test
	public void logsInWithTheCodeSentAndRefusesEmptyOrWrongInput() throws Exception {
		String mobile = "13900000001";
		AppHost.backend();
		host.start(PhoneLoginActivity.class);
		host.click("login");
		// With no phone the phone check fires; with a phone but no code the code check fires, and
		// neither check asks the backend for a code.
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.phone_null), ShadowToast.getTextOfLatestToast());
		host.type("edit_phone", mobile);
		host.click("login");
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.code_null), ShadowToast.getTextOfLatestToast());
		assertNull(AppHost.backend().codeFor(mobile));

		host.click("get_code");
		assertTrue(host.waitFor(() -> AppHost.backend().codeFor(mobile) != null, 5000));
		host.run(1500);
		String countdown = ((TextView) host.find("get_code")).getText().toString();
		// After 1.5 s the button shows a number below 60.
		assertTrue(countdown, Integer.parseInt(countdown) < 60);

		String code = AppHost.backend().codeFor(mobile);
		// The wrong code is 0000, or 1111 when the sent code is 0000, so it never equals the real
		// code.
		host.type("edit_code", code.equals("0000") ? "1111" : "0000");
		host.click("login");
		host.run(1000);
		assertEquals(PhoneLoginActivity.class, host.current().getClass());
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());

		host.type("edit_code", code);
		host.click("login");
		assertTrue(host.waitFor(() -> host.current() instanceof MainActivity, 5000));
		Account account = SingUpInfoSpf.getInstance(host.current()).getAccount();
		assertEquals(mobile, account.getMobile());
		assertNotNull(account.getId());
		// The logged-in account has the mobile and an id, but no agent code.
		assertNull("a new shop has no agent code", account.getAgent_code());
	}
}
