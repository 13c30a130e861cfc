/*
 * Plain holder of an appliance record: id, name, library name, login name, rc device type, rc
 * model id and terminal id, all strings. It has the same fields as HomeFurnishing without the
 * terminal object, does not implement Serializable and keeps Object's toString.
 */
package com.solsabex.shp.entity;

public class SmartHome {
	
	private String id;
	private String libraryName;
	private String loginname;
	private String name;
	private String rcDeviceType;
	private String rcModelId;
	private String terminalId;
	public String getId() {
		return id;
	}
	public String getLibraryName() {
		return libraryName;
	}
	public String getLoginname() {
		return loginname;
	}
	public String getName() {
		return name;
	}
	public String getRcDeviceType() {
		return rcDeviceType;
	}
	public String getRcModelId() {
		return rcModelId;
	}
	public String getTerminalId() {
		return terminalId;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setLibraryName(String libraryName) {
		this.libraryName = libraryName;
	}
	public void setLoginname(String loginname) {
		this.loginname = loginname;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setRcDeviceType(String rcDeviceType) {
		this.rcDeviceType = rcDeviceType;
	}
	public void setRcModelId(String rcModelId) {
		this.rcModelId = rcModelId;
	}
	public void setTerminalId(String terminalId) {
		this.terminalId = terminalId;
	}
	
}
