/*
 * Lists activities with status DO; the list first loads when the view is created. A broadcast
 * receiver registered in onAttach and removed in onDetach reloads the list and, when isReceiver is
 * set, continues a payment or share step. A long press on a row asks for confirmation, then posts
 * a delete request and reloads the list when it succeeds.
 */
package ykl.meipa.com.activitys.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.android.volley.VolleyError;
import com.welvavo.view.biz.ActivityControl;

import java.util.HashMap;
import java.util.Map;

import ykl.meipa.com.R;
import ykl.meipa.com.activitys.AcitiviysAdapter;
import ykl.meipa.com.bean.ShopActivityBean;
import ykl.meipa.com.pay.PayDialog;
import ykl.meipa.com.respon.BaseRespon;
import ykl.meipa.com.util.DialogManager;
import ykl.meipa.com.util.LogUtil;
import ykl.meipa.com.util.ToastUtil;
import ykl.meipa.com.util.VollyUtil;

public class ActivityDoFragment extends ActivityListBaseFragment {

	@Override
	protected void onRefresh() {
	}

	@Override
	protected void onUpLoad() {
	}

	@Override
	protected void initList() {
		super.initList();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.debug("fragment", "ActivityDoFragment : onCreate");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		loadActivities(ShopActivityBean.STATUS.DO);
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		registerReceiver();
		LogUtil.debug("fragment", "ActivityDoFragment : onAttach");
	}

	/**
	 * Every broadcast reloads the DO list. When isReceiver is set, "userinfo.post.finish" calls
	 * PayDialog.getShouQuanFei, and any other action opens the share popup using PayDialog's
	 * static share fields.
	 */
	public BroadcastReceiver slecteReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			loadActivities(ShopActivityBean.STATUS.DO);
			if(isReceiver){
				if("userinfo.post.finish".equals(intent.getAction())){
					PayDialog.getShouQuanFei(getActivity());
				}else{
					ActivityControl.getInstance().showSharePup(getActivity(), PayDialog.shareUrl, PayDialog.shareImageTitle, PayDialog.ShareDes, getView(),PayDialog.shareImageUrl);
				}
				
			}
			

		}
	};

	/**
	 * Listens for both the list-refresh action and the user-info-finished action.
	 */
	private void registerReceiver() {
		IntentFilter intentFilter = new IntentFilter(
				"activity.list.refresh");
		intentFilter.addAction("userinfo.post.finish");
		getActivity().registerReceiver(slecteReceiver, intentFilter);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Undoes the registration made in onAttach.
		if (slecteReceiver != null)
			getActivity().unregisterReceiver(slecteReceiver);
		LogUtil.debug("fragment", "ActivityDoFragment : onDetach");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtil.debug("fragment", "ActivityDoFragment : onDestroy");
	}

	@Override
	public void showNoData() {
		super.showNoData();
		nodataImageView.setImageResource(R.drawable.main_activity_do);
	}
	
	@Override
	protected void initView() {
		super.initView();
		setListViewItemOnClickLong(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Looks up the adapter item by the row id arg3 and passes on its id. Returning
				// true consumes the long press.
				ActivityDoFragment.this.onItemLongClick(((AcitiviysAdapter)adapter).getItem((int)arg3).getId());
				return true;
			}
		});
	}
	
	/**
	 * id is final because the dialog's click listener captures it; the delete runs only from that
	 * listener.
	 */
	public void onItemLongClick(final String id){
		DialogManager.show(getActivity(), "您确定删除这个活动？", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				delActivity(id);
			}
		});
	}
	/**
	 * Posts activity_id to the delete endpoint. On a response the list reloads whatever the
	 * response holds. On failure a toast appears only for a non-null error. Both paths dismiss the
	 * progress dialog.
	 */
	protected void delActivity(String id) {
		VollyUtil<BaseRespon> jokeUtil = new VollyUtil<BaseRespon>();
		Map<String, String> headerMap = new HashMap<String, String>();
		Map<String, String> params = new HashMap<String, String>();
		params.put("activity_id", id);
		String url = "http://shop.example/admin.php/Api/del_Activity";
		dialog = DialogManager.show(getActivity(),
				R.string.dialog_sy_info);
		jokeUtil.addPostReq(getActivity(), BaseRespon.class, url, params,
				headerMap, new VollyUtil.VolleyLister<BaseRespon>() {

					@Override
					public void onResponse(BaseRespon t) {
						DialogManager.disMiss(dialog);
						loadActivities(ShopActivityBean.STATUS.DO);
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						DialogManager.disMiss(dialog);
						if (error != null)
							ToastUtil.Show(getActivity(), R.string.show_volley_error);
					}
				});
	}

}
