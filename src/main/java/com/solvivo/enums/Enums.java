/*
 * Groups a nested enum, LINE_BREAKEMODE, with the two constants AUTO and MANUAL.
 */
package com.solvivo.enums;

public class Enums {
	
	public enum LINE_BREAKEMODE {
		
		AUTO,
		MANUAL
		
	}

}
