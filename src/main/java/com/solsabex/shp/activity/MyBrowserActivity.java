/*
 * Shows a web page described by a BrowserEntity passed in the "dbv" serializable extra. onCreate
 * sets the top title and loads the entity's URL. The first onResume turns on JavaScript and
 * built-in zoom and attaches a BrowserWebViewClient and a BrowserChromeClient, each given this
 * activity. Because onCreate runs before onResume, loadUrl is called before these settings are
 * applied.
 */
package com.solsabex.shp.activity;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.app.util.DebugLog;
import com.solsabex.shp.R;
import com.solsabex.shp.entity.BrowserEntity;

public class MyBrowserActivity extends MyBaseActivity {
	private BrowserEntity page;
	private WebView webView;
	private boolean configDone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_browser);
		page = (BrowserEntity) getIntent().getSerializableExtra("dbv");
		webView = (WebView) findViewById(R.id.my_browser_webview);
		// If the extra is missing, page is null; the exception is logged and the page stays empty.
		try {
			setTopTitle(page.getTitle());
			webView.loadUrl(page.getUrl());
		} catch (Exception e) {
			DebugLog.logException(e);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 只在第一次运行时设置，从下级活动重新回到本活动不需要重新设置
		if (!configDone) {
			// The flag is set before configuring, so every later resume skips this block.
			configDone = true;
			WebSettings webSettings = webView.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setBuiltInZoomControls(true);
			// 设置滚动条风格
			webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
			// 设置WebViewClient类,设置WebView的客户端
			webView.setWebViewClient(new BrowserWebViewClient(this));
			webView.setWebChromeClient(new BrowserChromeClient(this));
		}
	}
}
