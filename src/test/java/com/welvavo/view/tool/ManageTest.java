package com.welvavo.view.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import ykl.meipa.com.AppHost;

@RunWith(RobolectricTestRunner.class)
public class ManageTest {
	private final AppHost host = new AppHost();

	@Test
	public void looksUpAShopByIdStepsToTheNextAndCallsIt() throws Exception {
		String first = AppHost.shop("13900000901");
		AppHost.shop("13900000902");
		Application app = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		for (ResolveInfo entry : app.getPackageManager().queryIntentActivities(main, 0)) {
			if (entry.activityInfo.name.equals(Manage.class.getName())) {
				host.start(new Intent(main).setClassName(app, entry.activityInfo.name));
			}
		}
		assertEquals(Manage.class, host.current().getClass());

		host.type("id_edit", "abc");
		host.click("sercher");
		assertEquals("请输入正确的商家id", ShadowToast.getTextOfLatestToast());

		host.type("id_edit", first);
		host.click("sercher");
		assertTrue(host.waitFor(() -> host.text("text").contains("phone = 13900000901"), 5000));
		host.click("next");
		assertTrue(host.waitFor(() -> host.text("text").contains("phone = 13900000902"), 5000));
		host.click("call");
		assertEquals(Intent.ACTION_DIAL, host.outside.getAction());
		assertEquals("tel:13900000902", host.outside.getDataString());
	}
}
