/*
 * ListView adapter over a list of Order supplied by the caller and kept by reference. Changes to
 * that list appear after notifyDataSetChanged. getView inflates order_item only when no recycled
 * row is given, caches its sub-views in a HolderView stored as the row tag, then fills in three
 * labelled prices, the goods name and the buyer's name and email. It also starts loading the cover
 * image.
 */
package ykl.meipa.com.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import ykl.meipa.com.R;
import ykl.meipa.com.bean.Order;
import ykl.meipa.com.util.DensityUtil;
import ykl.meipa.com.util.ImageLoader;
import ykl.meipa.com.util.ViewUtil;

public class OrderAdapter extends BaseAdapter {

	/**
	 * The same list object the caller passed in; OrderFragment refills it in place rather than
	 * handing over a new one.
	 */
	private List<Order> orders;

	Context mContext;

	public OrderAdapter(Context d, List<Order> list) {
		orders = list;
		mContext=d;

	}

	@Override
	public int getCount() {
		return orders.size();
	}

	@Override
	public Object getItem(int position) {
		return orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView;
		// A null convertView means a fresh row: inflate it and look up each sub-view once.
		// Otherwise the holder from the tag is reused and the lookups are skipped.
		if (convertView == null) {
			// Inflated with a null parent, so the row's root layout parameters from the XML are
			// not applied against the list.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.order_item, null);
			holderView = new HolderView();
			holderView.imageView = (ImageView) convertView.findViewById(R.id.order_image);
			holderView.imageType = (ImageView) convertView.findViewById(R.id.order_type);
			holderView.order_name = (TextView) convertView.findViewById(R.id.order_name);
			holderView.order_phone = (TextView) convertView.findViewById(R.id.order_phone);
			holderView.order_title = (TextView) convertView.findViewById(R.id.order_title);
			holderView.order_price_1 = (TextView) convertView.findViewById(R.id.order_price_1);
			holderView.order_price_2 = (TextView) convertView.findViewById(R.id.order_price_2);
			holderView.order_price_3 = (TextView) convertView.findViewById(R.id.order_price_3);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		Order order = orders.get(position);
		ViewUtil.setText(holderView.order_price_1, "原价:"+order.getGoods_original_price());
		ViewUtil.setText(holderView.order_price_2,"最低砍到 :"+ order.getGoods_base_price());
		ViewUtil.setText(holderView.order_price_3,"成交价格:"+ order.getOrder_amount());
		ViewUtil.setText(holderView.order_title, order.getGoods_name());
		
		ViewUtil.setText(holderView.order_name, "昵称  ："+order.getBuyer_name());
		// The contact label is filled from the buyer's email field.
		ViewUtil.setText(holderView.order_phone, "联系方式  ："+order.getBuyer_email());
		
		// The 55 dp size is converted to pixels for the loader. activity_def serves as both the
		// placeholder and the error image.
		ImageLoader.getInstance().loader(mContext, order.getCover_img(), DensityUtil.dip2px(mContext, 55), holderView.imageView, R.drawable.activity_def, R.drawable.activity_def);
		return convertView;
	}
	
	public class HolderView {
		ImageView imageType;
		ImageView imageView;
		TextView order_title;
		TextView order_price_1;
		TextView order_price_2;
		TextView order_price_3;
		
		TextView order_name;
		TextView order_phone;
	}
}
