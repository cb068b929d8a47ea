/*
 * One tab of the order list. onCreate reads payType and orderState from its arguments, defaulting
 * to "1" and "10", and immediately posts a single request for that shop's orders while a progress
 * dialog shows. A successful reply replaces the shared mList contents, notifies the adapter and
 * switches between the list and the no-data view. A failed reply shows a toast. Refresh, load-more
 * and item clicks do nothing, so the list is loaded only when the fragment is created.
 */
package ykl.meipa.com.order;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import ykl.meipa.com.R;
import ykl.meipa.com.activitys.fragment.ActivityListBaseFragment;
import ykl.meipa.com.respon.OrderListRes;
import ykl.meipa.com.spf.SingUpInfoSpf;
import ykl.meipa.com.util.DialogManager;
import ykl.meipa.com.util.ToastUtil;
import ykl.meipa.com.util.ViewUtil;
import ykl.meipa.com.util.VollyUtil;

public class OrderFragment extends ActivityListBaseFragment {

	private String payType;
	private String orderState;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			payType = bundle.getString("payType");
			orderState = bundle.getString("orderState");
		}
		// Missing or empty arguments fall back to "1" and "10", the values of the first tab.
		payType = TextUtils.isEmpty(payType) ? "1" : payType;
		orderState =TextUtils.isEmpty(orderState) ? "10" : orderState;
		loadOrders();
	}
	
	@Override
	protected void initAdapter() {
		// The adapter wraps the same mList that loadOrders clears and refills.
		adapter = new OrderAdapter(getActivity(), mList);
	}

	@Override
	protected void initList() {
		mList = new ArrayList<>();
	}

	@Override
	protected void onListItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
		
	}

	@Override
	protected void onRefresh() {
	}
	
	@Override
	protected void onUpLoad() {
		
	}

	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void showNoData() {
		super.showNoData();
		// Replaces the base class's empty-state image with the order icon.
		nodataImageView.setImageResource(R.drawable.main_oder);
	}

	public void loadOrders() {
		VollyUtil<OrderListRes> jokeUtil = new VollyUtil<OrderListRes>();
		Map<String, String> headerMap = new HashMap<String, String>();
		Map<String, String> params = new HashMap<String, String>();
		// The shop id comes from the account stored in SingUpInfoSpf.
		params.put("shop_id", SingUpInfoSpf.getInstance(getActivity()).getAccount().getId());
		params.put("pay_type", payType);
		params.put("order_state", orderState);
		String url = "http://shop.example/admin.php/Api/get_OrderList";
		// The dialog is kept in a field so that both callbacks can dismiss it.
		dialog = DialogManager.show(getActivity(), R.string.dialog_get_orders);
		jokeUtil.addPostReq(getActivity(), OrderListRes.class, url, params, headerMap,
				new VollyUtil.VolleyLister<OrderListRes>() {
					@Override
					public void onResponse(OrderListRes t) {
						// A null data field leaves the previous entries in place, while an empty
						// one clears the list.
						if (t.getData() != null) {
							mList.clear();
							mList.addAll(t.getData());
						}
						adapter.notifyDataSetChanged();
						DialogManager.disMiss(dialog);
						// With no orders the no-data view is shown; otherwise the list is shown
						// and the no-data view is hidden.
						if (mList.size() == 0) {
							showNoData();
						} else {
							ViewUtil.setShow(mListView, true);
							ViewUtil.setShow(nodataLinerView, false);
						}
					}
					
					@Override
					public void onErrorResponse(VolleyError error) {
						// The toast appears only for a non-null error, but the dialog is dismissed
						// in either case.
						if (error !=null) {
							ToastUtil.Show(getActivity(), R.string.show_volley_error);
						}
						DialogManager.disMiss(dialog);
					}
				});
	}
}
