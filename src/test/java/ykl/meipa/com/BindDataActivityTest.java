/*
 * Robolectric tests drive shop registration and the shop-info screen through one AppHost: log a
 * shop in, open the form from the main screen, type the fields, pick photos through the gallery,
 * then submit. A test calls openRegistration first, then fill, the address picker, pick for each
 * photo and submit. Uploaded photos are compared byte for byte with what their URL serves. Saved
 * shop data is read back through the backend's synchronization call. Each test logs in with its
 * own mobile number.
 */
package ykl.meipa.com;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.welvavo.view.LoadQnImgView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import ykl.meipa.com.bean.Account;
import ykl.meipa.com.pay.PayDialog;
import ykl.meipa.com.pay.WithdrawalsActivity;
import ykl.meipa.com.spf.SingUpInfoSpf;

@RunWith(RobolectricTestRunner.class)
public class BindDataActivityTest {
	/**
	 * JUnit builds a new test instance per test method, so each test starts with its own host.
	 */
	private final AppHost host = new AppHost();

	/** Logs a new shop in and opens registration from the main screen's 未授权. */
	private void openRegistration(String mobile) throws Exception {
		host.login(mobile);
		host.click("shou_quan_text");
		// A freshly logged-in shop has no agent code, so the authorisation text leads to this form
		// rather than to the fee dialog.
		assertEquals(BindDataActivity.class, host.current().getClass());
	}

	/** Picks, in the gallery, an image file of that size for the photo view. */
	private File pick(String view, int size) throws Exception {
		// The name joins view id and size, for example sfz_image40.png and yyzz_image60.png, so
		// the two picks never share a file.
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), view + size + ".png");
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		// A solid red size×size square written as PNG gives the exact bytes that the served upload
		// must later match.
		bitmap.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Tapping the photo view opens a popup whose Photo item asks for the gallery; the
		// gallery's answer is the file's URI.
		host.click(view);
		host.click("item_popupwindows_Photo");
		assertEquals(Intent.ACTION_PICK, host.outside.getAction());
		host.answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		return file;
	}

	/**
	 * Types every text field; province, city and district come only from the address picker, and
	 * the agent code varies so a test can give an unknown one.
	 */
	private void fill(String agentCode) {
		host.type("shop_name", "美味小店");
		host.type("street", "人民路1号");
		host.type("hotline", "02088886666");
		host.type("contact", "王老板");
		host.type("dls_code", agentCode);
		host.type("alipay_account", "wang@example.com");
		host.type("alipay_name", "王老板");
	}

	/**
	 * In registration, bind is followed by a tap on button1, the dialog's positive button.
	 */
	private void submit() {
		host.click("bind");
		host.click("button1");
	}

	/**
	 * Reads the whole body served at the upload URL, for comparison with the picked file.
	 */
	private static byte[] served(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	@Test
	public void registersWithBothPhotosUploaded() throws Exception {
		String mobile = "13900000041";
		openRegistration(mobile);
		fill("A1001");
		host.click("address_liner");
		// Confirming without turning a wheel keeps each picker's first entry, which gives the
		// address checked below.
		host.click("btn_confirm");
		assertEquals("北京市 市辖区 东城区", host.text("province") + " " + host.text("city") + " " + host.text("district"));

		LoadQnImgView sfz = (LoadQnImgView) host.find("sfz_image");
		LoadQnImgView yyzz = (LoadQnImgView) host.find("yyzz_image");
		File sfzFile = pick("sfz_image", 40);
		// Straight after the pick the ID photo is still uploading and its progress bar shows, so
		// the licence photo below is picked while that upload runs.
		assertTrue(sfz.isUpload());
		assertEquals(View.VISIBLE, sfz.findViewById(R.id.qn_progressBar).getVisibility());
		File yyzzFile = pick("yyzz_image", 60);
		// Waits up to 10 s until neither view reports an upload in progress.
		assertTrue(host.waitFor(() -> !sfz.isUpload() && !yyzz.isUpload(), 10000));
		assertEquals(View.GONE, sfz.findViewById(R.id.qn_progressBar).getVisibility());
		assertArrayEquals(Files.readAllBytes(sfzFile.toPath()), served(sfz.getUrl()));
		assertArrayEquals(Files.readAllBytes(yyzzFile.toPath()), served(yyzz.getUrl()));

		submit();
		assertTrue(host.waitFor(() -> host.current() instanceof MainActivity, 5000));
		// After registration the app returns to the main screen and opens the fee dialog there.
		assertTrue(host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof PayDialog, 5000));
		Account saved = SingUpInfoSpf.getInstance(host.current()).getAccount();
		assertEquals("A1001", saved.getAgent_code());
		assertEquals(sfz.getUrl(), saved.getIdentity_card());
		// The synchronization answer is searched as text; the address is stored as the three
		// picker names joined and ended by commas.
		String shop = AppHost.call("synchronization", "shop_id", saved.getId());
		for (String field : Arrays.asList("美味小店", "北京市,市辖区,东城区,", "王老板", sfz.getUrl(), yyzz.getUrl())) {
			assertTrue(field, shop.contains(field));
		}
	}

	@Test
	public void refusesAnEmptyFieldAMissingOrUploadingPhotoAndAnUnknownAgent() throws Exception {
		String mobile = "13900000042";
		openRegistration(mobile);
		BindDataActivity before = (BindDataActivity) host.current();
		// Recreating the screen must leave it on registration, and the destroyed instance's image
		// receiver must be unregistered.
		host.recreate(); // rotated or reclaimed: still registration, and the old screen leaves no receiver
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("select.image.action"))
				.contains(before.slecteReceiver));
		fill("A1001");
		host.click("address_liner");
		host.click("btn_confirm");
		// An empty street is refused first, before any photo is checked.
		host.type("street", "");
		submit();
		assertEquals(host.current().getString(R.string.street_check), ShadowToast.getTextOfLatestToast());

		host.type("street", "人民路1号");
		submit();
		assertEquals("身份证件图片上传失败，请从新上传", ShadowToast.getTextOfLatestToast());
		LoadQnImgView sfz = (LoadQnImgView) host.find("sfz_image");
		pick("sfz_image", 40);
		// The views are clicked directly and only the main looper is idled, so the ID upload is
		// still running when the form is checked.
		host.find("bind").performClick();
		host.find("button1").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("身份证件图片正在上传请稍候", ShadowToast.getTextOfLatestToast());
		assertTrue(sfz.isUpload());
		pick("yyzz_image", 60);
		LoadQnImgView yyzz = (LoadQnImgView) host.find("yyzz_image");
		assertTrue(host.waitFor(() -> !yyzz.isUpload(), 10000));

		// With both photos uploaded, an unknown agent code is refused once the backend answers
		// within 1 s; the form stays open and no agent code is saved.
		host.type("dls_code", "NO-SUCH");
		submit();
		host.run(1000);
		assertEquals("代理商邀请码不存在", ShadowToast.getTextOfLatestToast());
		assertEquals(BindDataActivity.class, host.current().getClass());
		assertNull(SingUpInfoSpf.getInstance(host.current()).getAccount().getAgent_code());

		assertTrue(host.waitFor(() -> !sfz.isUpload(), 10000));
		host.click("sfz_image"); // a second photo whose upload fails
		host.click("item_popupwindows_Photo");
		// A URI to a file that does not exist makes the second ID upload fail.
		host.answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File("/no/such/photo.png"))));
		host.run(300);
		assertEquals("图片不存在，请重新选择", ShadowToast.getTextOfLatestToast());
		host.type("dls_code", "A1001");
		submit();
		// Even with a valid agent code, submitting again gets the ID-photo failure toast, so the
		// earlier successful upload no longer counts.
		assertEquals("身份证件图片上传失败，请从新上传", ShadowToast.getTextOfLatestToast());
	}

	/** Turns a wheel to the value, as a user's turn does: the picker's listener hears the change. */
	private static void turn(NumberPicker wheel, int value) {
		int old = wheel.getValue();
		// setValue does not notify a NumberPicker's listener, so the registered listener is called
		// by hand with the old and new values.
		wheel.setValue(value);
		shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, old, value);
	}

	@Test
	public void aProvinceRefillsItsCitiesAndACityItsDistricts() throws Exception {
		openRegistration("13900000043");
		host.click("address_liner");
		NumberPicker province = (NumberPicker) host.find("id_province");
		NumberPicker city = (NumberPicker) host.find("id_city");
		NumberPicker district = (NumberPicker) host.find("id_district");
		int guangdong = Arrays.asList(province.getDisplayedValues()).indexOf("广东省");
		turn(province, guangdong);
		// Turning the province resets the city wheel to its first city; getMaxValue is the last
		// index, so +1 is the count of 21.
		assertEquals("广州市", city.getDisplayedValues()[city.getValue()]);
		assertEquals(21, city.getMaxValue() + 1);
		assertEquals("荔湾区", district.getDisplayedValues()[1]);
		// Index 2 of the city wheel is the city checked at the end; choosing it resets the
		// district wheel to 0 and refills it with 10 entries.
		turn(city, 2);
		assertEquals(0, district.getValue());
		assertEquals("福田区", district.getDisplayedValues()[2]);
		assertEquals(10, district.getMaxValue() + 1);
		// The district wheel drives no other wheel, so setValue alone is enough here.
		district.setValue(3);
		host.click("btn_confirm");
		assertEquals("广东省 深圳市 南山区", host.text("province") + " " + host.text("city") + " " + host.text("district"));
	}

	@Test
	public void shopInfoChangesHotlineAndContactAndCallsTheAgent() throws Exception {
		String mobile = "13900000044";
		host.login(mobile);
		String id = SingUpInfoSpf.getInstance(host.current()).getAccount().getId();
		// Saving shop info with agent code A1002 makes the shop registered; the second login
		// reloads that account.
		AppHost.call("save_shopInfo", "shop_id", id, "shop_name", "老店", "address", "北京市,市辖区,东城区,", "street", "长街1号",
				"service_tel", "010123", "lianxiren", "张三", "agent_code", "A1002",
				"identity_card", "http://img.example/sfz.png", "license", "http://img.example/yyzz.png");
		host.login(mobile);
		host.click("next_liner");
		assertEquals(WithdrawalsActivity.class, host.current().getClass());
		// In the withdrawal screen's menu, the camera item opens the shop-info form.
		host.click("title_set");
		host.click("item_popupwindows_camera");
		assertEquals("商户信息", host.text("title_t"));
		assertEquals("李代理", host.text("dls_name"));
		// Shop name and agent code cannot be edited here.
		assertFalse(host.find("shop_name").isEnabled());
		assertFalse(host.find("dls_code").isEnabled());
		assertNull(host.find("bind"));

		host.click("dls_phone_liner");
		assertEquals(Intent.ACTION_DIAL, host.outside.getAction());
		// Tapping the agent's phone row dials the agent's number taken from the backend.
		assertEquals("tel:13900000002", host.outside.getDataString());

		// Only hotline and contact change; the backend must hold the new values while the shop
		// name stays as saved.
		host.type("hotline", "010999");
		host.type("contact", "李四");
		host.click("bind");
		assertTrue(host.waitFor(() -> host.current() instanceof WithdrawalsActivity, 5000));
		String shop = AppHost.call("synchronization", "shop_id", id);
		assertTrue(shop, shop.contains("\"service_tel\":\"010999\"") && shop.contains("\"lianxiren\":\"李四\"")
				&& shop.contains("\"shop_name\":\"老店\""));
	}
}
