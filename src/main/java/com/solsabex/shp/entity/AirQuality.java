/*
 * Holds one air quality record as strings plus query counters and a status, and maps its quality
 * value to a display color. The constructors cover the empty case, a quality, temperature and
 * humidity reading, and one that adds VOC and AQI; all other fields stay null until set.
 */
package com.solsabex.shp.entity;

import com.solsabex.shp.R;
import com.solsabex.ui.AirLevelMapper;

import java.io.Serializable;

public class AirQuality implements Serializable{
	
	/**
	 * Fixed serial version keeps serialized instances compatible while the fields stay the same.
	 */
	private static final long serialVersionUID = -317756004051708374L;

	private String aqi;

	private String co2;

	private String hcho;

	private String humidity;

	private String id;

	private String mac;

	/**
	 * getPM25Color parses this as a whole number; any other content yields the fallback color.
	 */
	private String quality;
	
	private Long queryTimes;

	private String sourceCode;

	/**
	 * Boxed, so an unset status reads as null rather than zero.
	 */
	private Integer status;

	private String temperature;

	private Long times;
	
	private String voc;
	

    public AirQuality() {  
    }

    public AirQuality(String quality, String temperature, String humidity) {  
        this.quality = quality;  
        this.temperature = temperature;  
        this.humidity = humidity;  
    }  
    
    public AirQuality(String quality, String temperature, String humidity,String voc,String aqi) {  
        this.quality = quality;  
        this.temperature = temperature;  
        this.humidity = humidity;  
        this.voc = voc;  
        this.aqi = aqi;
    }  

	public String getAqi() {
		return aqi;
	}

	public String getCo2() {
		return co2;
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

	/**
	 * 获取pm2.5预览颜色值
	 * @return 颜色值，解析失败时为R.color.my_white
	 */
	public int getPM25Color(){
		int color = R.color.my_white;
		// Any failure falls back to the white resource: a null quality, text like "12.5" or " 35",
		// or an exception from the mapper; quality "35" passes 35 to AirLevelMapper.pm25Color.
		try{
			int pm25Value = Integer.valueOf(quality);
			color = AirLevelMapper.pm25Color(pm25Value);
		}catch(Exception e){
		}
		return color;
	}

	public String getQuality() {
		return quality;
	}

	public Long getQueryTimes() {
		return queryTimes;
	}

	public String getSourceCode() {
		return sourceCode;
	}

	public Integer getStatus() {
		return status;
	}

	public String getTemperature() {
		return temperature;
	}

	public Long getTimes() {
		return times;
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

	public void setQueryTimes(Long queryTimes) {
		this.queryTimes = queryTimes;
	}

	public void setSourceCode(String sourceCode) {
		this.sourceCode = sourceCode;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}

	public void setTimes(Long times) {
		this.times = times;
	}

	public void setVoc(String voc) {
		this.voc = voc;
	}
	
}
