/*
 * Builds a signed forecast request url: the query with city, forecast type, the current minute and
 * the app id is signed with HmacSHA1 under the private key, and the Base64 signature is
 * URL-encoded and appended as the key parameter.
 */
package com.solsabex.weather;

import android.util.Base64;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 天气服务的请求地址(旧版页面直接请求天气服务)。应答为 f.f1[0] 的 fa/fb(天气码)与 fc/fd(温度)。
 */
public class WeatherApi {

	private static final String BASE_URL = "http://weather.example/data/";

	/**
	 * 天气预报地址: 城市、类型、时间和应用ID, 再加上以私钥对这些参数做的签名(HmacSHA1, Base64)。
	 * 
	 * @param appId
	 *            应用ID
	 * @param privateKey
	 *            私钥
	 * @param cityCode
	 *            城市代码
	 */
	public static String buildWeatherUrl(String appId, String privateKey, String cityCode) {
		// Twelve digits from year to minute in the device's default time zone; it is part of the
		// signed text, so the url and its signature must be built from the same value.
		String date = new SimpleDateFormat("yyyyMMddHHmm").format(new Date());
		String publicKey = BASE_URL + "?areaid=" + cityCode + "&type=forecast_f&date=" + date + "&appid=" + appId;
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(privateKey.getBytes("UTF-8"), "HmacSHA1"));
			// NO_WRAP keeps the signature on one line; URLEncoder then escapes the +, / and = that
			// Base64 can contain.
			String key = Base64.encodeToString(mac.doFinal(publicKey.getBytes("UTF-8")), Base64.NO_WRAP);
			return publicKey + "&key=" + URLEncoder.encode(key, "UTF-8");
		} catch (Exception e) {
			// HmacSHA1 and UTF-8 are always present.
			throw new IllegalStateException(e);
		}
	}
}
