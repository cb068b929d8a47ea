/*
 * Horizontal strip of up to pathsMaxSize children: LoadQnImgView thumbnails followed by one "add"
 * tile that stays last. Photo paths come from the shared Bimp.drr list. checkUpAddData shows
 * entries not yet displayed, and checkUpDelData removes paths from both the list and the strip;
 * both then hide the add tile once the strip is full. Before submitting, callers run checkUpLoad
 * and then read getUrlArray or getUrlArrayJson.
 */
package com.welvavo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.example.testpic.Bimp;

import java.util.ArrayList;
import java.util.List;

import ykl.meipa.com.R;
import ykl.meipa.com.util.DensityUtil;
import ykl.meipa.com.util.GsonUtil;
import ykl.meipa.com.util.ToastUtil;
import ykl.meipa.com.util.ViewUtil;

public class ShowFeedPhotoItem extends LinearLayout {
	private int itemWith;// 每个itemImageView的宽度
	private int imageWith;// imageView具体大小

	public static final String Tag_Add = "add";

	public ShowFeedPhotoItem(Context context) {
		super(context);
		initView();
	}

	public ShowFeedPhotoItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();

		// Five tiles share the screen width minus 50dp, and each image is 5dp smaller than its
		// tile.
		itemWith = (width - DensityUtil.dip2px(getContext(), 50)) / 5;// 计算itemImageView的宽度
		imageWith = itemWith - DensityUtil.dip2px(getContext(), 5);
		// The add tile is added to the empty strip first, so every later addItem inserts before
		// it.
		addItem(Tag_Add, false);// 添加添加图标
	}

	/** 检测是否可以上传 */
	public boolean checkUpLoad() {
		int childCount = getChildCount();

		// A single child is the add tile alone, so no photo has been chosen.
		if (childCount == 1) {
			ToastUtil.Show(getContext(), "请选择活动照片");
			return false;
		} else {
			for (int i = 0; i < childCount; i++) {

				LoadQnImgView imaImgView = (LoadQnImgView) getChildAt(i);
				// The last child is the add tile, which is never uploaded.
				if (i == childCount - 1) {
					continue;
				}
				if (imaImgView != null) {
					if (!imaImgView.checkUpLoadFinish("第" + (i + 1) + "张图片")) {
						return false;
					}
				}
			}
			return true;
		}
	}

	/*
	 * 返回已经上传的图片的url的Json数组
	 */
	public String getUrlArrayJson() {

		return GsonUtil.t2Json2(getUrlArray());
	}

	/*
	 * 返回已经上传的图片的url
	 */
	public ArrayList<String> getUrlArray() {
		ArrayList<String> urlStrings = new ArrayList<>();
		int childCount = this.getChildCount();
		for (int i = 0; i < childCount; i++) {

			LoadQnImgView imaImgView = (LoadQnImgView) getChildAt(i);
			// The add tile never holds a URL, so this check drops it along with pending or failed
			// uploads.
			if (imaImgView != null&&imaImgView.getUrl()!=null) {
				urlStrings.add(imaImgView.getUrl());
			}
		}
		return urlStrings;
	}

	/**
	 * 添加数据到竖项表中 ,并重新设置了图片的宽高
	 * 
	 * @param needupload
	 *            是否需要上传图片
	 */
	public void checkUpAddData(boolean needupload) {

		int bimpSize = Bimp.drr.size();

		// childCount - 1 is the number of photos shown and is used as the first unshown index in
		// Bimp.drr. For example, 2 photos shown and 4 paths add indexes 2 and 3.
		for (int i = getChildCount() - 1, j = bimpSize; i < j; i++) {
			String path = Bimp.drr.get(i);
			addItem(path, needupload);

		}
		// 检测添加图标是否消失;
		ViewUtil.setShow(findViewWithTag(Tag_Add), getChildCount() == pathsMaxSize ? false : true);

	}

	/**
	 * The add tile counts toward this limit, so at most 5 photos fit.
	 */
	public int pathsMaxSize = 6;

	/**
	 * 移除选择的图片，重新计算选择图片的item数量
	 * 
	 * @param dellist
	 *            要移除的图片路径
	 */
	public void checkUpDelData(List<String> dellist) {

		for (int i = 0, j = dellist.size(); i < j; i++) {
			// Paths double as view tags, so removeItem finds a thumbnail by its path and ignores a
			// path that is not shown.
			Bimp.drr.remove(dellist.get(i));
			removeItem(dellist.get(i));
		}
		// 检测添加图标是否消失;
		ViewUtil.setShow(findViewWithTag(Tag_Add), getChildCount() == pathsMaxSize ? false : true);

	}

	/**
	 * 添加子View
	 */
	private void addItem(String path, boolean needupload) {

		if (getChildCount() < pathsMaxSize) {
			LoadQnImgView loadView = new LoadQnImgView(getContext());
			LinearLayout.LayoutParams params = new LayoutParams(itemWith, itemWith);
			loadView.setLayoutParams(params);
			loadView.setTag(path);
			loadView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listener != null)
						listener.onClick(v);
				}
			});

			if (Tag_Add.equals(path)) {
				loadView.setDefaultImage(R.drawable.icon_addpic_unfocused, imageWith);
			} else {
				loadView.setDefaultImage(R.drawable.activity_def, imageWith);
				loadView.upload(path, imageWith, R.drawable.activity_def, R.drawable.activity_def,
						needupload);
			}
			// On the first call the count is 0, so index -1 appends the view; after that, each
			// view is inserted just before the add tile.
			this.addView(loadView, getChildCount() - 1);
		}
	}

	public void removeItem(String path) {
		View v = findViewWithTag(path);

		if (v == null) {
			return;
		}
		this.removeView(v);
	}

	View.OnClickListener listener;

	public void setOnItemClickListener(View.OnClickListener l) {
		listener = l;
	}

	/**
	 * Returns -1 when v is not a direct child.
	 */
	public int getItemIndex(View v) {
		int index = -1;
		for (int i = 0, j = getChildCount(); i < j; i++) {
			if (v == getChildAt(i)) {
				index = i;
				break;
			}
		}
		return index;
	}

	public void setAddImageGone() {
		int index = getChildCount() - 1;
		this.getChildAt(index).setVisibility(GONE);
	}

	AdapterView.OnItemClickListener itemListener;

}
