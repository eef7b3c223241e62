package com.dormetia.data;

/**
 * 管理人员登入为维持记录下的数据
 */
public class Credentials {
	/**
	 * Plain holder with no validation; every field stays null until set.
	 */
	private String url;
	private String password;
	private String loginId;
	private String defaultDay;
	/**
	 * The template is kept by reference, so changes made through getTemplate() alter this object.
	 */
	private PrintTemplate template;

	public String getUrl() {
		return url;
	}

	public void setTemplate(PrintTemplate t) {
		template = t;
	}

	public void setUrl(String url) {
		this.url = url;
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

	public PrintTemplate getTemplate() {
		return template;
	}

}
