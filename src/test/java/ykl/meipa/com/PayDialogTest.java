/*
 * Tests the fee dialog: the authorisation fee paid through Alipay or WeChat, and the template fee
 * raised when an activity is published. PayTask.answerPaidForTest decides whether Alipay reports
 * the payment as paid. The @After method resets it to unpaid so no test leaves a paid answer
 * behind.
 */
package ykl.meipa.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ykl.meipa.com.pay.PayDialog;
import ykl.meipa.com.spf.SingUpInfoSpf;

@RunWith(RobolectricTestRunner.class)
public class PayDialogTest {
	private final AppHost host = new AppHost();

	/** A shop registered with a seed agent code (as registration leaves it); answers its id. */
	static String registeredShop(String mobile) throws Exception {
		// Creates the shop, then saves agent code A1001 and an Alipay account, so the main screen
		// treats it as registered.
		String id = AppHost.shop(mobile);
		AppHost.call("save_shopInfo", "shop_id", id, "agent_code", "A1001", "shop_name", "小店",
				"alipay_account", "shop@example.com");
		return id;
	}

	private void payAndWaitFor(String toast) throws Exception {
		host.click("pay_d_commit_pay");
		assertTrue(host.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()), 5000));
	}

	@After
	public void unpaid() {
		PayTask.answerPaidForTest(false);
	}

	@Test
	public void authorisationFeeEndsUnpaidWithAlipayAndSaysWeChatIsMissing() throws Exception {
		registeredShop("13900000701");
		host.login("13900000701");
		host.click("shou_quan_text");
		assertTrue(host.waitFor(() -> host.find("pay_money") != null, 5000));
		// An unpaid registered shop is shown the 200 authorisation fee.
		assertEquals("200", host.text("pay_money"));
		assertEquals("您还不是授权用户", host.text("pay_title"));
		assertEquals("账户授权年费", host.text("pay_text"));
		payAndWaitFor("支付未完成");
		// An unfinished Alipay payment leaves the tile still unauthorised.
		assertEquals("未授权\n点击授权", host.text("shou_quan_text"));

		host.click("shou_quan_text");
		assertTrue(host.waitFor(() -> host.find("relative_2") != null, 5000));
		// relative_2 chooses WeChat; with no WeChat client the payment stops with a toast, and the
		// account status stays 2, while a paid fee gives 1 in the next test.
		host.click("relative_2");
		payAndWaitFor("您还未安装微信客户端");
		assertEquals(2, SingUpInfoSpf.getInstance(host.current()).getAccount().getStatus());
	}

	@Test
	public void paidResultIsBroadcastAndTheMainScreenShowsAuthorised() throws Exception {
		registeredShop("13900000702");
		host.login("13900000702");
		host.click("shou_quan_text");
		assertTrue(host.waitFor(() -> host.find("pay_d_commit_pay") != null, 5000));
		PayTask.answerPaidForTest(true);
		payAndWaitFor("支付成功");
		// The paid result reaches the main screen, which shows the shop as authorised within 2 s.
		assertTrue(host.waitFor(() -> "已授权".equals(host.text("shou_quan_text")), 2000));
		assertEquals(1, SingUpInfoSpf.getInstance(host.current()).getAccount().getStatus());
	}

	@Test
	public void publishingWithAnUnpaidTemplateOpensItsFeeAndKeepsTheShareData() throws Exception {
		String shop = registeredShop("13900000703");
		// the shop's authorisation, paid: Alipay's notice of its order to the backend
		String order = JsonParser.parseString(AppHost.call("add_order", "buyer_id", shop, "order_amount", "200",
				"goods_type", "3")).getAsJsonObject().getAsJsonObject("data").getAsJsonObject("order")
				.get("order_sn").getAsString();
		// The order's number, read from data.order.order_sn, is reported to the backend as paid,
		// so the shop's authorisation counts as paid.
		AppHost.call("Bargain/alipay_notify", "out_trade_no", order, "trade_status", "TRADE_SUCCESS");
		String activity = AppHost.activity(shop, "title", "限时砍价活动", "template_id", "2");
		host.login("13900000703");

		host.click("activity_do");
		assertTrue(host.waitFor(() -> host.find("share_and_save") != null, 5000));
		host.click("share_and_save");
		assertTrue(host.waitFor(() -> host.find("pay_money") != null, 5000));
		// Template 2 is unpaid, so publishing opens its 9.9 fee instead of sharing.
		assertEquals("9.9", host.text("pay_money"));
		assertEquals("模板使用费", host.text("pay_text"));
		assertEquals("开启活动", host.text("pay_title"));
		payAndWaitFor("支付未完成");
		// The share fields set before payment keep their values after the payment ends unfinished.
		assertEquals("http://share.example/activity/" + activity, PayDialog.shareUrl);
		assertEquals("限时砍价活动", PayDialog.shareImageTitle);
		assertEquals("{shop_name}限时砍价，快来帮我砍一刀", PayDialog.ShareDes);
		assertEquals("http://img.example/tpl_2.png", PayDialog.shareImageUrl);
	}
}
