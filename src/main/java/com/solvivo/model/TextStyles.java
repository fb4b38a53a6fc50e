package com.solvivo.model;

import java.util.ArrayList;

/**
 * The is the Parent class for the Text Styles, it hold the array of text styles
 * */
public class TextStyles {
	private String lineBreakMode;
	private ArrayList<TextStyle> textStyles = new ArrayList<TextStyle>();

	public ArrayList<TextStyle> getTextStyle() {
		return textStyles;
	}
	public void setTextStyle(ArrayList<TextStyle> textStyles) {
		this.textStyles = textStyles;
	}
	public String getLineBreakMode() {
		return lineBreakMode;
	}
	public void setLineBreakMode(String lineBreakMode) {
		this.lineBreakMode = lineBreakMode;
	}


}
