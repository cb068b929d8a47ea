/*
 * Logs a shop in with a phone number and a verification code. A tap on the get-code view starts
 * the shared countdown only when none is running, then requests a code. Countdown ticks come
 * through Callback and are posted to the main thread to update the label. Login posts the number
 * and code, stores the returned account and agent, and moves on to the main screen. The countdown
 * is cancelled on stop, on an empty number and on a failed code request.
 */
package ykl.meipa.com;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import ykl.meipa.com.bean.Account;
import ykl.meipa.com.respon.AccountRes;
import ykl.meipa.com.respon.BaseRespon;
import ykl.meipa.com.spf.SingUpInfoSpf;
import ykl.meipa.com.util.DialogManager;
import ykl.meipa.com.util.TimerUtil;
import ykl.meipa.com.util.ToastUtil;
import ykl.meipa.com.util.ViewUtil;
import ykl.meipa.com.util.VollyUtil;

public class PhoneLoginActivity extends BasicActivity implements TimerUtil.TimerCallBack,View.OnClickListener{
    EditText phoneEditText;
    EditText codeEditText;
    TextView getCodeTextView;
    /**
     * Created in onCreate on the main thread, so Callback can hand timer ticks to the UI.
     */
    private Handler handler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_login_layout);
        phoneEditText= (EditText) findViewById(R.id.edit_phone);
        codeEditText= (EditText) findViewById(R.id.edit_code);
        getCodeTextView= (TextView) findViewById(R.id.get_code);
        handler=new Handler();
        findViewById(R.id.get_code).setOnClickListener(this);
        findViewById(R.id.login).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores the label each resume, because onStop cancels the countdown and can leave a
        // stale count shown.
        ViewUtil.setText(getCodeTextView,R.string.get_code);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The timer is the shared instance from createInfo, so it is stopped to end ticks to this
        // activity.
        TimerUtil.createInfo().cancle();
    }

    private void getCode(){
        String phone=phoneEditText.getText().toString();
        // onClick has already started the countdown, so an empty number cancels it and the user
        // can tap again.
        if(ViewUtil.isEdittextNull(this,phoneEditText,R.string.phone_null)){
            TimerUtil.createInfo().cancle();
            return;
        }
        VollyUtil<BaseRespon> jokeUtil = new VollyUtil();
        Map<String, String> headerMap = new HashMap<>();
        Map<String, String> params = new HashMap<>();
        String url="http://api.example/admin.php/Api/get_vcode_login";
        params.put("mobile", phone);
        // Shown before the request; both callbacks dismiss it.
        dialog=DialogManager.showProcessDialog(this,R.string.dialog_get_code);
        jokeUtil.addPostReq(this, BaseRespon.class, url, params, headerMap, new VollyUtil.VolleyLister<BaseRespon>() {
            @Override
            public void onResponse(BaseRespon t) {
                ToastUtil.Show(PhoneLoginActivity.this,R.string.get_phone_code_done);
                DialogManager.disMiss(dialog);
            }
            @Override
            public void onErrorResponse(VolleyError error) {
                // A null error skips the toast, but the dialog, countdown and label are still
                // reset.
                if(error!=null){
                    ToastUtil.Show(PhoneLoginActivity.this,R.string.show_volley_error);
                }
                DialogManager.disMiss(dialog);
                TimerUtil.createInfo().cancle();
                ViewUtil.setText(getCodeTextView,R.string.get_code);
            }
        });
    }

    private void login(){
        String phone=phoneEditText.getText().toString();
        String code=codeEditText.getText().toString();
        // Checks the phone field first, so only the first empty field's message is shown.
        if(isEdittextNull()){
            return;
        }
        VollyUtil<AccountRes> jokeUtil = new VollyUtil();
        Map<String, String> headerMap = new HashMap<>();
        Map<String, String> params = new HashMap<>();
        String url="http://api.example/admin.php/Api/shop_login";
        params.put("mobile", phone);
        params.put("vcode",code);
        dialog=DialogManager.show(this,R.string.dialog_login);
        jokeUtil.addPostReq(this, AccountRes.class, url, params, headerMap, new VollyUtil.VolleyLister<AccountRes>() {
            @Override
            public void onResponse(AccountRes t) {
                Account account=t.getData();
                // A reply with no account is routed through onErrorResponse, which shows the error
                // toast.
                if(account!=null){
                    SingUpInfoSpf.getInstance(getApplicationContext()).saveAccount(account);
                    SingUpInfoSpf.getInstance(getApplicationContext()).saveAgent(t.getAgent());
                    // The login path always passes true, so success opens the main screen.
                    toJump(true);
                }else{
                    onErrorResponse(new VolleyError());
                    DialogManager.disMiss(dialog);
                }
            }
            @Override
            public void onErrorResponse(VolleyError error) {
                if(error!=null){
                    ToastUtil.Show(PhoneLoginActivity.this,R.string.show_volley_error);

                }
                DialogManager.disMiss(dialog);
            }
        });
    }

    private boolean isEdittextNull(){
        return ((ViewUtil.isEdittextNull(this,phoneEditText,R.string.phone_null))
                    ||(ViewUtil.isEdittextNull(this,codeEditText,R.string.code_null)));

    }
    /**
     * MainActivity.appStart finishes this activity itself; the binding branch calls finish
     * explicitly to match.
     */
    protected void toJump(boolean hasBind){
        if(hasBind){
            MainActivity.appStart(this);
        }else{
            BindDataActivity.appStart(this,true);
            finish();
        }
    }
    @Override
    public void Callback(final String text) {
        handler.post(new Runnable() {
            @Override
            public void run() {

                // The text "0" marks the end of the countdown and restores the label; any other
                // text is shown as is.
                if("0".equals(text)){
                    ViewUtil.setText(getCodeTextView,R.string.get_code);
                }else{
                    ViewUtil.setText(getCodeTextView,text);
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.get_code:
                // While a countdown runs, further taps do nothing, which blocks duplicate code
                // requests.
                if(TimerUtil.createInfo().timerIsNull()){
                    // The countdown starts before the request so the label changes at once;
                    // getCode cancels it again on failure.
                    TimerUtil.createInfo().schedule(60,this);
                    getCode();
                }

                break;
            case R.id.login:
                login();
                break;
        }
    }

    /**
     * A null activity is ignored; otherwise the caller is finished after the login screen starts.
     */
    public static void appStart(Activity activity){
        if(activity!=null){
            activity.startActivity(new Intent(activity,PhoneLoginActivity.class));
            activity.finish();
        }

    }
}
