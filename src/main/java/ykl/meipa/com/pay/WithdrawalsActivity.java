/*
 * Shows the shop's saved balance, Alipay account and activity count, and lets the user request a
 * withdrawal or pay the authorization fee. onCreate sets the layout, initView looks up the views
 * and fills them from the account in SingUpInfoSpf, and initLisenter wires the two buttons. A
 * withdrawal posts the amount; when the response carries an account, it is saved and the views are
 * filled again. The title's right button opens a two-item popup leading to other screens.
 */
package ykl.meipa.com.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.welvavo.view.PopupWindows;

import java.util.HashMap;
import java.util.Map;

import ykl.meipa.com.BasicActivity;
import ykl.meipa.com.BindDataActivity;
import ykl.meipa.com.ContactActivity;
import ykl.meipa.com.R;
import ykl.meipa.com.bean.Account;
import ykl.meipa.com.respon.AccountRes;
import ykl.meipa.com.spf.SingUpInfoSpf;
import ykl.meipa.com.util.DialogManager;
import ykl.meipa.com.util.ToastUtil;
import ykl.meipa.com.util.ViewUtil;
import ykl.meipa.com.util.VollyUtil;

/**
 * 提现
 * 
 */
public class WithdrawalsActivity extends BasicActivity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, because its findViewById calls look inside it.
		setContentView(R.layout.activity_get_money);
		initView();
		initLisenter();
	}

	@Override
	public void initTitle() {
		showTitle(true);
		setHeaderTitle("提现界面");
		showRight(true);
		setRightTitleListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup lists two string items. selectPhoto opens ContactActivity, photograph
				// opens BindDataActivity with false, and cancle does nothing.
				new PopupWindows(WithdrawalsActivity.this, findViewById(R.id.app_father), new PopupWindows.SelectPopListener() {
					@Override
					public void selectPhoto(int index) {
						startActivity(new Intent(WithdrawalsActivity.this, ContactActivity.class));
					}

					@Override
					public void photograph(int position) {
						BindDataActivity.appStart(WithdrawalsActivity.this, false);
					}

					@Override
					public void cancle(int index) {

					}
				}, 0, new int[] { R.string.pup_my_info, R.string.pup_my_fensi });
			}
		});
	}

	private void initLisenter() {
		findViewById(R.id.commit_tiqu_money).setOnClickListener(this);
		findViewById(R.id.chongzhi_bt).setOnClickListener(this);
	}

	TextView rollTextView;
	TextView payInfoTextView;
	EditText getMoneyView;
	TextView canFeedActivityCountView;

	private void initView() {
		rollTextView = (TextView) findViewById(R.id.history_money_test);
		payInfoTextView = (TextView) findViewById(R.id.zhifupay_info);
		getMoneyView = (EditText) findViewById(R.id.money_much);
		canFeedActivityCountView = (TextView) findViewById(R.id.feed_acitivity_count_text);
		// initData runs last because it writes into the views found above.
		initData();
	}

	/** The saved account's balance, Alipay account and publishable count. */
	private void initData() {
		// Reads the stored account each time, so calling this again after saveAccount shows the
		// updated values.
		Account account = SingUpInfoSpf.getInstance(this).getAccount();
		ViewUtil.setText(rollTextView, account.getMoney());
		ViewUtil.setText(payInfoTextView, account.getAlipay_account());
		ViewUtil.setText(canFeedActivityCountView, account.getActivity_num());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commit_tiqu_money:
			getMoney2Alipay();
			break;
		case R.id.chongzhi_bt:
			goRecharge();
			break;
		default:
			break;
		}
	}

	private void goRecharge() {
		// The price request and the payment dialog both use this activity, which satisfies
		// PayDialog's cast to Activity.
		PayDialog.getShouQuanFei(this);
	}

	/**
	 * Posts the shop id and the trimmed amount text with no local check, so empty or non-numeric
	 * input is left to the server.
	 */
	private void getMoney2Alipay() {
		VollyUtil<AccountRes> jokeUtil = new VollyUtil<AccountRes>();
		Map<String, String> headerMap = new HashMap<String, String>();
		Map<String, String> params = new HashMap<String, String>();
		params.put("shop_id", SingUpInfoSpf.getInstance(this).getAccount().getId());
		params.put("money", getMoneyView.getText().toString().trim());
		String url = "http://api.example/admin.php/Api/shop_withdraw";
		// The progress dialog is dismissed in both callbacks.
		dialog = DialogManager.show(this, R.string.dialog_commit_regist);
		jokeUtil.addPostReq(this, AccountRes.class, url, params, headerMap, new VollyUtil.VolleyLister<AccountRes>() {
			@Override
			public void onResponse(AccountRes t) {
				DialogManager.disMiss(dialog);
				// The server message is shown on any response, but the account is saved and the
				// views refreshed only when data is present.
				ToastUtil.Show(WithdrawalsActivity.this, t.getMsg());
				if (t.getData() != null) {
					SingUpInfoSpf.getInstance(WithdrawalsActivity.this).saveAccount(t.getData());
					initData();
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				DialogManager.disMiss(dialog);
				if (error != null) {
					ToastUtil.Show(WithdrawalsActivity.this, R.string.show_volley_error);
				}
			}
		});
	}
}
