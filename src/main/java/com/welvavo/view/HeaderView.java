/*
 * Builds a title bar from the header_view layout, with a back area, a centred title and a
 * right-hand button, and wires default click actions as soon as it is constructed. Callers then
 * change the title, visibility and handlers through the setters, and each default stays in force
 * until a setter replaces it.
 */
package com.welvavo.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ykl.meipa.com.BindDataActivity;
import ykl.meipa.com.R;
import ykl.meipa.com.util.ViewUtil;

public class HeaderView extends LinearLayout {

	private View backIconLiner;
	private View setIconLiner;
	private TextView setIcon;// 右侧图标(可能是文字也可能是图片)
	private TextView title;// 中间标题

	public HeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(getContext(), R.layout.header_view, this);
		initView();
	}

	private void initView() {
		backIconLiner = findViewById(R.id.title_back);
		// Casts the context to Activity, so the bar must be inflated by an Activity; with any
		// other context a tap throws ClassCastException. setLeftClick replaces this handler.
		backIconLiner.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((Activity) getContext()).finish();
			}
		});

		setIconLiner = findViewById(R.id.title_set);
		// By default the right button opens BindDataActivity; either setRightTitle overload
		// replaces this handler.
		setIconLiner.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((Activity) getContext()).startActivity(new Intent(getContext(),BindDataActivity.class));
			}
		});

		setIcon = (TextView) findViewById(R.id.title_set_img);
		title = (TextView) findViewById(R.id.title_t);
	}

	public void setHeaderTitle(String text) {
		ViewUtil.setText(title, text);
	}

	public void setHeaderTitle(int text) {
		ViewUtil.setText(title, text);
	}

	public void setShowTitleLiner(boolean showTitle) {
		ViewUtil.setShow(this, showTitle);
	}

	public void setShowRightTitel(boolean showTitle) {
		// Hiding uses INVISIBLE rather than GONE, so the button keeps its space and the title does
		// not shift.
		ViewUtil.setShow(setIconLiner, showTitle ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * 针对图片按钮
	 * 
	 * @param showTitle
	 * @param resid
	 * @param listener
	 */
	public void setRightTitle(boolean showTitle, int resid, int text, OnClickListener listener) {
		setShowRightTitel(showTitle);
		setIcon.setBackgroundResource(resid);
		setIcon.setText(text);
		setIconLiner.setOnClickListener(listener);
	}

	/**
	 * 针对文本按钮
	 * 
	 * @param listener
	 */
	public void setRightTitle(OnClickListener listener) { // 针对文本按钮
		setIconLiner.setOnClickListener(listener);
	}
	public void setLeftClick(OnClickListener listener) {
		backIconLiner.setOnClickListener(listener);
	}

}
