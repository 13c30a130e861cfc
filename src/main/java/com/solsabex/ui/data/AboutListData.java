/*
 * Builds the fixed rows of the about list. Each row is a map holding an icon resource, a localized
 * text and an OID number. The class also builds the key array and view-id array that bind those
 * maps to row views.
 */
package com.solsabex.ui.data;

import android.app.Activity;

import com.app.util.DebugLog;
import com.solsabex.shp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AboutListData {
	/**
	 * LIST
	 */
	private List<Map<String, Object>> items = null;
	private String[] fromKeys;
	private int[] toIds;


	public AboutListData(Activity activity) {
		DebugLog.log( "AboutListViewData------new------");
	
		items = new ArrayList<Map<String, Object>>();
		
		// OID is absent from fromKeys, so it is carried in the row data without being displayed.
		Map<String, Object> lv_mapA = new HashMap<String, Object>();
		lv_mapA.put("lv_item_img", R.drawable.about_update);
		lv_mapA.put("lv_item_text", activity.getString(R.string.check_updates));
		lv_mapA.put("OID", 2002);
		items.add(lv_mapA);

		Map<String, Object> lv_mapC = new HashMap<String, Object>();
		lv_mapC.put("lv_item_img", R.drawable.about_question);
		lv_mapC.put("lv_item_text", activity.getString(R.string.common_problem));
		lv_mapC.put("OID", 2003);
		items.add(lv_mapC);
		
		Map<String, Object> lv_mapG = new HashMap<String, Object>();
		lv_mapG.put("lv_item_img", R.drawable.website_icon);
		lv_mapG.put("lv_item_text", activity.getString(R.string.solsabex_web));
		lv_mapG.put("OID", 5000);
		items.add(lv_mapG);
		
		// fromKeys and toIds are parallel: the image key fills lv_item_img and the text key fills
		// lv_item_text, so both arrays must keep the same length and order.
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
