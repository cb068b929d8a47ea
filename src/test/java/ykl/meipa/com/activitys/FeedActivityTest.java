/*
 * Robolectric tests of the activity publish screen, FeedActivity. Each test logs in and opens the
 * screen from the main screen through the type choice. It then fills the fields with fill, adds
 * photos through a gallery pick that host.answer replies to, and taps save_and_share. lastActivity
 * reads back what the backend stored, so the assertions check the posted fields and not only the
 * screen. Other tests cover each validation toast, the back confirmation, editing an existing
 * activity across a recreate, the QR card screen and its saved file, and the fee dialogs that
 * ActivityControl.saveActivitySuccess raises for shops in different states.
 */
package ykl.meipa.com.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.testpic.FileUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welvavo.view.LoadQnImgView;
import com.welvavo.view.biz.ActivityControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import ykl.meipa.com.AppHost;
import ykl.meipa.com.BindDataActivity;
import ykl.meipa.com.PhotoDetailActivity;
import ykl.meipa.com.R;
import ykl.meipa.com.ewm.EwmDetail;
import ykl.meipa.com.respon.ActivityRes;
import ykl.meipa.com.spf.SingUpInfoSpf;

@RunWith(RobolectricTestRunner.class)
public class FeedActivityTest {
	private final AppHost host = new AppHost();

	/**
	 * Taps by view id, then lets 300 ms pass so the click's follow-up (a new screen, a dialog or a
	 * toast) happens before the next step.
	 */
	private void tap(String id) {
		AppHost.tap(host.find(id));
		host.run(300);
	}

	/**
	 * Reads an app string resource, for messages whose text lives in resources.
	 */
	private String string(int res) {
		return RuntimeEnvironment.getApplication().getString(res);
	}

	/** Logs in and opens the publish screen from the main screen through the type choice. */
	private void openFeed(String mobile) throws Exception {
		// activity_mode_1 is the type that opens FeedActivity; activity_mode_2 only toasts, as the
		// first test checks.
		host.login(mobile);
		tap("activity_feed");
		tap("activity_mode_1");
		assertTrue(host.current() instanceof FeedActivity);
	}

	private void chooseLastTemplate() throws Exception {
		tap("activity_mode_liner");
		// Waits up to five seconds for the template list to show its rows, then picks the row that
		// the first test saves as template 3.
		assertTrue(host.waitFor(() -> host.current() instanceof ActivityTypeSelect && host.find("liner1_text") != null, 5000));
		tap("liner1_text");
	}

	private ViewGroup photos() {
		return (ViewGroup) host.find("noScrollgridview");
	}

	/** Picks a new image in the gallery (another app, answered as Android would) and waits for its upload. */
	private void addPhoto() throws Exception {
		tap("qn_img"); // the add item is the grid's last
		tap("item_popupwindows_Photo");
		// Writes a real 16 by 12 PNG, so the picked image can be decoded and uploaded.
		File file = File.createTempFile("photo", ".png", RuntimeEnvironment.getApplication().getCacheDir());
		ImageIO.write(new BufferedImage(16, 12, BufferedImage.TYPE_INT_RGB), "png", file);
		// host.answer replies to the pending activity result, and the assertion checks that the
		// screen asked for ACTION_PICK.
		assertEquals(Intent.ACTION_PICK, host.answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file))).getAction());
		// The grid holds the photos plus the add tile, so the photo just added is at count - 1.
		// The wait ends once that view's URL is under the upload host, that is, once the upload
		// finished, or after ten seconds.
		int count = photos().getChildCount() - 1;
		assertTrue(host.waitFor(() -> String.valueOf(((LoadQnImgView) photos().getChildAt(count - 1)).getUrl())
				.startsWith("http://img.example/"), 10000));
	}

	/**
	 * Types every form field. code gives one character per exchange box, so "-B12" leaves box 1
	 * empty and puts B, 1 and 2 into boxes 2 to 4.
	 */
	private void fill(String original, String lowest, String from, String to, String count, String code) {
		host.type("edit_activity_title", "春季新品");
		host.type("activity_des", "好友帮砍");
		host.type("price_origin", original);
		host.type("price_kan", lowest);
		host.type("price_time_start", from);
		host.type("price_time_end", to);
		host.type("activity_count", count);
		for (int i = 0; i < 4; i++) { // '-' leaves a box empty
			// code needs at least four characters, or substring throws.
			host.type("exchanggecode" + (i + 1), code.substring(i, i + 1).replace("-", ""));
		}
	}

	/**
	 * Asks the backend for the shop's status-2 activities and answers the first row, or null when
	 * there is none.
	 */
	private static JsonObject lastActivity(String shopId) throws Exception {
		JsonObject list = JsonParser.parseString(AppHost.call("get_ActivityList", "shop_id", shopId, "status", "2"))
				.getAsJsonObject().getAsJsonObject("data");
		return list.getAsJsonArray("rows").size() == 0 ? null : list.getAsJsonArray("rows").get(0).getAsJsonObject();
	}

	@Test
	public void choosesTypeAndPublishesWithTemplatePhotosAndDateThenSendsANewShopToRegistration() throws Exception {
		host.login("13900000501");
		tap("activity_feed");
		tap("activity_mode_2");
		// Type 2 only toasts and keeps the choice screen.
		assertEquals("此功能尚未开放", ShadowToast.getTextOfLatestToast());
		Activity select = host.current();
		tap("activity_mode_1");
		assertTrue(host.current() instanceof FeedActivity);
		// Choosing type 1 finishes the choice screen, so it is no longer behind FeedActivity.
		assertTrue(select.isFinishing());

		tap("activity_mode_liner");
		assertTrue(host.waitFor(() -> host.current() instanceof ActivityTypeSelect && host.find("liner1_text") != null, 5000));
		// Tapping a template image opens a preview whose intent bundle carries that template's
		// image url; finishing the preview returns to the template list.
		tap("activity_imageView_liner");
		assertEquals("http://img.example/tpl_3.png", host.current().getIntent().getBundleExtra("bundle").getString("url"));
		host.current().finish();
		host.run(300);
		tap("liner1_text"); // the last row: 聚客狂欢
		assertTrue(host.current() instanceof FeedActivity);
		assertEquals("聚客狂欢", host.text("activity_mode_hint_content"));

		addPhoto();
		addPhoto();
		AppHost.tap(photos().getChildAt(0)); // a photo opened and deleted comes back as dellistt
		host.run(300);
		assertTrue(host.current() instanceof PhotoDetailActivity);
		tap("photo_bt_del");
		tap("photo_bt_enter");
		assertTrue(host.current() instanceof FeedActivity);
		// Two photos were added and one deleted, so the grid holds one photo and the add tile.
		assertEquals(2, photos().getChildCount());
		String photo = ((LoadQnImgView) photos().getChildAt(0)).getUrl();

		tap("overtime");
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The month is zero-based, so 0 is January; the screen shows the end of that day as
		// 24:00:00.
		date.updateDate(2030, 0, 5);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.run(300);
		assertEquals("2030-01-05 24:00:00", host.text("overtime"));

		fill("100", "60", "1", "5", "10", "AB12");
		View save = host.find("save_and_share");
		save.performClick();
		save.performClick(); // again while the first is posting
		// The second tap is refused with this toast while the first post is still running.
		assertEquals("正在发布，请稍候", ShadowToast.getTextOfLatestToast());
		// After the save, this shop, which has not registered, is sent on to BindDataActivity.
		assertTrue(host.waitFor(() -> host.current() instanceof BindDataActivity, 5000));
		JsonObject saved = lastActivity(SingUpInfoSpf.getInstance(host.current()).getAccount().getId());
		assertEquals("春季新品", saved.get("title").getAsString());
		assertEquals("AB12", saved.get("reward_code").getAsString());
		assertEquals("3", saved.get("template_id").getAsString());
		assertEquals("2030-01-05 24:00:00", saved.get("activity_end_time").getAsString());
		// Only the photo left after the delete is saved.
		assertEquals(1, saved.getAsJsonArray("img").size());
		assertEquals(photo, saved.getAsJsonArray("img").get(0).getAsJsonObject().get("img_url").getAsString());
	}

	@Test
	public void refusesEachFailingCheckWithItsMessageAndPostsNothing() throws Exception {
		openFeed("13900000502");
		fill("100", "60", "1", "5", "10", "AB12");
		tap("save_and_share");
		assertEquals("请选择活动照片", ShadowToast.getTextOfLatestToast());
		addPhoto();
		tap("save_and_share");
		assertEquals(string(R.string.mode_null), ShadowToast.getTextOfLatestToast());
		chooseLastTemplate();
		// Each row is original price, lowest price, range from, range to, count and code, then the
		// expected toast. Each case breaks one check: 41 is refused because 100 - 60 = 40, and 2.5
		// is not a whole count.
		String[][] cases = {
				{"100", "60", "1", "5", "10", "-B12", string(R.string.activity_code)},
				{"100", "60", "1", "5", "", "AB12", string(R.string.activity_count)},
				{"100", "160", "1", "5", "10", "AB12", "最低价不能高于原价"},
				{"100", "60", "5", "1", "10", "AB12", "砍价区间最低值不能大于最高值"},
				{"100", "60", "1", "41", "10", "AB12", "砍价的最高值，不能大于原价与最低价的差值"},
				{"100", "60", "1", "5", "2.5", "AB12", "发布活动个数不能为0，或非数字"}};
		for (String[] c : cases) {
			fill(c[0], c[1], c[2], c[3], c[4], c[5]);
			tap("save_and_share");
			assertEquals(c[6], ShadowToast.getTextOfLatestToast());
		}
		// After every refusal, nothing was posted: the shop has no status-2 activity.
		host.run(1000);
		assertTrue(host.current() instanceof FeedActivity);
		assertEquals(null, lastActivity(SingUpInfoSpf.getInstance(host.current()).getAccount().getId()));
	}

	@Test
	public void backAsksFirstAndOnlyTheAnswerLeaves() throws Exception {
		openFeed("13900000503");
		// Back first shows a confirmation; the screen stays and is not finishing.
		host.back();
		host.run(300);
		assertTrue(host.current() instanceof FeedActivity);
		assertFalse(host.current().isFinishing());
		// Pulls the dialog's message out of host.screen's text, between "dialog: [" and the next
		// "]".
		assertEquals(string(R.string.dialog_actvitify_cancle), host.screen().replaceAll(".*dialog: \\[([^]]*)].*", "$1"));
		// button2 is the dialog's negative button and keeps the screen; button1, the positive one,
		// leaves it.
		tap("android:button2");
		assertTrue(host.current() instanceof FeedActivity);
		host.back();
		tap("android:button1");
		assertFalse(host.current() instanceof FeedActivity);
	}

	@Test
	public void editReloadsTheActivityFillsEveryFieldAndPhotoAndSavesItUnderItsId() throws Exception {
		host.login("13900000504");
		String shop = SingUpInfoSpf.getInstance(host.current()).getAccount().getId();
		String photo = "http://img.example/tpl_1.png";
		// Creates the activity directly on the backend, with template 2 and one photo.
		AppHost.call("release_activity", "shop_id", shop, "title", "旧标题", "desc", "旧描述", "original_price", "100",
				"base_price", "60", "start_bargain", "1", "end_bargain", "5", "product_num", "8", "reward_code", "WXYZ",
				"activity_end_time", "2030-02-01 24:00:00", "template_id", "2", "type", "1", "img", "[\"" + photo + "\"]");
		String id = lastActivity(shop).get("id").getAsString();
		tap("activity_do");
		assertTrue(host.waitFor(() -> host.find("activity_title") != null, 5000));
		// The title changes after the list loaded, so the new title shows only if the edit screen
		// reloads the activity itself instead of using the row's copy.
		AppHost.call("release_activity", "shop_id", shop, "activity_id", id, "title", "新的标题"); // after the list loaded
		tap("activity_title");
		assertTrue(host.waitFor(() -> host.current() instanceof FeedActivity && host.text("edit_activity_title").equals("新的标题"), 5000));
		String[][] shown = {{"activity_des", "旧描述"}, {"price_origin", "100"}, {"price_kan", "60"}, {"price_time_start", "1"},
				{"price_time_end", "5"}, {"activity_count", "8"}, {"exchanggecode1", "W"}, {"exchanggecode4", "Z"},
				{"overtime", "2030-02-01 24:00:00"}};
		for (String[] field : shown) {
			assertEquals(field[0], field[1], host.text(field[0]));
		}
		// One photo plus the add tile.
		assertEquals(2, photos().getChildCount());
		assertEquals(photo, ((LoadQnImgView) photos().getChildAt(0)).getUrl());
		FeedActivity before = (FeedActivity) host.current();
		host.recreate(); // rotated or reclaimed: the new screen edits the same activity, the old one leaves no receiver
		assertTrue(host.waitFor(() -> photos().getChildCount() == 2, 5000));
		// The old screen's receiver for select.image.action must no longer be registered.
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("select.image.action"))
				.contains(before.slecteReceiver));

		host.type("activity_des", "新描述");
		tap("save_and_share");
		assertTrue(host.waitFor(() -> host.current() instanceof BindDataActivity, 5000));
		JsonObject saved = lastActivity(shop);
		// Saved under the same id, with template 2 and the reloaded photo kept.
		assertEquals(id, saved.get("id").getAsString());
		assertEquals("新描述", saved.get("desc").getAsString());
		assertEquals("2", saved.get("template_id").getAsString());
		assertEquals(photo, saved.getAsJsonArray("img").get(0).getAsJsonObject().get("img_url").getAsString());
	}

	@Test
	public void qrScreenShowsTheCodeOfItsAddressAndSavesTheCard() throws Exception {
		openFeed("13900000505");
		tap("make_erm");
		assertTrue(host.current() instanceof EwmDetail);
		assertEquals("二维码标题", host.text("ewm_title"));
		host.recreate(); // rotated or reclaimed
		assertEquals("二维码标题", host.text("ewm_title"));
		// Decodes the shown bitmap with ZXing's QRCodeReader to check the address encoded in it.
		Bitmap code = ((BitmapDrawable) ((ImageView) host.find("ewm_image")).getDrawable()).getBitmap();
		int[] pixels = new int[code.getWidth() * code.getHeight()];
		code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
		assertEquals("http://www.baidu.com", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText());

		tap("ewm_save");
		assertEquals("保存到sd卡 ykl目录", ShadowToast.getTextOfLatestToast());
		// Filters on the title prefix and the .JPEG suffix, so other files in SDPATH do not count.
		File[] saved = new File(FileUtils.SDPATH).listFiles((dir, name) -> name.startsWith("二维码标题_") && name.endsWith(".JPEG"));
		assertEquals(1, saved.length);
		// The saved file must decode as an image.
		assertNotNull(BitmapFactory.decodeFile(saved[0].getPath()));
	}

	@Test
	public void aRegisteredShopIsAskedTheFeeAndAnAuthorisedOneSharesOrPaysItsTemplate() throws Exception {
		host.login("13900000506");
		String shop = SingUpInfoSpf.getInstance(host.current()).getAccount().getId();
		// Registering with an agent code before the screen opens makes the save answer with the
		// authorisation-fee dialog, showing 200.
		AppHost.call("save_shopInfo", "shop_id", shop, "agent_code", "A1001", "shop_name", "小店");
		openFeed("13900000506"); // the saved account now has its agent code
		chooseLastTemplate();
		addPhoto();
		fill("100", "60", "1", "5", "10", "AB12");
		tap("save_and_share");
		assertTrue(host.waitFor(() -> host.screen().contains("[您还不是授权用户]"), 5000));
		assertTrue(host.screen().contains("[200]"));
		ShadowDialog.getLatestDialog().dismiss();

		// the stand-in's answer as it is for an authorised shop
		FeedActivity feed = (FeedActivity) host.current();
		// Re-reads the saved activity and passes changed copies of the answer straight to
		// saveActivitySuccess, with no further post.
		String answer = AppHost.call("get_ActivityInfo", "activity_id", lastActivity(shop).get("id").getAsString());
		// template_num 0 brings the template-fee dialog with 19.9; template_num 1 brings the share
		// popup.
		ActivityControl.getInstance().saveActivitySuccess(feed, authorised(answer, "0"), feed.findViewById(R.id.app_father));
		host.run(300);
		assertTrue(host.screen(), host.screen().contains("[开启活动]") && host.screen().contains("[19.9]"));
		ShadowDialog.getLatestDialog().dismiss();
		ActivityControl.getInstance().saveActivitySuccess(feed, authorised(answer, "1"), feed.findViewById(R.id.app_father));
		assertTrue(host.waitFor(() -> host.find("item_popupwindows_camera") != null, 5000));
		assertEquals(string(R.string.share_wechat_friend), host.text("item_popupwindows_camera"));
		tap("item_popupwindows_camera");
		assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
		// Tapping the friend entry toasts that the client is missing and still finishes the
		// screen.
		assertTrue(feed.isFinishing());
	}

	/**
	 * Inserts is_author 1 and the given template_num as the first fields of the answer's top-level
	 * object, then parses the result as ActivityRes. For example, {"a":1} becomes
	 * {"is_author":"1","template_num":"0","a":1}.
	 */
	private static ActivityRes authorised(String answer, String templateNum) {
		return new Gson().fromJson(answer.replaceFirst("\\{", "{\"is_author\":\"1\",\"template_num\":\"" + templateNum + "\","),
				ActivityRes.class);
	}
}
