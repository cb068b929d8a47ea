/*
 * Loads the current shop's fans from the get_players endpoint into the list screen provided by
 * ActivityTypeSelect. initAdapter links ContactAdapter to the shared list, and loadData posts the
 * shop id and refills that list in place. The title's right button stays hidden until a load
 * returns at least one entry; it then passes the list to ContactUtil.
 */
package ykl.meipa.com;

import android.view.View;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import ykl.meipa.com.activitys.ActivityTypeSelect;
import ykl.meipa.com.activitys.ContactAdapter;
import ykl.meipa.com.respon.ContactRes;
import ykl.meipa.com.spf.SingUpInfoSpf;
import ykl.meipa.com.util.ContactUtil;
import ykl.meipa.com.util.DialogManager;
import ykl.meipa.com.util.ToastUtil;
import ykl.meipa.com.util.VollyUtil;

public class ContactActivity extends ActivityTypeSelect {

    @Override
    protected void initAdapter() {
        // The adapter keeps this list instance, so loadData must clear and refill it rather than
        // replace it.
        list = new ArrayList<>();
        adapter = new ContactAdapter(this, list);
    }

    @Override
    public void initTitle() {
        super.initTitle();
        showTitle(true);
        setRightTitle(true, R.color.transparent, R.string.save_contact, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the list as last filled by loadData.
                new ContactUtil().test(ContactActivity.this, list);
            }
        });
        // Stays hidden until onResponse finds a non-empty list.
        showRight(false);
        setHeaderTitle("我的粉丝");
    }

    @Override
    protected void loadData() {
        VollyUtil<ContactRes> jokeUtil = new VollyUtil<ContactRes>();
        Map<String, String> headerMap = new HashMap<String, String>();
        Map<String, String> params = new HashMap<String, String>();
        params.put("shop_id", SingUpInfoSpf.getInstance(this).getAccount().getId());
        String url = "http://shop-api.example/admin.php/Api/get_players";
        dialog = DialogManager.show(this, R.string.dialog_get_contact);
        jokeUtil.addPostReq(this, ContactRes.class, url, params, headerMap, new VollyUtil.VolleyLister<ContactRes>() {
            @Override
            public void onResponse(ContactRes t) {
                // Null data keeps the old list and shows a toast. Otherwise the header shows the
                // count, e.g. three entries give "我的粉丝(3)". The dialog is dismissed in both cases.
                if (t.getData() != null) {
                    list.clear();
                    list.addAll(t.getData());
                    isNoData();
                    showRight(list.size() > 0);
                    setHeaderTitle("我的粉丝(" + list.size() + ")");
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtil.Show(ContactActivity.this, "重服务器获取的模板为空，请联系客服");
                }
                DialogManager.disMiss(dialog);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null) {
                    ToastUtil.Show(ContactActivity.this, R.string.show_volley_error);
                }
                DialogManager.disMiss(dialog);
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
    }
}
