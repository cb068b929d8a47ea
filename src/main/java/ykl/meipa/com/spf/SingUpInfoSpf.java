package ykl.meipa.com.spf;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import ykl.meipa.com.bean.Account;
import ykl.meipa.com.bean.Agent;

/**
 * The signed-in shop's data (account, agent) and the id the Manage tool last showed, kept as
 * JSON in SharedPreferences. The getters never return null: nothing saved reads as an empty
 * object.
 */
public class SingUpInfoSpf
{
    private static final String NAME = "sing_up_info";
    private static final String KEY_ACCOUNT = "account";
    private static final String KEY_AGENT = "agent";
    private static final String KEY_PAGE_ID = "page_id";
    /**
     * The shop id Manage starts from when none has been saved.
     */
    private static final int DEFAULT_PAGE_ID = 29;

    private static SingUpInfoSpf instance;

    private final Context context;
    private final SharedPreferences sp;
    private final Gson gson = new Gson();

    private SingUpInfoSpf(Context context)
    {
        this.context = context;
        this.sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SingUpInfoSpf getInstance(Context context)
    {
        // Keeps the application context so the singleton does not hold an activity; uses the given
        // context when it has none.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // A different context builds a new instance over the same "sing_up_info" file.
        if (instance == null || instance.context != app)
        {
            instance = new SingUpInfoSpf(app);
        }
        return instance;
    }

    public Account getAccount()
    {
        Account account = read(KEY_ACCOUNT, Account.class);
        // Never null: a missing or unreadable entry gives a fresh Account.
        return account != null ? account : new Account();
    }

    public void saveAccount(Account account)
    {
        write(KEY_ACCOUNT, account);
    }

    public Agent getAgent()
    {
        Agent agent = read(KEY_AGENT, Agent.class);
        // Never null: a missing or unreadable entry gives a fresh Agent.
        return agent != null ? agent : new Agent();
    }

    public void saveAgent(Agent agent)
    {
        write(KEY_AGENT, agent);
    }

    public int getPageId()
    {
        // An id never saved reads as DEFAULT_PAGE_ID.
        return sp.getInt(KEY_PAGE_ID, DEFAULT_PAGE_ID);
    }

    public void savePageId(int id)
    {
        // apply() writes in the background, but a getPageId() right after already sees the new id.
        sp.edit().putInt(KEY_PAGE_ID, id).apply();
    }

    private <T> T read(String key, Class<T> c)
    {
        String json = sp.getString(key, null);
        // A missing or empty string counts as nothing saved.
        if (TextUtils.isEmpty(json))
        {
            return null;
        }
        try
        {
            return gson.fromJson(json, c);
        } catch (JsonParseException e)
        {
            // A corrupt entry is logged and read as nothing saved, so the getters return an empty
            // object instead of throwing.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Saving null removes the entry, so it then reads as an empty object.
     */
    private void write(String key, Object value)
    {
        if (value == null)
        {
            sp.edit().remove(key).apply();
        } else
        {
            sp.edit().putString(key, gson.toJson(value)).apply();
        }
    }
}
