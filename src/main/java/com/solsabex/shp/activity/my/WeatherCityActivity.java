/*
 * Picks a weather location through three chained spinners for province, city and county. The first
 * resume gives each spinner a single placeholder entry and posts a request for the first level.
 * The select listeners get this activity, and loadCities is the package-level entry for fetching
 * one level into a given list, adapter and spinner. Saving stores the county name, county code and
 * city name through the main activity, sets a result code and finishes.
 */
package com.solsabex.shp.activity.my;

import android.os.Bundle;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.app.util.DebugLog;
import com.app.util.HttpHelper;
import com.loopj.android.http.RequestParams;
import com.solsabex.shp.AppSession;
import com.solsabex.shp.R;
import com.solsabex.shp.activity.MyBaseActivity;
import com.solsabex.shp.adapter.WeatherCityAdapter;
import com.solsabex.shp.dialog.TaskProgressDialog;
import com.solsabex.shp.entity.WeatherCity;
import com.solsabex.ui.data.RequestParamsFactory;
import com.solsabex.ui.data.UrlBuilder;

import java.util.ArrayList;
import java.util.List;

public class WeatherCityActivity extends MyBaseActivity {
	private WeatherCityAdapter provinceAdapter;
	WeatherCityAdapter cityAdapter, countyAdapter;
	private List<WeatherCity> provinces;
	List<WeatherCity> cities, counties;
	TaskProgressDialog progressDialog;
	/**
	 * One params object is reused for every level; loadCities overwrites its "id" before each
	 * post.
	 */
	private RequestParams params;
	private boolean loaded;
	TextView thisCityText;
	Spinner provinceSpinner, citySpinner, countySpinner;

	private void loadData() {
		DebugLog.log("WeatherCityActivity-----loadData----");
		if (progressDialog == null) {
			progressDialog = new TaskProgressDialog(this);
			params = RequestParamsFactory.createUserParams();
		}

		provinces = new ArrayList<WeatherCity>();
		// Each list starts with a placeholder whose id is null, which doClick treats as no choice
		// made.
		provinces.add(new WeatherCity(null, getString(R.string.base_select)));
		provinceAdapter = new WeatherCityAdapter(provinces, this);
		provinceSpinner.setAdapter(provinceAdapter);

		cities = new ArrayList<WeatherCity>();
		cities.add(new WeatherCity(null, getString(R.string.base_select)));
		cityAdapter = new WeatherCityAdapter(cities, this);
		citySpinner.setAdapter(cityAdapter);

		counties = new ArrayList<WeatherCity>();
		counties.add(new WeatherCity(null, getString(R.string.base_select)));
		countyAdapter = new WeatherCityAdapter(counties, this);
		countySpinner.setAdapter(countyAdapter);

		loadCities(provinces, provinceAdapter, provinceSpinner, "101");// 获取省份
	}

	/**
	 * Needs loadData to have run, since params and progressDialog are created there. Each call
	 * shows the loading dialog and hands the given list, spinner and adapter to a new
	 * WeatherCityListHandler for the reply.
	 */
	final void loadCities(List<WeatherCity> cities,
			WeatherCityAdapter cityAdapter, Spinner spinner, String id) {
		params.put("id", id);
		WeatherCityListHandler handler = new WeatherCityListHandler(this,
				cities, spinner, cityAdapter);
		progressDialog.showLoading();
		HttpHelper.postJsonWithParams(
				UrlBuilder.buildUrl("/open/base/city!open_find.action"),
				params, handler);
	}

	private void bindListeners(){
		provinceSpinner.setOnItemSelectedListener(new ProvinceSelectListener(this));
		citySpinner.setOnItemSelectedListener(new CitySelectListener(this));
		countySpinner.setOnItemSelectedListener(new DistrictSelectListener(this));
	}

	@Override
	public void doClick(View v) {
		switch(v.getId()){
		case R.id.weather_setup_btn_save:
			WeatherCity county = (WeatherCity)countySpinner.getItemAtPosition(countySpinner.getSelectedItemPosition());
			WeatherCity city = (WeatherCity)citySpinner.getItemAtPosition(citySpinner.getSelectedItemPosition());
			// A placeholder (no id) is no choice yet: nothing is saved.
			if(county.getId()==null||city.getId()==null){
				showToast(getString(R.string.base_select));
				return;
			}
			// When the city and county share an id, the selected province supplies the city name
			// instead.
			if(city.getId().equals(county.getId())){
				city = (WeatherCity)provinceSpinner.getItemAtPosition(provinceSpinner.getSelectedItemPosition());
			}
			// The saved string takes the form county#code#city; for example county X with code 123
			// in city Y gives "X#123#Y".
			StringBuilder sb = new StringBuilder();
			sb.append(county.getName()).append("#")
					.append(county.getCode()).append("#")
					.append(city.getName());
			// save
			AppSession.getInstance().getMainActivity().saveWck(sb.toString());
			// Set only on this save path, so the caller sees this code only after a complete
			// choice.
			setResult(4031);
			this.finish();
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weather_setup);
		setTopTitleRes(R.string.weather_setup);
		thisCityText = (TextView)findViewById(R.id.weather_this_city);
		provinceSpinner = (Spinner) findViewById(R.id.weather_setup_province);
		citySpinner = (Spinner) findViewById(R.id.weather_setup_city);
		countySpinner = (Spinner) findViewById(R.id.weather_setup_county);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!loaded) {
			// The flag is set before loading, so the spinners and listeners are set up once per
			// instance.
			loaded = true;
			loadData();
			bindListeners();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		// Relies on onResume having run loadData, which creates these three lists.
		provinces.clear();
		provinces = null;
		cities.clear();
		cities = null;
		counties.clear();
		counties = null;
	}

}
