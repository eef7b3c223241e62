package com.dormetia.data;

/**
 * One row of the entry grid, stored in the inputdetail table.
 */
public class ProductItem {
	private String number;
	private String key;
	private float big;
	private int small;
	private int date;
	private int id;
	private String type;
	private boolean empty;


	public int getId() {
		return id;
	}

	public void setBig(float big) {
		this.big = big;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public void setEmpty(boolean empty) {
		this.empty = empty;
	}

	public int getDate() {
		return date;
	}

	public void setDate(int date) {
		this.date = date;
	}


	public void setType(String type) {
		this.type = type;
	}

	public String getNumber() {
		return number;
	}

	public void setSmall(int small) {
		this.small = small;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public float getBig() {
		return big;
	}

	public int getSmall() {
		return small;
	}

	public String getType() {
		return type;
	}

	/**
	 * The stored flag is ignored and overwritten on each call. Only a four-character number with a
	 * positive big or small fills the row: "1234" with big 0.5 gives false, while "12345" gives
	 * true. A null number throws NullPointerException.
	 */
	public boolean isEmpty() {
		empty = true;
		if (getNumber().length() == 4 && (getBig() > 0 || getSmall() > 0)) {
			empty = false;
		}
		return empty;
	}

	public String getKey() {
		return key;
	}
}
