/*
 * Holds one boolean flag in the private preferences file "common", reached through a single shared
 * instance tied to the application context.
 */
package ykl.meipa.com.spf;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App-wide flags kept in SharedPreferences.
 */
public class CommonSpf
{
    private static final String NAME = "common";
    private static final String KEY_FIRST_CLICK = "first_click_app";

    private static CommonSpf instance;

    private final Context context;
    private final SharedPreferences sp;

    private CommonSpf(Context context)
    {
        this.context = context;
        this.sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static synchronized CommonSpf getInstance(Context context)
    {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // A new instance is built only when none exists or a different application context
        // arrives; otherwise the cached one is reused.
        if (instance == null || instance.context != app)
        {
            instance = new CommonSpf(app);
        }
        return instance;
    }

    /**
     * True until setFirstClickApp() has been called once.
     */
    public boolean isFirstClickApp()
    {
        return sp.getBoolean(KEY_FIRST_CLICK, true);
    }

    public void setFirstClickApp()
    {
        // apply() changes the in-memory value at once and saves in the background, so the next
        // read already sees false.
        sp.edit().putBoolean(KEY_FIRST_CLICK, false).apply();
    }
}
