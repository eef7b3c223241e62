package com.dormetia.data;

/**
 * One row of the uploaditem table: the summary record of one saved entry grid.
 */
public class PrintRecord {
	/**
	 * No setter validates its input; id starts at 0 and every string at null.
	 */
	private int id;
	private String memberId;
	private String key; // the key of the grid's inputdetail rows
	private float big; // total of the big column
	/**
	 * The small cost is stored on its own. Nothing here derives it from big, small or bigCost, so
	 * callers keep them consistent.
	 */
	private float smallCost;
	private float small; // total of the small column
	private float bigCost;
	private String urlDetail; // the rows as they are submitted
	private String page;
	private String userName;
	private long timestamp;
	/**
	 * Defaults to false until setUploaded is called.
	 */
	private boolean uploaded;
	private String lsf;
	private String loginId;
	/**
	 * The amount and the costs are separate fields; nothing here computes the amount from them.
	 */
	private float amount;

	public String getMemberId() {
		return memberId;
	}

	public void setBig(float big) {
		this.big = big;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public void setUploaded(boolean uploaded) {
		this.uploaded = uploaded;
	}

	public String getUserName() {
		return userName;
	}

	public void setSmall(float small) {
		this.small = small;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPage() {
		return page;
	}

	public void setBigCost(float bigCost) {
		this.bigCost = bigCost;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public String getLsf() {
		return lsf;
	}

	public void setSmallCost(float smallCost) {
		this.smallCost = smallCost;
	}

	public void setLsf(String lsf) {
		this.lsf = lsf;
	}

	public float getBig() {
		return big;
	}

	public void setAmount(float amount) {
		this.amount = amount;
	}

	public void setUrlDetail(String urlDetail) {
		this.urlDetail = urlDetail;
	}

	public float getSmall() {
		return small;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	public String getUrlDetail() {
		return urlDetail;
	}

	public float getBigCost() {
		return bigCost;
	}

	public float getSmallCost() {
		return smallCost;
	}

	public String getKey() {
		return key;
	}

	public String getLoginId() {
		return loginId;
	}

	public float getAmount() {
		return amount;
	}

}
