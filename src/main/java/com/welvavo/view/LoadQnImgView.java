/*
 * Shows a picture and, when asked, uploads it through QiNiuManager, which calls back into
 * progress, complete and fail on this view. isUpLoad and path together hold the state: uploading,
 * finished with a URL, or finished without one after a failure. Forms call checkUpLoadFinish
 * before submitting and getUrl to read the result.
 */
package com.welvavo.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import ykl.meipa.com.R;
import ykl.meipa.com.util.ImageLoader;
import ykl.meipa.com.util.QiNiuManager;
import ykl.meipa.com.util.ToastUtil;
import ykl.meipa.com.util.ViewUtil;

/** 带有七牛云的图片上传功能的图片类 */
public class LoadQnImgView extends LinearLayout implements QiNiuManager.CallBack {
    /**
     * True from the start of an upload until complete or fail runs.
     */
    private boolean isUpLoad = false;
    /**
     * Holds the URL returned by the upload, or the caller's path when no upload is needed; it is
     * null while an upload is pending and stays null if that upload fails.
     */
    private String path;

    public LoadQnImgView(Context context) {
        super(context);
        init(context);
    }

    public LoadQnImgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    QiNiuManager mQiNiuManager;
    ImageView imageView;
    ProgressBar bar;

    private void init(Context context) {
        mQiNiuManager = new QiNiuManager();
        inflate(context, R.layout.load_qn_imgview, this);
        imageView = (ImageView) findViewById(R.id.qn_img);
        bar = (ProgressBar) findViewById(R.id.qn_progressBar);
    }

    protected void upload(String path, int imageSize, int loadingRes,
                          int failRes) {
        upload(path, imageSize, loadingRes, failRes, true);
    }

    /**
     * 上传图片到七牛
     *
     * @param path      本地图片地址
     * @param imageSize 图片大小
     */
    public void upload(String path, int imageSize, int loadingRes,
                       int failRes, boolean needupload) {
        if (TextUtils.isEmpty(path)) {
            ToastUtil.Show(getContext(), "图片地址为空");
            return;
        }

        if (needupload) {// 需要上传
            ViewUtil.setShow(bar, View.VISIBLE);
            isUpLoad = true;
            this.path = null;// an earlier upload's URL no longer stands for this picture
            // The current time in milliseconds is passed as the key.
            mQiNiuManager.setToQi(getContext(), path, String.valueOf(System.currentTimeMillis()), this);

        } else {// 图片已经上传
            isUpLoad = false;
            this.path = path;
        }

        // Both branches load the local file for preview, so the picture appears before any upload
        // finishes.
        ImageLoader.getInstance().loader(getContext(), path, imageSize, imageView,
                loadingRes, failRes);

    }

    @Override
    public void progress(String key, double percent) {

        if (bar != null) {
            // percent is multiplied by 100, so 0.35 gives 35.
            bar.setProgress((int) (percent * 100));
        }
        // Only an exact 1.0 hides the bar here; fail also hides it.
        if (percent == 1.0) {
            ViewUtil.setShow(bar, View.GONE);
        }
    }

    @Override
    public void complete(String path) {
        this.path = path;
        isUpLoad = false;
    }

    @Override
    public void fail(String text) {
        ToastUtil.Show(getContext(), text);
        ViewUtil.setShow(bar, View.GONE);
        isUpLoad = false;
    }

    public void setDefaultImage(int res, int imageSize) {
        ImageLoader.getInstance().loader(getContext(), res, imageSize, imageView);
        ViewUtil.setShow(bar, View.GONE);
    }

    /**
     * Returns true only when no upload is running and a URL is held. Otherwise it shows a toast,
     * prefixed with text, saying the upload is still running or has failed, and returns false.
     */
    public boolean checkUpLoadFinish(String text) {
        if (isUpLoad) {
            ToastUtil.Show(getContext(), text + "正在上传请稍候");
        } else {

            if (TextUtils.isEmpty(path)) {
                ToastUtil.Show(getContext(), text + "上传失败，请从新上传");
            } else {
                return true;
            }
        }
        return false;
    }

    public boolean isUpload() {
        return isUpLoad;
    }

    public String getUrl() {
        return path;
    }

}
