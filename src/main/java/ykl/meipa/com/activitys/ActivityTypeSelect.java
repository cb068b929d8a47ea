/*
 * Fetches activity templates of one type from the server, lists them through AcitiviysTypeAdapter
 * in a pull list with refreshing disabled, and hands the chosen one back by broadcast. The launch
 * bundle supplies the template type and an optional id; after loading, the template whose id
 * matches is preselected, otherwise the first. Tapping a row selects it and finishes, and finish
 * sends the adapter's current template in a package-scoped "select.activity.type" broadcast under
 * "mode".
 */
package ykl.meipa.com.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ykl.meipa.com.BasicActivity;
import ykl.meipa.com.R;
import ykl.meipa.com.bean.Template;
import ykl.meipa.com.respon.TemplateListRes;
import ykl.meipa.com.util.DialogManager;
import ykl.meipa.com.util.ToastUtil;
import ykl.meipa.com.util.ViewUtil;
import ykl.meipa.com.util.VollyUtil;

public class ActivityTypeSelect extends BasicActivity {

	protected PullToRefreshListView mListView;
	protected BaseAdapter adapter;
	/**
	 * Raw list shared by reference with the adapter; loadData refills it in place so the adapter
	 * sees the new rows.
	 */
	protected List list;
	String id;
	int type;

	@Override
	public void initTitle() {
		super.initTitle();
		showTitle(true);
		showRight(false);
		setHeaderTitle("选择模板");
	}

    @Override
    protected void initBundle(Bundle bundle) {
        // Type defaults to 1 and is sent as the type parameter of the template request; id may be
        // null.
        type = bundle.getInt("type",1);
        id = bundle.getString("id");
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_fragment);
		// 初始化适配器
		initAdapter();
		initView();
		loadData();
	}
	
	protected void initAdapter(){
		list = new ArrayList();
		adapter = new AcitiviysTypeAdapter(this, list);
	}
	
	protected void initView(){
		mListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// 设置刷新模式
		mListView.setMode(PullToRefreshBase.Mode.DISABLED);
		mListView.getRefreshableView().setAdapter(adapter);
		mListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (adapter != null && adapter instanceof AcitiviysTypeAdapter) {
					((AcitiviysTypeAdapter)adapter).selectIndex((int) id);
					finish();
				}
			}
			
		});
		adapter.notifyDataSetChanged();
	}

	protected void loadData() {
		VollyUtil<TemplateListRes> jokeUtil = new VollyUtil<>();
		Map<String, String> headerMap = new HashMap<String, String>();
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", String.valueOf(type));
		String url = "http://api.example/admin.php/Api/get_template";
		// The progress dialog is dismissed in both the success and the error callback.
		dialog = DialogManager.show(this, R.string.dialog_get_mode);
		jokeUtil.addPostReq(this, TemplateListRes.class, url, params, headerMap, new VollyUtil.VolleyLister<TemplateListRes>() {

			@Override
			public void onResponse(TemplateListRes res) {
				// A null data field keeps the old rows and shows a toast; an empty one clears the
				// list.
				if(res.getData()!=null){
					list.clear();
					list.addAll(res.getData());
					isNoData();
					int position = 0;
					// Worked case: an id equal to the third template's id gives position 2; no id
					// or no match keeps 0.
					if (!TextUtils.isEmpty(id)) {
                        for (int i = 0,j=list.size(); i <j; i++) {
							if (id.equals(((Template)list.get(i)).getId())) {
								position = i;
								break;
							}
						}
					}
					((AcitiviysTypeAdapter)adapter).selectIndex(position);
				}else{
					ToastUtil.Show(ActivityTypeSelect.this, "重服务器获取的模板为空，请联系客服");
				}
				DialogManager.disMiss(dialog);
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				if (error!=null) {
					ToastUtil.Show(ActivityTypeSelect.this, R.string.show_volley_error);
				}
				DialogManager.disMiss(dialog);
			}
		});

	}

    @Override
    public void finish() {
        if (adapter instanceof AcitiviysTypeAdapter) {
            Intent intent = new Intent("select.activity.type");
            // Limits delivery to receivers in this app's own package.
            intent.setPackage(getPackageName());
            intent.putExtra("mode", ((AcitiviysTypeAdapter)adapter).getTemplate());
            sendBroadcast(intent);
        }
        super.finish();
    }

    public static void appStart(Activity activity,int type,String id){
		Intent intent = new Intent(activity,ActivityTypeSelect.class);
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		bundle.putString("id", id);
		intent.putExtra("bundle", bundle);
		activity.startActivity(intent);
	}

	public void isNoData() {
		// Only ever hides the no-data view; an empty list leaves it as the layout set it.
		if(list.size()>0){
			ViewUtil.setShow(findViewById(R.id.nodata_liner), false);
		}
	}

}
