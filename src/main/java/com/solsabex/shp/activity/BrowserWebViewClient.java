/*
 * Keeps link navigation inside the MyBrowserActivity's WebView and refuses pages that report
 * certificate errors.
 */
package com.solsabex.shp.activity;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class BrowserWebViewClient extends WebViewClient {
    final MyBrowserActivity browserActivity;

    BrowserWebViewClient(MyBrowserActivity myBrowserActivity) {
        this.browserActivity = myBrowserActivity;
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        // Cancelling stops the load instead of going on past the SSL error.
        sslErrorHandler.cancel();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // Loading into the same view and returning true keeps the link from being handed to
        // another app.
        webView.loadUrl(url);
        return true;
    }
}
