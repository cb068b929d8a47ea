package com.welvavo.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import ykl.meipa.com.R;

/**
 * A popup at the bottom of the screen with two choices and a cancel button
 * (camera / album unless other texts are given). It shows itself on construction;
 * each button dismisses it and calls the listener with the type it was made with.
 */
public class PopupWindows extends PopupWindow {

	/**
	 * Every callback gets the type the popup was built with, so one listener can serve several
	 * popups.
	 */
	public interface SelectPopListener {
		/** The first button (camera). */
		void photograph(int i);

		/** The second button (album). */
		void selectPhoto(int i);

		/** The cancel button. */
		void cancle(int i);
	}

	public PopupWindows(Context context, View parent, SelectPopListener listener, int type) {
		this(context, parent, listener, type, null);
	}

	/**
	 * @param texts
	 *            string resources for the first two buttons, or null to keep the layout's texts
	 */
	public PopupWindows(Context context, View parent, final SelectPopListener listener, final int type, int[] texts) {
		super(context);
		View view = View.inflate(context, R.layout.item_popupwindows, null);
		TextView camera = (TextView) view.findViewById(R.id.item_popupwindows_camera);
		TextView photo = (TextView) view.findViewById(R.id.item_popupwindows_Photo);
		View cancel = view.findViewById(R.id.item_popupwindows_cancel);
		// With fewer than two texts both layout texts stay; entries past the second are ignored.
		if (texts != null && texts.length >= 2) {
			camera.setText(texts[0]);
			photo.setText(texts[1]);
		}

		setContentView(view);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		// A background lets a touch outside or the back key dismiss the popup.
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setFocusable(true);
		setOutsideTouchable(true);

		camera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissed before the callback, so a listener that opens another screen or popup
				// finds this one already closed.
				dismiss();
				if (listener != null) {
					listener.photograph(type);
				}
			}
		});
		photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (listener != null) {
					listener.selectPhoto(type);
				}
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (listener != null) {
					listener.cancle(type);
				}
			}
		});

		// Shown from the constructor, so parent must already be attached to a window when the
		// popup is built.
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}
}
