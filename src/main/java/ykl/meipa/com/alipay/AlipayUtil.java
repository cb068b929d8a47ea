package ykl.meipa.com.alipay;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;

import ykl.meipa.com.util.ToastUtil;

/**
 * Alipay payment through the Alipay SDK's PayTask.
 */
public class AlipayUtil {

	/**
	 * Merchant partner id and seller account. They are issued with the merchant contract and are
	 * not part of this code: left empty. The order text is sent unsigned; signing belongs to the
	 * server, which holds the merchant key.
	 */
	private static final String PARTNER = "";
	private static final String SELLER = "";

	/**
	 * Only this status counts as paid; any other value, or none, is reported as not completed.
	 */
	private static final String RESULT_PAID = "9000";

	/**
	 * Pays the order off the main thread, then toasts the result on the main thread. A paid
	 * result also sends "activity.list.refresh" to this app.
	 */
	public static void doPay(final Activity activity, String orderSn, String subject, String body, String price,
			String notifyUrl) {
		final String orderInfo = getOrderInfo(orderSn, subject, body, price, notifyUrl);
		// pay blocks until the Alipay screen returns, so it runs on a thread of its own.
		new Thread(new Runnable() {

			@Override
			public void run() {
				PayTask payTask = new PayTask(activity);
				final String result = payTask.pay(orderInfo, true);
				// Back on the main thread for the toast and broadcast; the activity is held by
				// this thread until pay returns.
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						onPayResult(activity, result);
					}
				});
			}
		}).start();
	}

	private static void onPayResult(Activity activity, String result) {
		if (RESULT_PAID.equals(getResultStatus(result))) {
			ToastUtil.Show(activity, "支付成功");
			Intent intent = new Intent("activity.list.refresh");
			// The package keeps the broadcast inside this app.
			intent.setPackage(activity.getPackageName());
			activity.sendBroadcast(intent);
		} else {
			ToastUtil.Show(activity, "支付未完成");
		}
	}

	/**
	 * Reads X out of "resultStatus={X};memo={..};result={..}"; null when it is missing.
	 */
	private static String getResultStatus(String result) {
		if (TextUtils.isEmpty(result)) {
			return null;
		}
		// Example: "resultStatus={9000};memo={};result={...}" gives "9000". A value without braces
		// is returned as it is.
		for (String part : result.split(";")) {
			if (part.startsWith("resultStatus=")) {
				String value = part.substring("resultStatus=".length());
				if (value.startsWith("{") && value.endsWith("}")) {
					value = value.substring(1, value.length() - 1);
				}
				return value;
			}
		}
		return null;
	}

	/**
	 * The order text in Alipay's mobile payment format.
	 */
	private static String getOrderInfo(String orderSn, String subject, String body, String price, String notifyUrl) {
		StringBuilder sb = new StringBuilder();
		sb.append("partner=\"").append(PARTNER).append("\"");
		sb.append("&seller_id=\"").append(SELLER).append("\"");
		// clean turns null into an empty string and trims, so no field holds the text "null".
		sb.append("&out_trade_no=\"").append(clean(orderSn)).append("\"");
		sb.append("&subject=\"").append(clean(subject)).append("\"");
		sb.append("&body=\"").append(clean(body)).append("\"");
		// The price is sent as the caller's text, trimmed, with no parsing or formatting.
		sb.append("&total_fee=\"").append(clean(price)).append("\"");
		sb.append("&notify_url=\"").append(clean(notifyUrl)).append("\"");
		sb.append("&service=\"mobile.securitypay.pay\"");
		sb.append("&payment_type=\"1\"");
		sb.append("&_input_charset=\"utf-8\"");
		sb.append("&it_b_pay=\"30m\"");
		return sb.toString();
	}

	private static String clean(String text) {
		return text == null ? "" : text.trim();
	}
}
