/*
 * Holds seven text values about weather and air quality: code, desc, tem, hum, pm25, aqi and
 * aqiDesc, each with a getter and a setter. Every value is kept as a String, so numbers are
 * neither parsed nor checked here, and a field that was never set stays null.
 */
package com.solsabex.shp.entity;

public class WeatherDetails {
	private String code;
	private String desc;
	private String tem;
	private String hum;
	private String pm25;
	private String aqi;
	private String aqiDesc;
	public String getAqi() {
		return aqi;
	}
	public String getAqiDesc() {
		return aqiDesc;
	}
	public String getCode() {
		return code;
	}
	public String getDesc() {
		return desc;
	}
	public String getHum() {
		return hum;
	}
	public String getPm25() {
		return pm25;
	}
	public String getTem() {
		return tem;
	}
	public void setAqi(String aqi) {
		this.aqi = aqi;
	}
	public void setAqiDesc(String aqiDesc) {
		this.aqiDesc = aqiDesc;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public void setHum(String hum) {
		this.hum = hum;
	}
	public void setPm25(String pm25) {
		this.pm25 = pm25;
	}
	public void setTem(String tem) {
		this.tem = tem;
	}
	/**
	 * Prints every field in a fixed order, and a field that was never set prints as null.
	 */
	@Override
	public String toString() {
		return "WeatherDetails [code=" + code + ", desc=" + desc + ", tem="
				+ tem + ", hum=" + hum + ", pm25=" + pm25 + ", aqi=" + aqi
				+ ", aqiDesc=" + aqiDesc + "]";
	}


}
