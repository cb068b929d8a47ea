/*
 * Tests the withdrawal screen for a registered shop whose one activity earned 50: amount checks,
 * the updated balance, and the menu and recharge paths. Each test calls openWithABalance first to
 * place that order and open the screen.
 */
package ykl.meipa.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ykl.meipa.com.pay.WithdrawalsActivity;
import ykl.meipa.com.spf.SingUpInfoSpf;

@RunWith(RobolectricTestRunner.class)
public class WithdrawalsActivityTest {
	private final AppHost host = new AppHost();

	/**
	 * Sets the amount directly on the field, submits, and waits up to 5 s for the expected toast.
	 */
	private void withdraw(String money, String toast) throws Exception {
		((TextView) host.find("money_much")).setText(money);
		host.click("commit_tiqu_money");
		assertTrue(host.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()), 5000));
	}

	/** A registered shop with one activity a player bought for 50 (a balance of 50), on the withdrawal screen. */
	private void openWithABalance(String mobile) throws Exception {
		String shop = PayDialogTest.registeredShop(mobile);
		// An order of 50 on the shop's activity gives the balance of 50 shown as 50.00.
		String activity = AppHost.activity(shop, "title", "砍价", "template_id", "1");
		AppHost.call("place_order", "activity_id", activity, "mobile", "13800000701", "nickname", "玩家",
				"order_amount", "50");
		host.login(mobile);
		host.click("next_liner");
		assertTrue(host.current() instanceof WithdrawalsActivity);
	}

	@Test
	public void withdrawsUpToTheBalanceAndRefusesAnEmptyOrLargerAmount() throws Exception {
		openWithABalance("13900000711");
		assertEquals("50.00", host.text("history_money_test"));
		assertEquals("shop@example.com", host.text("zhifupay_info"));
		assertEquals("1", host.text("feed_acitivity_count_text"));

		// An empty amount is refused, and 50.01 is refused because it exceeds 50.00; withdrawing
		// 30 leaves 20.00 on screen and in the saved account, so a second 30 is refused.
		withdraw("", "请输入提现金额");
		withdraw("50.01", "提现金额不能大于余额");
		assertEquals("50.00", host.text("history_money_test"));
		withdraw("30", "提现申请已提交");
		assertEquals("20.00", host.text("history_money_test"));
		assertEquals("20.00", SingUpInfoSpf.getInstance(host.current()).getAccount().getMoney());
		withdraw("30", "提现金额不能大于余额");
	}

	@Test
	public void menuOpensMyInfoAndMyFansAndRechargeOpensTheFee() throws Exception {
		openWithABalance("13900000712");
		host.click("title_set");
		host.click("item_popupwindows_camera");
		assertTrue(host.current() instanceof BindDataActivity);
		// getBoolean defaults to true here, so false proves the menu opened the form with regist
		// set to false.
		assertFalse(host.current().getIntent().getBundleExtra("bundle").getBoolean("regist", true));
		host.click("title_back");
		host.click("title_set");
		host.click("item_popupwindows_Photo");
		assertTrue(host.current() instanceof ContactActivity);
		assertTrue(host.waitFor(() -> "我的粉丝(1)".equals(host.text("title_t")), 5000));
		host.click("title_back");

		host.click("chongzhi_bt");
		assertTrue(host.waitFor(() -> host.find("pay_money") != null, 5000));
		// Recharge opens the same 200 authorisation fee.
		assertEquals("200", host.text("pay_money"));
	}
}
