/*
 * Holds one login's settings: password, server url, loginId, default day, account type and whether
 * the password is saved. MainActivity's hasCredentials needs the password, url and loginId all
 * non-empty. onCreate and TabClickListener copy every field except accType into the settings
 * fragment's bundle.
 */
package com.dormetia.data;

/**
 * 用户账号数据
 */
public class Account {
	private String password;
	private String url;
	private String loginId;
	private String accType;
	private String defaultDay;
	/**
	 * Defaults to false. In MainActivity.onCreate, a stored account with this flag set opens the
	 * input tab, and without it opens settings.
	 */
	private boolean savePassword;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setSavePassword(boolean savePassword) {
		this.savePassword = savePassword;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getLoginId() {
		return loginId;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}


	public String getDefaultDay() {
		return defaultDay;
	}

	public void setDefaultDay(String defaultDay) {
		this.defaultDay = defaultDay;
	}

	public boolean isSavePassword() {
		return savePassword;
	}

	public void setAccType(String accType) {
		this.accType = accType;
	}

	public String getAccType() {
		return accType;
	}
}
