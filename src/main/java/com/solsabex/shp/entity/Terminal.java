/*
 * Mutable bean for one device's identity, versions, owning login name, type and online state, with
 * a plain getter and setter per field and no validation, so any value, including null, is stored
 * as given.
 */
package com.solsabex.shp.entity;

import java.io.Serializable;

/**
 * 终端(设备)信息实体类
 */
public class Terminal implements Serializable {

	/**
	 * Fixed so that serialised instances stay readable while the set of fields stays compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * No constructor fills the fields: a new instance has every String null and online false until
	 * its setters run.
	 */
	private String id;
	private String name;
	private String mac;
	private String sn;
	private String swVer;
	private String hwVer;
	private String model;
	private String loginname;
	private String deviceTypeId;
	/**
	 * 在线状态
	 */
	private boolean online;

	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getMac() {
		return mac;
	}
	public String getSn() {
		return sn;
	}
	public String getSwVer() {
		return swVer;
	}
	public String getHwVer() {
		return hwVer;
	}
	public String getModel() {
		return model;
	}
	public String getLoginname() {
		return loginname;
	}
	public String getDeviceTypeId() {
		return deviceTypeId;
	}
	/**
	 * The boolean getter is named getOnline, not isOnline, so callers and any bean-style mapping
	 * must use this name.
	 */
	public boolean getOnline() {
		return online;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setMac(String mac) {
		this.mac = mac;
	}
	public void setSn(String sn) {
		this.sn = sn;
	}
	public void setSwVer(String swVer) {
		this.swVer = swVer;
	}
	public void setHwVer(String hwVer) {
		this.hwVer = hwVer;
	}
	public void setModel(String model) {
		this.model = model;
	}
	public void setLoginname(String loginname) {
		this.loginname = loginname;
	}
	public void setDeviceTypeId(String deviceTypeId) {
		this.deviceTypeId = deviceTypeId;
	}
	public void setOnline(boolean online) {
		this.online = online;
	}
}
