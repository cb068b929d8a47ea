package ykl.meipa.com;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.testpic.Bimp;

import java.util.ArrayList;

import ykl.meipa.com.util.ImageLoader;
import ykl.meipa.com.util.ViewUtil;

/**
 * Pages through the pictures of Bimp.drr, starting at the extra "ID". Unless the extra "detail"
 * (view only) is set, pictures can be marked for removal: "enter" answers RESULT_OK with the removed
 * paths in "dellistt"; "exit" and BACK answer nothing. Bimp.drr itself is left as it is, the caller
 * removes the paths it gets back.
 */
public class PhotoDetailActivity extends BasicActivity {

	/** The pictures still shown, a copy of Bimp.drr. */
	private ArrayList<String> paths = new ArrayList<String>();
	/** The pictures the user removed, in the order removed. */
	private ArrayList<String> delList = new ArrayList<String>();

	private ViewPager viewPager;
	private PhotoAdapter adapter;
	private boolean isDetail;
	/** Pixel size the pictures are loaded at: the screen width. */
	private int size;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo);
		Intent intent = getIntent();
		isDetail = intent.getBooleanExtra("detail", false);
		int index = intent.getIntExtra("ID", 0);
		// A copy, so deleting here never touches Bimp.drr; the caller applies the returned list.
		paths.addAll(Bimp.drr);
		size = getResources().getDisplayMetrics().widthPixels;

		viewPager = (ViewPager) findViewById(R.id.viewpager);
		adapter = new PhotoAdapter();
		viewPager.setAdapter(adapter);
		// An ID past the end shows the last picture; with no pictures index becomes -1.
		if (index >= paths.size()) {
			index = paths.size() - 1;
		}
		// Page 0 is the default, so only a later page is set; this also keeps -1 and negative IDs
		// out.
		if (index > 0) {
			viewPager.setCurrentItem(index);
		}

		View delView = findViewById(R.id.photo_bt_del);
		View enterView = findViewById(R.id.photo_bt_enter);
		// In view-only mode there is no delete or confirm, so every way out returns no result.
		ViewUtil.setShow(delView, !isDetail);
		ViewUtil.setShow(enterView, !isDetail);
		delView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				delCurrent();
			}
		});
		enterView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				enter();
			}
		});
		findViewById(R.id.photo_bt_exit).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Moves the shown picture to the removed list; once none is left the removal is answered at
	 * once.
	 */
	private void delCurrent() {
		if (paths.isEmpty()) {
			return;
		}
		int index = viewPager.getCurrentItem();
		if (index < 0 || index >= paths.size()) {
			return;
		}
		// The removed path is recorded, so delList keeps the order of deletion.
		delList.add(paths.remove(index));
		// An empty pager has nothing left to show, so the removal is answered at once.
		if (paths.isEmpty()) {
			enter();
			return;
		}
		adapter.notifyDataSetChanged();
		// The same position now holds the next picture; if the last one was removed, the new last
		// is shown. false skips the scroll animation.
		viewPager.setCurrentItem(Math.min(index, paths.size() - 1), false);
	}

	/** Answers RESULT_OK with the removed paths under "dellistt" and closes. */
	private void enter() {
		Intent data = new Intent();
		data.putStringArrayListExtra("dellistt", delList);
		setResult(RESULT_OK, data);
		finish();
	}

	private class PhotoAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return paths.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(PhotoDetailActivity.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			ImageLoader.getInstance().loader(PhotoDetailActivity.this, paths.get(position), size, imageView,
					R.drawable.activity_def, R.drawable.activity_def);
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			// Pages are rebuilt after a removal so each one shows the path now at its position.
			return POSITION_NONE;
		}
	}
}
