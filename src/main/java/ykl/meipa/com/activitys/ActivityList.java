/*
 * Hosts three activity fragments in a ViewPager under a PagerTabStrip, for in-progress,
 * awaiting-publish and finished activities. initTabAndFragment fills fragmentList and titleList in
 * the same order, so index i names both a page and its tab. Swiping a page selects the matching
 * tab through the page listener, and tapping a tab moves the pager through onSelecteItem. The
 * starting page comes from the "index" value in the launch bundle.
 */
package ykl.meipa.com.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.welvavo.view.PagerTabStrip;

import java.util.ArrayList;
import java.util.List;

import ykl.meipa.com.BasicActivity;
import ykl.meipa.com.R;
import ykl.meipa.com.activitys.fragment.ActivityDoFragment;
import ykl.meipa.com.activitys.fragment.ActivityDoingFragment;
import ykl.meipa.com.activitys.fragment.ActivityDoneFragment;

/**
 * 代办,正在进行,完成的活动列表
 * 
 * 
 */
public class ActivityList extends BasicActivity implements
        PagerTabStrip.SelecteLisenter {

	protected PagerTabStrip tab;
	protected ViewPager vp;
    protected List<Fragment> fragmentList = new ArrayList<>();
    protected List<String> titleList = new ArrayList<>();
    /**
     * Start page, 0 to 2, filled by initBundle; it must be set before onCreate reaches
     * initTabAndFragment and setCurrentItem, otherwise both start at 0.
     */
    protected int index;
	
	@Override
	public void initTitle() {
		super.initTitle();
		setHeaderTitle("活动列表");
		showTitle(true);
		showRight(false);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_main);
		
		tab = (PagerTabStrip) findViewById(R.id.tab);
		vp = (ViewPager) findViewById(R.id.viewPager);
		
		// Must run after tab is found, since it adds the titles to it, and before the adapter is
		// built from the filled lists.
		initTabAndFragment();
		
		// 设置Adatper
		vp.setAdapter(new myPagerAdapter(getSupportFragmentManager(),fragmentList,titleList));
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {	
			@Override
			public void onPageSelected(int positon) {
				if (tab!=null) {
					tab.selectItem(positon);
				}
			}
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		vp.setCurrentItem(index);
	}
	
	/**
	 * Order matters: page 0 is in progress, 1 awaiting publish, 2 finished, matching the index
	 * values appStart accepts.
	 */
	protected void initTabAndFragment(){
		fragmentList.add(new ActivityDoingFragment());
		fragmentList.add(new ActivityDoFragment());
		fragmentList.add(new ActivityDoneFragment());
		titleList.add("进行中");
		titleList.add("待发布");
		titleList.add("已完成");
		tab.addItem(titleList);
		tab.setSelecteLisenter(this);
		tab.selectItem(index);
	}
	
	@Override
	protected void initBundle(Bundle bundle) {
		super.initBundle(bundle);
		// A missing key gives 0, the in-progress page.
		index = bundle.getInt("index", 0);
	}
	
	// viewPager适配器
	protected class myPagerAdapter extends FragmentPagerAdapter {
		private List<Fragment> fragmentList;
		private List<String> titleList;
		public myPagerAdapter(FragmentManager fm,List<Fragment> fragmentList,List<String> titleList) {
			super(fm);
			this.fragmentList=fragmentList;
			this.titleList=titleList;
		}

		@Override
		public Fragment getItem(int position) {
			if (fragmentList==null||fragmentList.size()==0) {return null;}
			return fragmentList.get(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Positions past the title list get an empty title instead of an exception.
			return titleList.size()>position?titleList.get(position):"";
		}
		
		@Override
		public int getCount() {
			return fragmentList==null?0:fragmentList.size();
		}

	}
	
	@Override
	public void onSelecteItem(int position) {
		if (vp!=null) {
			vp.setCurrentItem(position);
		}
	}
    
    /**
     * Does nothing when given a null context.
     */
    public static void appStart(Context activity,int index){
		if(activity != null){
			// 0是正在进行,1是待发布,2已完成
			if (index>2||index<0) {
				// Any index outside 0 to 2, for example 5 or -1, is replaced with 0.
				index = 0;
			}
			Intent intent = new Intent(activity,ActivityList.class);
			Bundle bundle = new Bundle();
			bundle.putInt("index", index);
			intent.putExtra("bundle", bundle);
			activity.startActivity(intent);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Copies the launch bundle into the saved state under the same "bundle" key the intent
		// uses.
		outState.putBundle("bundle", getIntent().getBundleExtra("bundle"));
	}
}
