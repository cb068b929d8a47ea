/*
 * Base activity that locks the screen to portrait and sets up a shared main layout made of a
 * header view and a content frame. Subclass layouts are routed into that frame. In onCreate, the
 * launch bundle is resolved and handed to initBundle before the layout exists. After that come the
 * views, the title setup and registration with ActvityManager. onDestroy removes the activity from
 * ActvityManager before the framework teardown.
 */
package ykl.meipa.com;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.welvavo.view.HeaderView;

import ykl.meipa.com.util.ActvityManager;

@SuppressLint("ShowToast")
public class BasicActivity extends FragmentActivity{
	protected HeaderView mHeaderView;
	protected FrameLayout containLayout;
	public Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		// Bundle priority: the launch bundle kept in saved state first, then the launching intent's
		// "bundle" extra, then an empty one, so initBundle never gets null.
		initBundle(getBundle(savedInstanceState));
		// Routed to the framework only because the id is R.layout.main, and it must run before the
		// findViewById calls below.
		setContentView(R.layout.main);
		containLayout = (FrameLayout)findViewById(R.id.content_contain);
		mHeaderView = (HeaderView) findViewById(R.id.header_view);
		initTitle();
		ActvityManager.add(this);
	}
	
	@Override
	protected void onDestroy() {
		ActvityManager.remove(this);
		super.onDestroy();
	}

	/**
	 * Hook for subclasses that runs before setContentView, so containLayout and mHeaderView are
	 * still null here.
	 */
	protected void initBundle(Bundle b){

	}

	protected Bundle getBundle(Bundle b){
		if(b != null){
			b = b.getBundle("bundle");
		}
		if(b == null){
			b = getIntent().getBundleExtra("bundle");
		}
		if(b == null){
			b = new Bundle();
		}
		return b; 
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the intent's original extra, not any bundle changed in initBundle, so a recreated
		// activity sees the launch values again.
		outState.putBundle("bundle", getIntent().getBundleExtra("bundle"));
	}

	@Override
	public void setContentView(int layoutResID) {
		// Any other layout id is inflated into containLayout, which only exists once onCreate has
		// set the main layout.
		if(R.layout.main == layoutResID)
			super.setContentView(layoutResID);
		else
			LayoutInflater.from(getApplicationContext()).inflate(layoutResID, containLayout);
	}

	@Override
	public void setContentView(View child) {
		// Adds into the frame rather than replacing the window, keeping the header visible.
		containLayout.addView(child);
	}

	/**
	 * Called once from onCreate, and by default hides the title line.
	 */
	public void initTitle(){
		mHeaderView.setShowTitleLiner(false);
	}

	public void showTitle(boolean isShow){
		mHeaderView.setShowTitleLiner(isShow);
	}

	public void showRight(boolean isShow){
		mHeaderView.setShowRightTitel(isShow);
	}

	public void setHeaderTitle(String text){
		mHeaderView.setHeaderTitle(text);
	}

	public void setRightTitle(boolean isAdd, int btnId, int textId, View.OnClickListener onClick) {
		mHeaderView.setRightTitle(isAdd, btnId, textId, onClick);
	}

	public void setRightTitleListener(View.OnClickListener onClick){
		mHeaderView.setRightTitle(onClick);
	}

	public void setLeftClick(View.OnClickListener onClick){
		mHeaderView.setLeftClick(onClick);
	}
}
