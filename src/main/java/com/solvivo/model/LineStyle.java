/*
 * Plain mutable holder for the style of one text line: width percentage, key case, font name,
 * underline and full-width flags, font and line height adjustments, and an integer background,
 * each behind its own getter and setter. With no constructor, every field starts at 0, false or
 * null until a setter runs.
 */
package com.solvivo.model;

/**
 * This the basic class that defines the style of the text line
 * */
public class LineStyle {
	
	/**
	 * Stored exactly as parsed from the widthPercent attribute; no range is checked here.
	 */
	private float widthPercent;
	private int keyCase;
	private String font;
	private boolean underline;
	private float fontHeightFix;
	// is full width of the page?
	private boolean fullWidth;
	private float lineHeightFix;
	// This value defines the background color
	private int background;



	public int getKeyCase() {
		return keyCase;
	}
	public void setKeyCase(int keyCase) {
		this.keyCase = keyCase;
	}
	public String getFont() {
		return font;
	}
	public void setFont(String font) {
		this.font = font;
	}
	public float getWidthPercent() {
		return widthPercent;
	}
	public void setWidthPercent(float widthPercent) {
		this.widthPercent = widthPercent;
	}
	public boolean isUnderline() {
		return underline;
	}
	public void setUnderline(boolean underline) {
		this.underline = underline;
	}
	/**
	 * An int here, while TextStyle keeps its background as a String.
	 */
	public int getBackground() {
		return this.background;
	}
	public void setBackground(int background) {
		this.background = background;
	}
	public float getFontHeightFix() {
		return fontHeightFix;
	}
	public void setFontHeightFix(float fontHeightFix) {
		this.fontHeightFix = fontHeightFix;
	}
	public boolean isFullWidth() {
		return fullWidth;
	}
	public void setFullWidth(boolean fullWidth) {
		this.fullWidth = fullWidth;
	}
	public float getLineHeightFix() {
		return lineHeightFix;
	}
	public void setLineHeightFix(float lineHeightFix) {
		this.lineHeightFix = lineHeightFix;
	}
	
}
