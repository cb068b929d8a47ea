/*
 * Publishes shop activities to the backend and, from the save response, either opens a share popup
 * or starts one of two pay-dialog flows. saveActivitySuccess reads the response, picks share text
 * and image, and branches on isCanShare. The share path shows a progress dialog, loads the image
 * with Volley, and compresses it, falling back to the app icon on failure. It then opens a
 * two-option popup, and every choice finishes the calling activity. The singleton keeps no fields,
 * so calls share no state.
 */
package com.welvavo.view.biz;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welvavo.view.PopupWindows;
import com.welvavo.view.share.WeChatShare;

import java.util.HashMap;
import java.util.Map;

import ykl.meipa.com.R;
import ykl.meipa.com.bean.ShopActivityBean;
import ykl.meipa.com.exception.NetWorkException;
import ykl.meipa.com.pay.PayDialog;
import ykl.meipa.com.respon.ActivityRes;
import ykl.meipa.com.spf.SingUpInfoSpf;
import ykl.meipa.com.util.DialogManager;
import ykl.meipa.com.util.ImageUtils;
import ykl.meipa.com.util.ToastUtil;
import ykl.meipa.com.util.VollyUtil;

public class ActivityControl {
	/**
	 * Eagerly built singleton; the class has no fields, so the one instance carries no state
	 * between calls.
	 */
	private static ActivityControl	instance	= new ActivityControl();

	private ActivityControl() {

	}

	public static ActivityControl getInstance() {
		return instance;
	}

	/**
	 * 
	 * @param activity
	 * @param data
	 *            {活动保存的返回结果}
	 * @param father
	 */
	public void saveActivitySuccess(final Activity activity, ActivityRes data,
			View father) {
		// A null response or null bean does nothing: no toast and no dialog.
		if (data != null) {
			ShopActivityBean bean = data.getData();
			if (bean != null) {
				String shareDes = bean.getShare_desc();
				String imageurlString = bean.getShare_img();
				// When a template is present, its share image and text replace the bean's own
				// values unconditionally, even if the template's values are empty.
				if (bean.getTemplate() != null) {
					// 模板
					imageurlString = bean.getTemplate().getShare_img();
					shareDes = bean.getTemplate().getShare_desc();
				}
				// 0 is a server error or an unrecognised author state, 1 shares, 2 asks for
				// renewed authorisation, and 3 starts first-time authorisation with the bean.
				switch (isCanShare(data)) {
				case 0:
					ToastUtil.Show(activity, "服务器出错");
					break;
				case 1:
					// 可以分享
					showSharePup(activity, bean.getShare_url(),
							bean.getTitle(), shareDes, father, imageurlString);
					break;
				case 2:
					// 再次授权
					PayDialog.getShouQuanFei(activity);
					break;
				case 3:
					// 首次授权
					new PayDialog.Builder(activity).create(bean, "0");
					break;
				default:
					break;
				}

			}
		}
	}

	/**
	 * Maps the response to a share state. Unsuccessful responses give 0, and a null is_author
	 * gives 1. For "2" it gives 2, and for "1" with template_num "0" it gives 3. For "1" with any
	 * other template_num, including null, it gives 1, and any other is_author stays 0. For
	 * example, is_author "1" with template_num "3" returns 1.
	 */
	private int isCanShare(ActivityRes data) {
		int stata = 0;
		if (data.isSuccess()) {
			if (data.getIs_author() == null) {
				stata = 1;
			} else {
				if ("2".equals(data.getIs_author())) {
					// 再次授权
					stata = 2;
				} else if ("1".equals(data.getIs_author())
						&& "0".equals(data.getTemplate_num())) {
					// 首次授权
					stata = 3;
				}
				// This check is disjoint from the "1"/"0" case above, so it only adds state 1 and
				// never overrides 2 or 3.
				if ("1".equals(data.getIs_author())
						&& !"0".equals(data.getTemplate_num())) {
					stata = 1;
				}

			}
		}
		return stata;

	}

	/**
	 * 分享远程请求图片显示
	 */
	public void showSharePup(final Activity activity, final String url,
			final String title, final String des, final View father,
			String imageUrl) {
		// With no activity or an empty image URL, nothing is shown at all, not even the popup.
		if (activity == null || TextUtils.isEmpty(imageUrl)) {
			return;
		}
		// The progress dialog is dismissed on each of the three outcomes below: image loaded, load
		// error, or the exception thrown while queuing.
		final Dialog daDialog = DialogManager.show(activity, "正在活动分享图片，请稍候");
		VollyUtil<String> vollyUtil = new VollyUtil<String>();
		try {
			vollyUtil.loadImage(activity, imageUrl, new Response.Listener<Bitmap>() {

				@Override
				public void onResponse(Bitmap response) {
					Bitmap bitmap = ImageUtils.compressImage(response);
					ImageUtils.getLength(bitmap);
					DialogManager.disMiss(daDialog);
					showSharePupImage(activity, url, title, des, father, bitmap);

				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					DialogManager.disMiss(daDialog);
					// A failed image load still opens the share popup, using the app icon as the
					// thumbnail.
					showSharePupImage(activity, url, title, des, father, ImageUtils.getIcon(activity));
				}
			});
		} catch (NetWorkException e) {
			// loadImage can throw before any callback runs; the message is shown and no popup
			// opens.
			DialogManager.disMiss(daDialog);
			ToastUtil.Show(activity, e.getMessage());
			e.printStackTrace();
		}

	}

	private void showSharePupImage(final Activity activity, final String url, final String title, final String des, final View father,
			final Bitmap bitmap) {
		// Two option labels for the popup, one for each share target used below.
		int[] res = new int[] { R.string.share_wechat_friend, R.string.share_wechat_friend_circle };
		String desString = des;
		// The placeholder is filled with the stored account's shop name, so "Visit {shop_name}"
		// becomes "Visit " plus that name. Text without the placeholder passes through unchanged.
		if (!TextUtils.isEmpty(des) && des.contains("{shop_name}")) {
			desString = des.replace("{shop_name}", SingUpInfoSpf.getInstance(activity).getAccount().getShop_name());
		}
		// A final copy is needed because the anonymous listener captures it.
		final String shareDes = desString;
		final PopupWindows windows = new PopupWindows(activity, father, new PopupWindows.SelectPopListener() {

			@Override
			public void photograph(int i) {
				// 分享到朋友
				WeChatShare.weiChatShare(WeChatShare.createWxApi(activity), 0, url, title, shareDes, bitmap);
				try {
					if (activity != null) {
						activity.finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void selectPhoto(int i) {
				WeChatShare.weiChatShare(WeChatShare.createWxApi(activity), 1, url, title, shareDes, bitmap);
				try {
					if (activity != null) {
						activity.finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void cancle(int i) {
				// Cancelling also finishes the activity, so each popup choice closes the calling
				// screen.
				try {
					if (activity != null) {
						activity.finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}, 0, res);
	}

	/**
	 * 存储活动
	 * 
	 * @param activity
	 * @param id
	 *            模板id，活动id说不能为空,商家id,status状态
	 * @param lister
	 */
	public void saveActivity(Activity activity, String id, VollyUtil.VolleyLister<ActivityRes> lister) {
		// Sends the stored account's shop id, the given activity id and a fixed status of "1" to
		// the release endpoint. The parsed ActivityRes is delivered to lister.
		VollyUtil<ActivityRes> jokeUtil = new VollyUtil<ActivityRes>();
		Class<ActivityRes> c = ActivityRes.class;
		Map<String, String> headerMap = new HashMap<String, String>();
		Map<String, String> params = new HashMap<String, String>();
		params.put("shop_id", SingUpInfoSpf.getInstance(activity).getAccount().getId());
		params.put("activity_id", id);
		params.put("status", "1");
		String url = "http://backend.example/admin.php/Api/release_activity";
		jokeUtil.addPostReq(activity, c, url, params, headerMap, lister);

	}

	/**
	 * 活动存储的接口
	 * 
	 * @param activity
	 * @param saveData
	 * @param graphCompundBeanListjsonString
	 *            复杂图片结构，使用用不到时filed的值要给null
	 * @param lister
	 */
	public void saveAndShareActivity(Activity activity, ShopActivityBean saveData,
			String graphCompundBeanListjsonString, VollyUtil.VolleyLister<ActivityRes> lister) {
		VollyUtil<ActivityRes> jokeUtil = new VollyUtil<ActivityRes>();
		Class<ActivityRes> c = ActivityRes.class;
		Map<String, String> headerMap = new HashMap<String, String>();
		// Unlike saveActivity, the whole form body comes from the bean plus the shop id and the
		// optional image-structure JSON.
		Map<String, String> params = ShopActivityBean.getPostParameter(saveData,
				SingUpInfoSpf.getInstance(activity).getAccount().getId(),
				graphCompundBeanListjsonString);
		String url = "http://backend.example/admin.php/Api/release_activity";
		jokeUtil.addPostReq(activity, c, url, params, headerMap, lister);
	}

}
