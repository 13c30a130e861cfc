/*
 * Node of a province, city and district tree: pid refers to the parent node's id and code holds
 * the city code; the two-argument constructor covers nodes known only by id and name.
 */
package com.solsabex.shp.entity;

/**
 * 天气城市(省、市、区县)
 */
public class WeatherCity {

	private String id;
	private String name;
	/**
	 * 城市代码
	 */
	private String code;
	/**
	 * 上级id
	 */
	private String pid;

	public WeatherCity() {
	}

	/**
	 * Leaves code and pid null; set them through their setters when known.
	 */
	public WeatherCity(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getCode() {
		return code;
	}
	public String getPid() {
		return pid;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public void setPid(String pid) {
		this.pid = pid;
	}
}
