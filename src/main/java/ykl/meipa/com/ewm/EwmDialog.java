/*
 * Dialog form of the QR view, built through Builder.create. create inflates the same ewm_detail
 * layout, sets the window to 0.8 of the screen width with content height, fills in the title and
 * QR code through initView, and shows the dialog before returning it. The save button snapshots
 * the ewm_liner view held in the Builder and writes it through FileUtils. The static updataPhoto
 * then inserts the image into MediaStore and requests a media scan.
 */
package ykl.meipa.com.ewm;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.testpic.FileUtils;
import com.google.zxing.WriterException;

import java.io.File;

import ykl.meipa.com.R;
import ykl.meipa.com.util.ToastUtil;
import ykl.meipa.com.util.ViewUtil;

public class EwmDialog extends Dialog {

	public EwmDialog(Context context) {
		super(context);
	}

	public EwmDialog(Context context, int theme) {
		super(context, theme);
	}
	
	
	/**
	 * First inserts a copy into the MediaStore image collection under the given title, then
	 * broadcasts a scan for the file. Exceptions are printed and swallowed, so the caller still
	 * shows its saved message.
	 */
	public  static void updataPhoto(Context context,String path,String title){
		 try {
			 MediaStore.Images.Media.insertImage(context.getContentResolver(), path,title, null);
			 context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
		 } catch (Exception e) {
			 e.printStackTrace();
		 }
	}
	


	public static class Builder {

		Context context;
		private ImageView imageView;
		/**
		 * Set by initView to the ewm_liner view; getSaveBitMap draws it, so it is null until
		 * create has run.
		 */
		View cv;
		
		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * Create the custom dialog
		 */
		public EwmDialog create(final String title,String url) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			final EwmDialog dialog = new EwmDialog(context, R.style.payDialogTheme);
			View layout =inflater.inflate(R.layout.ewm_detail, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// The context is cast to Activity to reach its window manager, so a non-Activity
			// context throws ClassCastException here.
			WindowManager m = ((Activity) context).getWindowManager();
			Display d = m.getDefaultDisplay();  //為獲取屏幕寬、高
			WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //獲取對話框當前的參數值
			p.height = ViewGroup.LayoutParams.WRAP_CONTENT;   //高度隨內容
			// On a display 1080 px wide the dialog is 864 px wide, while its height follows the
			// content.
			p.width = (int) (d.getWidth() * 0.8);    //寬度設定為屏幕寬度的0.8部分
			dialog.getWindow().setAttributes(p);     //設置生效
			initView(layout,title,url);
			dialog.show();
			return dialog;
		}


		private void initView(View layout,final String title,String url) {
			imageView = (ImageView) layout.findViewById(R.id.ewm_image);
			TextView tv = (TextView) layout.findViewById(R.id.ewm_title);
			ViewUtil.setText(tv, title);
			cv = layout.findViewById(R.id.ewm_liner);
			layout.findViewById(R.id.ewm_save).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bitmap bm = getSaveBitMap();
					if (bm != null) {
						// The title plus "_" and the millisecond clock, for example "shop_"
						// followed by digits; the same string is used as the MediaStore title.
						String fileNameString = title+"_"+System.currentTimeMillis();
						if(FileUtils.saveYklBitmap(bm, fileNameString)){
							updataPhoto(context, FileUtils.SDPATH + fileNameString+".JPEG",fileNameString);
							ToastUtil.Show(context,"已保存到相册" );
						}else{
							ToastUtil.Show(context,"保存到相册 失败" );
						}
					}
				}
			});
			
			// 二維碼
			Bitmap bm = null;
			try {
				// On WriterException bm stays null and no image is set.
				bm = EncodingHandler.createQRCode(url, 480);
			} catch (WriterException e) {
				e.printStackTrace();
			}
			if (bm != null) {
				imageView.setImageBitmap(bm);
			}
		}
		
		/**
		 * Needs initView to have set cv and layout to have given it a nonzero size; otherwise the
		 * call throws.
		 */
		public Bitmap getSaveBitMap() {
			Bitmap bitmap = Bitmap.createBitmap(cv.getWidth(), cv.getHeight(), Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(bitmap);
			cv.draw(canvas);
			return bitmap;
		}
	}
}
