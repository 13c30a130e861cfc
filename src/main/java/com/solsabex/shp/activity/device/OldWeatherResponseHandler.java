/*
 * Turns the weather reply into the outdoor weather block of AirPurifierActivityOld. onSuccess only
 * keeps the body. onFinish, called after success or failure, reads the first f1 entry and turns
 * empty fa, fb, fc and fd into null. It then sets the weather icon and text, followed by the
 * temperature text and its level icon, which temperatureLevelIcon picks by band. All errors are
 * caught and logged, so views updated before a throw keep their new values.
 */
package com.solsabex.shp.activity.device;

import com.app.util.DebugLog;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.solsabex.shp.R;
import com.solsabex.weather.WeatherCodes;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fills the weather and outside-temperature views from f.f1[0]. fa and fb are passed as weather
 * codes, and fc and fd as temperature strings.
 */
class OldWeatherResponseHandler extends JsonHttpResponseHandler {
    /**
     * Set only by onSuccess, so it holds the body of this handler's successful reply, or null.
     */
    private JSONObject response = null;
    final AirPurifierActivityOld activity;

    OldWeatherResponseHandler(AirPurifierActivityOld activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(final JSONObject response) {
        this.response = response;
    }

    /**
     * Below 3 gives level1, below 15 level2, below 30 level3, else level4. For example, 14.9 gives
     * level2 and 15 gives level3. -999 returns null, and callers pass the result straight to
     * getDrawable.
     */
    private Integer temperatureLevelIcon(float temp) {
        // The comparison is exact, so only -999.0 itself gives null; -998.5 still gives level1.
        if (temp == -999) {
            return null;
        } else if (temp < 3) {
            return R.drawable.temperature_text_level1;
        } else if (temp < 15) {
            return R.drawable.temperature_text_level2;
        } else if (temp < 30) {
            return R.drawable.temperature_text_level3;
        } else {
            return R.drawable.temperature_text_level4;
        }
    }

    @Override
    public void onFinish() {
        // Once the activity is finishing, no view is touched.
        if (activity.isFinishing()) {
            return;
        }

        try {
            // A null response from a failed request throws here and is logged, leaving every view
            // unchanged.
            JSONObject f = response.getJSONObject("f");
            JSONArray f1 = f.getJSONArray("f1");
            // Only the first f1 entry is used; an empty f1 array throws in getJSONObject(0) and
            // nothing is updated.
            JSONObject today = f1.getJSONObject(0);
            DebugLog.log("AirStoneActivity-当前天气=" + today);

            // getString throws when a key is absent, so all four keys must be present, even as
            // empty strings.
            String fa = today.getString("fa");
            // Empty strings become null so the branches below can test which values are present.
            fa = fa.length() < 1 ? null : fa;
            String fb = today.getString("fb");
            fb = fb.length() < 1 ? null : fb;
            String fc = today.getString("fc");
            fc = fc.length() < 1 ? null : fc;
            String fd = today.getString("fd");
            fd = fd.length() < 1 ? null : fd;

            // Only fb set: fb's icon on the right. Only fa set: fa's icon on the right. Both set
            // and equal: one icon on the right. Both set and different: fa on the left, fb on the
            // right, with texts joined by weather_change. Neither set: views unchanged.
            if (fa == null && fb != null) {
                // setCompoundDrawablesWithIntrinsicBounds takes left, top, right and bottom, so
                // only the right slot gets an icon here.
                activity.weatherIconText.setCompoundDrawablesWithIntrinsicBounds(null, null, activity.getResources().getDrawable(WeatherCodes.getIconResId(fb)), null);
                activity.weatherText.setText(WeatherCodes.getDescription(fb));
            } else if (fa != null && fb == null) {
                activity.weatherIconText.setCompoundDrawablesWithIntrinsicBounds(null, null, activity.getResources().getDrawable(WeatherCodes.getIconResId(fa)), null);
                activity.weatherText.setText(WeatherCodes.getDescription(fa));
            } else if (fa != null && fb != null) {
                if (fa.equals(fb)) {
                    activity.weatherIconText.setCompoundDrawablesWithIntrinsicBounds(null, null, activity.getResources().getDrawable(WeatherCodes.getIconResId(fa)), null);
                    activity.weatherText.setText(WeatherCodes.getDescription(fa));
                } else {
                    // fa's icon goes in the left slot and fb's in the right, matching the order of
                    // the joined text.
                    activity.weatherIconText.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(WeatherCodes.getIconResId(fa)), null
                            , activity.getResources().getDrawable(WeatherCodes.getIconResId(fb)), null);
                    activity.weatherText.setText(WeatherCodes.getDescription(fa) + activity.getString(R.string.weather_change) + WeatherCodes.getDescription(fb));
                }
            }

            // The temperature branches test fa and fb, not fc and fd. If the chosen temperature is
            // empty, Float.valueOf throws after the weather views above are already updated.
            if (fa == null && fb != null) {
                // fd "12" displays as " 12℃".
                activity.outTempText.setText(' ' + fd + "℃");
                // fd "12" parses to 12.0, which is below 15, so the level2 drawable is chosen.
                activity.outTempText.setCompoundDrawablesWithIntrinsicBounds(activity.temperatureIcon, null, activity.getResources().getDrawable(temperatureLevelIcon(Float.valueOf(fd))), null);
            } else if (fa != null && fb == null) {
                // When only fa is set, fc drives both the text and the icon; for example, fc "30"
                // gives level4 because 30 is not below 30.
                activity.outTempText.setText(' ' + fc + "℃");
                activity.outTempText.setCompoundDrawablesWithIntrinsicBounds(activity.temperatureIcon, null, activity.getResources().getDrawable(temperatureLevelIcon(Float.valueOf(fc))), null);
            } else if (fa != null && fb != null) {
                //全天温度 区间
                activity.outTempText.setText(' ' + fc + "℃~" + fd + "℃");
                // Takes the larger of fc and fd, not an average. For example, fc 20 and fd 12 give
                // 20, which is level3.
                float midTemperature = Float.valueOf(fc) - Float.valueOf(fd) > 0 ? Float.valueOf(fc) : Float.valueOf(fd);
                activity.outTempText.setCompoundDrawablesWithIntrinsicBounds(activity.temperatureIcon, null, activity.getResources().getDrawable(temperatureLevelIcon(midTemperature)), null);
            }

        } catch (Exception ex) {
            // Catching here keeps parse and lookup errors from leaving onFinish.
            DebugLog.logException(ex);
        }
    }
}
