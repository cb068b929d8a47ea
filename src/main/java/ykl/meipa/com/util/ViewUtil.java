package ykl.meipa.com.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

/**
 * Null-safe helpers for setting text and visibility on views.
 */
public class ViewUtil {

	public static void setText(TextView tv, String text) {
		if (tv != null) {
			// null shows as empty.
			tv.setText(text == null ? "" : text);
		}
	}

	public static void setText(TextView tv, int res) {
		if (tv != null) {
			tv.setText(res);
		}
	}

	/** true shows the view, false hides it (GONE). */
	public static void setShow(View view, boolean show) {
		// GONE, so the hidden view also gives up its space in the layout.
		setShow(view, show ? View.VISIBLE : View.GONE);
	}

	public static void setShow(View view, int visibility) {
		if (view != null) {
			view.setVisibility(visibility);
		}
	}

	/**
	 * Answers true, after toasting msg, when the box is missing or holds only blanks.
	 */
	public static boolean isEdittextNull(Context context, TextView tv, int msg) {
		// Blanks alone count as empty. The toast is shown only when true is answered.
		if (tv == null || TextUtils.isEmpty(tv.getText().toString().trim())) {
			ToastUtil.Show(context, msg);
			return true;
		}
		return false;
	}

	/** Hides the soft keyboard opened for any of the boxes. */
	public static void closeKeyboard(Activity activity, List<EditText> edits) {
		if (activity == null || edits == null) {
			return;
		}
		// With no input method service the call does nothing.
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm == null) {
			return;
		}
		for (EditText edit : edits) {
			if (edit != null) {
				imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
			}
		}
	}
}
