package com.solvivo.model;

/**
 * This class is intended to define the style of first line of the text
 * */
public class FirstLineStyle extends LineStyle{

}
