/*
 * Holds the look of one frame: four edge thicknesses, four corner radii, and a fill that is either
 * a solid colour or a pattern resource id, with isColor saying which one applies. FrameView reads
 * the edges as fractions of its bitmap's width or height, and the corners as fractions of its
 * width, so values are meant to lie between 0 and 1. The colour and pattern setters flip isColor
 * themselves, so the order of calls matters, as copy shows.
 */
package com.mellatix;

import android.graphics.Color;

public class FrameDetails {
    float left;
    float top;
    float right;
    float bottom = 0f;
    float roundTopLeft;
    float roundTopRight;
    float roundBottomLeft;
    float roundBottomRight = 0f;
    /**
     * Starts true so a fresh instance fills with white; only setColor(int), setPattern and
     * setColor(boolean) change it.
     */
    boolean isColor = true;
    int color = Color.WHITE;
    /**
     * Passed to FrameView as a drawable resource id; 0 is the value isDefault expects.
     */
    int pattern ;

    public float getLeft() {
        return left;
    }

    public void setLeft(float left) {
        this.left = left;
    }

    public float getRight() {
        return right;
    }

    public void setRight(float right) {
        this.right = right;
    }

    public float getTop() {
        return top;
    }

    public void setTop(float top) {
        this.top = top;
    }

    public float getBottom() {
        return bottom;
    }

    public void setBottom(float bottom) {
        this.bottom = bottom;
    }

    public float getRoundTopLeft() {
        return roundTopLeft;
    }

    public void setRoundTopLeft(float roundTopLeft) {
        this.roundTopLeft = roundTopLeft;
    }

    public float getRoundTopRight() {
        return roundTopRight;
    }

    public void setRoundTopRight(float roundTopRight) {
        this.roundTopRight = roundTopRight;
    }

    public float getRoundBottomLeft() {
        return roundBottomLeft;
    }

    public void setRoundBottomLeft(float roundBottomLeft) {
        this.roundBottomLeft = roundBottomLeft;
    }

    public float getRoundBottomRight() {
        return roundBottomRight;
    }

    public void setRoundBottomRight(float roundBottomRight) {
        this.roundBottomRight = roundBottomRight;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        // Choosing a colour also switches the fill back to colour mode, even if a pattern was set
        // before.
        this.isColor = true;
    }

    public int getPattern() {
        return pattern;
    }

    public void setPattern(int pattern) {
        this.pattern = pattern;
        // Switches the fill to pattern mode; a later setColor(int) switches it back.
        this.isColor = false;
    }

    public boolean isColor() {
        return isColor;
    }

    /**
     * Sets only the fill-mode flag and leaves colour and pattern untouched; copy relies on this to
     * restore the flag after its other setters have flipped it.
     */
    public void setColor(boolean color) {
        isColor = color;
    }

    public void setAllThickness(float thickness){
        this.bottom = thickness;
        this.top = thickness;
        this.right = thickness;
        this.left = thickness;
    }

    public void setAllCorners(float corner){
        this.roundBottomRight = corner;
        this.roundBottomLeft = corner;
        this.roundTopRight = corner;
        this.roundTopLeft = corner;
    }

    /**
     * Zeroes edges and corners but leaves colour, pattern and isColor as they are, so isDefault is
     * true afterwards only if the colour is white and the pattern is 0.
     */
    public void reset(){
         bottom = 0f;
         top = 0f;
         right = 0f;
         left = 0f;
         roundBottomRight = 0f;
         roundBottomLeft = 0f;
         roundTopRight = 0f;
         roundTopLeft = 0f;
    }

    public FrameDetails copy(){
        FrameDetails frameDetails = new FrameDetails();

        // A default source yields a frame with 5% edges and corners in white, not a zero copy. On
        // a 400 by 300 view that is 20 px on the sides, 15 px at the top and bottom, and 20 px
        // corners.
        if(!isDefault()) {


            frameDetails.setLeft(getLeft());
            frameDetails.setRight(getRight());
            frameDetails.setTop(getTop());
            frameDetails.setBottom(getBottom());
            frameDetails.setRoundTopLeft(getRoundTopLeft());
            frameDetails.setRoundTopRight(getRoundTopRight());
            frameDetails.setRoundBottomLeft(getRoundBottomLeft());
            frameDetails.setRoundBottomRight(getRoundBottomRight());
            // setColor followed by setPattern always leaves isColor false, so the final call puts
            // back the source's own flag.
            frameDetails.setColor(getColor());
            frameDetails.setPattern(getPattern());
            frameDetails.setColor(isColor);
        }else {
            frameDetails.setLeft(0.05f);
            frameDetails.setRight(0.05f);
            frameDetails.setTop(0.05f);
            frameDetails.setBottom(0.05f);
            frameDetails.setRoundTopLeft(0.05f);
            frameDetails.setRoundTopRight(0.05f);
            frameDetails.setRoundBottomLeft(0.05f);
            frameDetails.setRoundBottomRight(0.05f);
            frameDetails.setColor(Color.WHITE);
            frameDetails.setPattern(0);
            frameDetails.setColor(true);
        }
        return frameDetails;
    }
    /**
     * True when all eight sizes are zero, the colour is white and the pattern is 0; isColor is not
     * compared, so a white colour-mode frame and a pattern-mode frame with id 0 both count as
     * default.
     */
    public boolean isDefault(){

        if(left == 0
        && right == 0
        && top == 0
        && bottom== 0
        && roundTopLeft== 0
        && roundTopRight== 0
        && roundBottomLeft== 0
        && roundBottomRight== 0
        && color == Color.WHITE
        && pattern == 0){
            return true;
        }else return false;

    }
}
