/*
 * Maps raw air-quality, temperature and humidity readings to band icons, colour resources and
 * Chinese labels. Each method is its own threshold ladder with no shared state. Icon and text
 * methods for the same quantity use matching cut points, so a view can show both consistently.
 * Where a method checks for it, -999 means no reading.
 */
package com.solsabex.ui;

import com.solsabex.shp.R;

public class AirLevelMapper {

	/**
	 * Upper bounds are exclusive: 34 gives band 1, 35 gives band 2, and any value from 150 up
	 * gives band 4.
	 */
	public static int pm25Color(int pm25) {
		if (pm25 < 35) {
			return R.color.my_bg_pm25_1;
		} else if (pm25 < 75) {
			return R.color.my_bg_pm25_2;
		} else if (pm25 < 150) {
			return R.color.my_bg_pm25_3;
		} else {
			return R.color.my_bg_pm25_4;
		}
	}

	public static int aqiIcon(Float aqi) {
		// The null test must come first, because comparing with -999 unboxes the Float. Bounds
		// here are inclusive, so 0.2 is level 1 and 0.25 is level 2.
		if (aqi != null && aqi != -999) {
			return aqi <= 0.2 ? R.drawable.aqi_text_level1
					: aqi <= 0.3 ? R.drawable.aqi_text_level2
							: aqi <= 0.6 ? R.drawable.aqi_text_level3
									: aqi <= 3 ? R.drawable.aqi_text_level4
											: aqi <= 25 ? R.drawable.aqi_text_level5
													: R.drawable.aqi_text_level6;
		} else {
			return R.drawable.base_text_level0;
		}
	}

	public static int aqiIconFromInteger(Integer aqi) {
		// Same ladder as aqiIcon, but on an integer scale with inclusive bounds: 120 gives level 3
		// and 301 gives level 6.
		if (aqi != null && aqi != -999) {
			return aqi <= 50 ? R.drawable.aqi_text_level1
					: aqi <= 100 ? R.drawable.aqi_text_level2 : aqi <= 150 ? R.drawable.aqi_text_level3
							: aqi <= 200 ? R.drawable.aqi_text_level4 : aqi <= 300 ? R.drawable.aqi_text_level5
									: R.drawable.aqi_text_level6;
		} else {
			return R.drawable.base_text_level0;
		}
	}

	public static Integer temperatureIcon(float temperature) {
		// Only an exact -999 selects the level0 icon; any other negative value falls into level 1.
		return temperature == -999 ? R.drawable.base_text_level0
				: temperature < 3 ? R.drawable.temperature_text_level1
				: temperature < 15 ? R.drawable.temperature_text_level2
				: temperature < 30 ? R.drawable.temperature_text_level3
				: R.drawable.temperature_text_level4;
	}

	public static String pollutionLevelText(String level) {
		// Only the exact strings 1 to 6 get a label, so a padded code such as " 1" falls through
		// to the dash, as empty or null input does.
		if (level == null || level.equals("")) {
			return "-";
		} else if ("1".equals(level)) {
			return "优";
		} else if ("2".equals(level)) {
			return "良";
		} else if ("3".equals(level)) {
			return "轻度污染";
		} else if ("4".equals(level)) {
			return "中度污染";
		} else if ("5".equals(level)) {
			return "重度污染";
		} else if ("6".equals(level)) {
			return "严重污染";
		} else {
			return "-";
		}
	}

	public static String temperatureText(float temperature) {
		return temperature == -999 ? "未知"
				: temperature < 3 ? "寒冷"
				: temperature < 15 ? "冷"
				: temperature < 30 ? "舒适"
				: "热";
	}

	public static String pm25Text(int pm25) {
		// Uses the same exclusive cut points as pm25Color and pm25Icon.
		return pm25 < 35 ? "优"
				: pm25 < 75 ? "良"
				: pm25 < 150 ? "一般"
				: "差";
	}

	public static String aqiText(Float aqi) {
		// Same inclusive thresholds as aqiIcon; null or -999 gives the unknown label instead of a
		// level.
		return aqi != null && aqi != -999 ? aqi <= 0.2 ? "优"
				: aqi <= 0.3 ? "良"
						: aqi <= 0.6 ? "轻度污染"
						: aqi <= 3 ? "中度污染"
								: aqi <= 25 ? "重度污染"
								: "严重污染"
						: "未知";
	}

	public static int pm25Icon(int pm25) {
		return pm25 < 35 ? R.drawable.pm25_text_level1
				: pm25 < 75 ? R.drawable.pm25_text_level2
				: pm25 < 150 ? R.drawable.pm25_text_level3
				: R.drawable.pm25_text_level4;
	}

	public static Integer humidityIcon(int humidity) {
		return humidity == -999 ? R.drawable.base_text_level0
				: humidity < 40 ? R.drawable.humidity_text_level1
				: humidity < 70 ? R.drawable.humidity_text_level2
				: R.drawable.humidity_text_level3;
	}

	public static String humidityText(int humidity) {
		return humidity == -999 ? "未知"
				: humidity < 40 ? "干燥"
				: humidity < 70 ? "舒适"
				: "潮湿";
	}

}
