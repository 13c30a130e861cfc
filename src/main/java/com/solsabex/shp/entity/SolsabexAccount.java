/*
 * Immutable record of a saved log-in whose name, password and auto-login flag are fixed in the
 * constructor with no setters, so changing any of them means building a new instance.
 */
package com.solsabex.shp.entity;

/**
 * 保存的登录账号
 */
public class SolsabexAccount {

	private String loginName;
	private String password;
	/**
	 * 自动登录
	 */
	private boolean autoLogin;

	public SolsabexAccount(String loginName, String password, boolean autoLogin) {
		this.loginName = loginName;
		this.password = password;
		this.autoLogin = autoLogin;
	}

	public String getLoginName() {
		return loginName;
	}

	public String getPassword() {
		return password;
	}

	public boolean isAutoLogin() {
		return autoLogin;
	}
}
