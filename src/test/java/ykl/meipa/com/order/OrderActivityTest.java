/*
 * Robolectric test of the order screen. It opens OrderActivity from the main screen, finds its two
 * tab fragments by the tag FragmentPagerAdapter gives them, and reads each tab into strings with
 * rows. It first checks that both tabs are empty. It then places three orders on the backend, one
 * with order_state 50 and one for another shop, and reopens the screen to check that each tab
 * lists only this shop's order of its state.
 */
package ykl.meipa.com.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ykl.meipa.com.AppHost;
import ykl.meipa.com.R;
import ykl.meipa.com.spf.SingUpInfoSpf;

@RunWith(RobolectricTestRunner.class)
public class OrderActivityTest {
	private final AppHost host = new AppHost();

	private OrderActivity open() throws Exception {
		host.click("activity_oder");
		assertTrue(host.waitFor(() -> host.current() instanceof OrderActivity, 5000));
		host.run(1500);
		return (OrderActivity) host.current();
	}

	/** The tab at that position (待兑换, 已兑换), as the pager tagged it. */
	private static Fragment tab(OrderActivity screen, int position) {
		// FragmentPagerAdapter tags each fragment "android:switcher:<pager id>:<position>", so
		// this finds a tab without the screen exposing it.
		return screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + position);
	}

	/** Each row's title, buyer and price, or "empty:" and the empty view's image. */
	private static List<String> rows(Fragment tab) {
		List<String> rows = new ArrayList<>();
		if (tab.getView().findViewById(R.id.nodata_liner).getVisibility() == View.VISIBLE) {
			rows.add("empty:" + shadowOf(((ImageView) tab.getView().findViewById(R.id.no_data_image)).getDrawable()).getCreatedFromResId());
		}
		ListView list = ((PullToRefreshListView) tab.getView().findViewById(R.id.pull_refresh_list)).getRefreshableView();
		// Reads data rows only, while the list is shown. Each row joins four texts with "|", for
		// example "春季砍价|昵称  ：小王|联系方式  ：13700000001|成交价格:30".
		for (int i = list.getHeaderViewsCount(); list.isShown() && i < list.getCount() - list.getFooterViewsCount(); i++) {
			View row = list.getChildAt(i);
			rows.add(((TextView) row.findViewById(R.id.order_title)).getText() + "|" + ((TextView) row.findViewById(R.id.order_name)).getText()
					+ "|" + ((TextView) row.findViewById(R.id.order_phone)).getText() + "|" + ((TextView) row.findViewById(R.id.order_price_3)).getText());
		}
		return rows;
	}

	@Test
	public void eachTabListsTheShopsOrdersOfItsStateOrShowsTheEmptyView() throws Exception {
		AppHost.backend();
		host.login("13900000801");
		String shop = SingUpInfoSpf.getInstance(host.current()).getAccount().getId();
		OrderActivity screen = open();
		assertEquals(Arrays.asList("empty:" + R.drawable.main_oder), rows(tab(screen, 0)));
		assertEquals(Arrays.asList("empty:" + R.drawable.main_oder), rows(tab(screen, 1)));
		// Leaves the screen so that opening it again loads the orders placed below.
		host.back();
		host.run(300);

		String activity = AppHost.activity(shop, "title", "春季砍价", "original_price", "100", "base_price", "10");
		AppHost.call("place_order", "activity_id", activity, "nickname", "小王", "mobile", "13700000001", "order_amount", "30");
		// order_state 50 puts this order in tab 1; the order without a state lands in tab 0.
		AppHost.call("place_order", "activity_id", activity, "nickname", "小李", "mobile", "13700000002", "order_amount", "12",
				"order_state", "50");
		// An order on another shop's activity must appear in neither tab.
		AppHost.call("place_order", "activity_id", AppHost.activity(AppHost.shop("13900000802"), "title", "别家砍价"), "nickname", "小张",
				"mobile", "13700000003", "order_amount", "8");
		screen = open();
		assertEquals(Arrays.asList("春季砍价|昵称  ：小王|联系方式  ：13700000001|成交价格:30"), rows(tab(screen, 0)));
		assertEquals(Arrays.asList("春季砍价|昵称  ：小李|联系方式  ：13700000002|成交价格:12"), rows(tab(screen, 1)));
	}
}
