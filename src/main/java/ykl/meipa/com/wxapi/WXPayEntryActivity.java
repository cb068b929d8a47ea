package ykl.meipa.com.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import ykl.meipa.com.util.ToastUtil;
import ykl.meipa.com.wxpay.WeChatPayUtil;

/**
 * WeChat opens this screen (by its package and name) with the result of a payment. A paid result
 * is handed on as the "activity.list.refresh" broadcast; the screen shows nothing and closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, WeChatPayUtil.APP_ID);
		handle(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stored so that getIntent() later answers the latest result, not the first one.
		setIntent(intent);
		handle(intent);
	}

	/** onResp closes the screen; an intent that is not WeChat's closes it here. */
	private void handle(Intent intent) {
		// handleIntent answers false for an intent it cannot read. No onResp follows, so the
		// screen must close here or it stays open empty.
		if (!api.handleIntent(intent, this)) {
			finish();
		}
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Results of other types are not reported; the screen still closes below.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			// Any other code, the user cancelling included, is reported as not completed.
			if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
				Intent intent = new Intent("activity.list.refresh");
				// The package keeps the broadcast inside this app.
				intent.setPackage(getPackageName());
				sendBroadcast(intent);
				// The application context, because this screen finishes right after.
				ToastUtil.Show(getApplicationContext(), "支付成功");
			} else {
				ToastUtil.Show(getApplicationContext(), "支付未完成");
			}
		}
		finish();
	}
}
