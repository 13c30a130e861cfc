/*
 * Forwards WebView page-load progress to the owning MyBrowserActivity, scaling the page's 0–100
 * value to the 0–10000 range that Activity.setProgress takes.
 */
package com.solsabex.shp.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class BrowserChromeClient extends WebChromeClient {
    final MyBrowserActivity browserActivity;

    BrowserChromeClient(MyBrowserActivity myBrowserActivity) {
        this.browserActivity = myBrowserActivity;
    }

    @Override
    public void onProgressChanged(WebView webView, int newProgress) {
        this.browserActivity.setProgress(newProgress * 100);
    }
}
