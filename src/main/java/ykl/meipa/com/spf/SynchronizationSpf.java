/*
 * Stores one Synchronization as JSON under a single key of the private preferences file
 * "synchronization", using a shared instance tied to the application context. Reading parses the
 * JSON and patches in empty objects, so callers can use the shop without null checks.
 */
package ykl.meipa.com.spf;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import ykl.meipa.com.bean.Account;
import ykl.meipa.com.bean.Synchronization;

/**
 * The last synchronization answer (the shop with its activity counts), kept as JSON in
 * SharedPreferences.
 */
public class SynchronizationSpf
{
    private static final String NAME = "synchronization";
    private static final String KEY_SY = "sy_account";

    private static SynchronizationSpf instance;

    private final Context context;
    private final SharedPreferences sp;
    private final Gson gson = new Gson();

    private SynchronizationSpf(Context context)
    {
        this.context = context;
        this.sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SynchronizationSpf getInstance(Context context)
    {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Rebuilt only when none exists or another application context is passed.
        if (instance == null || instance.context != app)
        {
            instance = new SynchronizationSpf(app);
        }
        return instance;
    }

    /**
     * Never null, and neither is its shop: nothing saved reads as an empty shop (all counts 0).
     */
    public Synchronization getSyAccount()
    {
        Synchronization sy = null;
        String json = sp.getString(KEY_SY, null);
        // A missing or empty string skips parsing and gets the empty default below.
        if (!TextUtils.isEmpty(json))
        {
            try
            {
                sy = gson.fromJson(json, Synchronization.class);
            } catch (JsonParseException e)
            {
                // Malformed JSON is only logged; sy stays null and is replaced below.
                e.printStackTrace();
            }
        }
        if (sy == null)
        {
            sy = new Synchronization();
        }
        // Also covers stored JSON that lacks a shop.
        if (sy.getShop() == null)
        {
            sy.setShop(new Account());
        }
        return sy;
    }

    /**
     * Saving null removes the entry.
     */
    public void saveAccount(Synchronization sy)
    {
        if (sy == null)
        {
            sp.edit().remove(KEY_SY).apply();
        } else
        {
            // Overwrites any earlier value under the key with the full object, shop included.
            sp.edit().putString(KEY_SY, gson.toJson(sy)).apply();
        }
    }
}
