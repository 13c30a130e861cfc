/*
 * Joins uri directly to the fixed portal base, so uri must supply its own leading slash.
 */
package com.solsabex.ui.data;

public class UrlBuilder {

	public static String buildUrl(String uri) {
		return "http://cms.service.example:8088/portal" + uri;
	}

}
