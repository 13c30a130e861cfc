/*
 * Routes taps on the about list by the "OID" value stored in each row's map. One value starts the
 * update check on AboutActivity, one opens a help page in MyBrowserActivity, and one opens a fixed
 * web address in an external viewer.
 */
package com.solsabex.shp.activity.my;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.solsabex.shp.R;
import com.solsabex.shp.activity.MyBrowserActivity;
import com.solsabex.shp.entity.BrowserEntity;
import com.solsabex.ui.data.UrlBuilder;

import java.util.HashMap;

class AboutItemClickListener implements AdapterView.OnItemClickListener {
	final AboutActivity activity;
	private final ListView listView;

	AboutItemClickListener(AboutActivity activity,
			ListView listView) {
		this.activity = activity;
		this.listView = listView;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		HashMap<String, Object> item = (HashMap<String, Object>) listView
				.getItemAtPosition(position);
		// Rows without an "OID" entry are ignored, and any value that is present must be an
		// Integer for the switch.
		Object obj = item.get("OID");
		if (obj != null) {
			switch ((Integer) obj) {
			case 2002:// 检查新版本
				activity.doUpdate();
				break;
			case 2003:// 常见问题
				BrowserEntity page = new BrowserEntity(
						UrlBuilder.buildUrl("/AppQA.jsp"),
						activity.getString(R.string.common_problem));
				Bundle bundle = new Bundle();
				// The page goes under the "dbv" key, the same key used for the other browser
				// pages.
				bundle.putSerializable("dbv", page);
				activity.openActivityWithBundle(MyBrowserActivity.class,
						bundle);// 打开WEB页
				break;
			// Hands the fixed web address to whatever app handles ACTION_VIEW.
			case 5000:
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				Uri content_url = Uri.parse("http://www.company.example");
				intent.setData(content_url);
				activity.startActivity(intent);
				break;
			}
		}
	}
}
