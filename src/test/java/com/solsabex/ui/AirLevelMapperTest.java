/*
 * Checks the static AirLevelMapper lookups that turn a reading into a color, an icon resource or a
 * Chinese level word. Each probe sits just below and exactly at a boundary, so moving a bound or
 * swapping < for <= makes a case fail. PM2.5, VOC, outdoor AQI, temperature and humidity are
 * covered, along with the -999 and null values that mean no reading, and the pollution level
 * strings.
 */
package com.solsabex.ui;

import static org.junit.Assert.assertEquals;

import com.solsabex.shp.R;

import org.junit.Test;

public class AirLevelMapperTest {

	@Test
	public void pm25LevelsChangeAt35_75And150() {
		// Pairs 34/35, 74/75 and 149/150 show that a value equal to a bound already belongs to the
		// higher level.
		int[] pm25 = {34, 35, 74, 75, 149, 150};
		int[] color = {R.color.my_bg_pm25_1, R.color.my_bg_pm25_2, R.color.my_bg_pm25_2, R.color.my_bg_pm25_3, R.color.my_bg_pm25_3, R.color.my_bg_pm25_4};
		int[] icon = {R.drawable.pm25_text_level1, R.drawable.pm25_text_level2, R.drawable.pm25_text_level2, R.drawable.pm25_text_level3,
				R.drawable.pm25_text_level3, R.drawable.pm25_text_level4};
		String[] text = {"优", "良", "良", "一般", "一般", "差"};
		for (int i = 0; i < pm25.length; i++) {
			assertEquals(color[i], AirLevelMapper.pm25Color(pm25[i]));
			assertEquals(icon[i], AirLevelMapper.pm25Icon(pm25[i]));
			assertEquals(text[i], AirLevelMapper.pm25Text(pm25[i]));
		}
	}

	@Test
	public void vocAndOutdoorAqiLevelsAndTheMissingValue() {
		// (0.2f, 0.3f and 0.6f lie a little above the double bounds they are compared with)
		Float[] voc = {0.19f, 0.29f, 0.59f, 3f, 25f, 25.1f, -999f, null};
		String[] vocText = {"优", "良", "轻度污染", "中度污染", "重度污染", "严重污染", "未知", "未知"};
		// Integer AQI bounds are inclusive the other way: 50, 150 and 300 stay in the lower level,
		// and 51, 151 and 301 move up.
		Integer[] aqi = {50, 51, 150, 151, 300, 301, -999, null};
		int[] icon = {R.drawable.aqi_text_level1, R.drawable.aqi_text_level2, R.drawable.aqi_text_level3, R.drawable.aqi_text_level4,
				R.drawable.aqi_text_level5, R.drawable.aqi_text_level6, R.drawable.base_text_level0, R.drawable.base_text_level0};
		// The VOC and AQI probes share the icon array by index, so the same slot must land on the
		// same level: 3f and 151 give level 4, 25.1f and 301 give level 6.
		for (int i = 0; i < icon.length; i++) {
			assertEquals(icon[i], AirLevelMapper.aqiIcon(voc[i]));
			assertEquals(vocText[i], AirLevelMapper.aqiText(voc[i]));
			assertEquals(icon[i], AirLevelMapper.aqiIconFromInteger(aqi[i]));
		}
	}

	@Test
	public void temperatureHumidityAndPollutionLevels() {
		// Bounds sit at 3, 15 and 30, each in the warmer level, so 2.9 is 寒冷 and 3 is 冷; -999
		// gives 未知.
		float[] tem = {-999f, 2.9f, 3f, 14.9f, 15f, 29.9f, 30f};
		String[] temText = {"未知", "寒冷", "冷", "冷", "舒适", "舒适", "热"};
		int[] temIcon = {R.drawable.base_text_level0, R.drawable.temperature_text_level1, R.drawable.temperature_text_level2,
				R.drawable.temperature_text_level2, R.drawable.temperature_text_level3, R.drawable.temperature_text_level3, R.drawable.temperature_text_level4};
		for (int i = 0; i < tem.length; i++) {
			assertEquals(temText[i], AirLevelMapper.temperatureText(tem[i]));
			assertEquals(temIcon[i], (int) AirLevelMapper.temperatureIcon(tem[i]));
		}
		// Humidity changes at 40 and 70, each in the higher level.
		int[] hum = {-999, 39, 40, 69, 70};
		String[] humText = {"未知", "干燥", "舒适", "舒适", "潮湿"};
		int[] humIcon = {R.drawable.base_text_level0, R.drawable.humidity_text_level1, R.drawable.humidity_text_level2,
				R.drawable.humidity_text_level2, R.drawable.humidity_text_level3};
		for (int i = 0; i < hum.length; i++) {
			assertEquals(humText[i], AirLevelMapper.humidityText(hum[i]));
			assertEquals(humIcon[i], (int) AirLevelMapper.humidityIcon(hum[i]));
		}
		// Only "1" to "6" have names; "7", the empty string and null all give "-".
		String[] level = {"1", "2", "3", "4", "5", "6", "7", "", null};
		String[] name = {"优", "良", "轻度污染", "中度污染", "重度污染", "严重污染", "-", "-", "-"};
		for (int i = 0; i < level.length; i++) {
			assertEquals(name[i], AirLevelMapper.pollutionLevelText(level[i]));
		}
	}
}
