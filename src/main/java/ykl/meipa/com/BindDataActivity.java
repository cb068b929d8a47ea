/*
 * Shows a shop's details as a form filled from the account stored in SingUpInfoSpf, and posts the
 * edits to the save_shopInfo endpoint. The "regist" flag that appStart puts in the bundle picks
 * the mode. In register mode every text field, the area picker and both image views can be edited,
 * and submitting asks for confirmation. Otherwise only hotline and contact can be edited, the
 * agent rows are shown, and the bind button appears after either field changes. Picked images go
 * from the PopupWindows callbacks through PhotoGraphDo into Bimp.drr, then into the view chosen by
 * the shared code field; on success the Account is saved locally and the screen finishes.
 */
package ykl.meipa.com;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.welvavo.view.LoadQnImgView;
import com.welvavo.view.PopupWindows;
import com.example.testpic.Bimp;
import com.bellara.cascade.activity.WheelFinish;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import ykl.meipa.com.bean.Account;
import ykl.meipa.com.respon.ShopInfoRes;
import ykl.meipa.com.spf.SingUpInfoSpf;
import ykl.meipa.com.util.DensityUtil;
import ykl.meipa.com.util.DialogManager;
import ykl.meipa.com.util.PhotoGraphDo;
import ykl.meipa.com.util.PopupWindowSelectAera;
import ykl.meipa.com.util.ToastUtil;
import ykl.meipa.com.util.Tool;
import ykl.meipa.com.util.ViewUtil;
import ykl.meipa.com.util.VollyUtil;

public class BindDataActivity extends BasicActivity implements
        WheelFinish, PopupWindows.SelectPopListener {

    /**
     * Filled from the stored address or the area picker; getAddress joins their texts, and
     * checkNull requires the province view to be non-empty.
     */
    TextView city, district, province;
    TextView dlsName, dlsPhone;
    /**
     * Fixed order: shop name, street, hotline, contact, agent code, Alipay account, Alipay name;
     * getEditextSByIndex, checkNull, res and the view-mode setup all depend on these indexes.
     */
    ArrayList<EditText> edits = new ArrayList<>();
    /**
     * Every init step in onCreate reads this, so initBundle must set it before they run; a missing
     * key gives true.
     */
    protected boolean isRegist;
    LoadQnImgView sfzImage, yyzzImage;
    /**
     * Set by photograph and selectPhoto, read by updataImageView to choose the target view, and
     * reset to 0 after an image is applied or when a result comes back empty.
     */
    int code; //1身份证 2营业执照
    Dialog dialog;
    private Account account;


    /**
     * Messages match edits by index; checkNull uses only the first five, so the two Alipay fields
     * are never required.
     */
    int res[] = {R.string.shop_name_check, R.string.street_check, R.string.hotline_check, R.string.contact_check,
            R.string.dl_check, R.string.alipay_account_check, R.string.alipay_name_check};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bind_data);
        Bimp.init(1);
        initRegist();
        initAddress();
        initEdit();
        initPhoto();
        initLisenter();
        // Registered here and unregistered in onDestroy; each broadcast on this action applies the
        // newest picked image through updataImageView.
        IntentFilter intentFilter = new IntentFilter("select.image.action");
        registerReceiver(slecteReceiver, intentFilter);
        // Register mode puts the cursor at the end of the shop name. View mode relabels the image
        // captions, marks hotline and contact as the editable fields, shows the agent rows, and
        // hides the bind button until an edit happens.
        if (isRegist) {
            Selection.setSelection(edits.get(0).getText(), edits.get(0).getText().length());
        } else {
            TextView textView1 = (TextView) findViewById(R.id.bind_text1);
            TextView textView2 = (TextView) findViewById(R.id.bind_text2);
            textView1.setText("身份证");
            textView2.setText("营业执照");
            Selection.setSelection(edits.get(2).getText(), edits.get(2).getText().length());
            findViewById(R.id.hotline_liner).setBackgroundColor(Color.WHITE);
            findViewById(R.id.contact_liner).setBackgroundColor(Color.WHITE);
            edits.get(2).setTextColor(Color.BLACK);
            edits.get(3).setTextColor(Color.BLACK);
            ViewUtil.setShow(findViewById(R.id.bind_hint_1), true);
            ViewUtil.setShow(findViewById(R.id.bind_hint_2), true);
            ViewUtil.setShow(findViewById(R.id.dls_name_liner), true);
            ViewUtil.setShow(findViewById(R.id.dls_name_xian), true);
            ViewUtil.setShow(findViewById(R.id.dls_phone_liner), true);
            ViewUtil.setShow(findViewById(R.id.dls_phone_xian), true);
            ViewUtil.setShow(findViewById(R.id.bind), false);
            ViewUtil.setShow(findViewById(R.id.regist_hint), false);
            // Any change to hotline, including a deletion, reveals the bind button; the content is
            // checked only later, in checkNull.
            edits.get(2).addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    ViewUtil.setShow(findViewById(R.id.bind), true);
                }
            });
            edits.get(3).addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    ViewUtil.setShow(findViewById(R.id.bind), true);
                }
            });
            // Closes the keyboard 500 ms after creation, after the view-mode layout has been set
            // up and a field has been focused.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ViewUtil.closeKeyboard(BindDataActivity.this, edits);
                }
            }, 500);
        }
    }

    private void initRegist() {
        // Register mode hides the title bar; view mode shows it with a fixed header, no right
        // button, and the regist view hidden.
        if (isRegist) {
            showTitle(false);
        } else {
            showTitle(true);
            showRight(false);
            ViewUtil.setShow(findViewById(R.id.regist), false);
            setHeaderTitle("商户信息");
        }
    }

    @Override
    protected void initBundle(Bundle bundle) {
        super.initBundle(bundle);
        // A missing key means register mode, so an intent without the flag opens the fully
        // editable form.
        isRegist = bundle.getBoolean("regist", true);
    }

    private void initAddress() {
        // The account must load first, because initEdit and initPhoto read it; onCreate calls this
        // before both.
        account = SingUpInfoSpf.getInstance(this).getAccount();
        province = (TextView) findViewById(R.id.province);
        district = (TextView) findViewById(R.id.district);
        city = (TextView) findViewById(R.id.city);
        dlsName = (TextView) findViewById(R.id.dls_name);
        dlsPhone = (TextView) findViewById(R.id.dls_phone);
        ViewUtil.setText(dlsName, SingUpInfoSpf.getInstance(this).getAgent().getAgent_name());
        ViewUtil.setText(dlsPhone, SingUpInfoSpf.getInstance(this).getAgent().getMobile());
        findViewById(R.id.dls_phone_liner).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tool.callPhone(BindDataActivity.this, dlsPhone.getText().toString());
            }
        });
        String address = account.getAddress();
        // Example: "A,B,C," splits into three parts because Java drops trailing empty strings, so
        // each view gets one part; any other count leaves all three views blank.
        if (address != null && address.contains(",")) {
            // stored as "province,city,district," by getAddress()
            String[] strs = address.split(",");
            if (strs != null && strs.length == 3) {
                ViewUtil.setText(province, strs[0]);
                ViewUtil.setText(city, strs[1]);
                ViewUtil.setText(district, strs[2]);
            }
        }
    }

    private void initLisenter() {
        // The bind button always has a listener. The area and image listeners are attached only in
        // register mode; in view mode null is passed, so those views do not respond to taps.
        findViewById(R.id.bind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isRegist) {
                    // In register mode gotoBind runs only from the dialog's click listener, after
                    // the user confirms.
                    DialogManager.show(BindDataActivity.this, R.string.dialog_bind_hint, "提交", "再次查看", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            gotoBind();
                        }
                    });
                } else {
                    gotoBind();
                }
            }
        });
        findViewById(R.id.address_liner).setOnClickListener(!isRegist ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtil.closeKeyboard(BindDataActivity.this, edits);
                PopupWindowSelectAera.init(BindDataActivity.this, BindDataActivity.this);
                PopupWindowSelectAera.show(findViewById(R.id.address_liner));
            }
        });
        sfzImage.setOnClickListener(!isRegist ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtil.closeKeyboard(BindDataActivity.this, edits);
                toPhotoPup(sfzImage, 1, R.string.app_dailog_uploading_sfz);
            }
        });
        yyzzImage.setOnClickListener(isRegist ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtil.closeKeyboard(BindDataActivity.this, edits);
                toPhotoPup(yyzzImage, 2, R.string.app_dailog_uploading_yyzz);
            }
        } : null);
    }

    /**
     * If the view reports an upload in progress, the hint dialog appears and the picker opens only
     * from its click; otherwise the picker opens at once. The type (1 or 2) goes to PopupWindows
     * and comes back through photograph or selectPhoto.
     */
    private void toPhotoPup(LoadQnImgView view, final int type, final int uploadingHint) {
        if (view.isUpload()) {
            DialogManager.show(BindDataActivity.this, uploadingHint, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    toPhotoPup(type);
                }
            });
        } else {
            toPhotoPup(type);
        }
    }

    protected void toPhotoPup(final int type) {
        // The popup reports the user's choice back to this activity, which it receives as its
        // SelectPopListener.
        new PopupWindows(BindDataActivity.this, findViewById(R.id.contain), BindDataActivity.this, type);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An empty path from PhotoGraphDo clears the pending target. Otherwise the new image goes
        // to the view named by code and its upload starts.
        if (TextUtils.isEmpty(PhotoGraphDo.getInstance().onActivityResult(this, resultCode, data))) {
            code = 0;
        } else {
            updataImageView(true);
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes the keyboard whenever the screen leaves the foreground.
        ViewUtil.closeKeyboard(this, edits);
    }

    /**
     * Only the first entry of Bimp.drr is used; an empty list changes nothing and keeps code.
     * Example: after selectPhoto(2) yields one path, yyzzImage uploads it at 85 dp in pixels and
     * code drops to 0, so a later broadcast with no new pick does nothing.
     */
    private void updataImageView(boolean isNeedUpload) {
        if (Bimp.drr.size() != 0) {
            if (code == 1) {
                sfzImage.upload(
                        Bimp.drr.get(0),
                        DensityUtil.dip2px(BindDataActivity.this, 85),
                        R.drawable.icon_addpic_unfocused,
                        R.drawable.icon_addpic_unfocused, isNeedUpload);
            } else if (code == 2) {
                yyzzImage.upload(
                        Bimp.drr.get(0),
                        DensityUtil.dip2px(BindDataActivity.this, 85),
                        R.drawable.icon_addpic_unfocused,
                        R.drawable.icon_addpic_unfocused, isNeedUpload);
            }
            code = 0;
        }
    }

    /**
     * Shows the stored image URLs with upload turned off, so existing images are displayed rather
     * than sent again.
     */
    private void initPhoto() {
        sfzImage = (LoadQnImgView) findViewById(R.id.sfz_image);
        yyzzImage = (LoadQnImgView) findViewById(R.id.yyzz_image);
        sfzImage.setDefaultImage(R.drawable.icon_addpic_unfocused, DensityUtil.dip2px(this,85));
        yyzzImage.setDefaultImage(R.drawable.icon_addpic_unfocused, DensityUtil.dip2px(this,85));

        String path1 = account.getIdentity_card();
        if (!TextUtils.isEmpty(path1)) {
            sfzImage.upload(path1, DensityUtil.dip2px(this, 85),
                    R.drawable.icon_addpic_unfocused,
                    R.drawable.icon_addpic_unfocused, false);
        }
        String path2 = account.getLicense();
        if (!TextUtils.isEmpty(path2)) {
            yyzzImage.upload(path2, DensityUtil.dip2px(this, 85),
                    R.drawable.icon_addpic_unfocused,
                    R.drawable.icon_addpic_unfocused, false);
        }
    }

    /**
     * The order of add calls fixes the indexes used everywhere. Only the five fields below follow
     * isRegist, so hotline and contact stay editable in both modes.
     */
    private void initEdit() {
        EditText shopName = (EditText) findViewById(R.id.shop_name);
        EditText street = (EditText) findViewById(R.id.street);
        EditText hotline = (EditText) findViewById(R.id.hotline);
        EditText contact = (EditText) findViewById(R.id.contact);
        EditText dlsCode = (EditText) findViewById(R.id.dls_code);
        EditText alipayAccount = (EditText) findViewById(R.id.alipay_account);
        EditText alipayname = (EditText) findViewById(R.id.alipay_name);

        edits.add(shopName);
        edits.add(street);
        edits.add(hotline);
        edits.add(contact);
        edits.add(dlsCode);
        edits.add(alipayAccount);
        edits.add(alipayname);

        ViewUtil.setText(shopName, account.getShop_name());
        ViewUtil.setText(street, account.getStreet());
        ViewUtil.setText(hotline, account.getService_tel());
        ViewUtil.setText(contact, account.getLianxiren());
        ViewUtil.setText(dlsCode, account.getAgent_code());
        ViewUtil.setText(alipayAccount, account.getAlipay_account());
        ViewUtil.setText(alipayname, account.getAlipay_name());

        shopName.setEnabled(isRegist);
        street.setEnabled(isRegist);
        dlsCode.setEnabled(isRegist);
        alipayAccount.setEnabled(isRegist);
        alipayname.setEnabled(isRegist);


    }

    protected void gotoBind() {
        // checkNull runs first and the && stops there, so image uploads are checked only after
        // every required text field and the province are filled.
        if (!checkNull() && checkUrl()) {
            postBindData();
        }
    }

    /**
     * Form values are written into the shared account before the request; that account is saved
     * locally only in onResponse. The image params are the URLs the views report after uploading.
     */
    private void postBindData() {
        VollyUtil<ShopInfoRes> jokeUtil = new VollyUtil<ShopInfoRes>();
        Map<String, String> headerMap = new HashMap<String, String>();
        Map<String, String> params = new HashMap<String, String>();
        String address = getAddress();
        account.setShop_name(getEditextSByIndex(0));
        account.setStreet(getEditextSByIndex(1));
        account.setAddress(address);
        account.setService_tel(getEditextSByIndex(2));
        account.setLianxiren(getEditextSByIndex(3));
        account.setIdentity_card(sfzImage.getUrl());
        account.setLicense(yyzzImage.getUrl());
        account.setAgent_code(getEditextSByIndex(4));
        account.setAlipay_account(getEditextSByIndex(5));
        account.setAlipay_name(getEditextSByIndex(6));
        params.put("shop_id", account.getId());
        params.put("mobile", account.getMobile());
        params.put("shop_name", account.getShop_name());
        params.put("address", account.getAddress());
        params.put("street", account.getStreet());
        params.put("service_tel", account.getService_tel());
        params.put("lianxiren", account.getLianxiren());
        params.put("identity_card", account.getIdentity_card());
        params.put("license", account.getLicense());
        params.put("agent_code", account.getAgent_code());
        params.put("alipay_name", account.getAlipay_name());
        params.put("alipay_account", account.getAlipay_account());

        String url = "http://shop-api.example/admin.php/Api/save_shopInfo";
        // The dialog is kept in a field so that either callback can dismiss it.
        dialog = DialogManager.show(this, R.string.dialog_commit_regist);
        jokeUtil.addPostReq(this, ShopInfoRes.class, url, params, headerMap, new VollyUtil.VolleyLister<ShopInfoRes>() {
            @Override
            public void onResponse(ShopInfoRes t) {
                SingUpInfoSpf.getInstance(BindDataActivity.this).saveAccount(account);
                if (isRegist) {
                    // Register mode announces "userinfo.post.finish" before finishing; view mode
                    // just finishes.
                    BindDataActivity.this.sendBroadcast(new Intent("userinfo.post.finish"));
                    finish();
                } else {
                    finish();
                }
                DialogManager.disMiss(dialog);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                DialogManager.disMiss(dialog);
                // On failure the in-memory account keeps the new values, but the stored copy is
                // unchanged.
                if (error != null)
                    ToastUtil.Show(BindDataActivity.this, R.string.show_volley_error);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The receiver is unregistered before super.onDestroy; afterwards VollyUtil removes the
        // work tagged with ShopInfoRes's simple name.
        if (slecteReceiver != null) {
            BindDataActivity.this.unregisterReceiver(slecteReceiver);
        }
        super.onDestroy();
        VollyUtil.remove(this, ShopInfoRes.class.getSimpleName());
    }

    private String getEditextSByIndex(int index) {
        // The index must be 0 to 6 to match edits; edits is set at construction, so the
        // empty-string branch is not reached here.
        return edits == null ? "" : edits.get(index).getText().toString();
    }

    private String getAddress() {
        // Example: province "P", city "C", district "D" give "P,C,D,"; initAddress splits this
        // same format back into three parts.
        return new StringBuffer(province.getText()).append(",")
                .append(city.getText()).append(",")
                .append(district.getText()).append(",").toString();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Returns true if a required field is empty. The loop stops at the first empty one of the five
     * text fields, but the province is checked even after a text field has failed.
     */
    public boolean checkNull() {
        boolean isHasNull = false;
        for (int i = 0; i < 5; i++) {
            if (ViewUtil.isEdittextNull(this, edits.get(i), res[i])) {
                isHasNull = true;
                break;
            }
        }
        if (ViewUtil.isEdittextNull(this, province, R.string.address_check))
            isHasNull = true;
        return isHasNull;
    }

    @Override
    public void cancle(int type) {

    }

    private boolean checkUrl() {
        // The identity image is checked first, and the license is checked only if it passes; each
        // label is passed to checkUpLoadFinish for its message.
        return sfzImage.checkUpLoadFinish("身份证件图片") && yyzzImage.checkUpLoadFinish("营业执照图片");
    }


    @Override
    public void updateProvince(String text) {

    }

    @Override
    public void updateCities(String text) {

    }

    @Override
    public void updateAreas(String text) {

    }

    @Override
    public void updateAll(String provinces, String cities, String areas) {
        ViewUtil.setText(province, provinces);
        ViewUtil.setText(city, cities);
        ViewUtil.setText(district, areas);
    }

    @Override
    public void photograph(int type) {
        // 拍照
        Bimp.drr.clear();
        PhotoGraphDo.getInstance().photo(this, code);
        code = type;
    }

    @Override
    public void selectPhoto(int type) {
        // 选择照片
        Bimp.drr.clear();
        PhotoGraphDo.getInstance().toSelectPhoto(this);
        code = type;
    }

    /**
     * Same path as a non-empty onActivityResult: applies the first picked image to the view named
     * by code.
     */
    public BroadcastReceiver slecteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updataImageView(true);
        }
    };

    /**
     * Nests the flag in a Bundle under "bundle"; initBundle reads it back from there.
     */
    public static void appStart(Activity activity, boolean regist) {
        Intent intent = new Intent(activity, BindDataActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("regist", regist);
        intent.putExtra("bundle", bundle);
        activity.startActivity(intent);
    }

}
