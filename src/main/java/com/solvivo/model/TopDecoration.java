package com.solvivo.model;

/**
 * This class is intended to define the style of the decoration line above the text
 * */
public class TopDecoration extends LineStyle {

    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
