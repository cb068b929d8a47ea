package ykl.meipa.com.activitys.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvavo.view.biz.ActivityControl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ykl.meipa.com.R;
import ykl.meipa.com.activitys.AcitiviysAdapter;
import ykl.meipa.com.activitys.ClickShareLisenter;
import ykl.meipa.com.activitys.FeedActivity;
import ykl.meipa.com.activitys.FeedActivityDetail;
import ykl.meipa.com.bean.ShopActivityBean;
import ykl.meipa.com.respon.ActivityListRes;
import ykl.meipa.com.respon.ActivityRes;
import ykl.meipa.com.spf.SingUpInfoSpf;
import ykl.meipa.com.util.DialogManager;
import ykl.meipa.com.util.ToastUtil;
import ykl.meipa.com.util.ViewUtil;
import ykl.meipa.com.util.VollyUtil;

/**
 * A pull-to-refresh list tab (layout activity_list_fragment). mList is made in onAttach (initList)
 * and the adapter over it in onCreate (initAdapter), so subclasses may use both from there on; the
 * views are bound in onCreateView (initView). By default the rows are the shop's activities
 * (AcitiviysAdapter), loaded per status by loadActivities.
 */
public abstract class ActivityListBaseFragment extends Fragment implements ClickShareLisenter {

	/** The rows; the adapter holds this same list, so it is changed in place. */
	@SuppressWarnings("rawtypes")
	protected List mList;
	/**
	 * Made once in onCreate and kept across view rebuilds; each initView sets it on the new list
	 * view.
	 */
	protected BaseAdapter adapter;
	protected PullToRefreshListView mListView;
	protected View nodataLinerView;
	protected ImageView nodataImageView;
	protected Dialog dialog;
	/**
	 * Set when this tab asked to save and share an activity, so its receiver knows the broadcasts
	 * that follow (fee paid, details filled in) are its own.
	 */
	protected boolean isReceiver;

	/** The view made by the last onCreateView; getView() is still null while initView runs. */
	private View contentView;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept over a re-attach, because the adapter made from it may still be in use.
		if (mList == null) {
			initList();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after onAttach, so mList exists and getActivity() is set for the adapter.
		initAdapter();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Assigned before initView, which reads it.
		contentView = inflater.inflate(R.layout.activity_list_fragment, container, false);
		initView();
		return contentView;
	}

	@SuppressWarnings("rawtypes")
	protected void initList() {
		mList = new ArrayList();
	}

	@SuppressWarnings("unchecked")
	protected void initAdapter() {
		adapter = new AcitiviysAdapter(getActivity(), mList, this);
	}

	/**
	 * Binds the list and the no-data views of the new view, with the adapter, the row click and
	 * the pull refresh.
	 */
	protected void initView() {
		mListView = (PullToRefreshListView) contentView.findViewById(R.id.pull_refresh_list);
		nodataLinerView = contentView.findViewById(R.id.nodata_liner);
		nodataImageView = (ImageView) contentView.findViewById(R.id.no_data_image);
		// Hidden until a load finds no rows.
		ViewUtil.setShow(nodataLinerView, false);
		mListView.getRefreshableView().setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onListItemClick(parent, view, position, id);
			}
		});
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The refresh indicator ends right after the call returns, not when any load it
				// starts is answered.
				onRefresh();
				refreshComplete();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				onUpLoad();
				refreshComplete();
			}
		});
	}

	/**
	 * Ends the refresh on the next turn of the main loop: ended inside the listener, the library
	 * would still be scrolling its header into place.
	 */
	private void refreshComplete() {
		// Captured now, so the posted call ends the refresh on this view even if a later initView
		// binds a newer one.
		final PullToRefreshListView listView = mListView;
		listView.post(new Runnable() {

			@Override
			public void run() {
				listView.onRefreshComplete();
			}
		});
	}

	/** A pull from the top. */
	protected abstract void onRefresh();

	/** A pull from the bottom (only when the list's mode allows it). */
	protected abstract void onUpLoad();

	/**
	 * A row click. position counts the list's header views (the refresh header), so the item is
	 * taken at position minus their count. Status "2" (not yet published) opens the editor, any
	 * other the detail screen.
	 */
	protected void onListItemClick(AdapterView<?> parent, View view, int position, long id) {
		int index = position;
		if (parent instanceof ListView) {
			// Example: with one header view, a click at position 1 is adapter item 0.
			index -= ((ListView) parent).getHeaderViewsCount();
		}
		// Clicks on headers or footers, or after the fragment is detached, are ignored.
		if (adapter == null || index < 0 || index >= adapter.getCount() || getActivity() == null) {
			return;
		}
		Object item = adapter.getItem(index);
		// Rows of another type, which a subclass's adapter may hold, open nothing.
		if (item instanceof ShopActivityBean) {
			ShopActivityBean bean = (ShopActivityBean) item;
			if (ShopActivityBean.STATUS.DO.equals(bean.getStatus())) {
				FeedActivity.appStart(getActivity(), bean);
			} else {
				FeedActivityDetail.appStart(getActivity(), bean);
			}
		}
	}

	/** Shows the no-data view in place of the list. */
	public void showNoData() {
		ViewUtil.setShow(nodataLinerView, true);
		ViewUtil.setShow(mListView, false);
	}

	/** Long presses on the rows (the listener gets the list's own position and row id). */
	protected void setListViewItemOnClickLong(AdapterView.OnItemLongClickListener listener) {
		// Set on the inner ListView, so position still counts the header views; subtract
		// getHeaderViewsCount() to index the adapter.
		mListView.getRefreshableView().setOnItemLongClickListener(listener);
	}

	/**
	 * Loads the shop's activities of the status ("1" running, "2" not published, "3" done) into
	 * mList, then shows the list, or the no-data view when there are none.
	 */
	public void loadActivities(String status) {
		// The activity is needed for the shop id and the dialog; a detached fragment loads
		// nothing.
		if (getActivity() == null) {
			return;
		}
		VollyUtil<ActivityListRes> jokeUtil = new VollyUtil<ActivityListRes>();
		Map<String, String> headerMap = new HashMap<String, String>();
		Map<String, String> params = new HashMap<String, String>();
		params.put("shop_id", SingUpInfoSpf.getInstance(getActivity()).getAccount().getId());
		params.put("status", status);
		String url = "http://api.example/admin.php/Api/get_ActivityList";
		// A dialog of its own per request, so overlapping loads each close theirs.
		final Dialog loadDialog = DialogManager.show(getActivity(), R.string.dialog_get_activitys);
		jokeUtil.addPostReq(getActivity(), ActivityListRes.class, url, params, headerMap,
				new VollyUtil.VolleyLister<ActivityListRes>() {

					@SuppressWarnings("unchecked")
					@Override
					public void onResponse(ActivityListRes t) {
						DialogManager.disMiss(loadDialog);
						// Cleared and refilled in place, so the adapter's reference stays valid; a
						// null data or row list leaves it empty.
						mList.clear();
						if (t.getData() != null && t.getData().getRow() != null) {
							mList.addAll(t.getData().getRow());
						}
						// The adapter is told even without a view, since it outlives the views.
						adapter.notifyDataSetChanged();
						// mListView stays null until the first initView; the rows are kept for
						// when it binds.
						if (mListView == null) {
							return;
						}
						if (mList.size() == 0) {
							showNoData();
						} else {
							ViewUtil.setShow(mListView, true);
							ViewUtil.setShow(nodataLinerView, false);
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						DialogManager.disMiss(loadDialog);
						// A null error shows no toast; getActivity() is checked again because the
						// fragment may have been detached while the request ran.
						if (error != null && getActivity() != null) {
							ToastUtil.Show(getActivity(), R.string.show_volley_error);
						}
					}
				});
	}

	/**
	 * Publishes the activity (status "1"); the answer decides between the share popup and the fee
	 * payment (ActivityControl.saveActivitySuccess).
	 */
	@Override
	public void saveShare(String id) {
		// Held so the callbacks still have an activity after the fragment detaches.
		final Activity activity = getActivity();
		if (activity == null) {
			return;
		}
		// Set before the request is sent and left true after a successful save.
		isReceiver = true;
		final Dialog saveDialog = DialogManager.show(activity, R.string.dialog_post_activity);
		ActivityControl.getInstance().saveActivity(activity, id,
				new VollyUtil.VolleyLister<ActivityRes>() {

					@Override
					public void onResponse(ActivityRes res) {
						DialogManager.disMiss(saveDialog);
						// getView() is read when the answer arrives and is null if the view was
						// destroyed meanwhile.
						ActivityControl.getInstance().saveActivitySuccess(activity, res, getView());
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						DialogManager.disMiss(saveDialog);
						// Nothing follows a failed save, so later broadcasts are not this tab's.
						isReceiver = false;
						if (error != null) {
							ToastUtil.Show(activity, R.string.show_volley_error);
						}
					}
				});
	}

	@Override
	public void doShare(String title, String des, String url, String img) {
		if (getActivity() == null) {
			return;
		}
		// getView() is null when the fragment has no view.
		ActivityControl.getInstance().showSharePup(getActivity(), url, title, des, getView(), img);
	}
}
