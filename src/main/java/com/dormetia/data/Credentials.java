package com.dormetia.data;

/**
 * What the Input screen chose for the entry grid: the member and its user name, the typed
 * account (the member id), the page and the lsf label.
 */
public class Credentials {
	/**
	 * Plain holder with no validation; every field stays null until set.
	 */
	private String userName;
	private String page;
	private String lsf;
	private String memberId;
	/**
	 * The member is kept by reference, so changes made through getMember() alter this object.
	 */
	private PrintTemplate member;

	public String getUserName() {
		return userName;
	}

	public void setMember(PrintTemplate member) {
		this.member = member;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public String getLsf() {
		return lsf;
	}

	public void setLsf(String lsf) {
		this.lsf = lsf;
	}

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public PrintTemplate getMember() {
		return member;
	}

}
