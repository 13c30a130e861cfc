/*
 * Holds one scene record: two action codes, enabled and repeat flags, a time string, a timeout, a
 * weeks string, an rc code and a device mac, linked to a SmartHome both by object and by id. It is
 * a plain Serializable holder; values are not checked or parsed.
 */
package com.solsabex.shp.entity;

import java.io.Serializable;

public class Scene implements Serializable{
	private static final long serialVersionUID = -4707579238092803224L;

	/**
	 * Boxed Integer, so an unset action reads as null and unboxing it into an int throws.
	 */
	private Integer action1;

	private Integer action2;

	/**
	 * Boxed Character, so an unset flag is null rather than a character value.
	 */
	private Character enabledStatus;

	private String id;

	private String mac;

	private String rcCode;

	private Character repeatStatus;

	/**
	 * Stored apart from smartHomeId; setting one does not update the other.
	 */
	private SmartHome smartHome;

	private String smartHomeId;

	private String timeString;

	private String timeout;

	private String weeks;

	public Integer getAction1() {
		return action1;
	}

	public Integer getAction2() {
		return action2;
	}

	public Character getEnabledStatus() {
		return enabledStatus;
	}

	public String getId() {
		return id;
	}

	public String getMac() {
		return mac;
	}

	public String getRcCode() {
		return rcCode;
	}

	public Character getRepeatStatus() {
		return repeatStatus;
	}

	public SmartHome getSmartHome() {
		return smartHome;
	}

	public String getSmartHomeId() {
		return smartHomeId;
	}

	public String getTimeString() {
		return timeString;
	}

	public String getTimeout() {
		return timeout;
	}

	public String getWeeks() {
		return weeks;
	}

	public void setAction1(Integer action1) {
		this.action1 = action1;
	}

	public void setAction2(Integer action2) {
		this.action2 = action2;
	}

	public void setEnabledStatus(Character enabledStatus) {
		this.enabledStatus = enabledStatus;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public void setRcCode(String rcCode) {
		this.rcCode = rcCode;
	}

	public void setRepeatStatus(Character repeatStatus) {
		this.repeatStatus = repeatStatus;
	}

	public void setSmartHome(SmartHome smartHome) {
		this.smartHome = smartHome;
	}

	public void setSmartHomeId(String smartHomeId) {
		this.smartHomeId = smartHomeId;
	}

	public void setTimeString(String timeString) {
		this.timeString = timeString;
	}

	public void setTimeout(String timeout) {
		this.timeout = timeout;
	}

	public void setWeeks(String weeks) {
		this.weeks = weeks;
	}
}
