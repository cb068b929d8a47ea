/*
 * Binds a list of shop activities into rows and routes each row's share button to a
 * ClickShareLisenter supplied by the owning screen. getView reuses rows through HolderView, then
 * on every bind loads the cover image, sets the texts and calls initShowAndGone, so the status
 * decides which count panels and which button label appear. The button carries its row's
 * ShopActivityBean as a tag, and the click handler reads that tag to choose between saveShare with
 * just the id and doShare with the full share data.
 */
package ykl.meipa.com.activitys;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import ykl.meipa.com.R;
import ykl.meipa.com.bean.ShopActivityBean;
import ykl.meipa.com.bean.Template;
import ykl.meipa.com.util.DensityUtil;
import ykl.meipa.com.util.ImageLoader;
import ykl.meipa.com.util.LogUtil;
import ykl.meipa.com.util.ViewUtil;

/**
 * 我的活动适配器
 *
 */
public class AcitiviysAdapter extends BaseAdapter {

	/**
	 * 数据集合
	 */
	List<ShopActivityBean> mList;
	
	Context mContext;
	
	/**
	 * May be null; button taps are then ignored.
	 */
	ClickShareLisenter mLisenter;

	/**
	 * Target cover size in pixels: 60dp converted for this screen's density, computed once in the
	 * constructor.
	 */
	int size;
	
	/**
	 * The list is kept by reference, not copied, so the caller changes rows by editing it and
	 * calling notifyDataSetChanged.
	 */
	public AcitiviysAdapter(Context context,List<ShopActivityBean> list,ClickShareLisenter lisenter){
		mList = list;
		this.mContext = context;
		this.mLisenter = lisenter;
		size = DensityUtil.dip2px(context, 60);
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public ShopActivityBean getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are list positions, so an item's id changes if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView = null;
		// Only a fresh row is inflated and has its views looked up; a recycled row brings its
		// HolderView back through its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_list_item, null);
			holderView = new HolderView();
			holderView.imageView = (ImageView) convertView.findViewById(R.id.activity_imageView);
			holderView.titleTextView = (TextView) convertView.findViewById(R.id.activity_title);
			holderView.priceOriginTextView = (TextView) convertView.findViewById(R.id.price_origin);
			holderView.priceKanTextView = (TextView) convertView.findViewById(R.id.price_kan);
			holderView.finishTimeTextView = (TextView) convertView.findViewById(R.id.finish_time);
			holderView.acvityTypeTextView = (TextView) convertView.findViewById(R.id.acvity_type);
			holderView.joinCountLiner = (LinearLayout) convertView.findViewById(R.id.joinCount_liner);
			holderView.joinCountFinishLiner = (LinearLayout) convertView.findViewById(R.id.joinCount_finish_liner);
			holderView.joinCountTextView = (TextView) convertView.findViewById(R.id.joinCount);
			holderView.joinCountFinishTextView = (TextView) convertView.findViewById(R.id.joinCount_finish);
			holderView.tradingCountLiner = (LinearLayout) convertView.findViewById(R.id.trading_count_liner);
			holderView.tradingCountFinishLiner = (LinearLayout) convertView.findViewById(R.id.trading_money_liner);
			holderView.tradingCountTextView = (TextView) convertView.findViewById(R.id.trading_count);
			holderView.tradingCountFinishTextView = (TextView) convertView.findViewById(R.id.trading_money);
			holderView.shareAndSaveButton = (Button) convertView.findViewById(R.id.share_and_save);
			holderView.shareAndSaveButtonLiner = (LinearLayout) convertView.findViewById(R.id.save_and_share_liner);
			convertView.setTag(holderView);
		}else{
			holderView = (HolderView) convertView.getTag();
		}
		ShopActivityBean bean = mList.get(position);
		// The bean goes on the button instead of being captured, so a click reads whichever bean
		// the recycled button was last bound to.
		holderView.shareAndSaveButton.setTag(bean);
		
		holderView.shareAndSaveButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mLisenter != null){
					ShopActivityBean mbean = (ShopActivityBean) v.getTag();
					if(mbean!=null){
						LogUtil.error("onClick", "STATUS do 2 ?="+mbean.getStatus());
						// Status DO sends only the id to saveShare; any other status, including
						// null, shares title, description, URL and image through doShare.
						if(ShopActivityBean.STATUS.DO.equals(mbean.getStatus())){
							mLisenter.saveShare(mbean.getId());
						}else{
							// 发布完成,都是活动都进行分享
							Template template = mbean.getTemplate();
							String des = mbean.getShare_desc();
							// A non-null template's share description replaces the activity's own,
							// even when the template's value is null or empty.
							if (template!=null
									) {
								des = template.getShare_desc();
							}
							mLisenter.doShare(
									mbean.getTitle(),
									des,
									mbean.getShare_url(),
									mbean.getShare_img()
									);
						}
					}
				}
			}

		});
		// Loads the cover at the precomputed size, with activity_def passed for both drawable
		// slots.
		ImageLoader.getInstance().loader(mContext, bean.getCover_img(), size, holderView.imageView, R.drawable.activity_def, R.drawable.activity_def);
		// Visibility must be reset on every bind, because a recycled row keeps whatever panels its
		// previous status showed.
		initShowAndGone(bean.getStatus(),holderView);
		
		ViewUtil.setText(holderView.titleTextView, bean.getTitle());
		ViewUtil.setText(holderView.priceOriginTextView, "¥"+bean.getOriginal_price());
		ViewUtil.setText(holderView.priceKanTextView, "¥"+bean.getBase_price());
		ViewUtil.setText(holderView.finishTimeTextView, bean.getActivity_end_time());
		// Type 1 is labelled 聚客; any other value, including 0, falls through to 促销.
		ViewUtil.setText(holderView.acvityTypeTextView, bean.getType()==1?"聚客":"促销");
		ViewUtil.setText(holderView.tradingCountTextView, bean.getOrder_vol());
		ViewUtil.setText(holderView.tradingCountFinishTextView, bean.getOrder_vol());
		ViewUtil.setText(holderView.joinCountTextView, bean.getPlayers_num());
		// The finished count shows over_num, while both trading fields show the same order_vol.
		ViewUtil.setText(holderView.joinCountFinishTextView, bean.getOver_num());
		return convertView;
	}
	
	/**
	 * Worked cases: DO gives the save-and-share label, hides both join and both trading panels and
	 * keeps the button row; DONE gives the WeChat share label, shows join and trading panels and
	 * hides the button row; any other status, null included, gives the WeChat label, shows join
	 * panels and button row and hides trading panels.
	 */
	private void initShowAndGone(String type,HolderView holderView){
		if (ShopActivityBean.STATUS.DO.equals(type)) {
			holderView.shareAndSaveButton.setText(R.string.save_and_share);
		}else{
			holderView.shareAndSaveButton.setText(R.string.share_wechat);
		}
		ViewUtil.setShow(holderView.joinCountLiner, !ShopActivityBean.STATUS.DO.equals(type));
		ViewUtil.setShow(holderView.joinCountFinishLiner, !ShopActivityBean.STATUS.DO.equals(type));
		ViewUtil.setShow(holderView.tradingCountLiner, ShopActivityBean.STATUS.DONE.equals(type));
		ViewUtil.setShow(holderView.tradingCountFinishLiner, ShopActivityBean.STATUS.DONE.equals(type));
		ViewUtil.setShow(holderView.shareAndSaveButtonLiner, !ShopActivityBean.STATUS.DONE.equals(type));
		LogUtil.debug("initShowAndGone", "type = "+type);
	}
	
	
	/**
	 * Caches one row's views so findViewById runs only once per inflated row; stored as that row's
	 * tag.
	 */
	public class HolderView {
		ImageView imageView;
		TextView 
			titleTextView,
			priceOriginTextView,
			priceKanTextView,
			finishTimeTextView,
			acvityTypeTextView,
			joinCountTextView,
			joinCountFinishTextView,
			tradingCountTextView,
			tradingCountFinishTextView
			;
		Button shareAndSaveButton;
		LinearLayout 
			joinCountLiner,
			joinCountFinishLiner,
			tradingCountLiner,
			tradingCountFinishLiner,
			shareAndSaveButtonLiner
			;
	}
	
}
