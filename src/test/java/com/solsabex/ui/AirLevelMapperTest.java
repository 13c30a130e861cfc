package com.solsabex.ui;

import static org.junit.Assert.assertEquals;

import com.solsabex.shp.R;

import org.junit.Test;

public class AirLevelMapperTest {

	@Test
	public void pm25LevelsChangeAt35_75And150() {
		int[] values = {0, 34, 35, 74, 75, 149, 150};
		int[] colors = {R.color.my_bg_pm25_1, R.color.my_bg_pm25_1, R.color.my_bg_pm25_2, R.color.my_bg_pm25_2, R.color.my_bg_pm25_3, R.color.my_bg_pm25_3, R.color.my_bg_pm25_4};
		int[] icons = {R.drawable.pm25_text_level1, R.drawable.pm25_text_level1, R.drawable.pm25_text_level2, R.drawable.pm25_text_level2, R.drawable.pm25_text_level3, R.drawable.pm25_text_level3, R.drawable.pm25_text_level4};
		String[] texts = {"优", "优", "良", "良", "一般", "一般", "差"};
		for (int i = 0; i < values.length; i++) {
			assertEquals(colors[i], AirLevelMapper.pm25Color(values[i]));
			assertEquals(icons[i], AirLevelMapper.pm25Icon(values[i]));
			assertEquals(texts[i], AirLevelMapper.pm25Text(values[i]));
		}
	}

	@Test
	public void vocLevelsAndTheMissingValue() {
		// (0.2f, 0.3f and 0.6f themselves lie a little above the double bounds they are compared with)
		Float[] values = {0.19f, 0.21f, 0.29f, 0.31f, 0.59f, 3f, 3.1f, 25f, 25.1f, -999f, null};
		int[] icons = {R.drawable.aqi_text_level1, R.drawable.aqi_text_level2, R.drawable.aqi_text_level2, R.drawable.aqi_text_level3, R.drawable.aqi_text_level3,
				R.drawable.aqi_text_level4, R.drawable.aqi_text_level5, R.drawable.aqi_text_level5, R.drawable.aqi_text_level6, R.drawable.base_text_level0, R.drawable.base_text_level0};
		String[] texts = {"优", "良", "良", "轻度污染", "轻度污染", "中度污染", "重度污染", "重度污染", "严重污染", "未知", "未知"};
		for (int i = 0; i < values.length; i++) {
			assertEquals(icons[i], AirLevelMapper.aqiIcon(values[i]));
			assertEquals(texts[i], AirLevelMapper.aqiText(values[i]));
		}
	}

	@Test
	public void outdoorAqiLevels() {
		Integer[] values = {50, 51, 100, 155, 156, 200, 300, 301, -999, null};
		int[] icons = {R.drawable.aqi_text_level1, R.drawable.aqi_text_level2, R.drawable.aqi_text_level2, R.drawable.aqi_text_level3, R.drawable.aqi_text_level4,
				R.drawable.aqi_text_level4, R.drawable.aqi_text_level5, R.drawable.aqi_text_level6, R.drawable.base_text_level0, R.drawable.base_text_level0};
		for (int i = 0; i < values.length; i++) {
			assertEquals(icons[i], AirLevelMapper.aqiIconFromInteger(values[i]));
		}
	}

	@Test
	public void temperatureAndHumidityLevels() {
		float[] temps = {-999f, 2.9f, 3f, 14.9f, 15f, 29.9f, 30f};
		int[] tempIcons = {R.drawable.base_text_level0, R.drawable.temperature_text_level1, R.drawable.temperature_text_level2, R.drawable.temperature_text_level2,
				R.drawable.temperature_text_level3, R.drawable.temperature_text_level3, R.drawable.temperature_text_level4};
		String[] tempTexts = {"未知", "寒冷", "冷", "冷", "舒适", "舒适", "热"};
		for (int i = 0; i < temps.length; i++) {
			assertEquals(tempIcons[i], (int) AirLevelMapper.temperatureIcon(temps[i]));
			assertEquals(tempTexts[i], AirLevelMapper.temperatureText(temps[i]));
		}
		int[] hums = {-999, 39, 40, 69, 70};
		int[] humIcons = {R.drawable.base_text_level0, R.drawable.humidity_text_level1, R.drawable.humidity_text_level2, R.drawable.humidity_text_level2, R.drawable.humidity_text_level3};
		String[] humTexts = {"未知", "干燥", "舒适", "舒适", "潮湿"};
		for (int i = 0; i < hums.length; i++) {
			assertEquals(humIcons[i], (int) AirLevelMapper.humidityIcon(hums[i]));
			assertEquals(humTexts[i], AirLevelMapper.humidityText(hums[i]));
		}
	}

	@Test
	public void pollutionLevelNames() {
		String[] levels = {"1", "2", "3", "4", "5", "6", "7", "", null};
		String[] names = {"优", "良", "轻度污染", "中度污染", "重度污染", "严重污染", "-", "-", "-"};
		for (int i = 0; i < levels.length; i++) {
			assertEquals(names[i], AirLevelMapper.pollutionLevelText(levels[i]));
		}
	}
}
