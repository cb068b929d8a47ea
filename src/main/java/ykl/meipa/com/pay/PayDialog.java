/*
 * Shows a payment dialog that charges either an account authorization fee or a template fee for an
 * activity, creates the order on the server, and passes it to WeChat Pay or Alipay. getShouQuanFei
 * fetches the authorization price and opens the dialog through Builder.create with null data.
 * create sizes the window, lets initView wire the views, then picks texts, amount and goods type
 * by whether the activity has a template. Pressing commit runs addOeder, which posts the order;
 * its success callback calls pay with the selected payment radio. State is shared through static
 * fields: money and goodType in Builder, and the share fields that addOeder fills.
 */
package ykl.meipa.com.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import ykl.meipa.com.R;
import ykl.meipa.com.alipay.AlipayUtil;
import ykl.meipa.com.bean.Order;
import ykl.meipa.com.bean.ShopActivityBean;
import ykl.meipa.com.bean.Template;
import ykl.meipa.com.respon.AuthorPriceRes;
import ykl.meipa.com.respon.OrderAddRes;
import ykl.meipa.com.spf.SingUpInfoSpf;
import ykl.meipa.com.util.DialogManager;
import ykl.meipa.com.util.ToastUtil;
import ykl.meipa.com.util.ViewUtil;
import ykl.meipa.com.util.VollyUtil;
import ykl.meipa.com.wxpay.WeChatPayUtil;

public class PayDialog extends Dialog {

	public PayDialog(Context context) {
		super(context);
	}

	public PayDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * showCountAndMoney uses this both as the price of one unit and as the highest count allowed.
	 */
	private static final int itemMoney = 10;// 每份的金额

	public static class Builder {
		private TextView payHint, moneyView, payTitle, payText;
		private TextView countView;
		/**
		 * Static, so shared by every Builder; create resets it to 3 or 2 on each call, and
		 * addOeder sends it as goods_type.
		 */
		public static int goodType = 3;// 2：活动 3：充值授权
		/**
		 * Static amount set by create from the price argument or the template price; addOeder may
		 * overwrite it, sends it as order_amount and passes it to pay.
		 */
		static String money = "200";// 金额
		Context context;

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * With null data the dialog shows the authorization texts and the given price. With a
		 * templated activity it shows the template price instead, e.g. getShouQuanFei passes null,
		 * so money becomes the server's authorization price.
		 */
		public PayDialog create(ShopActivityBean data, String price) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final PayDialog dialog = new PayDialog(context, R.style.payDialogTheme);
			View layout = inflater.inflate(R.layout.dialog_pay_layout, null);

			dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// The cast requires the context to be an Activity, otherwise a ClassCastException is
			// thrown here.
			WindowManager windowManager = ((Activity) context).getWindowManager();
			Display display = null;

			display = windowManager.getDefaultDisplay();

			// Window attributes are a WindowManager.LayoutParams, which is why the cast back below
			// works; the width is 80% of the display, e.g. 1080 px gives 864.
			ViewGroup.LayoutParams params = dialog.getWindow().getAttributes();
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			params.width = (int) (display.getWidth() * 0.8);
			dialog.getWindow().setAttributes((android.view.WindowManager.LayoutParams) params);
			// initView assigns the TextView fields that the setText calls below use, so it has to
			// come first.
			initView(data, dialog, layout);
			money = price;
			String hint = "暂时无法发布活动，请充值授权";
			String title = "您还不是授权用户";
			String text = "账户授权年费";
			goodType = 3;
			// Template mode needs both the activity and its template; an activity without a
			// template stays in authorization mode here, while addOeder then stops with a toast.
			if (data != null && data.getTemplate() != null) {
				money = data.getTemplate().getPrice();
				hint = "您的赏钱是我们最大的动力，我们将为你奉献更多更好的模板";
				title = "开启活动";
				text = "模板使用费";
				goodType = 2;
			}
			ViewUtil.setText(payHint, hint);
			ViewUtil.setText(moneyView, money);
			ViewUtil.setText(payTitle, title);
			ViewUtil.setText(payText, text);
			dialog.show();
			return dialog;
		}

		/**
		 * With null data it orders the authorization fee at the money set by create. With an
		 * activity it requires a template, fills the static share fields, and replaces money,
		 * goods name and goods type from the template. pay_type is always "2".
		 */
		final void addOeder(final ShopActivityBean data) {
			VollyUtil<OrderAddRes> jokeUtil = new VollyUtil<>();
			Map<String, String> headerMap = new HashMap<String, String>();
			Map<String, String> params = new HashMap<String, String>();
			params.put("buyer_id", SingUpInfoSpf.getInstance(context).getAccount().getId());
			params.put("buyer_name", SingUpInfoSpf.getInstance(context).getAccount().getShop_name());
			String goodsNameString = "授权费";
			if(data != null){
				shareUrl = data.getShare_url();
				shareImageTitle = data.getTitle();
				Template template = data.getTemplate();
				// Returning here sends no request, so no order or payment follows.
				if (template == null) {
					ToastUtil.Show(context, "模板为空");
					return;
				}
				ShareDes = data.getTemplate().getShare_desc();
				shareImageUrl = data.getTemplate().getShare_img();
				money = template.getPrice();
				goodsNameString = template.getName();
				goodType = 2;
				params.put("goods_id", template.getId());
				params.put("activity_id", data.getId());
			}
			params.put("goods_name", goodsNameString);
			params.put("order_amount", money);
			params.put("pay_type", "2");
			params.put("goods_type", String.valueOf(goodType));

			String url = "http://pay-server.example/admin.php/Api/add_order";
			// The progress dialog is dismissed in both callbacks.
			final Dialog dialog = DialogManager.show(context, R.string.dialog_add_order);
			jokeUtil.addPostReq(context, OrderAddRes.class, url, params, headerMap, new VollyUtil.VolleyLister<OrderAddRes>() {
				@Override
				public void onResponse(OrderAddRes t) {
					DialogManager.disMiss(dialog);
					// Only a response carrying both data and an order leads to payment; the amount
					// paid is the static money, not a value read from the order.
					if (t.getData() != null && t.getData().getOrder() != null) {
						pay(money, t.getData().getOrder());
					} else {
						ToastUtil.Show(context, "获取订单失败");
					}
				}

				@Override
				public void onErrorResponse(VolleyError error) {
					// The toast needs a non-null error, but the dialog is dismissed either way.
					if (error != null)
						ToastUtil.Show(context, R.string.show_volley_error);
					DialogManager.disMiss(dialog);
				}
			});

		}

		private void initView(final ShopActivityBean data, final Dialog dialog, View layout) {
			layout.findViewById(R.id.pay_count_add).setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showCountAndMoney(1);
				}
			});
			layout.findViewById(R.id.pay_count_jian).setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showCountAndMoney(-1);
				}
			});
			// The order request starts before the payment dialog is dismissed; its callbacks use
			// Builder fields and context rather than this dialog.
			layout.findViewById(R.id.pay_d_commit_pay).setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					addOeder(data);
					dialog.dismiss();
				}
			});
			moneyView = (TextView) layout.findViewById(R.id.pay_money);
			payHint = (TextView) layout.findViewById(R.id.pay_hint);
			payTitle = (TextView) layout.findViewById(R.id.pay_title);
			payText = (TextView) layout.findViewById(R.id.pay_text);
			countView = (TextView) layout.findViewById(R.id.pay_count);
			radioButton1 = (RadioButton) layout.findViewById(R.id.pay_d_radio_1);
			radioButton2 = (RadioButton) layout.findViewById(R.id.pay_d_radio_2);
			// The first radio starts checked, so pay uses Alipay unless the user picks the second.
			radioButton1.setChecked(true);
			layout.findViewById(R.id.relative_1).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					radioButton1.setChecked(true);
				}
			});
			layout.findViewById(R.id.relative_2).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					radioButton2.setChecked(true);
				}
			});
			// Each radio unchecks the other when it becomes checked, keeping the two exclusive;
			// tapping a row checks its radio.
			radioButton1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						radioButton2.setChecked(false);
					}
				}
			});
			radioButton2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						radioButton1.setChecked(false);
					}
				}
			});
		}

		RadioButton radioButton1;
		RadioButton radioButton2;

		/**
		 * If the second radio is checked, WeChat Pay gets the amount and order number. Otherwise
		 * Alipay gets the order number, the goods name as both subject and body, the amount and a
		 * notify URL.
		 */
		protected void pay(String payMoney, Order order) {
			boolean isWechat = radioButton2.isChecked();
			if (isWechat) {
				WeChatPayUtil.getInstance(context).pay(payMoney, order.getOrder_sn());
			} else {
				AlipayUtil.doPay((Activity) context, order.getOrder_sn(), order.getGoods_name(), order.getGoods_name(), payMoney, "http://pay-server.example/admin.php/Bargain/alipay_notify");
			}
		}

		/**
		 * Reads the shown count, adds change and clamps it to 0..10, then shows count times 10.
		 * For example, 10 + 1 stays 10 with money 100, and 0 - 1 stays 0 with money 0. Non-numeric
		 * count text makes Integer.valueOf throw. Only the views change; the static money is not
		 * touched.
		 */
		final void showCountAndMoney(int change) {
			int newCount = Integer.valueOf(countView.getText().toString()) + change;
			int count = (newCount <= itemMoney) ? (newCount < 0 ? 0 : newCount) : itemMoney;
			int money = count * itemMoney;
			ViewUtil.setText(countView, String.valueOf(count));
			ViewUtil.setText(moneyView, String.valueOf(money));
		}

	}

	/** 
	 * 获取授权费
	 * 
	 * @param context
	 */
	public static void getShouQuanFei(final Context context) {
		// Posts no parameters. On success it opens the dialog with null data, so authorization
		// mode uses the returned price. On failure it dismisses the progress dialog and toasts
		// when an error is present.
		VollyUtil<AuthorPriceRes> jokeUtil = new VollyUtil<>();
		Class<AuthorPriceRes> authorClass = AuthorPriceRes.class;
		Map<String, String> headerMap = new HashMap<>();
		Map<String, String> params = new HashMap<>();
		String url = "http://pay-server.example/admin.php/Api/get_author_price";
		final Dialog dialog = DialogManager.show(context, R.string.dialog_commit_regist);
		jokeUtil.addPostReq(context, authorClass, url, params, headerMap, new VollyUtil.VolleyLister<AuthorPriceRes>() {
			@Override
			public void onResponse(AuthorPriceRes response) {
				DialogManager.disMiss(dialog);
				new PayDialog.Builder(context).create(null, response.getPrice());
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				DialogManager.disMiss(dialog);
				if (error != null)
					ToastUtil.Show(context, R.string.show_volley_error);
			}
		});
	}

	/**
	 * Written only by addOeder from the activity and its template; being static, they keep the
	 * last values across dialogs.
	 */
	public static String shareUrl = "";
	public static String shareImageUrl = "";
	public static String shareImageTitle = "";
	public static String ShareDes = "";
}
