/*
 * Builds a progress dialog from a fixed layout and theme, sizes it and shows it. Builder.create
 * does all of this and returns the dialog already on screen.
 */
package ykl.meipa.com;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

public class ProcessDialog extends Dialog {

	public ProcessDialog(Context context, int theme) {
		super(context, theme);
	}

	public ProcessDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private Context context;

		public Builder(Context context) {
			this.context = context;
		}

		public ProcessDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			ProcessDialog dialog = new ProcessDialog(context,
					R.style.loadindDialogTheme);
			View layout = inflater.inflate(R.layout.dialog_process_layout, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			// The builder's context must be an Activity, or this cast throws.
			WindowManager m = ((Activity) context).getWindowManager();
			Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
			WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
			p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			// Example: on a screen 1080 pixels wide the dialog is 864 pixels wide, while its
			// height follows the content.
			p.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕0.8
			dialog.getWindow().setAttributes(p);
			dialog.show();
			return dialog;
		}

	}
}
