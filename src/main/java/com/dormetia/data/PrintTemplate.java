package com.dormetia.data;

/**
 * One row of the member table: a member of a login with its costs, phone and discounts. Strings
 * default to null and numbers to 0 until set. No units or ranges are checked here.
 */
public class PrintTemplate {
	private String memberId;
	private String userName;
	private String loginId;
	private String areaCode;
	private String phone;
	private float bigCost;
	private int id;
	private float smallCost;
	private float sgDiscount;
	private float mgDiscount;

	public String getMemberId() {
		return memberId;
	}

	public void setBigCost(float bigCost) {
		this.bigCost = bigCost;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public float getBigCost() {
		return bigCost;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	public void setSmallCost(float smallCost) {
		this.smallCost = smallCost;
	}

	public float getSmallCost() {
		return smallCost;
	}

	public void setSgDiscount(float sgDiscount) {
		this.sgDiscount = sgDiscount;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	public String getAreaCode() {
		return areaCode;
	}

	public void setMgDiscount(float mgDiscount) {
		this.mgDiscount = mgDiscount;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getLoginId() {
		return loginId;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getUserName() {
		return userName;
	}

	public String getPhone() {
		return phone;
	}

	public float getSgDiscount() {
		return sgDiscount;
	}

	public float getMgDiscount() {
		return mgDiscount;
	}
}
