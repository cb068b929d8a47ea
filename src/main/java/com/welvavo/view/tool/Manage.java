/*
 * Screen for stepping through shop records by numeric id, with previous, next and typed-id search.
 * Each load posts the id to the synchronization endpoint and shows the shop's id, name and phone
 * plus two document images. The current id is restored from preferences on create and saved on
 * stop, so browsing resumes where it left off. The two image URLs are also placed in the static
 * Bimp.drr list, which the photo detail screen opens by index.
 */
package com.welvavo.view.tool;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.example.testpic.Bimp;

import java.util.HashMap;
import java.util.Map;

import ykl.meipa.com.PhotoDetailActivity;
import ykl.meipa.com.R;
import ykl.meipa.com.bean.Account;
import ykl.meipa.com.respon.SynchronizationRes;
import ykl.meipa.com.spf.SingUpInfoSpf;
import ykl.meipa.com.util.DensityUtil;
import ykl.meipa.com.util.DialogManager;
import ykl.meipa.com.util.ImageLoader;
import ykl.meipa.com.util.ToastUtil;
import ykl.meipa.com.util.Tool;
import ykl.meipa.com.util.ViewUtil;
import ykl.meipa.com.util.VollyUtil;

/**
 * 根据商家id从网络查询商家资料并显示证件图片
 */
public class Manage extends Activity {
	private ImageView		image1;
	private ImageView		image2;
	private TextView		nameTextView;

	private EditText		editText;

	/**
	 * Current shop id sent with every load; the 29 default is overwritten in onCreate by the
	 * stored page id.
	 */
	private int				id	= 29;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manager);
		id = SingUpInfoSpf.getInstance(getApplicationContext()).getPageId();
		initView();
		loadData();
	}

	private void initView() {
		image1 = (ImageView) findViewById(R.id.image);
		image2 = (ImageView) findViewById(R.id.image2);
		nameTextView = (TextView) findViewById(R.id.text);
		editText = (EditText) findViewById(R.id.id_edit);

		findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Next has no upper bound; an id with no record simply shows the no-data text.
				id++;
				loadData();
			}
		});
		findViewById(R.id.last).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The guard stops this button from taking id below zero.
				if (id != 0) {
					id--;
					loadData();
				}
			}
		});
		findViewById(R.id.image).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the detail screen only when a record filled the shared list. Extra 0 is
				// the identity card and 1 the licence, matching the add order in initdata.
				if (Bimp.drr.size() != 0) {
					Intent intent = new Intent(Manage.this, PhotoDetailActivity.class);
					intent.putExtra("ID", 0);
					startActivityForResult(intent, 2);
				}
			}
		});
		findViewById(R.id.image2).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (Bimp.drr.size() != 0) {
					Intent intent = new Intent(Manage.this, PhotoDetailActivity.class);
					intent.putExtra("ID", 1);
					startActivityForResult(intent, 2);
				}
			}
		});
		findViewById(R.id.sercher).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String idTextString = editText.getText().toString();
				// An empty field passes isDigitsOnly, then Integer.valueOf throws and the catch
				// shows the same toast. Digit strings too large for an int fail the same way.
				if (!TextUtils.isDigitsOnly(idTextString)) {
					ToastUtil.Show(getApplicationContext(), "请输入正确的商家id");
				} else {
					try {
						id = Integer.valueOf(idTextString);
						loadData();
					} catch (Exception e) {
						ToastUtil.Show(getApplicationContext(), "请输入正确的商家id");
					}
				}

			}
		});

		findViewById(R.id.call).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tag holds the phone set by initdata, or null when no record was loaded.
				String callString = (String) v.getTag();
				if (TextUtils.isEmpty(callString)) {
					ToastUtil.Show(Manage.this, "电话为空");
				} else {
					Tool.callPhone(Manage.this, callString);
				}
			}
		});
	}

	/**
	 * 加载当前id的商家数据
	 */
	private void loadData() {
		VollyUtil<SynchronizationRes> jokeUtil = new VollyUtil<SynchronizationRes>();
		Map<String, String> headerMap = new HashMap<String, String>();
		Map<String, String> params = new HashMap<String, String>();
		params.put("shop_id", String.valueOf(id));
		String url = "http://backend.example/admin.php/Api/synchronization";
		final Dialog dialog = DialogManager.show(this, R.string.dialog_sy_info);
		jokeUtil.addPostReq(this, SynchronizationRes.class, url, params, headerMap, new VollyUtil.VolleyLister<SynchronizationRes>() {

			@Override
			public void onResponse(SynchronizationRes t) {
				DialogManager.disMiss(dialog);
				// A response without data is shown the same as a missing shop.
				initdata(t.getData() != null ? t.getData().getShop() : null);
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				DialogManager.disMiss(dialog);
				// The toast is skipped when Volley passes a null error, though the dialog is still
				// dismissed.
				if (error != null)
					ToastUtil.Show(Manage.this, R.string.show_volley_error);
			}
		});
	}

	protected void initdata(Account shop) {
		// With no shop, the call tag and shared image list are cleared so the call and image
		// clicks do nothing. Both images are reset to a white placeholder.
		if (shop == null) {
			findViewById(R.id.call).setTag(null);
			Bimp.drr.clear();
			ViewUtil.setText(nameTextView, "id=" + id + "暂无数据 ");
			ImageLoader.getInstance().loader(this, R.color.white, DensityUtil.dip2px(this, 100), image2);
			ImageLoader.getInstance().loader(this, R.color.white, DensityUtil.dip2px(this, 100), image1);
		} else {
			String name = shop.getShop_name();
			// This local shadows the field, so the text shows the server's id string while the
			// browsing id is left unchanged.
			String id = shop.getId();
			String phone = shop.getMobile();
			findViewById(R.id.call).setTag(phone);
			ViewUtil.setText(nameTextView, "id=" + id + ",name = " + name + ",phone = " + phone);
			Bimp.drr.clear();
			Bimp.drr.add(shop.getIdentity_card());
			Bimp.drr.add(shop.getLicense());
			
			ImageLoader.getInstance().loader(this, shop.getLicense(), DensityUtil.dip2px(this, 100), image2,R.color.white, R.color.red);
			ImageLoader.getInstance().loader(this, shop.getIdentity_card(), DensityUtil.dip2px(this, 100), image1,R.color.white, R.color.red);
		}

	}
	@Override
	protected void onStop() {
		super.onStop();
		// Persisting here lets the next onCreate resume from the last viewed id.
		SingUpInfoSpf.getInstance(getApplicationContext()).savePageId(id);
	}
}
