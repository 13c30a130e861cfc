/*
 * Builds the rows of the personal info list as maps of icon, localized text and OID number. The
 * last row shows the saved weather city, read from the main activity.
 */
package com.solsabex.ui.data;

import android.app.Activity;

import com.app.util.DebugLog;
import com.solsabex.shp.AppSession;
import com.solsabex.shp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyInfoListData {
	/**
	 * LIST
	 */
	private List<Map<String, Object>> items = null;
	private String[] fromKeys;
	private int[] toIds;

	public MyInfoListData(Activity activity) {
		DebugLog.log("MyInfoListViewData------new------");
		items = new ArrayList<Map<String, Object>>();

		Map<String, Object> lv_mapQ = new HashMap<String, Object>();
		lv_mapQ.put("lv_item_img", R.drawable.message_icon);
		lv_mapQ.put("lv_item_text", activity.getString(R.string.base_message));
		lv_mapQ.put("OID", 1000);
		items.add(lv_mapQ);

		Map<String, Object> lv_mapA = new HashMap<String, Object>();
		lv_mapA.put("lv_item_img", R.drawable.info_icon);
		lv_mapA.put("lv_item_text", activity.getString(R.string.base_about));
		lv_mapA.put("OID", 2000);
		items.add(lv_mapA);

		Map<String, Object> lv_mapH = new HashMap<String, Object>();
		lv_mapH.put("lv_item_img", R.drawable.about_question);
		lv_mapH.put("lv_item_text", activity.getString(R.string.base_help));
		lv_mapH.put("OID", 2004);
		items.add(lv_mapH);

        // The saved value is split on #, and only its first part is shown, so A#B becomes the
        // title (A). With no saved value, the row shows the not-set string instead. AppSession
        // must already hold the main activity here, since it is dereferenced.
        String cityName = AppSession.getInstance().getMainActivity().getSavedWck();
        String cityTitle = cityName == null ? activity.getString(R.string.weather_setup_null) : "(" + cityName.split("#")[0] + ")";
		
		//weather setting
		Map<String, Object> lv_mapJ = new HashMap<String, Object>();
		lv_mapJ.put("lv_item_img", R.drawable.weather_icon);
		lv_mapJ.put("lv_item_text", activity.getString(R.string.weather_setup) + cityTitle);
		lv_mapJ.put("OID", 8000);
		items.add(lv_mapJ);
		
		// Only image and text are bound to views; OID stays in each row map as data.
		fromKeys = new String[] { "lv_item_img", "lv_item_text" };
		toIds = new int[] { R.id.lv_item_img, R.id.lv_item_text };

	}

	public String[] getFromKeys() {
		return fromKeys;
	}

	public int[] getToIds() {
		return toIds;
	}

	public List<Map<String, Object>> getItems() {
		return items;
	}

}
