package ykl.meipa.com.wxpay;

import android.content.Context;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.UUID;

import ykl.meipa.com.util.ToastUtil;

/**
 * WeChat payment through the WeChat open SDK. WeChat reports the result to
 * ykl.meipa.com.wxapi.WXPayEntryActivity.
 */
public class WeChatPayUtil {

	/**
	 * The app's WeChat open-platform app id, used by payment and sharing alike. It is issued by
	 * the WeChat open platform and is not part of this code: a placeholder.
	 */
	public static final String APP_ID = "wx0000000000000000";

	private static WeChatPayUtil instance;

	private final Context context;
	private final IWXAPI api;

	private WeChatPayUtil(Context context) {
		this.context = context;
		api = WXAPIFactory.createWXAPI(context, APP_ID);
		// Registering the id lets WeChat route the result back to this app's WXPayEntryActivity.
		api.registerApp(APP_ID);
	}

	public static synchronized WeChatPayUtil getInstance(Context context) {
		// Held statically, so the application context is kept, never a screen. Where it is null,
		// the given context is used.
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		// A different context rebuilds the instance and registers again.
		if (instance == null || instance.context != app) {
			instance = new WeChatPayUtil(app);
		}
		return instance;
	}

	/**
	 * Sends the pay request for the order to WeChat. The amount is not part of the request: in a
	 * real setup the backend places the order with WeChat for it and hands back partnerId,
	 * prepayId and sign, which this code has not got; here the order number stands in for the
	 * prepay id and the others are left empty.
	 */
	public void pay(String money, String orderSn) {
		// No request is sent, so no result reaches WXPayEntryActivity.
		if (!api.isWXAppInstalled()) {
			ToastUtil.Show(context, "您还未安装微信客户端");
			return;
		}
		PayReq req = new PayReq();
		req.appId = APP_ID;
		req.partnerId = "";
		req.prepayId = orderSn;
		// A UUID without dashes: 32 hex characters.
		req.nonceStr = UUID.randomUUID().toString().replace("-", "");
		// Seconds, not milliseconds.
		req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
		req.packageValue = "Sign=WXPay";
		req.sign = "";
		// extData comes back in the PayResp, so the result can be matched to the order.
		req.extData = orderSn;
		api.sendReq(req);
	}
}
