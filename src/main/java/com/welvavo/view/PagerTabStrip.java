/*
 * Row of tabs, each inflated from pager_tab_strip_layout with a text and an image indicator.
 * selectItem colours the chosen tab red and sets the others to black text with a transparent
 * image. A click on a tab selects it and reports its index to the listener. setSelecteLisenter
 * must be called after addItem, because it only attaches handlers to tabs that already exist.
 */
package com.welvavo.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import ykl.meipa.com.R;

@SuppressLint("ResourceAsColor")
public class PagerTabStrip extends LinearLayout {

	public PagerTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void create(String title) {
		inflate(getContext(), R.layout.pager_tab_strip_layout, this);
		// Inflating with this view as root appends the new tab, so the new tab is the last child.
		View view = getChildAt(getChildCount() - 1);
		TextView tView = (TextView) view.findViewById(R.id.text);
		tView.setText(title);

	}

	public void addItem(List<String> items) {
		for (String string : items) {
			create(string);
		}
	}

	/**
	 * An index outside 0 to childCount - 1 matches no tab and leaves every tab unselected.
	 */
	public void selectItem(int index) {
		int j = getChildCount();
		for (int i = 0; i < j; i++) {
			if (index == i) {
				getItemImage(i).setImageResource(R.color.red);
				getItemText(i).setTextColor(getResources().getColor(R.color.red));
			} else {
				getItemImage(i).setImageResource(R.color.transparent);
				getItemText(i).setTextColor(getResources().getColor(R.color.black));
			}
		}
	}

	private ImageView getItemImage(int i) {
		return (ImageView) getChildAt(i).findViewById(R.id.img);
	}

	private TextView getItemText(int i) {
		return (TextView) getChildAt(i).findViewById(R.id.text);
	}

	SelecteLisenter mSelecteLisenter;

	/**
	 * 创建监听事件
	 */
	public void setSelecteLisenter(SelecteLisenter l) {
		this.mSelecteLisenter = l;
		int j = getChildCount();
		for (int i = 0; i < j; i++) {
			initLisenter(i);
		}
	}

	private void initLisenter(final int i) {
		getChildAt(i).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each handler captures its tab's index when it is registered.
				selectItem(i);
				if (mSelecteLisenter != null) {
					mSelecteLisenter.onSelecteItem(i);
				}
			}
		});
	}

	public interface SelecteLisenter {
		public void onSelecteItem(int index);
	}
}
