package ykl.meipa.com.util;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.bellara.cascade.activity.WheelFinish;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import ykl.meipa.com.R;

/**
 * A bottom popup of three linked wheels (province, city, district). The data comes
 * from the asset {@link #AREA_FILE}, one line per city:
 * {@code province,city,district district ...}; it is read once.
 */
public class PopupWindowSelectAera {

	private static final String AREA_FILE = "area.txt";

	/** Province names, in file order. */
	private static List<String> provinces;
	/** For each province, its city names. */
	private static List<List<String>> cities;
	/** For each province, for each city, its district names. */
	private static List<List<String[]>> districts;

	/**
	 * Held in a static field until the popup is dismissed.
	 */
	private static Activity activity;
	private static WheelFinish finish;

	/**
	 * Remembers the screen and who gets the choice; call before {@link #show(View)}.
	 */
	public static void init(Activity activity, WheelFinish finish) {
		PopupWindowSelectAera.activity = activity;
		PopupWindowSelectAera.finish = finish;
		loadData(activity);
	}

	/**
	 * Shows the wheels at the bottom of the parent's window; the confirm button
	 * hands the three names to {@link WheelFinish#updateAll} and closes the popup.
	 */
	public static void show(View parent) {
		// Does nothing before init(), or when the area file gave no data.
		if (activity == null || provinces == null || provinces.isEmpty()) {
			return;
		}
		// Taken now because dismissing the popup clears the static finish before updateAll runs.
		final WheelFinish listener = finish;
		View view = View.inflate(activity, R.layout.cas_main, null);
		final NumberPicker provinceView = (NumberPicker) view.findViewById(R.id.id_province);
		final NumberPicker cityView = (NumberPicker) view.findViewById(R.id.id_city);
		final NumberPicker districtView = (NumberPicker) view.findViewById(R.id.id_district);
		// Blocks the wheels' inner text fields so the names cannot be typed over.
		provinceView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		cityView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		districtView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

		setValues(provinceView, provinces.toArray(new String[provinces.size()]));
		// Opens on the first province, its first city and that city's districts.
		setCities(cityView, districtView, 0);
		provinceView.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				setCities(cityView, districtView, newVal);
			}
		});
		cityView.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				// The district wheel follows the province shown now and the newly chosen city.
				setValues(districtView, districts.get(provinceView.getValue()).get(newVal));
			}
		});

		final PopupWindow popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		popupWindow.setOutsideTouchable(true);
		view.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int p = provinceView.getValue();
				int c = cityView.getValue();
				String province = provinces.get(p);
				String city = cities.get(p).get(c);
				// The three lists were built in the same order, so the wheel positions index all
				// of them.
				String district = districts.get(p).get(c)[districtView.getValue()];
				// Dismissing first runs onDismiss, which clears the static fields; listener still
				// holds the callback.
				popupWindow.dismiss();
				if (listener != null) {
					listener.updateAll(province, city, district);
				}
			}
		});
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Drops the activity and callback so the static fields do not keep them.
				activity = null;
				finish = null;
			}
		});
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	/** Fills the city wheel for a province and the district wheel for its first city. */
	private static void setCities(NumberPicker cityView, NumberPicker districtView, int province) {
		List<String> names = cities.get(province);
		setValues(cityView, names.toArray(new String[names.size()]));
		// Every province has at least one city and every city at least one district, so index 0
		// exists.
		setValues(districtView, districts.get(province).get(0));
	}

	/** Gives a wheel new names and selects the first. */
	private static void setValues(NumberPicker picker, String[] names) {
		// the old names must go before the range changes, or the picker refuses a shorter list
		picker.setDisplayedValues(null);
		picker.setMinValue(0);
		// Needs at least one name; the loader never stores an empty list.
		picker.setMaxValue(names.length - 1);
		picker.setDisplayedValues(names);
		picker.setValue(0);
		picker.setWrapSelectorWheel(false);
	}

	/** Reads the area file once. */
	private static synchronized void loadData(Activity activity) {
		// provinces is set last, so a non-null value means all three lists are complete.
		if (provinces != null) {
			return;
		}
		List<String> provinceList = new ArrayList<String>();
		List<List<String>> cityList = new ArrayList<List<String>>();
		List<List<String[]>> districtList = new ArrayList<List<String[]>>();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(activity.getAssets().open(AREA_FILE), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				// With a limit of 3, any further commas stay in the district part.
				String[] parts = line.trim().split(",", 3);
				// Lines with fewer than three fields are skipped.
				if (parts.length < 3) {
					continue;
				}
				// Provinces are matched by name, so one province's lines need not be next to each
				// other.
				int index = provinceList.indexOf(parts[0]);
				if (index < 0) {
					provinceList.add(parts[0]);
					cityList.add(new ArrayList<String>());
					districtList.add(new ArrayList<String[]>());
					index = provinceList.size() - 1;
				}
				// District names are split on runs of spaces.
				String[] names = parts[2].trim().split(" +");
				// An empty district field splits to one empty name; the city name then stands as
				// its only district.
				if (names.length == 0 || names[0].length() == 0) {
					names = new String[] { parts[1] };
				}
				cityList.get(index).add(parts[1]);
				districtList.get(index).add(names);
			}
		} catch (IOException e) {
			e.printStackTrace();
			// On a read error nothing is kept and provinces stays null, so the next init() reads
			// the file again.
			return;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		cities = cityList;
		districts = districtList;
		// Set last because it is the loaded marker checked here and in show().
		provinces = provinceList;
	}
}
