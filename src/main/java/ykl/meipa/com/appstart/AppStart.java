/*
 * Shows the launch screen as a one- or two-page ViewPager and then sends the user onward.
 * addFragment reads the first-launch flag from CommonSpf. On the first launch it adds two guide
 * pages, the second with a button, and marks the flag. On other launches it adds one page and
 * posts a 3000 ms Runnable that calls toJump and finishes. toJump opens PhoneLoginActivity when
 * the stored account has no agent code and MainActivity otherwise; onDestroy empties the handler
 * so a pending jump cannot fire once the screen is gone.
 */
package ykl.meipa.com.appstart;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import ykl.meipa.com.BasicActivity;
import ykl.meipa.com.MainActivity;
import ykl.meipa.com.PhoneLoginActivity;
import ykl.meipa.com.R;
import ykl.meipa.com.appstart.fragment.AppStartFragment;
import ykl.meipa.com.bean.Account;
import ykl.meipa.com.spf.CommonSpf;
import ykl.meipa.com.spf.SingUpInfoSpf;
import ykl.meipa.com.util.YmengUtil;

public class AppStart extends BasicActivity
{

    List<Fragment> fragmentList;
    /**
     * Created with the activity; it holds the delayed jump, and onDestroy clears it.
     */
    private final Handler handler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_main);
        findViewById(R.id.tab).setVisibility(View.GONE);
        ViewPager vp = (ViewPager) findViewById(R.id.viewPager);
        fragmentList=new ArrayList<>();
        // Pages must be in fragmentList before the adapter is set, because the adapter keeps this
        // same list and reads its size in getCount.
        addFragment();
        vp.setCurrentItem(0);
        vp.setAdapter(new myPagerAdapter(getSupportFragmentManager(), fragmentList, null));

    }

    private void addFragment()
    {
        boolean isFirstAppStart=CommonSpf.getInstance(this).isFirstClickApp();
        //第一次启动
        if(isFirstAppStart)
        {
            fragmentList.add(createFragment(false,R.drawable.app_start_1));

            fragmentList.add(createFragment(true,R.drawable.app_start_2));

            // Marked as soon as the guide pages are built, not when the button is tapped, so
            // leaving the guide early still marks the flag.
            CommonSpf.getInstance(this).setFirstClickApp();

        }else//不是第一次启动
        {

            fragmentList.add(createFragment(false,R.drawable.app_start_2));

            handler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    toJump();

                    // Finishing after the jump takes the splash out of the back stack. A splash
                    // destroyed earlier (the user left) removes the Runnable in onDestroy.
                    finish();
                }
            }, 3000);
        }
    }

    /**
     * Uses the same test as Account.isReg, so a null or empty agent code counts as not registered.
     * For example, an account saved without an agent code opens PhoneLoginActivity.
     */
    protected void toJump()
    {
        Account account=SingUpInfoSpf.getInstance(this).getAccount();
        if(TextUtils.isEmpty(account.getAgent_code()))
        {
            PhoneLoginActivity.appStart(this);
        }else
        {
            MainActivity.appStart(this);
        }
    }

    //创建Fragment
    private AppStartFragment createFragment(boolean showbt, int res)
    {
        AppStartFragment fragment=new AppStartFragment();
        Bundle bundle=new Bundle();
        bundle.putBoolean("showBt",showbt);
        bundle.putInt("icon",res);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    protected void onResume()
    {
        super.onResume();
        YmengUtil.onResume(this, "AppStart");
        //友盟统计启动——
    }

    @Override
    protected void onDestroy()
    {
        // A null token removes every pending Runnable and message on this handler, including the
        // delayed jump.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        YmengUtil.onPause(this, "AppStart");
    }

    /**
     * Serves pages from the list it was given; getCount reports 0 for a null list, and getItem
     * returns null when the list is null or empty.
     */
    class myPagerAdapter extends FragmentPagerAdapter
    {
        private List<Fragment> fragmentList;
        private List<String> titleList;
        public myPagerAdapter(FragmentManager fm, List<Fragment> fragmentList,List<String> titleList)
        {
            super(fm);
            this.fragmentList = fragmentList;
            this.titleList = titleList;
        }
        @Override
        public Fragment getItem(int position)
        {
            return fragmentList == null || fragmentList.size() == 0 ? null
                    : fragmentList.get(position);
        }
        @Override
        public CharSequence getPageTitle(int position)
        {
            // Returns "" when no titles were given or the position is past the end of the title
            // list; AppStart passes null, so every title is empty.
            return titleList==null? "": titleList.size()>position? titleList.get(position):"";
        }
        @Override
        public int getCount()
        {
            return fragmentList == null ? 0 : fragmentList.size();
        }
    }
}
