/*
 * Fills one of WeatherCityActivity's spinners from a city-list reply. The caller supplies the
 * list, spinner and adapter, so the same class serves both the city and the county spinner.
 * onSuccess stores the JSON body; onFinish, while the progress dialog is open, rebuilds the list
 * from obj.rows and reattaches the adapter.
 */
package com.solsabex.shp.activity.my;

import android.widget.Spinner;

import com.app.util.DebugLog;
import com.app.util.JsonUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.solsabex.shp.R;
import com.solsabex.shp.adapter.WeatherCityAdapter;
import com.solsabex.shp.entity.WeatherCity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//加载城市数据类
class WeatherCityListHandler extends JsonHttpResponseHandler {
	private JSONObject response = null;
	final WeatherCityActivity activity;
	/**
	 * Shared with the activity and adapter; it is cleared and refilled in place, never replaced.
	 */
	private final List cities;
	private final Spinner spinner;
	private final WeatherCityAdapter adapter;

	WeatherCityListHandler(WeatherCityActivity activity, List cities,
			Spinner spinner, WeatherCityAdapter adapter) {
		this.activity = activity;
		this.cities = cities;
		this.spinner = spinner;
		this.adapter = adapter;
	}

	@Override
	public void onFinish() {
		if (!activity.progressDialog.isShowing() || activity.isFinishing()) {
			return;
		}
		try {
			if (response == null) {
				throw new Exception(activity.getString(R.string.base_data_err));
			}
			boolean success = JsonUtils.optBoolean(response, "success");

			if (success) {
				JSONObject data = response.getJSONObject("obj");

				Integer count = JsonUtils.optInteger(data, "total");
				WeatherCity city;
				// Cleared only after a success reply, so a failure reply keeps the previous
				// entries.
				cities.clear();
				if (count != null && count > 0) {
					JSONArray rows = data.getJSONArray("rows");
					// Iterates up to total, not the array length, so total must not exceed the
					// rows present; e.g. total 3 with 2 rows throws at index 2, and the error is
					// shown.
					for (int i = 0; i < count; i++) {
						city = new WeatherCity();
						JSONObject row = rows.getJSONObject(i);
						city.setId(JsonUtils.optString(row, "id"));
						city.setCode(JsonUtils.optString(row, "cityCode"));
						city.setName(JsonUtils.optString(row, "name"));
						city.setPid(JsonUtils.optString(row, "pid"));

						cities.add(city);
					}
				} else {
					// An empty result still yields one entry with no id, which the select
					// listeners skip.
					city = new WeatherCity();
					cities.add(city);
				}
				spinner.setAdapter(adapter);

				activity.progressDialog.dismiss();
			} else {
				String msg = JsonUtils.optString(response, "msg");
				throw new Exception(msg);
			}

		} catch (Exception e) {
			activity.progressDialog.showCloseMessage(e.getMessage());
			DebugLog.logException(e);
		}
	}

	// 当成功回调的时候
	@Override
	public void onSuccess(JSONObject jsonObject) {
		this.response = jsonObject;
	}
}
