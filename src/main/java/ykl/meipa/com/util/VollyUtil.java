package ykl.meipa.com.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import ykl.meipa.com.exception.NetWorkException;
import ykl.meipa.com.respon.BaseRespon;

/**
 * Form POSTs to the backend through one shared Volley queue. The JSON answer becomes a T (Gson);
 * a BaseRespon answer that is not a success has its msg toasted here and goes to
 * onErrorResponse(null), so callers toast only when the error is not null.
 */
public class VollyUtil<T> {

    /**
     * One queue for the whole app, built from the application context so the static field holds no
     * screen.
     */
    private static RequestQueue queue;
    private static final Gson GSON = new Gson();

    /** The one queue of the app; ImageLoader sends through it too. */
    static synchronized RequestQueue getQueue(Context context) {
        if (queue == null) {
            queue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return queue;
    }

    /**
     * Sends a form POST of params (with headers) to url; the request is tagged with the simple
     * name of c.
     */
    public void addPostReq(final Context context, final Class<T> c, String url,
                           final Map<String, String> params, final Map<String, String> headers,
                           final VolleyLister<T> lister) {
        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        T t;
                        try {
                            // Malformed JSON raises JsonParseException (or a subclass) and is
                            // reported as a ParseError.
                            t = GSON.fromJson(response, c);
                        } catch (JsonParseException e) {
                            lister.onErrorResponse(new ParseError(e));
                            return;
                        }
                        // Gson answers null for an empty body, which is also a ParseError.
                        if (t == null) {
                            lister.onErrorResponse(new ParseError());
                        } else if (t instanceof BaseRespon && !((BaseRespon) t).isSuccess()) {
                            String msg = ((BaseRespon) t).getMsg();
                            if (!TextUtils.isEmpty(msg)) {
                                ToastUtil.Show(context, msg);
                            }
                            // null marks an error whose message has already been shown.
                            lister.onErrorResponse(null);
                        } else {
                            lister.onResponse(t);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        lister.onErrorResponse(error);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // These pairs are sent as the form body.
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // With null headers, Volley's own (empty) headers are sent.
                return headers != null ? headers : super.getHeaders();
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // The backend answers UTF-8 JSON; Volley would read a body without a charset as
                // ISO-8859-1.
                String text;
                try {
                    // UTF-8 is used only when the Content-Type names no charset. An unknown
                    // charset name falls back to the platform default.
                    text = new String(response.data,
                            HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    text = new String(response.data);
                }
                return Response.success(text, HttpHeaderParser.parseCacheHeaders(response));
            }
        };
        // Every POST goes to the network; the cache headers parsed above are never stored.
        request.setShouldCache(false);
        // Example: remove(context, "QiNiuTokenRes") cancels every pending request answering that
        // class, whichever screen sent it.
        request.setTag(c.getSimpleName());
        getQueue(context).add(request);
    }

    /** Cancels the requests carrying tag (the simple name of the answer class). */
    public static void remove(Context context, String tag) {
        // Cancelled requests deliver neither onResponse nor onErrorResponse.
        getQueue(context).cancelAll(tag);
    }

    /**
     * Loads the image at url at its full size.
     *
     * @throws NetWorkException when there is no network
     */
    public void loadImage(Context context, String url, Response.Listener<Bitmap> listener,
                          Response.ErrorListener errorListener) throws NetWorkException {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager counts as no network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            throw new NetWorkException("网络不可用，请检查网络设置");
        }
        // Max width and height 0 mean no scaling. ARGB_8888 takes 4 bytes a pixel: a 1000x1000
        // image needs about 4 MB.
        getQueue(context).add(new ImageRequest(url, listener, 0, 0,
                ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.ARGB_8888, errorListener));
    }

    /** What a request answers. */
    public interface VolleyLister<T> {
        void onResponse(T t);

        void onErrorResponse(VolleyError error);
    }
}
