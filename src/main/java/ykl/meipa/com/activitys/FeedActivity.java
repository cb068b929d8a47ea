/*
 * Form screen for creating or editing a shop activity. It covers title, description, original and
 * lowest price, bargain range, a four-box reward code, count, end time, template and photos.
 * initBundle supplies an optional ShopActivityBean and a type, and onCreate builds the views and
 * registers a broadcast receiver. When a bean was passed it fills the form, then fetches the
 * server copy and fills the form again. Photos live in the static Bimp.drr list shared with
 * ShowFeedPhotoItem and PhotoDetailActivity. Saving runs the checks in a fixed order, then posts
 * through ActivityControl, using the save button's tag as a busy flag.
 */
package ykl.meipa.com.activitys;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.welvavo.view.PopupWindows;
import com.welvavo.view.ShowFeedPhotoItem;
import com.welvavo.view.biz.ActivityControl;
import com.example.testpic.Bimp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import ykl.meipa.com.BasicActivity;
import ykl.meipa.com.BindDataActivity;
import ykl.meipa.com.PhotoDetailActivity;
import ykl.meipa.com.R;
import ykl.meipa.com.bean.ShopActivityBean;
import ykl.meipa.com.bean.Template;
import ykl.meipa.com.ewm.EwmDetail;
import ykl.meipa.com.pay.PayDialog;
import ykl.meipa.com.respon.ActivityRes;
import ykl.meipa.com.spf.SingUpInfoSpf;
import ykl.meipa.com.util.DialogManager;
import ykl.meipa.com.util.PhotoGraphDo;
import ykl.meipa.com.util.TimeUtil;
import ykl.meipa.com.util.ToastUtil;
import ykl.meipa.com.util.ViewUtil;
import ykl.meipa.com.util.VollyUtil;

public class FeedActivity extends BasicActivity  implements  PopupWindows.SelectPopListener{

	private TextView textViewDes2;
	private TextView overTimeTv ;
	private TextView modleTv,modleTvContent;
	private EditText editTitle,editDes,editOriginalPrice,
	editLowstPrice, editKanStart, editKanEnd,editCode1,
	editCode2,editCode3,editCode4,editCount;
	
	/**
	 * Kept index-for-index with res: checkNull pairs edits.get(i) with res[i]. The list is also
	 * handed to closeKeyboard before the photo popup opens.
	 */
	private ArrayList<EditText> edits = new ArrayList<EditText>();
	
	private ShowFeedPhotoItem showPhotoItems ;
	
	/**
	 * Non-null means an existing activity is being edited. loadData replaces it with the server's
	 * copy.
	 */
	ShopActivityBean data ;
	Template template ;
	/**
	 * 1 selects the "聚客" header and any other value the "促销" header. It is passed to the template
	 * picker and saved with the bean.
	 */
	int type ;
	/**
	 * Four actions are registered, so the final else branch handles "select.image.action": it
	 * refreshes the photo grid with newly added images. The share popup reads the static share
	 * fields that PayDialog holds.
	 */
	public  BroadcastReceiver slecteReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("select.activity.type")){
				Template temp = (Template) intent.getSerializableExtra("mode");
				initTemPlate(temp);
			}else if(intent.getAction().equals("activity.list.refresh")){//弹出分享窗口
				ActivityControl.getInstance().showSharePup(FeedActivity.this, PayDialog.shareUrl, PayDialog.shareImageTitle, 
						PayDialog.ShareDes, findViewById(R.id.app_father), PayDialog.shareImageUrl);
			}else if("userinfo.post.finish".equals(intent.getAction())){//完善信息完成后，弹出授权费用支付界面
				PayDialog.getShouQuanFei(FeedActivity.this);
			}else{
				showPhotoItems.checkUpAddData(true);
			}
		}
	};
	/**
	 * One message per entry of edits, in the same order; the four code boxes share one message.
	 */
	int res[] = new int[]{//全空判断
		R.string.activity_title_check,
		R.string.activity_des_check,
		R.string.activity_price_check,
		R.string.activity_low_price_check,
		R.string.activity_kan_start_check,
		R.string.activity_kan_end_check,
		R.string.activity_code,
		R.string.activity_code,
		R.string.activity_code,
		R.string.activity_code,
		R.string.activity_count
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_feed);
		Bimp.init(5);
		// Views are looked up before listeners, the receiver and initData touch them, so this
		// order must hold.
		initTextView();
		initEditTextView();
		initGridView();//初始化GridView
		initLisenter();//初始化监听事件
		registerReceiver();//注册视图刷新广播
		initData(data);//加载数据
		loadData(data);//刷新数据
	}
	
	/**
	 * 根据服务器返回的数据展示编辑的活动信息
	 * @param shopActivity
	 */
	private void  initData(ShopActivityBean shopActivity){
		if(shopActivity!=null){
			ViewUtil.setText(editTitle,shopActivity.getTitle());
			ViewUtil.setText(editDes,shopActivity.getDesc());
			ViewUtil.setText(editOriginalPrice,shopActivity.getOriginal_price());
			ViewUtil.setText(editLowstPrice,shopActivity.getBase_price());
			ViewUtil.setText(editKanStart,shopActivity.getStart_bargian());
			ViewUtil.setText(editKanEnd,shopActivity.getEnd_bargian());
			String codeString = shopActivity.getReward_code();
			// The code is split only when it is exactly four characters, e.g. "1234" gives
			// "1","2","3","4". Any other length leaves the boxes empty. getExchanggeCode joins the
			// boxes back in the same order.
			if(!TextUtils.isEmpty(codeString) && codeString.length()==4){
				ViewUtil.setText(editCode1,codeString.substring(0, 1));
				ViewUtil.setText(editCode2,codeString.substring(1, 2));
				ViewUtil.setText(editCode3,codeString.substring(2,3));
				ViewUtil.setText(editCode4,codeString.substring(3,4));
			}
			ViewUtil.setText(editCount,shopActivity.getProduct_num());
			ViewUtil.setText(overTimeTv,shopActivity.getActivity_end_time());
			// The server gives only a template id string, so the content line shows the id. A
			// Template from the picker broadcast shows its name instead.
			initTemPlate(shopActivity.getTemplate_id());//初始化模板信息
			Bimp.drr.clear();//清空所有图片
			// Replaces the shared photo list with the server's image URLs before the grid redraws.
			Bimp.drr.addAll(shopActivity.getImgUrls());//添加所有图片
			showPhotoItems.checkUpAddData(false);
			type = shopActivity.getType();
		}
		// This runs even with no bean, so a new activity gets its header from the type in the
		// bundle.
		if(type==1){
			setHeaderTitle("发布活动(聚客)");
		}else{
			setHeaderTitle("发布活动(促销)");
		}
	}
	
	/**
	 * 根据传递过来的参数从新加载一次数据
	 */
	private void loadData(ShopActivityBean shopActivity){
		// Tests the field rather than the parameter, so it fetches only when editing. The response
		// both replaces data and refills the form through initData.
		if(data != null){
			VollyUtil<ActivityRes> jokeUtil = new VollyUtil<ActivityRes>();
			Map<String, String> headerMap = new HashMap<String, String>(), params = new HashMap<String, String>();
			params.put("activity_id", data.getId());
			String url = "http://api.example/admin.php/Api/get_ActivityInfo";
			dialog = DialogManager.show(this, R.string.dialog_get_activity_detail);
			jokeUtil.addPostReq(FeedActivity.this, ActivityRes.class, url, params, headerMap, new VollyUtil.VolleyLister<ActivityRes>() {
				@Override
				public void onResponse(ActivityRes response) {
					DialogManager.disMiss(dialog); 
					data = response.getData();
					initData(response.getData());
				}

				@Override
				public void onErrorResponse(VolleyError error) {
					// With a null error no toast appears, but the dialog is dismissed either way.
					if(error!=null){
						ToastUtil.Show(FeedActivity.this, R.string.show_volley_error);
					}
					DialogManager.disMiss(dialog); 
				}
			});
		}
	}
	
	private void initTemPlate(Template temp){
		if(temp!=null){
			this.template = temp;
			modleTv.setText("您选择了模板:");
			modleTvContent.setText(temp.getName());
			// The tag holds the template id. checkNull requires it, SavedActivity reads it as a
			// String, and toSelectActivityMode passes it to the picker.
			modleTv.setTag(temp.getId());
		}
	}
	/**
	 * 初始化模板展示信息
	 * @param tempString
	 */
	private void initTemPlate(String tempString){
		if(tempString!=null){
			modleTv.setText("您选择了模板:");
			modleTv.setTag(tempString);
			modleTvContent.setText(tempString);
		}
	}
	
	
	@Override
	protected void initBundle(Bundle bundle) {//初始化数据
		data = (ShopActivityBean) bundle.getSerializable("activity");
		// Defaults to 1 when absent; the edit entry of appStart puts no type, so 1 stands until
		// the loaded bean's type arrives.
		type = bundle.getInt("type",1);
	}
	
	
	
	private void registerReceiver(){//注册相关的广播
		IntentFilter intentFilter = new IntentFilter("select.image.action");
		intentFilter.addAction("select.activity.type");
		intentFilter.addAction("activity.list.refresh");
		intentFilter.addAction("userinfo.post.finish");
		// From Android 13 a receiver must declare whether it is exported. RECEIVER_NOT_EXPORTED
		// limits it to broadcasts from inside the app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(slecteReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(slecteReceiver, intentFilter);
		}
	}
	
	
	private void initEditTextView(){
		//活动结束时间
		overTimeTv = (TextView) findViewById(R.id.overtime);
		modleTv = (TextView) findViewById(R.id.activity_mode_hint);
		modleTvContent = (TextView) findViewById(R.id.activity_mode_hint_content);
		// The end time starts as the current time and is replaced when an activity is loaded.
		ViewUtil.setText(overTimeTv, TimeUtil.getCurtentTime());
	}
	
	private void initTextView(){//获取所有的EditTextView
		textViewDes2 = (TextView) findViewById(R.id.activity_des2);
		editTitle = (EditText) findViewById(R.id.edit_activity_title);
		editDes = (EditText) findViewById(R.id.activity_des);
		editOriginalPrice = (EditText) findViewById(R.id.price_origin);
		editLowstPrice = (EditText) findViewById(R.id.price_kan);
		editKanStart = (EditText) findViewById(R.id.price_time_start);
		editKanEnd = (EditText) findViewById(R.id.price_time_end);
		editCode1 = (EditText) findViewById(R.id.exchanggecode1);
		editCode2 = (EditText) findViewById(R.id.exchanggecode2);
		editCode3 = (EditText) findViewById(R.id.exchanggecode3);
		editCode4 = (EditText) findViewById(R.id.exchanggecode4);
		editCount = (EditText) findViewById(R.id.activity_count);
		
		// Clearing first keeps the list at eleven entries, matching res, if this runs again.
		edits.clear();
		edits.add(editTitle);edits.add(editDes);edits.add(editOriginalPrice);
		edits.add(editLowstPrice);edits.add(editKanStart);edits.add(editKanEnd);
		edits.add(editCode1);edits.add(editCode2);edits.add(editCode3);
		edits.add(editCode4);edits.add(editCount);
		editOriginalPrice.addTextChangedListener(new MyTextWacher(editOriginalPrice.getId()));//添加监听事件
		editLowstPrice.addTextChangedListener(new MyTextWacher(editLowstPrice.getId()));
		editKanStart.addTextChangedListener(new MyTextWacher(editKanStart.getId()));
		editKanEnd.addTextChangedListener(new MyTextWacher(editKanEnd.getId()));
	}
	
	public class MyTextWacher implements TextWatcher{
		private int viewId ;
		public MyTextWacher(int vId){
			viewId = vId;
		}
		@Override
		public void afterTextChanged(Editable s) {
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}
	}
	
	/**
	 * 检测价格：edit1的值不能小于edit2的值
	 * @param edit1
	 * @param edit2
	 * @param message 提示消息
	 */
	protected boolean checkPrice(EditText edit1,EditText edit2,String message){
		// True means the check failed. Example: original 100, lowest 120 gives 100<120, so the
		// message shows and true is returned. Empty or non-numeric text throws and also returns
		// true, with the numeric-input toast.
		boolean isHasNull = false;
		try {
			double price1 = Double.parseDouble(edit1.getText().toString());
			double price2 = Double.parseDouble(edit2.getText().toString());
			if(price1<price2){
				isHasNull = true;
				ToastUtil.Show(this, message);
			}
		} catch (Exception e) {
			isHasNull = true;
			e.printStackTrace();
			ToastUtil.Show(this, "价格和砍价区间请输入数字");
		}
		 return isHasNull;
	}
	
	
	/**
	 * 检测砍价最高值是否大于原价与最低价的插值
	 * @param edit1 原价
	 * @param edit2 最低价
	 * @param edit3 最高砍价
	 * @param message 提示消息
	 */
	protected boolean checkPrice(EditText edit1,EditText edit2,EditText edit3,String message){
		boolean isHasNull = false;
		try {
			double price1 = Double.parseDouble(edit1.getText().toString());
			double price2 = Double.parseDouble(edit2.getText().toString());
			double price3 = Double.parseDouble(edit3.getText().toString());
			// Example: original 100, lowest 60, highest bargain 50; 50 > 100-60 = 40, so it fails.
			if(price3>(price1-price2)){
				isHasNull = true;
				ToastUtil.Show(this, message);
			}
		} catch (Exception e) {
			isHasNull = true;
			e.printStackTrace();
			ToastUtil.Show(this, "价格和砍价区间请输入数字");
		}
		return isHasNull;
	}

	/**
	 * 检测数量：必须是大于0的整数
	 * @param edit1
	 * @param message 提示消息
	 */
	protected boolean checkPrice(EditText edit1,String message){
		boolean isHasNull = false;
		try {
			// Integer.parseInt rejects "2.5" and empty text, so these fail through the catch, and
			// "0" fails through the <=0 test. "3" passes.
			float price1 = Integer.parseInt(edit1.getText().toString());
			if(price1<=0){
				isHasNull = true;
				ToastUtil.Show(this, message);
			}
		} catch (Exception e) {
			isHasNull = true;
			e.printStackTrace();
			ToastUtil.Show(this, message);
		}
		return isHasNull;
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// The extra description hint and its row show only when creating a new activity.
		ViewUtil.setShow(textViewDes2, data==null);
		ViewUtil.setShow(findViewById(R.id.activity_des2_liner),data==null);
	}
	
	@Override
	public void initTitle() {//标签页相关的
		setHeaderTitle("发布活动");
		showTitle(true);
		showRight(false);
		setLeftClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backFinish();
			}
		});
	}
	
	//展示回退选择
		protected void backFinish(){
			// The message differs for a new or an edited activity. Only the dialog's confirm
			// button finishes the screen.
			DialogManager.show(this, data==null?R.string.dialog_actvitify_cancle:R.string.dialog_save_actvitify_cancle, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,int which) {
					dialog.dismiss();
					FeedActivity.this.finish();
				}
			});
		}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			 backFinish();
			 return true;
		default:
			break;
		}
		// BACK is answered above: backFinish opens a confirm dialog and only its answer closes the
		// screen. Other keys go on to super.
		return super.onKeyDown(keyCode, event);
	}


	/**
	 * 初始化所有的展示图片GridView
	 */
	private void initGridView() {
		showPhotoItems = (ShowFeedPhotoItem) findViewById(R.id.noScrollgridview);
		showPhotoItems.setOnItemClickListener(new View.OnClickListener() {//点击事件
			@Override
			public void onClick(View v) {
				// The add tile opens the camera/gallery popup, with this screen as its listener.
				// Any other tile opens the detail screen at that photo's index with request code
				// 2, so deletions come back in onActivityResult.
				if(ShowFeedPhotoItem.Tag_Add.equals(v.getTag())){
					ViewUtil.closeKeyboard(FeedActivity.this, edits);
					new PopupWindows(FeedActivity.this, showPhotoItems,FeedActivity.this,0);
				}else{
					Intent intent = new Intent(FeedActivity.this, PhotoDetailActivity.class);
					intent.putExtra("ID", showPhotoItems.getItemIndex(v));
					startActivityForResult(intent, 2);
				}
			}
		});
	}

	/**
	 * 添加监听事件
	 */
	private void initLisenter() {//初始化所有监听事件
		findViewById(R.id.activity_mode_liner).setOnClickListener(new View.OnClickListener() {//选择活动模板
			@Override
			public void onClick(View v) {
				toSelectActivityMode();
			}
		});
		findViewById(R.id.save_and_share).setOnClickListener(new View.OnClickListener() {//保存并分享
			@Override
			public void onClick(View v) {
				// A null tag (never posted) or "1" (the last post finished) allows saving; "0"
				// means a post is still running.
				if(v.getTag()==null || "1".equals(v.getTag())){
					SavedActivity();
				}else{
					ToastUtil.Show(FeedActivity.this, "正在发布，请稍候");
				}
			}
		});
		findViewById(R.id.make_erm).setOnClickListener(new View.OnClickListener() {//生成二维码
			@Override
			public void onClick(View v) {
				EwmDetail.startApp(FeedActivity.this, "二维码标题", "http://www.baidu.com");
			}
		});
		overTimeTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The current text is handed to the date dialog as its starting value.
				String time = ((TextView)v).getText().toString();
				DialogManager.showTime(FeedActivity.this, time, dateListener);
			}
		});
	}
	
	/**
	 * 选择活动模板
	 */
	protected void toSelectActivityMode() {
		ActivityTypeSelect.appStart(FeedActivity.this,type,(String) modleTv.getTag());
	}


	/**
	 * 保存相关的参数
	 */
	protected void SavedActivity() {
		boolean isReadToPost = false;
		// The && chain runs the checks in order and stops at the first failure, so only one price
		// or count toast shows. The order is photos ready, no empty fields, lowest not above
		// original, bargain start not above end, highest bargain within original minus lowest, and
		// count above zero.
		if(showPhotoItems.checkUpLoad() && !checkNull()
				&& !checkPrice(editOriginalPrice, editLowstPrice,"最低价不能高于原价") && !checkPrice(editKanEnd,editKanStart,"砍价区间最低值不能大于最高值") 
				&& !checkPrice(editOriginalPrice, editLowstPrice, editKanEnd,"砍价的最高值，不能大于原价与最低价的差值")
				&& !checkPrice(editCount,"发布活动个数不能为0，或非数字")
				){//只有符合发布条件的时候才发布
			isReadToPost = true;
		}
		if(isReadToPost){
			ShopActivityBean bean = new ShopActivityBean();
			bean.setTitle(editTitle.getText().toString());
			bean.setDesc(editDes.getText().toString());
			bean.setOriginal_price(editOriginalPrice.getText().toString());
			bean.setBase_price(editLowstPrice.getText().toString());
			bean.setProduct_num(editCount.getText().toString());
			bean.setStart_bargian(editKanStart.getText().toString());
			bean.setEnd_bargian(editKanEnd.getText().toString());
			bean.setActivity_end_time(overTimeTv.getText().toString());
			bean.setReward_code(getExchanggeCode());
			bean.setType(type);
			bean.setStatus("1");
			bean.setTemplate(template);
			// When editing, the bean carries the existing activity's id.
			if(data!=null){
				bean.setId(data.getId());
			}
			String templateid = (String) modleTv.getTag();
			// Even after checkNull, an empty template id stops the post with a "reselect template"
			// toast.
			if(TextUtils.isEmpty(templateid)){
				ToastUtil.Show(this, "请重新选择模板");
			}else{
				bean.setTemplate_id(templateid);
				dialog = DialogManager.show(this, R.string.dialog_post_activity);
				// The button is marked busy before the request, and both callbacks set it back to
				// "1".
				findViewById(R.id.save_and_share).setTag("0");
				ActivityControl.getInstance().saveAndShareActivity(this,bean,showPhotoItems.getUrlArrayJson(), new VollyUtil.VolleyLister<ActivityRes>(){
					@Override
					public void onResponse(ActivityRes response) {
						DialogManager.disMiss(dialog); 
						findViewById(R.id.save_and_share).setTag("1");
						// A registered account goes straight to the success handling. Otherwise
						// BindDataActivity opens, and the receiver's "userinfo.post.finish" branch
						// later starts the fee payment.
						if(SingUpInfoSpf.getInstance(FeedActivity.this).getAccount().isReg()){
							ActivityControl.getInstance().saveActivitySuccess(FeedActivity.this,response,findViewById(R.id.app_father));
						}else{
							BindDataActivity.appStart(FeedActivity.this, true);
						}
					}
					@Override
					public void onErrorResponse(VolleyError error) {
						if(error!=null){
							ToastUtil.Show(FeedActivity.this, R.string.show_volley_error);
						}
						DialogManager.disMiss(dialog); 
						findViewById(R.id.save_and_share).setTag("1");
					}
				});
			}
		}
	}
	
	/**
	 * 获取兑奖码
	 */
	private String getExchanggeCode(){
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append(editCode1.getText().toString()).append(editCode2.getText().toString())
		.append(editCode3.getText().toString()).append(editCode4.getText().toString());
		return sBuffer.toString();
	}
	
	
	public String getString(String string) {
		String result = null;
		if (string == null) {
			result = "";
		} else {
			for (int i = string.length() - 1; i > 0; i--) {
				string.charAt(i);
			}
		}
		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 1 comes from photograph. A non-empty result from PhotoGraphDo means a photo was
		// taken, and the grid then refreshes without calling super. Request 2 comes back from the
		// detail screen with the deleted paths under "dellistt".
		if(requestCode==1 && !TextUtils.isEmpty(PhotoGraphDo.getInstance().onActivityResult(this, resultCode, data))){//结果是拍摄照片
			 showPhotoItems.checkUpAddData(true);
		}else{
			if(requestCode==2 && data!=null){//若有删除的图片，那么局部刷新删除的内容
				showPhotoItems.checkUpDelData(data.getStringArrayListExtra("dellistt"));
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void photograph(int index) {
		PhotoGraphDo.getInstance().photo(FeedActivity.this,1);
	}

	@Override
	public void selectPhoto(int index) {
		PhotoGraphDo.getInstance().toSelectPhoto(FeedActivity.this);
	}

	/**
	 * Opens the editor for an existing activity: the bean goes into a Bundle under "activity",
	 * which is carried in the "bundle" extra.
	 */
	public static void appStart(Activity app,ShopActivityBean data) {
		Intent intent = new Intent(app, FeedActivity.class);
		Bundle bundle =new Bundle();
		bundle.putSerializable("activity", data);
		intent.putExtra("bundle", bundle);
		app.startActivity(intent);
	}
	
	/**
	 * Opens the editor for a new activity of the given type, which initBundle reads back with a
	 * default of 1.
	 */
	public static void appStart(Activity app,int type) {
		Intent intent = new Intent(app, FeedActivity.class);
		Bundle bundle =new Bundle();
		bundle.putInt("type", type);
		intent.putExtra("bundle", bundle);
		app.startActivity(intent);
	}

	public boolean checkNull(){
		boolean isHasNull = false;
		// Stops at the first empty box so only its message shows. The end time and template are
		// then checked regardless, so up to three messages can appear.
		for (int i=0,j=edits.size();i<j;i++) {
			if(ViewUtil.isEdittextNull(this, edits.get(i), res[i])){
				isHasNull = true;
				break;
			}
		}
		if(ViewUtil.isEdittextNull(this, overTimeTv, R.string.over_time_check)){
			isHasNull = true;
		}
		if(modleTv.getTag()==null){
			ToastUtil.Show(this, R.string.mode_null);
			isHasNull = true;
		}
		return isHasNull;
	}
	

	@Override
	public void onDestroy() {
		// The receiver is unregistered here rather than in finish, so a screen destroyed without
		// finish (recreated, or reclaimed) leaves none behind.
		if(slecteReceiver!=null)
		unregisterReceiver(slecteReceiver);
		super.onDestroy();
	}

	@Override
	public void cancle(int type) {
		
	}
	
	
	DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
		
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			StringBuffer sb = new StringBuffer();
			// monthOfYear is zero-based, so 1 is added, and single digits get a leading zero. For
			// example monthOfYear 2 and dayOfMonth 5 give "-03-05" after the year, followed by "
			// 24:00:00".
			sb.append(year).append("-").append((monthOfYear+1)>9?(monthOfYear+1):"0"+(monthOfYear+1)).append("-")
			.append(dayOfMonth>9?dayOfMonth:"0"+dayOfMonth).append(" 24:00:00");
			overTimeTv.setText(sb.toString());
		}
	};
}
