package com.dormetia.data;

/**
 * Layout values for a printout. Strings default to null and numbers to 0 until set. No units or
 * ranges are checked here.
 */
public class PrintTemplate {
	private String title;
	private String header;
	private String body;
	private String footer;
	private String trailer;
	private float scale;
	private int fontSize;
	private float spacing;
	private float topMargin;
	private float bottomMargin;

	public String getTitle() {
		return title;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public float getScale() {
		return scale;
	}

	public void setFooter(String footer) {
		this.footer = footer;
	}

	public void setSpacing(float spacing) {
		this.spacing = spacing;
	}

	public float getSpacing() {
		return spacing;
	}

	public void setTopMargin(float topMargin) {
		this.topMargin = topMargin;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getFooter() {
		return footer;
	}

	public void setBottomMargin(float bottomMargin) {
		this.bottomMargin = bottomMargin;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public String getBody() {
		return body;
	}

	public void setTrailer(String trailer) {
		this.trailer = trailer;
	}

	public String getHeader() {
		return header;
	}

	public String getTrailer() {
		return trailer;
	}

	public float getTopMargin() {
		return topMargin;
	}

	public float getBottomMargin() {
		return bottomMargin;
	}
}
