package com.dormetia.data;

/**
 * 打印记录的数据
 */
public class PrintRecord {
	/**
	 * No setter validates its input; position starts at 0 and every string at null.
	 */
	private int position; // 流水号
	private String productName; // 商品名称
	private String barcode; // 商品条码
	private float price; // 商品单价
	/**
	 * Total is stored on its own. Nothing here derives it from price, discount or tax, so callers
	 * keep them consistent.
	 */
	private float total;
	private float discount; // 折扣
	private float tax; // 税金
	private String remark; // 商品备注
	private String description; // 商品描述
	private String category; // 商品类别
	private long timestamp; // 时间戳
	/**
	 * Defaults to false until setPrinted is called.
	 */
	private boolean printed; // 是否打印
	private String note;
	private String footnote;
	/**
	 * The rate and the tax amount are separate fields; nothing here computes tax from taxRate.
	 */
	private float taxRate; // 税率

	public String getProductName() {
		return productName;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setPrinted(boolean printed) {
		this.printed = printed;
	}

	public String getCategory() {
		return category;
	}

	public void setDiscount(float discount) {
		this.discount = discount;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getDescription() {
		return description;
	}

	public void setTax(float tax) {
		this.tax = tax;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getNote() {
		return note;
	}

	public void setTotal(float total) {
		this.total = total;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public float getPrice() {
		return price;
	}

	public void setTaxRate(float taxRate) {
		this.taxRate = taxRate;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public float getDiscount() {
		return discount;
	}

	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setFootnote(String footnote) {
		this.footnote = footnote;
	}

	public String getRemark() {
		return remark;
	}

	public float getTax() {
		return tax;
	}

	public float getTotal() {
		return total;
	}

	public String getBarcode() {
		return barcode;
	}

	public String getFootnote() {
		return footnote;
	}

	public float getTaxRate() {
		return taxRate;
	}

}
