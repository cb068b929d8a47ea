/*
 * Grid that measures itself to its full content height and checks the upload view in each cell.
 * That view is found by the id item_feed_image, and cells without one are skipped.
 */
package com.welvavo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import java.util.ArrayList;

import ykl.meipa.com.R;
import ykl.meipa.com.util.GsonUtil;

public class NoScrollGridView extends GridView {

	public NoScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// The shift keeps the size within the bits a MeasureSpec leaves for size. With AT_MOST the
		// grid takes the height of all its rows.
		int mExpandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);

		super.onMeasure(widthMeasureSpec, mExpandSpec);

	}

	public boolean checkUpLoad() {
		int childCount = this.getChildCount();

		for (int i = 0; i < childCount; i++) {
			LoadQnImgView imaImgView = (LoadQnImgView) getChildAt(i)
					.findViewById(R.id.item_feed_image);
			if (imaImgView != null) {
				// Stops at the first cell that is not ready; its toast names the cell's 1-based
				// position.
				if (!imaImgView.checkUpLoadFinish("第" + (i + 1) + "张图片")) {
					return false;
				}
			}
		}
		return true;
	}

	/*
	 * 返回已经上传的图片的url
	 */
	public String getUrlArray() {
		ArrayList<String> urlStrings = new ArrayList<>();
		int childCount = this.getChildCount();
		for (int i = 0; i < childCount; i++) {
			LoadQnImgView imaImgView = (LoadQnImgView) getChildAt(i)
					.findViewById(R.id.item_feed_image);
			if (imaImgView != null) {
				// URLs are added as returned, so a cell still uploading adds null.
				urlStrings.add(imaImgView.getUrl());
			}
		}
		return GsonUtil.t2Json2(urlStrings);
	}
}
