package ykl.meipa.com.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welvavo.view.PopupWindows;

import ykl.meipa.com.BasicActivity;
import ykl.meipa.com.BindDataActivity;
import ykl.meipa.com.ContactActivity;
import ykl.meipa.com.R;

/**
 * 提现
 * 
 */
public class WithdrawalsActivity extends BasicActivity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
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
	}

	private void getMoney2Alipay() {
	}
}
