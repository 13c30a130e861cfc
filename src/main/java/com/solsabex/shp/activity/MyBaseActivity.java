/*
 * Base activity that requests portrait orientation in onCreate and gives subclasses shared
 * helpers: setting the text of the R.id.top_title view, showing short toasts, and launching
 * another activity by class, with or without a Bundle of extras and with or without a request
 * code. doReturn finishes the activity, doClick only logs the clicked view's id, and popMenu does
 * nothing.
 */
package com.solsabex.shp.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.app.util.DebugLog;
import com.solsabex.shp.R;

public class MyBaseActivity extends Activity {
	public void setTopTitleRes(int title) {
		// Call only after setContentView with a layout that holds R.id.top_title; otherwise
		// findViewById returns null and setText throws a NullPointerException.
		TextView caption = ((TextView) findViewById(R.id.top_title));
		caption.setText(title);
	}
	
	public void popMenu(View view) {
		
	}		
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The subclasses shown here all call super.onCreate first, so each of them is held in
		// portrait.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
	public void doReturn(View view) {
		finish();
	}
	public void doClick(View view) {
		DebugLog.log("MyBaseActivity---onClick---view.id=" + view.getId());
	}
	public void setTopTitle(String title) {
		TextView caption = ((TextView) findViewById(R.id.top_title));
		caption.setText(title);
	}
	public void showToast(int message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}
	public void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}
	public void openActivityWithBundle(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent();

		intent.setClass(this, cls);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	/**
	 * requestCode is later passed back to onActivityResult.
	 */
	public void openActivityForResultWithBundle(Class<?> cls, int requestCode, Bundle bundle) {
		Intent intent = new Intent();

		intent.setClass(this, cls);
		intent.putExtras(bundle);
		// Unlike openActivityWithBundle, the started activity's result comes back through
		// onActivityResult with this requestCode.
		startActivityForResult(intent, requestCode);
	}
	public void openActivityForResult(Class<?> cls, int requestCode) {
		Intent intent = new Intent();

		intent.setClass(this, cls);
		startActivityForResult(intent, requestCode);
	}
	public void openActivity(Class<?> cls) {
		Intent intent = new Intent();

		intent.setClass(this, cls);
		startActivity(intent);
	}
}
