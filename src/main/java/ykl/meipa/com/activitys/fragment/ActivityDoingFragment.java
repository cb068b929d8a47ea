/*
 * Lists activities with status DOING. It loads when the view is created and again on every
 * "activity.list.refresh" broadcast. The receiver is registered in onAttach and unregistered in
 * onDetach. Lifecycle callbacks log the inherited mList size.
 */
package ykl.meipa.com.activitys.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ykl.meipa.com.R;
import ykl.meipa.com.bean.ShopActivityBean;
import ykl.meipa.com.util.LogUtil;

public class ActivityDoingFragment extends ActivityListBaseFragment {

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
		LogUtil.debug("fragment", "ActivityDoingFragment : onCreate  mList.size():"+mList.size());
		
		
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		loadActivities(ShopActivityBean.STATUS.DOING);
		return view;
	}

	@Override
	public void showNoData() {
		super.showNoData();
		nodataImageView.setImageResource(R.drawable.main_activity_doing);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		registerReceiver();
		LogUtil.debug("fragment", "ActivityDoingFragment : onAttach mList.size():"+mList.size());
	}

	/**
	 * Unlike the DO tab, this receiver only reloads, with no payment or share step.
	 */
	public BroadcastReceiver slecteReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			loadActivities(ShopActivityBean.STATUS.DOING);
		}
	};

	/**
	 * Only the refresh action is registered.
	 */
	private void registerReceiver() {
		IntentFilter intentFilter = new IntentFilter(
				"activity.list.refresh");
		getActivity().registerReceiver(slecteReceiver, intentFilter);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Undoes the registration made in onAttach.
		if (slecteReceiver != null)
			getActivity().unregisterReceiver(slecteReceiver);
		LogUtil.debug("fragment", "ActivityDoingFragment : onDetach mList.size():"+mList.size());
	}

	@Override
	public void onResume() {
		super.onResume();
		LogUtil.debug("fragment", "ActivityDoingFragment onResume mList.size():"+mList.size());
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtil.debug("fragment", "ActivityDoingFragment onDestroy mList.size():"+mList.size());
	}
}
