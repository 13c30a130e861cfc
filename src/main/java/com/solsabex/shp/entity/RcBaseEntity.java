/*
 * Plain holder of an id, name, brand library name and mac; the overloaded constructors fill the
 * first two, three or four of these in that order and leave the rest null. It does not implement
 * Serializable.
 */
package com.solsabex.shp.entity;

/**
 * 家居主控信息
 *
 */
public class RcBaseEntity {

	private String id;
	
	private String name;
	
	/**
	 * 品牌
	 */
	private String libraryName;
	
	private String mac;
	

	public RcBaseEntity(){
		
	}
	
	public RcBaseEntity(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public RcBaseEntity(String id, String name, String libraryName) {
		this.id = id;
		this.name = name;
		this.libraryName = libraryName;
	}
	
	public RcBaseEntity(String id, String name, String libraryName,String mac) {
		this.id = id;
		this.name = name;
		this.libraryName = libraryName;
		this.mac = mac;
	}

	public String getId() {
		return id;
	}

	public String getLibraryName() {
		return libraryName;
	}

	public String getMac() {
		return mac;
	}

	public String getName() {
		return name;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setLibraryName(String libraryName) {
		this.libraryName = libraryName;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Lists all four fields, printing null for any that were never set.
	 */
	@Override
	public String toString() {
		return "RcBaseEntity [id=" + id + ", name=" + name + ", libraryName=" + libraryName + ", mac=" + mac + "]";
	}
	
}
