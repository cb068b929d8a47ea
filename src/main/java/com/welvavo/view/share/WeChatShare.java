package com.welvavo.view.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import ykl.meipa.com.util.ToastUtil;
import ykl.meipa.com.wxpay.WeChatPayUtil;

/**
 * Web-page shares to WeChat: scene 0 a chat, 1 moments.
 */
public class WeChatShare {

	private static final int SCENE_SESSION = 0;
	private static final int SCENE_TIMELINE = 1;

	/**
	 * The application context of the activity given to the last createWxApi, for the toast: the
	 * IWXAPI has none, and callers may finish the activity right after sharing.
	 */
	private static Context context;

	public static IWXAPI createWxApi(Activity activity) {
		context = activity.getApplicationContext();
		IWXAPI api = WXAPIFactory.createWXAPI(activity, WeChatPayUtil.APP_ID, true);
		// Registered on every call, so each api handed out is ready to send.
		api.registerApp(WeChatPayUtil.APP_ID);
		return api;
	}

	/**
	 * Shares the page url with its title, description and thumbnail (may be null; WeChat wants it
	 * small, see ImageUtils.compressImage).
	 */
	public static void weiChatShare(IWXAPI api, int scene, String url, String title, String des, Bitmap thumb) {
		if (!api.isWXAppInstalled()) {
			// Uses the context kept by the last createWxApi call, not one tied to this api.
			ToastUtil.Show(context, "您还未安装微信客户端");
			return;
		}
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = des;
		if (thumb != null) {
			msg.setThumbImage(thumb);
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// A tag per request; the millisecond time keeps successive shares apart.
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = msg;
		// Any scene other than 1, including unknown values, is sent to a chat.
		req.scene = scene == SCENE_TIMELINE ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}
}
