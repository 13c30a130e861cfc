/*
 * Describes one home appliance record: its id, name, brand library name, owning login name, rc
 * device type and rc model id, and the terminal it belongs to, kept both as an id and as an
 * object. Values are stored as set, with no checks.
 */
package com.solsabex.shp.entity;

import java.io.Serializable;

/**
 * 家居信息实体类
 */
public class HomeFurnishing implements Serializable{
	
	private static final long serialVersionUID = -7568757236516689629L;
	
	private String id;
	private String libraryName;
	private String loginname;
	private String name;
	private String rcDeviceType;
	private String rcModelId;
	/**
	 * Kept apart from terminalId and never synced with it; serializing needs a non-null terminal
	 * to be serializable as well.
	 */
	private Terminal terminal;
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
	public Terminal getTerminal() {
		return terminal;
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
	public void setTerminal(Terminal terminal) {
		this.terminal = terminal;
	}
	public void setTerminalId(String terminalId) {
		this.terminalId = terminalId;
	}
	
	
	/**
	 * Includes the terminal through its own toString, so the output depends on that object.
	 */
	@Override
	public String toString() {
		return "HomeFurnishing [rcModelId=" + rcModelId + ", terminalId=" + terminalId + ", rcDeviceType=" + rcDeviceType
				+ ", libraryName=" + libraryName + ", id=" + id + ", name=" + name + ", loginname=" + loginname
				+ ", terminal=" + terminal + "]";
	}
}
