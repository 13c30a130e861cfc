/*
 * Reacts to a pick in WeatherCityActivity's city spinner by filling the activity's shared county
 * list and county spinner, either with the chosen city alone or with entries loaded by its id.
 */
package com.solsabex.shp.activity.my;

import android.view.View;
import android.widget.AdapterView;

import com.solsabex.shp.entity.WeatherCity;

class CitySelectListener implements AdapterView.OnItemSelectedListener {

	final WeatherCityActivity activity;

	CitySelectListener(WeatherCityActivity activity) {
		this.activity = activity;
	}

	public void onItemSelected(AdapterView<?> spinner, View view, int position,
			long id) {

		WeatherCity city = (WeatherCity) activity.citySpinner.getItemAtPosition(position);

		// Entries without an id, such as the placeholder an empty load adds, trigger nothing.
		if (city.getId() != null) {
			// 根据城市加载区县
			if (city.getPid().length() == 5 && 
				"10101#10102#10103#10104".indexOf(city.getPid()) > -1) {  //是直辖市，不需加载区县
				activity.counties.clear();
				activity.counties.add(city);
				activity.countySpinner.setAdapter(activity.countyAdapter);
			} else {
				activity.loadCities(activity.counties, activity.countyAdapter, activity.countySpinner,
									city.getId());
			}
		}
	}

	public void onNothingSelected(AdapterView<?> view) {
	}
}
