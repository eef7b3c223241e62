package com.dormetia.data;

/**
 * 保存物品的单一数据
 */
public class ProductItem {
	private String code;
	private String name;
	private float weight;
	private int amount;
	private int count;
	private int quantity;
	private String unit;
	private boolean valid;


	public int getQuantity() {
		return quantity;
	}

	public void setWeight(float weight) {
		this.weight = weight;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}


	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getCode() {
		return code;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public void setName(String name) {
		this.name = name;
	}

	public float getWeight() {
		return weight;
	}

	public int getAmount() {
		return amount;
	}

	public String getUnit() {
		return unit;
	}

	/**
	 * The stored flag is ignored and overwritten on each call. A four-character code with positive
	 * weight or amount is invalid: "1234" with weight 0.5 gives false, while "12345" gives true. A
	 * null code throws NullPointerException.
	 */
	public boolean isValid() {
		valid = true;
		if (getCode().length() == 4 && (getWeight() > 0 || getAmount() > 0)) {
			valid = false;
		}
		return valid;
	}

	public String getName() {
		return name;
	}
}
