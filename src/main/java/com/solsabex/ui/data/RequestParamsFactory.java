/*
 * Builds request parameters from the current AppSession. User id, session key and login name are
 * returned either as RequestParams or as a plain map under the same keys. A fixed update-check
 * query varies only by version.
 */
package com.solsabex.ui.data;

import com.loopj.android.http.RequestParams;
import com.solsabex.shp.AppSession;

import java.util.HashMap;
import java.util.Map;

public class RequestParamsFactory {

	public static RequestParams createUserParams() {
		RequestParams params = new RequestParams();
		params.put("csn", AppSession.getInstance().getUserId());
		params.put("key", AppSession.getInstance().getSessionKey());
		params.put("loginName", AppSession.getInstance().getLoginName());
		return params;
	}
	
	public static RequestParams createUpdateParams(String version) {
		RequestParams params = new RequestParams();
		params.put("data.name", "Client.apk");
		params.put("data.type", "1");
		params.put("data.version", version);
		return params;
	}
	
	/**
	 * Mirrors createUserParams key for key for callers that need a String map, so both must change
	 * together.
	 */
	public static Map<String, String> createUserMap() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("csn", AppSession.getInstance().getUserId());
		map.put("key", AppSession.getInstance().getSessionKey());
		map.put("loginName", AppSession.getInstance().getLoginName());
		return map;
	}
	
}
