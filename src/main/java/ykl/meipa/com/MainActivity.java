/*
 * Shows the shop home screen: five tiles, an authorization badge and an exposure figure, where a
 * tap on each tile or link opens another screen. onCreate binds and wires the views, runs the
 * update check, fills the screen from stored values and registers a broadcast receiver. Each
 * onResume posts a synchronization request; its reply is stored and then re-rendered through
 * initMainItemView. The receiver either opens the authorization fee flow or marks the stored
 * account authorized and re-renders, and onDestroy unregisters it.
 */
package ykl.meipa.com;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.welvavo.view.MainItemView;
import com.welvavo.view.RollTextView;

import java.util.HashMap;
import java.util.Map;

import ykl.meipa.com.activitys.ActivityList;
import ykl.meipa.com.activitys.ActivityModeSelect;
import ykl.meipa.com.bean.Account;
import ykl.meipa.com.bean.Synchronization;
import ykl.meipa.com.order.OrderActivity;
import ykl.meipa.com.pay.PayDialog;
import ykl.meipa.com.pay.WithdrawalsActivity;
import ykl.meipa.com.respon.SynchronizationRes;
import ykl.meipa.com.spf.SingUpInfoSpf;
import ykl.meipa.com.spf.SynchronizationSpf;
import ykl.meipa.com.util.DialogManager;
import ykl.meipa.com.util.VollyUtil;
import ykl.meipa.com.util.YmengUpdataManeger;

public class MainActivity extends BasicActivity implements View.OnClickListener {

    /**
     * Tiles bound in onCreate; the doing, do and done tiles show hint counts read from the stored
     * synchronization record.
     */
    MainItemView viewFeed;
    MainItemView viewOder;
    MainItemView viewDo;
    MainItemView viewDoing;
    MainItemView viewDone;
    /**
     * Shows the stored account's exposure number, or "0" when that string is null or empty.
     */
    RollTextView moneyTextView;
    ImageView shouQuanImageView;
    TextView shouTextView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        shouQuanImageView= (ImageView) findViewById(R.id.shou_quan);
        shouTextView= (TextView) findViewById(R.id.shou_quan_text);
        viewFeed = (MainItemView) findViewById(R.id.activity_feed);
        viewOder = (MainItemView) findViewById(R.id.activity_oder);
        viewDo = (MainItemView) findViewById(R.id.activity_do);
        viewDoing = (MainItemView) findViewById(R.id.activity_doing);
        viewDone = (MainItemView) findViewById(R.id.activity_done);
        viewFeed.initData(R.drawable.main_feed,R.string.activity_feed,false);
        viewOder.initData(R.drawable.main_oder,R.string.activity_oder,false);
        viewDo.initData(R.drawable.main_activity_do,R.string.activity_do,false);
        viewDoing.initData(R.drawable.main_activity_doing,R.string.activity_doing,false);
        viewDone.initData(R.drawable.main_activity_done,R.string.activity_done,false);

        viewFeed.setOnClickListener(this);
        viewOder.setOnClickListener(this);
        viewDo.setOnClickListener(this);
        viewDoing.setOnClickListener(this);
        viewDone.setOnClickListener(this);

        // Looked up separately from the tiles; initMainItemView still null-checks it before
        // writing.
        moneyTextView= (RollTextView) findViewById(R.id.history_money_test);

        findViewById(R.id.next_liner).setOnClickListener(this);
        findViewById(R.id.caozuo_zhiying).setOnClickListener(this);

        YmengUpdataManeger.updata(this);
        // Renders stored values first, so the screen is filled before the sync started in onResume
        // replies.
        initMainItemView();
        // Registered once per creation; the matching unregister is in onDestroy.
        registerReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so counts refresh after coming back from the
        // screens opened by onClick.
        loadData();
        anim();
    }

    /**
     * Only the feed tile animates, and it replays on each resume.
     */
    private void anim(){
        Animation animation2 = AnimationUtils.loadAnimation(this, R.anim.scale0to110);
        viewFeed.startAnimation(animation2);
    }

    /**
     * 初始化主页面
     */
    private void initMainItemView() {
        // Reads only cached data, so it can run from onCreate, after a sync and from the receiver;
        // the stored record's shop must be non-null or the count lookups throw.
        Synchronization sy = SynchronizationSpf.getInstance(this).getSyAccount();
        viewDoing.setHintShow(String.valueOf(sy.getShop().getOngoing_num()));
        viewDone.setHintShow(String.valueOf(sy.getShop().getComplete_num()));
        viewDo.setHintShow(String.valueOf(sy.getShop().getUnpublished_num()));
        // Status 1 means authorized; any other value shows the unauthorized text and attaches tap
        // handlers.
        boolean shouQuan=SingUpInfoSpf.getInstance(this).getAccount().getStatus()==1;
        shouQuanImageView.setImageResource(shouQuan?R.drawable.shou_done:R.drawable.shout_un);
        shouTextView.setText(shouQuan?"已授权":"未授权\n点击授权");
        // When authorized the listener is set to null, so a tap on the badge does nothing.
        shouQuanImageView.setOnClickListener(shouQuan?null:new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // Registered accounts go straight to the fee dialog; others open the binding
                // screen with the flag true.
                if(SingUpInfoSpf.getInstance(MainActivity.this).getAccount().isReg()){
                    PayDialog.getShouQuanFei(MainActivity.this);
                }else{
                    BindDataActivity.appStart(MainActivity.this,true);
                }

            }
        });
        // Same handler as the image, selected by the inverted condition so both views react alike.
        shouTextView.setOnClickListener(!shouQuan?new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                if(SingUpInfoSpf.getInstance(MainActivity.this).getAccount().isReg()){
                    PayDialog.getShouQuanFei(MainActivity.this);
                }else{
                    BindDataActivity.appStart(MainActivity.this,true);
                }

            }
        }:null);
        String ex=SingUpInfoSpf.getInstance(this).getAccount().getShop_exposure_num();
        if(moneyTextView!=null){
            moneyTextView.setText(TextUtils.isEmpty(ex)?"0":ex );
        }
    }

    /**
     * Posts the stored account's id as shop_id; on success the reply replaces the stored record
     * and the screen is redrawn, on error the old stored values stay shown.
     */
    private void loadData() {
        VollyUtil<SynchronizationRes> jokeUtil = new VollyUtil();
        Map<String, String> headerMap = new HashMap<>();
        Map<String, String> params = new HashMap<>();
        String url = "http://api.example/admin.php/Api/synchronization";
        params.put("shop_id", SingUpInfoSpf.getInstance(this).getAccount().getId());
        jokeUtil.addPostReq(this, SynchronizationRes.class, url, params, headerMap, new VollyUtil.VolleyLister<SynchronizationRes>() {
            @Override
            public void onResponse(SynchronizationRes t) {
                DialogManager.disMiss(dialog);
                // Must be saved before initMainItemView, which reads from the store and not from
                // the reply.
                SynchronizationSpf.getInstance(MainActivity.this).saveAccount(t.getData());
                initMainItemView();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                DialogManager.disMiss(dialog);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // ActivityList gets 0 for the doing tile, 1 for the do tile and 2 for the done tile; the
        // order tile opens OrderActivity with 0.
        switch (v.getId()){
            case R.id.next_liner:
                startActivity(new Intent(this,WithdrawalsActivity.class));
                break;
            case R.id.caozuo_zhiying:
                //操作指南
                WebViewActivity.appStart(this,"操作指南","http://guide.example/index.php?g=Wap&m=Index&a=index&token=YOUR_TOKEN&wecha_id=YOUR_WECHA_ID&from=singlemessage&isappinstalled=0");
                break;
            case R.id.activity_feed:
                startActivity(new Intent(this, ActivityModeSelect.class));
                break;
            case R.id.activity_oder:
                OrderActivity.appStart(this,0);
                break;
            case R.id.activity_doing:
                ActivityList.appStart(this,0);
                break;
            case R.id.activity_do:
                ActivityList.appStart(this,1);
                break;
            case R.id.activity_done:
                ActivityList.appStart(this,2);
                break;

        }
    }

    /**
     * The context must be an Activity or the cast throws; the caller is finished so it leaves the
     * back stack.
     */
    public static void appStart(Context context){
        context.startActivity(new Intent(context,MainActivity.class));
        ((Activity)context).finish();
    }

    private void registerReceiver()
    {
        // Listens for the two actions handled in slecteReceiver.
        IntentFilter intentFilter = new IntentFilter(
                "activity.list.refresh");
        intentFilter.addAction("userinfo.post.finish");
        // From API 33 the receiver is registered as not exported, so broadcasts from other apps
        // are not delivered to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(slecteReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(slecteReceiver, intentFilter);
        }
    }

    public BroadcastReceiver slecteReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // "userinfo.post.finish" opens the fee dialog; the only other filtered action,
            // "activity.list.refresh", marks the account authorized.
            if ("userinfo.post.finish"
                    .equals(intent.getAction())) {
                PayDialog.getShouQuanFei(MainActivity.this);
            }else{
                Account account = SingUpInfoSpf.getInstance(context).getAccount();
                // Skips the save and redraw when the status is already 1, so repeated broadcasts
                // cost nothing.
                if (1 != account.getStatus()) {
                    account.setStatus(1);
                    SingUpInfoSpf.getInstance(context).saveAccount(account);
                    initMainItemView();
                }
            }
        }
    };
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the receiver does not outlive the activity.
        if (slecteReceiver != null) {
            unregisterReceiver(slecteReceiver);
        }
    }
}
