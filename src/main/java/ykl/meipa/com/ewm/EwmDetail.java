/*
 * Shows a centred square window with a title and a QR code of the launch url, and lets the user
 * save a snapshot of that view as an image. startApp passes title and url in a nested "bundle"
 * extra. onCreate reads them back, sizes the window, draws the code and wires the save button. The
 * save path goes getSaveBitMap, then FileUtils.saveYklBitmap, then updataPhoto, which asks the
 * media scanner to index the file.
 */
package ykl.meipa.com.ewm;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.testpic.FileUtils;
import com.google.zxing.WriterException;

import java.io.File;

import ykl.meipa.com.BasicActivity;
import ykl.meipa.com.R;
import ykl.meipa.com.util.ToastUtil;
import ykl.meipa.com.util.ViewUtil;

public class EwmDetail extends BasicActivity{
	/**
	 * Used for the header, the on-screen title and as the prefix of the saved file name.
	 */
	private  String titleString;
	private String urlString;
	 ImageView imageView;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The launch bundle, as BasicActivity finds it (saved state first, then the intent); the title
		// and url are read before super.onCreate so initTitle, if the base class calls it there,
		// already sees titleString.
		Bundle bundle = getBundle(savedInstanceState);
		if (bundle != null) {
			titleString = bundle.getString("title");
			urlString = bundle.getString("url");
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ewm_detail);
		initWindows();
		imageView = (ImageView) findViewById(R.id.ewm_image);
		TextView tv = (TextView) findViewById(R.id.ewm_title);
		ViewUtil.setText(tv, titleString);
		findViewById(R.id.ewm_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bitmap bm = getSaveBitMap();
				if (bm != null) {
					// A title "shop" gives "shop_" followed by the current millisecond clock, so
					// repeated saves of the same code do not share a name.
					String fileNameString = titleString+"_"+System.currentTimeMillis();
				
					if(FileUtils.saveYklBitmap(bm, fileNameString)){
						// The scan path is rebuilt from FileUtils.SDPATH, the same name and a
						// ".JPEG" suffix, so it reaches the saved file only if saveYklBitmap
						// writes there under that name.
						updataPhoto(FileUtils.SDPATH + fileNameString+".JPEG");
						ToastUtil.Show(EwmDetail.this,"保存到sd卡 ykl目录" );
					}else{
						ToastUtil.Show(EwmDetail.this,"保存到sd卡 失败" );
					}
				}
			}
		});
		
		// 二维码
				Bitmap bm = null;
				try {
					// The 480 is the size argument passed to createQRCode. On WriterException bm
					// stays null and the image view keeps whatever the layout gives it.
					bm = EncodingHandler.createQRCode(urlString, 480);
				} catch (WriterException e) {
					e.printStackTrace();
				}
				if (bm != null) {
					imageView.setImageBitmap(bm);
					// The white background is set only when a code was produced.
					imageView.setBackgroundColor(getResources().getColor(R.color.white));
					
				}
	}

	
	private void initWindows() {
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
		WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
		// Both sides use the display width, so the window is square: a display 1080 px wide gives
		// a 756 x 756 window.
		p.height = (int) (d.getWidth() * 0.7);   //高度设置为屏幕宽度的0.7
		p.width = (int) (d.getWidth() * 0.7);    //宽度设置为屏幕宽度的0.7
		p.alpha = 1.0f;      //设置本身透明度
		// A dim amount of 0 leaves whatever is behind the window undarkened.
		p.dimAmount = 0.0f;      //设置黑暗度
		getWindow().setAttributes(p);     //设置生效
		getWindow().setGravity(Gravity.CENTER);
	}
	
	@Override
	public void initTitle() {
		super.initTitle();
		showTitle(false);
		// Substitutes an empty string for a null title before handing it to the header.
		setHeaderTitle(titleString ==null?"":titleString);
	}
	
	/**
	 * Draws the ewm_liner view into a new bitmap of its current size. RGB_565 stores two bytes per
	 * pixel and no alpha. It must run after layout, because a zero width or height makes
	 * createBitmap throw.
	 */
	public Bitmap getSaveBitMap() {
		View cv = findViewById(R.id.ewm_liner);
		Bitmap bitmap = Bitmap.createBitmap(cv.getWidth(), cv.getHeight(), Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		cv.draw(canvas);
		return bitmap;
	}

	public static void startApp(Context context,String title, String url) {
		// Without a context or a url there is nothing to encode, so no activity is started.
		if (context == null || TextUtils.isEmpty(url)) {
			return;
		}
		Intent intent = new Intent(context, EwmDetail.class);
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putString("url", url);
		intent.putExtra("bundle", bundle);
		context.startActivity(intent);
	}
	
	public void updataPhoto(String path){
		 try {
			 // Asks the media scanner to index the file so that galleries list it. Any exception
			 // is printed and otherwise ignored.
			 sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
		} catch (Exception e) {
			 e.printStackTrace();
		}
	}
}
