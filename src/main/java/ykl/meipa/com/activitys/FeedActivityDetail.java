/*
 * Shows the details of one shop activity. initBundle takes the bean from the launch bundle.
 * onCreate binds the views in initView, fills them from that bean through initData, then calls
 * loadData to fetch fresh details. The server response replaces the data field and runs initData
 * again. The share and QR buttons read the data field when clicked, so after a successful load
 * they use the server copy. appStart builds the launch intent, nesting the bean under "activity"
 * inside a Bundle stored as the "bundle" extra.
 */
package ykl.meipa.com.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.welvavo.view.ShowFeedPhotoItem;
import com.welvavo.view.biz.ActivityControl;
import com.example.testpic.Bimp;

import java.util.HashMap;
import java.util.Map;

import ykl.meipa.com.BasicActivity;
import ykl.meipa.com.PhotoDetailActivity;
import ykl.meipa.com.R;
import ykl.meipa.com.bean.ShopActivityBean;
import ykl.meipa.com.ewm.EwmDialog;
import ykl.meipa.com.respon.ActivityRes;
import ykl.meipa.com.util.DialogManager;
import ykl.meipa.com.util.ToastUtil;
import ykl.meipa.com.util.ViewUtil;
import ykl.meipa.com.util.VollyUtil;

public class FeedActivityDetail extends BasicActivity {
	/**
	 * Current activity shown; starts as the bundle copy and is replaced by the server response in
	 * loadData.
	 */
	ShopActivityBean data;
	ShowFeedPhotoItem item;
	TextView editTitle;
	TextView editDes;
	TextView exchanggecode1;
	TextView exchanggecode2;
	TextView exchanggecode3;
	TextView exchanggecode4;
	TextView overtime;

	TextView kanjiaFinishCount;
	TextView kanjiaCount;
	TextView puguanglu;
	TextView priceArea;
	TextView loastPrice;
	TextView originPrice;

	@Override
	protected void initBundle(Bundle bundle) {
		// getSerializable returns null when the "activity" key is absent; loadData and initData
		// then do nothing.
		data = (ShopActivityBean) bundle.getSerializable("activity");
		super.initBundle(bundle);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);
		// initView must run first, because initData writes into the views and calls methods on
		// item, which initView assigns.
		initView();
		initData(data);
		loadData(this.data);
	}

	/**
	 * Reads the id from the data field rather than from its parameter, and posts it as
	 * activity_id. A progress dialog stays up until either callback dismisses it.
	 */
	private void loadData(ShopActivityBean shopActivity) {
		if (data != null) {
			VollyUtil<ActivityRes> jokeUtil = new VollyUtil<ActivityRes>();
			Map<String, String> headerMap = new HashMap<String, String>();
			Map<String, String> params = new HashMap<String, String>();
			params.put("activity_id", data.getId());
			String url = "http://shop.example/admin.php/Api/get_ActivityInfo";
			dialog = DialogManager.show(this,
					R.string.dialog_get_activity_detail);
			jokeUtil.addPostReq(this, ActivityRes.class, url, params,
					headerMap, new VollyUtil.VolleyLister<ActivityRes>() {

						@Override
						public void onResponse(ActivityRes t) {
							DialogManager.disMiss(dialog);
							// Stores the response bean so the share and QR handlers use the
							// refreshed values.
							data = t.getData();
							initData(t.getData());
						}

						@Override
						public void onErrorResponse(VolleyError error) {
							if (error != null) {
								ToastUtil.Show(FeedActivityDetail.this,
										R.string.show_volley_error);
							}
							DialogManager.disMiss(dialog);

						}
					});

		}
	}

	/**
	 * Only the DOING status shows the save-and-share row and changes the header title; any other
	 * status hides the row.
	 */
	private void initData(ShopActivityBean shopActivity) {
		if (shopActivity != null) {
			if (ShopActivityBean.STATUS.DOING.equals(shopActivity.getStatus())) {
				setHeaderTitle("进行中");
				ViewUtil.setShow(findViewById(R.id.save_and_share_liner), true);
			} else {
				ViewUtil.setShow(findViewById(R.id.save_and_share_liner), false);
			}

			ViewUtil.setText(editTitle, shopActivity.getTitle());
			ViewUtil.setText(editDes, shopActivity.getDesc());
			String code = shopActivity.getReward_code();
			// The four code boxes take one character each, and only a code of exactly four
			// characters is split. For example "A7K2" becomes "A", "7", "K", "2"; any other length
			// leaves the boxes as they were.
			if (!TextUtils.isEmpty(code) && code.length() == 4) {
				ViewUtil.setText(exchanggecode1, code.substring(0, 1));
				ViewUtil.setText(exchanggecode2, code.substring(1, 2));
				ViewUtil.setText(exchanggecode3, code.substring(2, 3));
				ViewUtil.setText(exchanggecode4, code.substring(3, 4));
			}
			ViewUtil.setText(overtime, shopActivity.getActivity_end_time());
			ViewUtil.setText(kanjiaFinishCount, shopActivity.getOver_num());
			ViewUtil.setText(kanjiaCount, shopActivity.getPlayers_num());
			ViewUtil.setText(puguanglu, shopActivity.getPuguanglu());

			ViewUtil.setText(originPrice, shopActivity.getOriginal_price());
			ViewUtil.setText(loastPrice, shopActivity.getBase_price());
			// Joins the start and end bargain values with a dash, so 10 and 50 show as "10-50".
			String priceAreaStr = new StringBuilder(String.valueOf(shopActivity
					.getStart_bargian())).append("-")
					.append(shopActivity.getEnd_bargian()).toString();
			ViewUtil.setText(priceArea, priceAreaStr);
			// Sizes Bimp for the image count before appending the URLs to the static Bimp.drr
			// list.
			Bimp.init(shopActivity.getImgUrls().size());
			Bimp.drr.addAll(shopActivity.getImgUrls());
			// Puts the grid in display mode, with no add-photo cell.
			item.checkUpAddData(false);
			item.setAddImageGone();

		}
	}

	private void initView() {
		item = (ShowFeedPhotoItem) findViewById(R.id.noScrollgridview);
		item.setOnItemClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cells tagged Tag_Add are ignored. Any other cell opens PhotoDetailActivity with
				// its index and the detail flag, using request code 2.
				if (!ShowFeedPhotoItem.Tag_Add.equals(v.getTag())) {
					Intent intent = new Intent(FeedActivityDetail.this,
							PhotoDetailActivity.class);
					intent.putExtra("ID", item.getItemIndex(v));
					intent.putExtra("detail", true);
					startActivityForResult(intent, 2);
				}
			}
		});
		editTitle = (TextView) findViewById(R.id.edit_activity_title);
		editDes = (TextView) findViewById(R.id.activity_des);

		exchanggecode1 = (TextView) findViewById(R.id.exchanggecode1);
		exchanggecode2 = (TextView) findViewById(R.id.exchanggecode2);
		exchanggecode3 = (TextView) findViewById(R.id.exchanggecode3);
		exchanggecode4 = (TextView) findViewById(R.id.exchanggecode4);

		overtime = (TextView) findViewById(R.id.overtime);

		kanjiaFinishCount = (TextView) findViewById(R.id.kanjia_finish_count);
		kanjiaCount = (TextView) findViewById(R.id.kanjia_count);
		puguanglu = (TextView) findViewById(R.id.puguanglu);

		originPrice = (TextView) findViewById(R.id.price_origin);
		loastPrice = (TextView) findViewById(R.id.lowster_price);
		priceArea = (TextView) findViewById(R.id.price_area);
		Button button = (Button) findViewById(R.id.save_and_share);
		button.setText("分享");
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The share description and image come from the template, so sharing needs both
				// data and its template.
				if (data != null && data.getTemplate() != null) {
					ActivityControl.getInstance().showSharePup(
							FeedActivityDetail.this, data.getShare_url(), data.getTitle(), data.getTemplate().getShare_desc(),
							findViewById(R.id.app_father),data.getTemplate().getShare_img());

				}

			}
		});

		findViewById(R.id.make_erm).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (data != null) {
					// Builds the EwmDialog from the activity title and its share URL.
					new EwmDialog.Builder(FeedActivityDetail.this).create(
							data.getTitle(), data.getShare_url());
				}
			}
		});
	}

	@Override
	public void initTitle() {
		super.initTitle();
		// initData sets a different title only when the status is DOING.
		setHeaderTitle("已完成");
		showTitle(true);
		showRight(false);
	}

	public static void appStart(Activity context, ShopActivityBean bean) {
		Intent intent = new Intent(context, FeedActivityDetail.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("activity", bean);
		intent.putExtra("bundle", bundle);
		context.startActivity(intent);
	}
}
