/*
 * Fills three NumberPickers from LocationDao. Provinces load on first need, then the cities whose
 * parent id is the chosen province's lid, then the counties under the chosen city. Each picker's
 * value indexes its matching list, so fill replaces a list and its picker together. Changing the
 * province reloads the cities, which in turn reloads the counties. The getters call ensureLoaded
 * first, so they also work before the view is attached.
 */
package cn.com.tx.aus.activity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import cn.com.ixlalin.aus.R;
import cn.com.tx.aus.dao.LocationDao;
import cn.com.tx.aus.dao.domain.TxLocationDo;

import java.util.ArrayList;
import java.util.List;

/**
 * 省、市、区县三级联动选择：换省重载市和区县，换市重载区县。没有区县的城市以城市本身作区县。
 */
public class CityPicker extends LinearLayout {
	private NumberPicker province;
	private NumberPicker city;
	private NumberPicker couny;
	/**
	 * Each list parallels its picker's displayed names: the entry at index i is shown at picker
	 * value i.
	 */
	private List<TxLocationDo> provinces = new ArrayList<TxLocationDo>();
	private List<TxLocationDo> cities = new ArrayList<TxLocationDo>();
	private List<TxLocationDo> counties = new ArrayList<TxLocationDo>();

	public CityPicker(Context context) {
		super(context);
		init(context);
	}

	public CityPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CityPicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.aus_city_picker, this);
		province = (NumberPicker) findViewById(R.id.province);
		city = (NumberPicker) findViewById(R.id.city);
		couny = (NumberPicker) findViewById(R.id.couny);
		province.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				loadCities();
			}
		});
		city.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				loadCounties();
			}
		});
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		ensureLoaded();
	}

	/** The region table may still be seeding when the view is created, so load on first need. */
	private void ensureLoaded() {
		// An empty province list counts as not loaded, so if the query returns nothing, loading is
		// tried again on the next call.
		if (provinces.isEmpty()) {
			provinces = fill(province, new LocationDao(getContext()).getProvinces());
			loadCities();
		}
	}

	private void loadCities() {
		cities = provinces.isEmpty() ? new ArrayList<TxLocationDo>()
				: fill(city, new LocationDao(getContext()).getLocationsByFid(
						provinces.get(province.getValue()).getLid()));
		loadCounties();
	}

	private void loadCounties() {
		counties = cities.isEmpty() ? new ArrayList<TxLocationDo>()
				: fill(couny, new LocationDao(getContext()).getLocationsByFid(
						cities.get(city.getValue()).getLid()));
	}

	private List<TxLocationDo> fill(NumberPicker picker, List<TxLocationDo> list) {
		if (list == null) {
			list = new ArrayList<TxLocationDo>();
		}
		// At least one slot is kept: an empty list shows one blank entry with a range of 0..0,
		// while three cities give a range of 0..2.
		String[] names = new String[Math.max(1, list.size())];
		names[0] = "";
		for (int i = 0; i < list.size(); i++) {
			names[i] = list.get(i).getName();
		}
		// Clearing the old names first keeps the previous array from being paired with the new
		// range while min and max change.
		picker.setDisplayedValues(null);
		picker.setMinValue(0);
		picker.setMaxValue(names.length - 1);
		picker.setDisplayedValues(names);
		picker.setValue(0);
		picker.setWrapSelectorWheel(false);
		return list;
	}

	/**
	 * Joins the selected names with single spaces and skips any level whose list is empty; a
	 * province, city and county give three names joined by two spaces.
	 */
	public String getCity_string() {
		ensureLoaded();
		StringBuilder sb = new StringBuilder();
		if (!provinces.isEmpty()) {
			sb.append(provinces.get(province.getValue()).getName());
		}
		if (!cities.isEmpty()) {
			sb.append(" ").append(cities.get(city.getValue()).getName());
		}
		if (!counties.isEmpty()) {
			sb.append(" ").append(counties.get(couny.getValue()).getName());
		}
		return sb.toString();
	}

	public int getProvince_code() {
		ensureLoaded();
		return provinces.isEmpty() ? 0 : provinces.get(province.getValue()).getLid();
	}

	public int getCity_code() {
		ensureLoaded();
		return cities.isEmpty() ? 0 : cities.get(city.getValue()).getLid();
	}

	public int getCouny_code() {
		ensureLoaded();
		// When the chosen city has no counties, this returns the city's code; with no cities
		// either, it returns 0.
		return counties.isEmpty() ? getCity_code() : counties.get(couny.getValue()).getLid();
	}
}
