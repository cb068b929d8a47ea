/*
 * Home-screen tile built from main_item_layout, with an icon, a label and a red badge whose
 * visibility and text are set by the setHintShow overloads.
 */
package com.welvavo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ykl.meipa.com.R;
import ykl.meipa.com.util.ViewUtil;

/** 首页每个item模块组装View */
public class MainItemView extends LinearLayout {

	ImageView imageView;
	TextView tv;
	TextView redhint;

	public MainItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MainItemView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {

		inflate(context, R.layout.main_item_layout, this);
		imageView = (ImageView) findViewById(R.id.main_item);
		redhint = (TextView) findViewById(R.id.main_item_icon);
		tv = (TextView) findViewById(R.id.main_item_text);
	}

	public void initData(int res, int text, boolean showHint) {
		imageView.setImageResource(res);
		ViewUtil.setText(tv, text);
		setHintShow(showHint);
	}

	public void setHintShow(boolean showHint) {

		ViewUtil.setShow(redhint, showHint);
	}

	public void setHintShow(String showHint) {
		
		int count=0;
		try {
			// A null or non-numeric string leaves count at 0, which hides the badge.
			count=Integer.valueOf(showHint);
		} catch (Exception e) {
			e.printStackTrace();
		}
		ViewUtil.setShow(redhint, count>0);
		// Counts above 9 show "9+", so "12" gives "9+" and "3" shows "3". The raw string is set
		// even when the badge is hidden.
		redhint.setText(count>9?"9+":showHint);
	}
}
