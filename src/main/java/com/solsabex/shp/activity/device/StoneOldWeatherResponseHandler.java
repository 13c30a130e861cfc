/*
 * Fills the weather and outdoor temperature views of AirStoneActivityOld from the first entry of
 * f.f1 in the reply. onSuccess stores the body, and onFinish does all the work once the request
 * completes. It turns empty fa, fb, fc and fd into null and sets weatherIconText and weatherText
 * from WeatherCodes. It then sets outTempText and the band icon that temperatureIcon picks,
 * placing tempIcon on the left.
 */
package com.solsabex.shp.activity.device;

import com.app.util.DebugLog;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.solsabex.weather.WeatherCodes;
import com.solsabex.shp.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Renders the current-weather block from the JSON body kept by onSuccess; response stays null
 * unless onSuccess ran, and a null body or missing key throws and is only logged, leaving the
 * views as they were.
 */
class StoneOldWeatherResponseHandler extends JsonHttpResponseHandler {
    final AirStoneActivityOld activity;
    /**
     * Set only by onSuccess, so it is still null in onFinish after a failed request.
     */
    private JSONObject response = null;

    StoneOldWeatherResponseHandler(AirStoneActivityOld activity) {
        this.activity = activity;
    }

    /**
     * Picks the temperature drawable by band: below 3, below 15, below 30, else level 4. E.g. 14.9
     * gives level2 and 15 gives level3. Exactly -999 yields no id.
     */
    private Integer temperatureIcon(float tmp) {
        // Compares for exact equality, so -999.5 is not treated as missing and gives level1.
        if (tmp == -999) {
            return null;
        }
        else if (tmp < 3) {
            return R.drawable.temperature_text_level1;
        }
        else if (tmp < 15) {
            return R.drawable.temperature_text_level2;
        }
        else if (tmp < 30) {
            return R.drawable.temperature_text_level3;
        }
        else {
            return R.drawable.temperature_text_level4;
        }
    }

    @Override
    public void onFinish() {
        // A finishing activity skips every view update and the reply is dropped.
        if (!activity.isFinishing()) {
            try {
                JSONObject obj = response.getJSONObject("f");
                JSONArray arr = obj.getJSONArray("f1");
                // An empty f1 array throws in getJSONObject(0); that is caught and logged below.
                JSONObject now = arr.getJSONObject(0);
                DebugLog.log("AirStoneActivity-当前天气="+now);

                // An empty string in fa, fb, fc or fd counts as absent from here on.
                String fa = now.getString("fa");
                if (fa.length() < 1) fa = null;

                // getString throws when a key is absent, so the update stops before any view
                // changes unless fa, fb, fc and fd are all present, even as empty strings.
                String fb = now.getString("fb");
                if (fb.length() < 1) fb = null;

                String fc = now.getString("fc");
                if (fc.length() < 1) fc = null;

                String fd = now.getString("fd");
                if (fd.length() < 1) fd = null;

                // Only fb shows fb; only fa shows fa; both and equal show one icon; both and
                // different show fa on the left, fb on the right, with the change text between
                // them. Neither set leaves the views untouched.
                if (fa == null && fb != null) {
                    // setCompoundDrawablesWithIntrinsicBounds takes left, top, right and bottom,
                    // so only the right slot is set here.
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
                        // The left slot gets fa's icon and the right slot fb's, in the same order
                        // as the joined text.
                        activity.weatherIconText.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(WeatherCodes.getIconResId(fa)), null, activity.getResources().getDrawable(WeatherCodes.getIconResId(fb)), null);
                        activity.weatherText.setText(WeatherCodes.getDescription(fa)+activity.getString(R.string.weather_change)+WeatherCodes.getDescription(fb));
                    }
                }


                // The temperature follows the same fa/fb cases: only fb uses fd, only fa uses fc,
                // both show the range "fc℃~fd℃".
                if (fa == null && fb != null) {
                    // If fd was empty it is null here, so Float.valueOf throws after the weather
                    // views have already changed. fd "12" shows " 12℃" and picks level2, since 12
                    // is below 15.
                    activity.outTempText.setText(' ' + fd + "℃");
                    Float tempValue = Float.valueOf(fd);
                    Integer outTempIconId = temperatureIcon(tempValue);
                    activity.outTempText.setCompoundDrawablesWithIntrinsicBounds(activity.tempIcon, null, activity.getResources().getDrawable(outTempIconId), null);
                } else if (fa != null && fb == null) {
                    activity.outTempText.setText(' ' + fc + "℃");
                    // fc "2" parses to 2.0, which is under 3, so level1 is chosen.
                    Float tempValue = Float.valueOf(fc);
                    Integer outTempIconId = temperatureIcon(tempValue);
                    activity.outTempText.setCompoundDrawablesWithIntrinsicBounds(activity.tempIcon, null, activity.getResources().getDrawable(outTempIconId), null);
                } else if (fa != null && fb != null) {
                    activity.outTempText.setText(' ' + fc + "℃~" + fd + "℃");
                    // The icon uses the higher of the two values, e.g. fc=8, fd=20 shows "8℃~20℃"
                    // and picks 20, level3.
                    Float tempValue = Float.valueOf(fc) - Float.valueOf(fd) > 0 ? Float.valueOf(fc) : Float.valueOf(fd);
                    // With equal fc and fd the difference is 0, so fd is picked, which is the same
                    // value.
                    Integer outTempIconId = temperatureIcon(tempValue);
                    activity.outTempText.setCompoundDrawablesWithIntrinsicBounds(activity.tempIcon, null, activity.getResources().getDrawable(outTempIconId), null);
                }
            } catch (Exception ex) {
                // Parse and lookup errors stop here; views already set keep their new values.
                DebugLog.logException(ex);
            }
        }
    }

    @Override
    public void onSuccess(JSONObject json) {
        this.response = json;
    }
}
