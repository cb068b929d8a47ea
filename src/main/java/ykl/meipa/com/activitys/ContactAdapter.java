/*
 * Builds the list rows for a list of Contact beans, showing each contact's photo, name and phone.
 * Rows are recycled through a HolderView kept in the row's tag. Tapping a photo makes that photo's
 * URL the only entry of the shared Bimp.drr list, then opens PhotoDetailActivity on it at index 0.
 */
package ykl.meipa.com.activitys;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.testpic.Bimp;

import java.util.List;

import ykl.meipa.com.PhotoDetailActivity;
import ykl.meipa.com.R;
import ykl.meipa.com.bean.Contact;
import ykl.meipa.com.util.DensityUtil;
import ykl.meipa.com.util.ImageLoader;
import ykl.meipa.com.util.ViewUtil;

public class ContactAdapter extends BaseAdapter {

	List<Contact> mList;
	Context mContext;
	/**
	 * Pixel size handed to the image loader, converted once from 45 dp by DensityUtil in the
	 * constructor.
	 */
	int size;

	public ContactAdapter(Context con, List<Contact> list) {
		mList = list;
		mContext = con;
		size = DensityUtil.dip2px(mContext, 45);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the row position, so it does not stay with a contact when the list
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView;
		// A new row is inflated and its holder is stored as the tag only when there is no recycled
		// view; a recycled row reuses its holder.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.contact_item,
					null);
			holderView = new HolderView();
			holderView.imageView = (ImageView) convertView
					.findViewById(R.id.contact_img);
			holderView.namaText = (TextView) convertView
					.findViewById(R.id.contact_name);
			holderView.phoneText = (TextView) convertView
					.findViewById(R.id.contact_phone);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		Contact bean = mList.get(position);
		ImageLoader.getInstance().loader(mContext, bean.getUrl(), size,
				holderView.imageView, R.drawable.activity_def,
				R.drawable.activity_def);
		ViewUtil.setText(holderView.namaText, bean.getName());
		ViewUtil.setText(holderView.phoneText, bean.getPhone());
		// Each bind rewrites the URL on the image view, so a recycled row's click handler reads
		// this row's URL from the tag.
		holderView.imageView.setTag(bean.getUrl());
		holderView.imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Bimp.drr is a static list shared with the detail screen. Clearing it first
				// leaves exactly this URL at index 0, which matches the "ID" extra.
				Bimp.drr.clear();
				Bimp.drr.add((String) v.getTag());
				if (Bimp.drr.size() != 0) {
					Intent intent = new Intent(mContext,
							PhotoDetailActivity.class);
					intent.putExtra("ID", 0);
					intent.putExtra("detail", true);
					mContext.startActivity(intent);
				}
			}
		});
		return convertView;
	}

	public class HolderView {
		ImageView imageView;
		TextView namaText;
		TextView phoneText;
	}
}
