/*
 * Holds one air quality reading as plain strings: AQI, carbon dioxide, VOC, formaldehyde,
 * humidity, temperature, quality, a creation time, a record id and a device mac. Values are stored
 * exactly as set, with no parsing or checks, so any of them may be null.
 */
package com.solsabex.shp.entity;

import java.io.Serializable;

/**
 * 空气质量报告
 *
 */
public class AQReport implements Serializable {

	/**
	 * Fixed serial version, so serialized instances stay readable as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = -2672078019025432581L;
	
	/**
	 * Kept as text; convert it where a number is needed.
	 */
	private String aqi;
	/**
	 * 二氧化碳
	 */
	private String co2;
	/**
	 * 创建时间
	 */
	private String createdatetime;
	/**
	 * voc
	 */
	private String voc;
	/**
	 * 湿度
	 */
	private String humidity;
	/**
	 * id
	 */
	private String id;
	
	/**
	 * mac
	 */
	private String mac;
	/**
	 * 甲醛
	 */
	private String hcho;
	/**
	 * 空气质量
	 */
	private String quality;
	/**
	 * 温度
	 */
	private String temperature;
	public String getAqi() {
		return aqi;
	}
	public String getCo2() {
		return co2;
	}
	public String getCreatedatetime() {
		return createdatetime;
	}
	public String getHcho() {
		return hcho;
	}
	public String getHumidity() {
		return humidity;
	}
	
	public String getId() {
		return id;
	}
	public String getMac() {
		return mac;
	}
	public String getQuality() {
		return quality;
	}
	public String getTemperature() {
		return temperature;
	}
	public String getVoc() {
		return voc;
	}
	public void setAqi(String aqi) {
		this.aqi = aqi;
	}
	public void setCo2(String co2) {
		this.co2 = co2;
	}
	public void setCreatedatetime(String createdatetime) {
		this.createdatetime = createdatetime;
	}
	public void setHcho(String hcho) {
		this.hcho = hcho;
	}
	public void setHumidity(String humidity) {
		this.humidity = humidity;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setMac(String mac) {
		this.mac = mac;
	}
	public void setQuality(String quality) {
		this.quality = quality;
	}
	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}
	public void setVoc(String voc) {
		this.voc = voc;
	}
	
}
