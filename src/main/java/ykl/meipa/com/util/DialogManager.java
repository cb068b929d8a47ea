package ykl.meipa.com.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import ykl.meipa.com.ProcessDialog;
import ykl.meipa.com.R;

/**
 * Loading dialogs (ProcessDialog), confirm dialogs and the date picker.
 */
public class DialogManager {

	/** Shows a loading dialog with the text. */
	public static Dialog show(Context context, int res) {
		return show(context, context.getString(res));
	}

	/** Shows a loading dialog with the text. */
	public static Dialog show(Context context, String text) {
		// create() also shows the dialog
		ProcessDialog dialog = new ProcessDialog.Builder(context).create();
		// When the layout has no R.id.text, the dialog shows without the text.
		TextView textView = (TextView) dialog.findViewById(R.id.text);
		if (textView != null) {
			textView.setText(text);
		}
		return dialog;
	}

	/**
	 * Same as show(context, res).
	 */
	public static Dialog showProcessDialog(Context context, int res) {
		return show(context, res);
	}

	/** A confirm dialog; listener runs on the positive button. */
	public static Dialog show(Context context, int msg, DialogInterface.OnClickListener listener) {
		return show(context, context.getString(msg), listener);
	}

	/** A confirm dialog; listener runs on the positive button. */
	public static Dialog show(Context context, String msg, DialogInterface.OnClickListener listener) {
		return show(context, msg, "确定", "取消", listener);
	}

	/** A confirm dialog with the given button texts; listener runs on the positive button. */
	public static Dialog show(Context context, int msg, String positive, String negative,
			DialogInterface.OnClickListener listener) {
		return show(context, context.getString(msg), positive, negative, listener);
	}

	private static Dialog show(Context context, String msg, String positive, String negative,
			DialogInterface.OnClickListener listener) {
		// show() builds and shows at once; the negative button only closes the dialog.
		return new AlertDialog.Builder(context)
				.setMessage(msg)
				.setPositiveButton(positive, listener)
				.setNegativeButton(negative, null)
				.show();
	}

	/** Dismisses the dialog if it is showing; null is fine. */
	public static void disMiss(Dialog dialog) {
		// A null or already closed dialog is left alone.
		if (dialog == null || !dialog.isShowing()) {
			return;
		}
		try {
			dialog.dismiss();
		} catch (IllegalArgumentException e) {
			// its window is already gone with the activity
		}
	}

	/**
	 * A date picker opened on the date at the start of time (yyyy-MM-dd...), or on today when
	 * the text holds no such date.
	 */
	public static Dialog showTime(Activity activity, String time, DatePickerDialog.OnDateSetListener listener) {
		Calendar calendar = Calendar.getInstance();
		if (time != null) {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
			// Strict parsing: a month or day out of range is refused instead of rolled over, and
			// today is used.
			format.setLenient(false);
			// Parses from the first character and ignores what follows, so a date with a time
			// after it still works; a failure gives null, not an exception.
			Date date = format.parse(time.trim(), new ParsePosition(0));
			if (date != null) {
				calendar.setTime(date);
			}
		}
		// Calendar months start at 0, as DatePickerDialog expects.
		DatePickerDialog dialog = new DatePickerDialog(activity, listener, calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		dialog.show();
		return dialog;
	}
}
