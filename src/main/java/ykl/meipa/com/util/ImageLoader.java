package ykl.meipa.com.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;

import java.io.File;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Shows a local picture file or an http(s) image, scaled down to the size asked for. The loading
 * image is shown first and the fail image when the picture cannot be had. Web images come through
 * VollyUtil's queue.
 */
public class ImageLoader {

    private static final ImageLoader instance = new ImageLoader();

    /** The web request each view waits for, so a reused list row shows only its last picture. */
    private final Map<ImageView, Request<?>> pending = new WeakHashMap<ImageView, Request<?>>();

    private ImageLoader() {
    }

    public static ImageLoader getInstance() {
        return instance;
    }

    /** Shows url (a file path or an http(s) address) in a square of size pixels. */
    public void loader(Context context, String url, int size, ImageView imageView, int loadingRes,
                       int failRes) {
        loader(context, url, size, size, imageView, loadingRes, failRes);
    }

    /** Shows url (a file path or an http(s) address) within width x height pixels. */
    public void loader(Context context, String url, int width, int height,
                       final ImageView imageView, int loadingRes, final int failRes) {
        // A null view is ignored.
        if (imageView == null) {
            return;
        }
        // Cancels the view's older web request so its late answer cannot replace this picture.
        cancel(imageView);
        imageView.setImageResource(loadingRes);
        if (TextUtils.isEmpty(url)) {
            // An empty url shows the fail image at once.
            imageView.setImageResource(failRes);
            return;
        }
        // Only the scheme check ignores case; the path keeps url's own case.
        String lower = url.toLowerCase();
        if (lower.startsWith("http://") || lower.startsWith("https://")) {
            ImageRequest request = new ImageRequest(url, new Response.Listener<Bitmap>() {
                @Override
                public void onResponse(Bitmap response) {
                    // Done before showing, so a later call for this view finds nothing to cancel.
                    pending.remove(imageView);
                    imageView.setImageBitmap(response);
                }
            }, width, height, imageView.getScaleType(), Bitmap.Config.ARGB_8888,
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            pending.remove(imageView);
                            imageView.setImageResource(failRes);
                        }
                    });
            // Recorded before queueing, so a later call for the same view can cancel it.
            pending.put(imageView, request);
            VollyUtil.getQueue(context).add(request);
        } else {
            String path = lower.startsWith("file://") ? url.substring("file://".length()) : url;
            Bitmap bitmap = decodeFile(path, width, height);
            if (bitmap == null) {
                imageView.setImageResource(failRes);
            } else {
                imageView.setImageBitmap(bitmap);
            }
        }
    }

    /** Shows a drawable or colour resource. */
    public void loader(Context context, int res, int size, ImageView imageView) {
        if (imageView == null) {
            return;
        }
        // Cancels a pending web request, which would otherwise replace this resource when it comes
        // in.
        cancel(imageView);
        imageView.setImageResource(res);
    }

    private void cancel(ImageView imageView) {
        Request<?> request = pending.remove(imageView);
        if (request != null) {
            request.cancel();
        }
    }

    /** Decodes the file at the largest power-of-two reduction still at least width x height. */
    private static Bitmap decodeFile(String path, int width, int height) {
        if (!new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // The bounds pass gives no size for a file that is not a picture.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        // A width or height of 0 or less means no scaling down.
        if (width > 0 && height > 0) {
            // E.g. 4000x3000 for 500x500: 2 leaves 2000x1500 and 4 leaves 1000x750, but 8 would
            // leave 500x375, so the sample is 4.
            while (options.outWidth / (sample * 2) >= width
                    && options.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
        }
        // The second pass decodes the pixels at the chosen sample size.
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
