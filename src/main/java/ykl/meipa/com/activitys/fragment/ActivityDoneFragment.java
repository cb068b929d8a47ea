/*
 * Lists activities with status DONE, loading once when the view is created and showing its own
 * empty-state image. It registers no receiver, so refresh broadcasts do not reload this list.
 */
package ykl.meipa.com.activitys.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ykl.meipa.com.R;
import ykl.meipa.com.bean.ShopActivityBean;
import ykl.meipa.com.util.LogUtil;

public class ActivityDoneFragment extends ActivityListBaseFragment {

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
		LogUtil.debug("fragment", "ActivityDoneFragment : onCreate");
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		loadActivities(ShopActivityBean.STATUS.DONE);
		return view;
	}

	@Override
	public void showNoData() {
		super.showNoData();
		// Swaps in this tab's empty-state image after the base class shows the no-data view.
		nodataImageView.setImageResource(R.drawable.main_activity_done);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		LogUtil.debug("fragment", "onDetach : onCreate");
	}
}
