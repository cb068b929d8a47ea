/*
 * Lets the user pick an activity mode: the first option opens FeedActivity with 1 and closes this
 * screen, while the second only shows a not-yet-available toast.
 */
package ykl.meipa.com.activitys;

import android.os.Bundle;
import android.view.View;

import ykl.meipa.com.BasicActivity;
import ykl.meipa.com.R;
import ykl.meipa.com.util.ToastUtil;

public class ActivityModeSelect extends BasicActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_mode);
		findViewById(R.id.activity_mode_1).setOnClickListener(this);
		findViewById(R.id.activity_mode_2).setOnClickListener(this);
	}

	@Override
	public void initTitle() {
		super.initTitle();
		showTitle(true);
		setHeaderTitle("选择类型");
		showRight(false);
	}

	public void loadData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_mode_1:
			FeedActivity.appStart(this,1);
			// Finishing removes this picker from the back stack, so Back from FeedActivity does
			// not return here.
			finish();
			break;
		case R.id.activity_mode_2:
			ToastUtil.Show(this, "此功能尚未开放");
			break;
		}
	}

}
