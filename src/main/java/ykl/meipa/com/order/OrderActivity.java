/*
 * Order management screen with two tabs, each an OrderFragment given payType "1" and orderState
 * "10" or "50". appStart launches it with the starting tab index in a nested "bundle" extra.
 */
package ykl.meipa.com.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import ykl.meipa.com.activitys.ActivityList;

public class OrderActivity extends ActivityList {

	
	
	@Override
	public void initTitle() {
		showTitle(true);
		showRight(false);
		setHeaderTitle("订单管理");
	}
	
	@Override
	protected void initTabAndFragment() {
		//待兑换
		Fragment fragment=new OrderFragment();
		Bundle bundle = new Bundle();
		bundle.putString("payType", "1");
		bundle.putString("orderState", "10");
		fragment.setArguments(bundle);
		fragmentList.add(fragment);
		
		//已兑换
		Fragment fragment2=new OrderFragment();
		Bundle bundle2 = new Bundle();
		bundle2.putString("payType", "1");
		bundle2.putString("orderState", "50");
		fragment2.setArguments(bundle2);
		fragmentList.add(fragment2);
		
		// Titles are added in the same order as the fragments, so tab 0 and tab 1 line up with
		// their lists.
		titleList.add("待兑换");
		titleList.add("已兑换");
		
		tab.addItem(titleList);
		tab.setSelecteLisenter(this);
		// Opens on the stored index, which appStart keeps at 0 or 1.
		tab.selectItem(index);
	}
	
	public static void appStart(Context context,int index) {
		if (context == null) {
			return;
		}
		// Only 0 and 1 match the two tabs; any other value, such as 5 or -1, falls back to the
		// first tab.
		if (index >1 || index < 0 ) {
			index = 0;
		}
		Intent intent = new Intent(context, OrderActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("index", index);
		intent.putExtra("bundle", bundle);
		context.startActivity(intent);
	}
}
