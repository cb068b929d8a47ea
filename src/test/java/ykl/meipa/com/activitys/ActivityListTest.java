/*
 * Robolectric tests of the shop's activity list screen. Each test first prepares backend data
 * through AppHost calls: it registers a shop, pays its authorisation and publishes activities. It
 * then logs in, opens ActivityList from a main-screen item and reads the three tab fragments back
 * as strings, so the assertions compare plain lists. publish sends whichever shop id registered or
 * login stored last in the shared field shop, so the order of those helper calls decides which
 * shop owns the activities. The tests also follow a row into the edit screen and into the detail
 * screen, where they check its fields, photos, QR card and share popup.
 */
package ykl.meipa.com.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.example.testpic.FileUtils;

import java.io.File;

import java.util.ArrayList;
import java.util.List;

import ykl.meipa.com.AppHost;
import ykl.meipa.com.PhotoDetailActivity;
import ykl.meipa.com.R;
import ykl.meipa.com.spf.SingUpInfoSpf;

@RunWith(RobolectricTestRunner.class)
public class ActivityListTest {
	/**
	 * JUnit builds a new instance for each test, so each test gets its own host and its own shop
	 * field.
	 */
	private final AppHost host = new AppHost();
	/**
	 * Shop id that publish and authorise send; registered or login sets it, and the one that ran
	 * last wins.
	 */
	private String shop;

	private void login(String mobile) throws Exception {
		AppHost.backend(); // the proxy setting, before the app's first request
		host.login(mobile);
		// Reads the id back from the account the login saved, so later publish calls act for the
		// same shop the screen then shows.
		shop = SingUpInfoSpf.getInstance(host.current()).getAccount().getId();
	}

	/**
	 * Publishes an activity with the fields FeedActivity sends (ShopActivityBean.getPostParameter);
	 * publishing through that screen, whose photos come from the camera, is another issue's. Answers its id.
	 */
	private String publish(String title, String template, String end) throws Exception {
		// The answer's data.id is returned; the end time decides the tab, as the first test shows
		// when a past end lands in the done tab.
		return json(AppHost.call("release_activity", "shop_id", shop, "title", title, "desc", title + "，到店砍价",
				"original_price", "100", "base_price", "20", "product_num", "5", "start_bargain", "1",
				"end_bargain", "5", "activity_end_time", end, "reward_code", "1234", "template_id", template,
				"status", "1", "img", "[\"http://img.example/tpl_1.png\",\"http://img.example/tpl_2.png\"]",
				"type", "1")).getAsJsonObject("data").get("id").getAsString();
	}

	/** A shop that logged in elsewhere and registered (save_shopInfo, as BindDataActivity sends it). */
	private void registered(String mobile) throws Exception {
		// Gets the shop id without going through the login screen, so host.current() is not needed
		// here.
		shop = AppHost.shop(mobile);
		AppHost.call("save_shopInfo", "shop_id", shop, "shop_name", "美美发廊", "agent_code", "A1001");
	}

	/**
	 * The shop's authorisation fee is paid: add_order, as PayDialog sends it, then the notice that
	 * Alipay's server sends the backend (the app's own payment answers unpaid here).
	 */
	private void authorise() throws Exception {
		// The fee order's answer carries data.order.order_sn, which is the trade number that the
		// notify call below marks TRADE_SUCCESS.
		String sn = json(AppHost.call("add_order", "buyer_id", shop, "goods_name", "授权费", "order_amount", "200",
				"pay_type", "2", "goods_type", "3")).getAsJsonObject("data").getAsJsonObject("order")
				.get("order_sn").getAsString();
		AppHost.call("Bargain/alipay_notify", "out_trade_no", sn, "trade_status", "TRADE_SUCCESS");
	}

	/**
	 * getAsJsonObject throws when the text is not a JSON object, which fails the calling test at
	 * once.
	 */
	private static JsonObject json(String text) {
		return JsonParser.parseString(text).getAsJsonObject();
	}

	/** From the main screen's item to the list screen, its tabs loaded. */
	private ActivityList openList(String item) throws Exception {
		AppHost.tap(host.find(item));
		// Waits up to five seconds for the list screen, then lets another 1.5 seconds pass so the
		// tabs' first loads can complete before rows reads them.
		assertTrue(host.waitFor(() -> host.current() instanceof ActivityList, 5000));
		host.run(1500);
		return (ActivityList) host.current();
	}

	private static ListView list(Fragment tab) {
		// Each tab holds a pull-to-refresh wrapper, and the rows live in its inner ListView.
		return ((PullToRefreshListView) tab.getView().findViewById(R.id.pull_refresh_list)).getRefreshableView();
	}

	/** Each row's title and what it shows, or "empty:" and the empty view's image when the tab shows that instead. */
	private static List<String> rows(Fragment tab) {
		// getCreatedFromResId gives the drawable's resource id, which is compared with R.drawable
		// values. When the list is hidden, the loop's isShown condition ends it at once, so an
		// empty tab answers only its marker.
		List<String> rows = new ArrayList<>();
		if (tab.getView().findViewById(R.id.nodata_liner).getVisibility() == View.VISIBLE) {
			ImageView image = (ImageView) tab.getView().findViewById(R.id.no_data_image);
			rows.add("empty:" + shadowOf(image.getDrawable()).getCreatedFromResId());
		}
		ListView list = list(tab);
		// Skips header and footer views, so i runs over data rows only; with one header and one
		// row, i takes just the value 1. getChildAt indexes visible children, so it matches these
		// positions only while the list sits at its top.
		for (int i = list.getHeaderViewsCount(); list.isShown() && i < list.getCount() - list.getFooterViewsCount(); i++) {
			View row = list.getChildAt(i);
			Button button = (Button) row.findViewById(R.id.share_and_save);
			// Builds, for example, "春季砍价:分享到微信:joined". The button text is added only when the
			// button is shown, then a marker for each visible count block.
			rows.add(((TextView) row.findViewById(R.id.activity_title)).getText() + (button.isShown() ? ":" + button.getText() : "")
					+ (row.findViewById(R.id.joinCount_liner).isShown() ? ":joined" : "")
					+ (row.findViewById(R.id.trading_count_liner).isShown() ? ":traded" : ""));
		}
		return rows;
	}

	/**
	 * Answers a mutable ArrayList; equals compares element by element, so it matches the ArrayList
	 * that rows answers.
	 */
	private static List<String> listOf(String... items) {
		List<String> list = new ArrayList<>();
		for (String item : items) {
			list.add(item);
		}
		return list;
	}

	@Test
	public void eachTabShowsTheShopsActivitiesOfItsStatusAndReloadsOnRefresh() throws Exception {
		registered("13900000601");
		authorise();
		login("13900000601");
		publish("春季砍价", "1", "2030-12-31 23:59:59");
		publish("冬季砍价", "1", "2020-01-31 23:59:59"); // its end has passed: done
		ActivityList screen = openList("activity_do");
		// Opening from activity_do selects the pager's middle tab, index 1.
		assertEquals(1, screen.vp.getCurrentItem());
		// Tab 0 holds the running activity, tab 1 is empty with main_activity_do, and tab 2 holds
		// the activity whose end has passed.
		assertEquals(listOf("春季砍价:分享到微信:joined"), rows(screen.fragmentList.get(0)));
		assertEquals(listOf("empty:" + R.drawable.main_activity_do), rows(screen.fragmentList.get(1)));
		assertEquals(listOf("冬季砍价:joined:traded"), rows(screen.fragmentList.get(2)));

		publish("限时砍价", "2", "2030-12-31 23:59:59"); // its template's fee is unpaid: it stays pending
		// The refresh broadcast makes the tabs reload, so the new pending activity appears without
		// reopening the screen.
		screen.sendBroadcast(new Intent("activity.list.refresh"));
		host.run(1500);
		assertEquals(listOf("限时砍价:保存并分享"), rows(screen.fragmentList.get(1)));
	}

	@Test
	public void tabsWithNoActivityShowTheirOwnImage() throws Exception {
		login("13900000602");
		ActivityList screen = openList("activity_done");
		// Opening from activity_done selects tab 2. A shop with no activity shows each tab's own
		// empty image.
		assertEquals(2, screen.vp.getCurrentItem());
		assertEquals(listOf("empty:" + R.drawable.main_activity_done), rows(screen.fragmentList.get(2)));
		AppHost.tap(screen.tab.getChildAt(0)); // 进行中
		host.run(1500);
		assertEquals(0, screen.vp.getCurrentItem());
		assertEquals(listOf("empty:" + R.drawable.main_activity_doing), rows(screen.fragmentList.get(0)));
	}

	@Test
	public void aLongPressOnAPendingOneAsksThenDeletesThatOneATapEditsIt() throws Exception {
		login("13900000603");
		// No registration or authorisation here, so both activities sit in the pending tab, index
		// 1.
		String first = publish("春季砍价", "1", "2030-12-31 23:59:59");
		String second = publish("限时砍价", "1", "2030-12-31 23:59:59");
		Fragment pending = openList("activity_do").fragmentList.get(1);
		ListView list = list(pending);
		// Long-presses the second data row, which holds the first activity published, as the later
		// check on first confirms; the list shows the newest first.
		list.getChildAt(list.getHeaderViewsCount() + 1).findViewById(R.id.activity_title).performLongClick();
		host.run(300);
		host.find("button2").performClick(); // 取消
		host.run(1000);
		// Cancelling leaves both rows in place.
		assertEquals(2, rows(pending).size());

		list.getChildAt(list.getHeaderViewsCount() + 1).findViewById(R.id.activity_title).performLongClick();
		host.run(300);
		host.find("button1").performClick(); // 确定
		host.run(1500);
		// Confirming deletes only the pressed activity: the backend answers 活动不存在 for it, and the
		// other still has status 2.
		assertEquals(listOf("限时砍价:保存并分享"), rows(pending));
		assertTrue(AppHost.call("get_ActivityInfo", "activity_id", first).contains("活动不存在"));
		assertTrue(AppHost.call("get_ActivityInfo", "activity_id", second).contains("\"status\":\"2\""));
		AppHost.tap(list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.activity_title));
		assertTrue(host.waitFor(() -> host.current() instanceof FeedActivity, 3000)); // to edit it
	}

	@Test
	public void savingAndSharingAPendingOnePublishesItOrAsksForItsTemplatesFee() throws Exception {
		registered("13900000604");
		// Both activities are published while the shop is only registered, before authorisation,
		// so both sit in pending. Newest first puts the template-2 one at row 0.
		String free = publish("春季砍价", "1", "2030-12-31 23:59:59");
		String paid = publish("限时砍价", "2", "2030-12-31 23:59:59");
		authorise();
		login("13900000604");
		ListView pending = list(openList("activity_do").fragmentList.get(1));
		AppHost.tap(pending.getChildAt(pending.getHeaderViewsCount()).findViewById(R.id.share_and_save));
		host.run(2000);
		assertTrue(host.screen(), host.screen().contains("[模板使用费] [9.9]")); // PayDialog, the template's fee
		// Asking for the template fee leaves that activity at status 2.
		assertTrue(AppHost.call("get_ActivityInfo", "activity_id", paid).contains("\"status\":\"2\""));

		ShadowDialog.getLatestDialog().dismiss();
		// Row 1 is the template-1 activity. Saving it moves it to status 1 and opens the share
		// popup, whose first item is the friend entry.
		AppHost.tap(pending.getChildAt(pending.getHeaderViewsCount() + 1).findViewById(R.id.share_and_save));
		host.run(2000);
		assertTrue(AppHost.call("get_ActivityInfo", "activity_id", free).contains("\"status\":\"1\""));
		TextView friend = (TextView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.item_popupwindows_camera);
		assertEquals("微信好友", friend.getText().toString());
		assertTrue(friend.isShown());
	}

	@Test
	public void aRowOpensTheDetailReloadedWithItsPhotosQrCodeAndShare() throws Exception {
		registered("13900000605");
		authorise();
		login("13900000605");
		String id = publish("春季砍价", "1", "2030-12-31 23:59:59");
		ActivityList screen = openList("activity_doing");
		// players join after the list loaded: only the detail's own reload knows them
		AppHost.call("join_activity", "activity_id", id, "mobile", "13800000001", "nickname", "小王");
		AppHost.call("join_activity", "activity_id", id, "mobile", "13800000002", "nickname", "小李");
		AppHost.call("place_order", "activity_id", id, "mobile", "13800000002", "order_amount", "20");
		// findViewById on the ListView finds the first row's title.
		AppHost.tap(list(screen.fragmentList.get(0)).findViewById(R.id.activity_title));
		assertTrue(host.waitFor(() -> host.current() instanceof FeedActivityDetail, 5000));
		host.run(1500);
		// Pairs of view id and expected text, checked two at a time below. kanjia_count 2 and
		// kanjia_finish_count 1 come from the two joins and the one order made after the list
		// loaded; price_area 1-5 joins start_bargain 1 and end_bargain 5.
		String[] fields = {"title_t", "进行中", "edit_activity_title", "春季砍价", "activity_des", "春季砍价，到店砍价",
				"exchanggecode1", "1", "exchanggecode4", "4", "overtime", "2030-12-31 23:59:59", "kanjia_count", "2",
				"kanjia_finish_count", "1", "puguanglu", "2", "price_origin", "100", "lowster_price", "20",
				"price_area", "1-5"};
		for (int i = 0; i < fields.length; i += 2) {
			// The view id serves as the assertion message, so a failure names the field.
			assertEquals(fields[i], fields[i + 1], ((TextView) host.find(fields[i])).getText().toString());
		}
		ViewGroup photos = (ViewGroup) host.find("noScrollgridview");
		assertEquals(3, photos.getChildCount()); // the two photos and the add tile, hidden
		assertFalse(photos.getChildAt(2).isShown());
		// Tapping the second photo opens the viewer on page 1.
		AppHost.tap(photos.getChildAt(1));
		assertTrue(host.waitFor(() -> host.current() instanceof PhotoDetailActivity, 3000));
		assertEquals(1, ((ViewPager) host.find("viewpager")).getCurrentItem());
		assertNull(host.find("photo_bt_del")); // view only
		host.find("photo_bt_exit").performClick();
		assertTrue(host.waitFor(() -> host.current() instanceof FeedActivityDetail, 3000));

		// The QR card shows the title and a code image. Saving writes one file named after the
		// title, inserts a gallery row whose display name is that file name without .JPEG, and
		// broadcasts a media scan.
		host.find("make_erm").performClick();
		host.run(500);
		assertEquals("春季砍价", ((TextView) host.find("ewm_title")).getText().toString());
		assertTrue(((ImageView) host.find("ewm_image")).getDrawable() != null);
		host.find("ewm_save").performClick();
		assertEquals("已保存到相册", ShadowToast.getTextOfLatestToast());
		File[] saved = new File(FileUtils.SDPATH).listFiles();
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName().startsWith("春季砍价_") && saved[0].length() > 0);
		ContentValues gallery = shadowOf(host.current().getContentResolver()).getInsertStatements().get(0).getContentValues();
		assertEquals(saved[0].getName().replace(".JPEG", ""), gallery.getAsString(MediaStore.Images.Media.DISPLAY_NAME));
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
				shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());

		// Dismisses the card so the share popup is the next window found.
		ShadowDialog.getLatestDialog().dismiss();
		host.find("save_and_share").performClick();
		host.run(1500);
		View friend = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertTrue(friend.findViewById(R.id.item_popupwindows_camera).isShown());

		// With no active network, the next share toasts the offline message and leaves no dialog
		// showing.
		shadowOf((ConnectivityManager) host.current().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		host.find("save_and_share").performClick(); // offline: the share image can't be fetched
		host.run(1500);
		assertEquals("网络不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
