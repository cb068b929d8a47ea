/*
 * Shows selectable activity templates as rows with a thumbnail, name, price and description, and
 * tracks one selected position. getView marks the row whose position equals selectIndex with a
 * checked image, and tapping the thumbnail area opens the template's thumbnail URL in
 * WebViewActivity as a demo. The owning screen calls selectIndex to move the mark and getTemplate
 * to read the chosen Template back.
 */
package ykl.meipa.com.activitys;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import ykl.meipa.com.R;
import ykl.meipa.com.WebViewActivity;
import ykl.meipa.com.bean.Template;
import ykl.meipa.com.util.DensityUtil;
import ykl.meipa.com.util.ImageLoader;
import ykl.meipa.com.util.ViewUtil;

/**
 * 活动模板选择适配器
 *
 */
public class AcitiviysTypeAdapter extends BaseAdapter {

	/**
	 * 数据集合
	 */
	List<Template> mList;
	
	Context mContext;
	/**
	 * Thumbnail load size: 113 by 149 dp, converted to pixels once in the constructor.
	 */
	private int w;
	private int h;

	public AcitiviysTypeAdapter(Context context,List<Template> list){
		mList = list;
		this.mContext = context;
		w = DensityUtil.dip2px(context, 113);
		h = DensityUtil.dip2px(context, 149);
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_type_item, null);
			holderView = new HolderView();
			holderView.imageView = (ImageView) convertView.findViewById(R.id.activity_imageView);
			holderView.titleTextView = (TextView) convertView.findViewById(R.id.liner1_text);
			holderView.priceOriginTextView = (TextView) convertView.findViewById(R.id.liner2_text);
			holderView.desTextView = (TextView) convertView.findViewById(R.id.liner4_text);
			holderView.checkImage = (ImageView) convertView.findViewById(R.id.liner5_img);
			holderView.clickView = convertView.findViewById(R.id.activity_imageView_liner);
			convertView.setTag(holderView);
		}else{
			holderView = (HolderView) convertView.getTag();
		}
		Template template = mList.get(position);
		// The thumbnail URL rides on the click area's tag, so the listener opens the URL of the
		// row currently bound, not one captured earlier.
		holderView.clickView.setTag(template.getThumb());
		ImageLoader.getInstance().loader(mContext, template.getThumb(), w,h, holderView.imageView, R.drawable.activity_def, R.drawable.activity_def);
		holderView.clickView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String url = (String) v.getTag();
                // Rows without a thumbnail URL ignore the tap.
                if (!TextUtils.isEmpty(url)) {
                    WebViewActivity.appStart(mContext, "模板演示", url);
                }
            }
        });
		ViewUtil.setText(holderView.titleTextView, template.getName());
		ViewUtil.setText(holderView.priceOriginTextView, "¥"+template.getPrice());
		ViewUtil.setText(holderView.desTextView, template.getDesc());
		holderView.checkImage.setTag(position);
		// Every bind rewrites the check image, so a recycled row never keeps a stale mark.
		holderView.checkImage.setImageResource(selectIndex==position?R.drawable.check_on:R.drawable.chongzhi_null_check);
		return convertView;
	}
	
	/**
	 * Starts at 0, so the first template counts as selected until selectIndex is called; the value
	 * is not checked against the list size.
	 */
	private int selectIndex = 0;
	/**
	 * Redraws all rows so the old mark clears and the new one appears.
	 */
	public void selectIndex(int position){
		this.selectIndex = position;
		this.notifyDataSetChanged();
	}
	
	/**
	 * Returns null when selectIndex is outside the list, for example index 0 on an empty list,
	 * because the lookup exception is caught and printed.
	 */
	public Template getTemplate(){
		Template template=null;
		try {
			template = mList.get(selectIndex);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return template;
	}
	
	public class HolderView {
		ImageView imageView,checkImage;
		TextView 
			titleTextView,
			priceOriginTextView,
			desTextView
			;
		View clickView;
	}
	
}
