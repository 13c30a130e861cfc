/*
 * Shows the name of the county picked in WeatherCityActivity's county spinner in thisCityText,
 * after a fixed prompt string.
 */
package com.solsabex.shp.activity.my;

import android.view.View;
import android.widget.AdapterView;

import com.solsabex.shp.R;
import com.solsabex.shp.entity.WeatherCity;

class DistrictSelectListener implements AdapterView.OnItemSelectedListener {

	final WeatherCityActivity activity;

	DistrictSelectListener(WeatherCityActivity activity) {
		this.activity = activity;
	}

	public void onItemSelected(AdapterView<?> spinner, View view, int position,
			long id) {

		WeatherCity county = (WeatherCity) activity.countySpinner.getItemAtPosition(position);

		// The text is replaced on every selection, so it shows the latest county.
		this.activity.thisCityText.setText(activity
				.getString(R.string.weather_city_will) + county.getName());
	}

	public void onNothingSelected(AdapterView<?> view) {
	}
}
