/*
 * Mutable holder for a whole text style: insets on four sides, alignment, line spacing, angle,
 * line break and loop mode codes, a String background, and the line styles that shape individual
 * lines. Line styles come in two shapes: an ordered list of plain LineStyle entries, plus single
 * slots for the top and bottom decorations and the first and last line styles. Every value is read
 * and replaced through a plain getter and setter, with no checks.
 */
package com.solvivo.model;

import java.util.ArrayList;

public class TextStyle {

    /**
     * Starts as an empty list so callers can add to getLineStyles() straight away; it is
     * package-private, so classes in com.solvivo.model can reach it without the accessors.
     */
    ArrayList<LineStyle> lineStyles = new ArrayList<LineStyle>();
    private float insetLeft;
    private int textAlignment;
    /**
     * Kept as the raw attribute text, unlike the int background of LineStyle.
     */
    private String background;
    private int lineStyleLoopMode;
    private LineStyle lineStyle;
    private float lineSpace;
    private TopDecoration topDecoration;
    private float insetBottom;
    private float insetRight;
    private int lineBreakMode;
    private float angle;
    private float insetTop;
    private BottomDecoraion bottomDecoration;
    private FirstLineStyle firstLineStyle;
    private LastLineStyle lastLineStyle;

    /**
     * Returns the live list, not a copy, so adding to it changes this style; the parser relies on
     * this to append lineStyle entries in document order.
     */
    public ArrayList<LineStyle> getLineStyles() {
        return lineStyles;
    }

    /**
     * Replaces the list outright; passing null makes later getLineStyles().add calls throw
     * NullPointerException.
     */
    public void setLineStyles(ArrayList<LineStyle> lineStyles) {
        this.lineStyles = lineStyles;
    }

    public float getInsetLeft() {
        return insetLeft;
    }

    public void setInsetLeft(float insetLeft) {
        this.insetLeft = insetLeft;
    }

    public int getTextAlignment() {
        return textAlignment;
    }

    public void setTextAlignment(int textAlignment) {
        this.textAlignment = textAlignment;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public int getLineStyleLoopMode() {
        return lineStyleLoopMode;
    }

    public void setLineStyleLoopMode(int lineStyleLoopMode) {
        this.lineStyleLoopMode = lineStyleLoopMode;
    }

    public LineStyle getLineStyle() {
        return lineStyle;
    }

    public void setLineStyle(LineStyle lineStyle) {
        this.lineStyle = lineStyle;
    }

    public float getLineSpace() {
        return lineSpace;
    }

    public void setLineSpace(float lineSpace) {
        this.lineSpace = lineSpace;
    }

    public TopDecoration getTopDecoration() {
        return topDecoration;
    }

    public void setTopDecoration(TopDecoration topDecoration) {
        this.topDecoration = topDecoration;
    }

    public float getInsetBottom() {
        return insetBottom;
    }

    public void setInsetBottom(float insetBottom) {
        this.insetBottom = insetBottom;
    }

    public float getInsetRight() {
        return insetRight;
    }

    public void setInsetRight(float insetRight) {
        this.insetRight = insetRight;
    }

    public int getLineBreakMode() {
        return lineBreakMode;
    }

    public void setLineBreakMode(int lineBreakMode) {
        this.lineBreakMode = lineBreakMode;
    }

    public float getAngle() {
        return angle;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public float getInsetTop() {
        return insetTop;
    }

    public void setInsetTop(float insetTop) {
        this.insetTop = insetTop;
    }

    public BottomDecoraion getBottomDecoration() {
        return bottomDecoration;
    }

    public void setBottomDecoration(BottomDecoraion bottomDecoration) {
        this.bottomDecoration = bottomDecoration;
    }

    public FirstLineStyle getFirstLineStyle() {
        return firstLineStyle;
    }

    public void setFirstLineStyle(FirstLineStyle firstLineStyle) {
        this.firstLineStyle = firstLineStyle;
    }

    public LastLineStyle getLastLineStyle() {
        return lastLineStyle;
    }

    public void setLastLineStyle(LastLineStyle lastLineStyle) {
        this.lastLineStyle = lastLineStyle;
    }
}
