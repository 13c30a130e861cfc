/*
 * Holds a filter's serial number with its used time and design time as plain ints; the empty
 * constructor leaves both times at zero and the serial number null.
 */
package com.solsabex.shp.entity;

public class FilterInfo {
	/**
	 * 滤芯序列号
	 */
	private String sn;
	/**
	 * 使用时间
	 */
	private int usedTime;
	/**
	 * 设计使用时间
	 */
	private int designTime;
	

	public FilterInfo() {
	}
	
	
	public FilterInfo(String sn,int usedTime,int designTime) {
		this.sn = sn;
		this.usedTime = usedTime;
		this.designTime = designTime;
	}



	public int getDesignTime() {
		return designTime;
	}

	public String getSn() {
		return sn;
	}

	public int getUsedTime() {
		return usedTime;
	}

	public void setDesignTime(int designTime) {
		this.designTime = designTime;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public void setUsedTime(int usedTime) {
		this.usedTime = usedTime;
	}

}
