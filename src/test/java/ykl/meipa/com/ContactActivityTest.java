/*
 * Tests the fans screen. Each test fills the backend through AppHost calls, logs a shop in, and
 * opens the screen through the main screen's menu. The list rows are then read back, saved to the
 * contacts provider, and an avatar is opened.
 */
package ykl.meipa.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.testpic.Bimp;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ykl.meipa.com.spf.SingUpInfoSpf;

@RunWith(RobolectricTestRunner.class)
public class ContactActivityTest {
	private final AppHost host = new AppHost();

	/** From the main screen: 我的, then 我的粉丝 in its menu. */
	private ListView openFans() throws Exception {
		host.click("next_liner");
		host.click("title_set");
		host.click("item_popupwindows_Photo");
		assertTrue(host.current() instanceof ContactActivity);
		// Gives the fan list 1.5 s to load; the returned ListView is the one inside the
		// pull-to-refresh view, so header rows count among its children.
		host.run(1500);
		return ((PullToRefreshListView) host.find("pull_refresh_list")).getRefreshableView();
	}

	@Test
	public void listsTheShopsFansSavesThemToContactsAndOpensAnAvatar() throws Exception {
		AppHost.backend();
		host.login("13900000811");
		String activity = AppHost.activity(SingUpInfoSpf.getInstance(host.current()).getAccount().getId(), "title", "春季砍价");
		// 小王 joins twice, with an avatar only the first time, and 小李 only orders; 小张 joins another
		// shop's activity. The screen must show two fans: 小王 once, 小李, and not 小张.
		AppHost.call("join_activity", "activity_id", activity, "nickname", "小王", "mobile", "13700000011",
				"headimgurl", "http://img.example/wang.png");
		AppHost.call("join_activity", "activity_id", activity, "nickname", "小王", "mobile", "13700000011");
		AppHost.call("place_order", "activity_id", activity, "nickname", "小李", "mobile", "13700000012", "order_amount", "9");
		AppHost.call("join_activity", "activity_id", AppHost.activity(AppHost.shop("13900000812"), "title", "别家砍价"), "nickname", "小张",
				"mobile", "13700000013");

		ListView list = openFans();
		assertEquals("我的粉丝(2)", host.text("title_t"));
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			// Rows without a contact_name view, such as headers, are skipped.
			if (row.findViewById(R.id.contact_name) != null) {
				rows.add(((TextView) row.findViewById(R.id.contact_name)).getText() + " "
						+ ((TextView) row.findViewById(R.id.contact_phone)).getText());
			}
		}
		assertEquals(Arrays.asList("小王 13700000011", "小李 13700000012"), rows);

		host.click("title_set"); // 保存到通讯录
		assertEquals("已保存2个联系人到通讯录", ShadowToast.getTextOfLatestToast());
		List<String> saved = new ArrayList<>();
		for (ShadowContentResolver.InsertStatement insert : shadowOf(host.current().getContentResolver()).getInsertStatements()) {
			// Only inserts into the Data table are kept; DATA1 holds the name and then the phone
			// for each contact, in list order.
			if (insert.getUri().equals(ContactsContract.Data.CONTENT_URI)) {
				saved.add(insert.getContentValues().getAsString(ContactsContract.Data.DATA1));
			}
		}
		assertEquals(Arrays.asList("小王", "13700000011", "小李", "13700000012"), saved);

		// The first row after the headers is 小王; tapping his avatar opens the photo detail with
		// his avatar URL as the only image.
		AppHost.tap(list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.contact_img));
		host.run(300);
		assertTrue(host.current() instanceof PhotoDetailActivity);
		assertTrue(host.current().getIntent().getBooleanExtra("detail", false));
		assertEquals(Arrays.asList("http://img.example/wang.png"), Bimp.drr);
	}

	@Test
	public void aShopWithoutFansHasNoSaveButton() throws Exception {
		AppHost.backend();
		host.login("13900000813");
		openFans();
		assertEquals("我的粉丝(0)", host.text("title_t"));
		// With no fans, the save button is made invisible while still keeping its layout space.
		assertEquals(View.INVISIBLE, host.current().findViewById(R.id.title_set).getVisibility());
	}
}
