/*
 * Shows the app's about screen: a version line read from the package manager, a list whose clicks
 * go to AboutItemClickListener, and a block of contact text. Setup runs once, from the first
 * onResume. The TaskProgressDialog created there is reused later by doUpdate and by
 * UpdateCheckHandler, which reads this activity's progressDialog field to show the server's reply,
 * so doUpdate relies on loadData having run first.
 */
package com.solsabex.shp.activity.my;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.app.util.DebugLog;
import com.app.util.HttpHelper;
import com.solsabex.shp.R;
import com.solsabex.shp.activity.MyBaseActivity;
import com.solsabex.shp.dialog.TaskProgressDialog;
import com.solsabex.ui.data.AboutListData;
import com.solsabex.ui.data.RequestParamsFactory;
import com.solsabex.ui.data.UrlBuilder;

public class AboutActivity extends MyBaseActivity {
	/**
	 * Set by onResume after the first loadData, so returning to the screen does not rebuild the
	 * list or read the version again.
	 */
	private boolean loaded;
	TaskProgressDialog progressDialog;
	/**
	 * Stays null if the package lookup below throws, and doUpdate then passes that null to
	 * createUpdateParams.
	 */
	private String appVersion;

	private void loadData() {
		if (loaded) {
			return;
		}
		DebugLog.log("AboutActivity-----loadData----");
		// The dialog also serves as a one-time guard: the version text, adapter and click listener
		// are wired only on the first call.
		if (progressDialog == null) {
			progressDialog = new TaskProgressDialog(this);
			TextView version = (TextView) findViewById(R.id.about_version);
			try {
				appVersion = getPackageManager().getPackageInfo(
						getPackageName(), 0).versionName;
				// For example, versionName "1.2" shows as the app name followed by " V1.2".
				version.setText(getString(R.string.app_name) + " V"
						+ appVersion);
			} catch (Exception e) {
				DebugLog.logException(e);
			}

			ListView listView = (ListView) findViewById(R.id.lv_about);
			AboutListData data = new AboutListData(this);
			SimpleAdapter dataAdapter = new SimpleAdapter(
					this, data.getItems(), 
					R.layout.base_list_item_layout, data.getFromKeys(),
					data.getToIds());
			listView.setAdapter(dataAdapter);
			listView.setOnItemClickListener(new AboutItemClickListener(this, listView));
		}

		// Unlike the block above, the contact text is rebuilt on every call.
		TextView txtSolsabex = (TextView) findViewById(R.id.about_solsabex);
		StringBuilder sb = new StringBuilder();
		sb.append(getString(R.string.company_web)).append("\n");
		sb.append(getString(R.string.company_name)).append("\n");
		sb.append(getString(R.string.company_tel));
		txtSolsabex.setText(sb.toString());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		setTopTitleRes(R.string.base_about);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!loaded) {
			loadData();
			loaded = true;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Must run after loadData, since progressDialog is created there. UpdateCheckHandler gets the
	 * reply and shows the outcome in the same dialog.
	 */
	final void doUpdate() {
		DebugLog.log("AboutActivity---doUpdate---");
		UpdateCheckHandler handler = new UpdateCheckHandler(this);
		progressDialog.showLoading();
		String url = UrlBuilder
				.buildUrl("/open/base/app!customer_queryUpdate.action");
		HttpHelper.postJsonWithParams(url,
				RequestParamsFactory.createUpdateParams(appVersion), handler);
	}
}
