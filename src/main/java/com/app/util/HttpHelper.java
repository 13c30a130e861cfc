/*
 * Sends POST requests through one shared asynchronous client and passes the JSON response to the
 * given handler.
 */
package com.app.util;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class HttpHelper {

	private static AsyncHttpClient client = new AsyncHttpClient();
	static {
		// Set once when the class loads, this 11000 ms timeout applies to both post methods.
		client.setTimeout(11000);
	}

	public static void postJson(String url, JsonHttpResponseHandler res) {
		client.post(url, res);
	}

	public static void postJsonWithParams(String url, RequestParams params, JsonHttpResponseHandler res) {
		client.post(url, params, res);
	}

}
