package com.solvivo.model;

/**
 * This class is intended to define the style of last line of the text
 * */
public class LastLineStyle extends LineStyle{

}
