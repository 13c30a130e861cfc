/*
 * Loads the cities of the province chosen in WeatherCityActivity's province spinner into the
 * activity's shared city list, adapter and spinner, keyed by the province id.
 */
package com.solsabex.shp.activity.my;

import android.view.View;
import android.widget.AdapterView;

import com.solsabex.shp.entity.WeatherCity;

class ProvinceSelectListener implements AdapterView.OnItemSelectedListener {

	final WeatherCityActivity activity;

	ProvinceSelectListener(WeatherCityActivity activity) {
		this.activity = activity;
	}

	public void onItemSelected(AdapterView<?> spinner, View view,
			int position, long id) {
		WeatherCity province = (WeatherCity) activity.provinceSpinner.getItemAtPosition(position);

		// Entries without an id, such as an empty placeholder, load nothing.
		if (province.getId() != null) {
			// 根据省份加载城市
			activity.loadCities(activity.cities, activity.cityAdapter, activity.citySpinner,
								province.getId());
		}
	}

	public void onNothingSelected(AdapterView<?> view) {
	}
}
