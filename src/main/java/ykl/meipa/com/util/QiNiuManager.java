/*
 * Uploads a local image in two network steps that share no state but the callback. setToQi checks
 * the path and fetches a token and domain through VollyUtil. upload then hands the file to one
 * UploadManager that every instance shares. Results from the Volley listener and from the upload
 * SDK's threads are reposted through the instance's Handler. The public URL joins the token
 * answer's domain with the key the server reports.
 */
package ykl.meipa.com.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.qiniu.android.common.ServiceAddress;
import com.qiniu.android.common.Zone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;

import ykl.meipa.com.respon.QiNiuTokenRes;

/**
 * Uploads a picture to Qiniu: asks the backend for an upload token, then sends the file with a
 * form upload. The callbacks come on the main thread.
 */
public class QiNiuManager {

    /**
     * Posted with empty params and headers; the answer must carry a non-empty token, and its
     * domain becomes the prefix of the returned url.
     */
    private static final String TOKEN_URL = "http://api.example/admin.php/Api/get_upToken";
    /** The upload host, fixed so that the SDK never looks for a zone of its own. */
    private static final String UP_HOST = "http://upload.qiniu.example";

    /**
     * Built lazily on the first upload and shared by all instances; only getUploadManager touches
     * it, under the class lock.
     */
    private static UploadManager uploadManager;

    /**
     * Every CallBack call goes through this main-looper Handler, whatever thread raised it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /** What an upload reports. */
    public interface CallBack {
        /** percent runs from 0.0 to 1.0. */
        void progress(String key, double percent);

        /** url is the public address of the uploaded file. */
        void complete(String url);

        void fail(String text);
    }

    /**
     * Synchronized so two uploads starting at once cannot build two managers; the configuration is
     * fixed at first use.
     */
    private static synchronized UploadManager getUploadManager() {
        if (uploadManager == null) {
            // The same address serves as both the primary and the backup host of the zone.
            ServiceAddress address = new ServiceAddress(UP_HOST);
            Configuration config = new Configuration.Builder()
                    .zone(new Zone(address, address))
                    // Every file goes as one form upload, never in blocks.
                    .putThreshhold(Integer.MAX_VALUE)
                    // The system resolver: the host is reached through the JVM's proxy settings.
                    .dns(null)
                    .build();
            uploadManager = new UploadManager(config);
        }
        return uploadManager;
    }

    /**
     * Uploads the file at path under key.
     */
    public void setToQi(Context context, final String path, final String key,
                        final CallBack callBack) {
        // A null or empty path, a missing file or a directory fails before any request is made;
        // fail posts, so the callback never runs inside setToQi itself.
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            fail(callBack, "图片不存在，请重新选择");
            return;
        }
        // The request is tagged "QiNiuTokenRes" (the simple name of the answer class), so
        // VollyUtil.remove with that tag cancels a pending token fetch.
        VollyUtil<QiNiuTokenRes> vollyUtil = new VollyUtil<QiNiuTokenRes>();
        vollyUtil.addPostReq(context, QiNiuTokenRes.class, TOKEN_URL,
                new HashMap<String, String>(), new HashMap<String, String>(),
                new VollyUtil.VolleyLister<QiNiuTokenRes>() {
                    @Override
                    public void onResponse(QiNiuTokenRes t) {
                        // An answer without a token counts as failure, with the same text as a
                        // network error.
                        if (TextUtils.isEmpty(t.getToken())) {
                            fail(callBack, "获取上传凭证失败");
                        } else {
                            upload(path, key, t.getToken(), t.getDomain(), callBack);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // error is not read, so a null error passed on by VollyUtil ends the same
                        // way.
                        fail(callBack, "获取上传凭证失败");
                    }
                });
    }

    private void upload(String path, final String key, String token, final String domain,
                        final CallBack callBack) {
        // No extra params or MIME type, CRC check off and no cancellation signal, so the upload
        // cannot be cancelled from here once started.
        UploadOptions options = new UploadOptions(null, null, false, new UpProgressHandler() {
            @Override
            public void progress(final String upKey, final double percent) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.progress(upKey, percent);
                    }
                });
            }
        }, null);
        getUploadManager().put(path, key, token, new UpCompletionHandler() {
            @Override
            public void complete(String upKey, ResponseInfo info, JSONObject response) {
                // Success needs a non-null info that reports OK; anything else falls to the
                // failure branch.
                if (info != null && info.isOK()) {
                    // The server's stored key wins over the requested one when the JSON answer has
                    // a "key" field; without an answer or that field, upKey is used.
                    String savedKey = response == null ? upKey : response.optString("key", upKey);
                    final String url = url(domain, savedKey);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.complete(url);
                        }
                    });
                } else {
                    // The SDK's error text is appended after a colon only when there is one.
                    fail(callBack, "图片上传失败" + (info == null || TextUtils.isEmpty(info.error)
                            ? "" : "：" + info.error));
                }
            }
        }, options);
    }

    /**
     * Joins with exactly one slash: domain "d" and key "k" give "d/k", "d/" gives "d/k", and an
     * empty domain gives just "k".
     */
    private static String url(String domain, String key) {
        if (TextUtils.isEmpty(domain)) {
            return key;
        }
        return domain.endsWith("/") ? domain + key : domain + "/" + key;
    }

    /**
     * Posts even when already on the main thread, so callBack.fail always runs on a later loop
     * turn.
     */
    private void fail(final CallBack callBack, final String text) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callBack.fail(text);
            }
        });
    }
}
