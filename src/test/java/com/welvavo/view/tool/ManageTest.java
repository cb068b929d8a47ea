package com.welvavo.view.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.example.testpic.Bimp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import ykl.meipa.com.AppHost;
import ykl.meipa.com.PhotoDetailActivity;

@RunWith(RobolectricTestRunner.class)
public class ManageTest {
	private final AppHost host = new AppHost();

	/**
	 * Looks for Manage among the package's launcher activities; if it has no launcher entry
	 * nothing starts and the assertion below fails.
	 */
	private void startFromItsLauncherEntry() {
		Application app = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		for (ResolveInfo entry : app.getPackageManager().queryIntentActivities(main, 0)) {
			if (entry.activityInfo.name.equals(Manage.class.getName())) {
				host.start(new Intent(main).setClassName(app, entry.activityInfo.name));
			}
		}
		assertEquals(Manage.class, host.current().getClass());
	}

	@Test
	public void looksUpAShopByIdStepsToTheNextOpensItsIdCardAndCallsIt() throws Exception {
		String first = AppHost.shop("13900000901");
		// The second shop is created right after the first, so next from the first id is expected
		// to reach it; its identity_card url is what the image tap must open.
		AppHost.call("save_shopInfo", "shop_id", AppHost.shop("13900000902"), "agent_code", "A1001",
				"identity_card", "http://img.example/card.png", "license", "http://img.example/licence.png");
		startFromItsLauncherEntry();

		host.type("id_edit", first);
		host.click("sercher");
		assertTrue(host.waitFor(() -> host.text("text").contains("phone = 13900000901"), 5000));
		host.click("next");
		assertTrue(host.waitFor(() -> host.text("text").contains("phone = 13900000902"), 5000));
		host.click("image");
		assertEquals(PhotoDetailActivity.class, host.current().getClass());
		// The photo screen receives an index in its "ID" extra, and Bimp.drr at that index must
		// hold the id-card url.
		assertEquals("http://img.example/card.png", Bimp.drr.get(host.current().getIntent().getIntExtra("ID", -1)));
		host.back();
		// Lets the photo screen finish and Manage resume before call is tapped.
		host.run(300);
		host.click("call");
		assertEquals(Intent.ACTION_DIAL, host.outside.getAction());
		assertEquals("tel:13900000902", host.outside.getDataString());
	}

	@Test
	public void refusesWhatIsNotAnIdShowsAnIdWithoutShopAndRemembersTheLastId() throws Exception {
		String id = AppHost.shop("13900000903");
		startFromItsLauncherEntry();
		host.type("id_edit", "abc");
		host.click("sercher");
		assertEquals("请输入正确的商家id", ShadowToast.getTextOfLatestToast());
		// An empty box is refused with the same toast as letters.
		host.type("id_edit", "");
		host.click("sercher");
		assertEquals("请输入正确的商家id", ShadowToast.getTextOfLatestToast());

		// An id without a shop shows the no-data text and leaves no number, so call only toasts
		// and no dialer intent goes out.
		host.type("id_edit", "99999");
		host.click("sercher");
		assertTrue(host.waitFor(() -> host.text("text").startsWith("id=99999暂无数据"), 5000));
		host.click("call");
		assertEquals("电话为空", ShadowToast.getTextOfLatestToast());
		assertEquals(null, host.outside);

		// The search for id+1 is not awaited; last from there must land on the shop just created.
		host.type("id_edit", String.valueOf(Integer.parseInt(id) + 1));
		host.click("sercher");
		host.click("last");
		assertTrue(host.waitFor(() -> host.text("text").contains("phone = 13900000903"), 5000));
		host.back();
		host.run(300);
		// A fresh start must show the shop seen last, so the screen has to keep that id beyond its
		// own lifetime.
		startFromItsLauncherEntry();
		assertTrue(host.waitFor(() -> host.text("text").contains("phone = 13900000903"), 5000));
	}
}
