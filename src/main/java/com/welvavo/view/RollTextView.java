/*
 * Counts a TextView up from 0 to a numeric target on timer ticks from TimerUtil. Each update is
 * posted to the thread that constructed the view.
 */
package com.welvavo.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.DecimalFormat;

import ykl.meipa.com.util.TimerUtil;

/**
 * 滚动文本效果view类 可以让文本从0滚动到　设置的数值
 */
public class RollTextView extends TextView implements TimerUtil.TimerCallBack {

	private String content;

	public RollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	double item;

	public void rollText(String text) {
		if (text != null) {
			content = text;
			setText("0");
			// Each step is one twentieth of the target, so text must parse as a number or
			// Double.valueOf throws.
			item = Double.valueOf(content) / 20;
			TimerUtil.createInfo().schedule(20, 100, this);
		}
	}
	Handler handler = new Handler();

	@Override
	public void Callback(final String text) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				if (Integer.valueOf(text) != 0) {
					// A tick value n shows (20 - n) steps: with target "50" and n = 16 the view
					// shows 4 × 2.5 = "10.00". When n is 0 the original string is shown unchanged.
					double t = (20 - Integer.valueOf(text)) * item;
					setText(mDecimalFormat.format(t));
				} else {
					setText(content);
				}
			}
		});
	}

	DecimalFormat mDecimalFormat = new DecimalFormat("#.00");
	private int doubleShu;
}
