/*
 * Immutable holder of a page url and its title, both set once in the constructor; the fixed
 * serialVersionUID keeps serialised instances readable.
 */
package com.solsabex.shp.entity;

import java.io.Serializable;

/**
 * 浏览器页面信息(地址和标题)
 */
public class BrowserEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String url;
	private String title;

	public BrowserEntity(String url, String title) {
		this.url = url;
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public String getTitle() {
		return title;
	}
}
