/*
 * Mutable static integers shared across the process; the values here are only starting defaults,
 * which any code may overwrite.
 */
package com.renvotia.applock100.model;

public class GlobalClass {

	public static  int PARAM_VALID_BACKGROUND = 0;
	public static int PARAM_VALID_THEME = 0;
	public static int PARAM_VALID_EDAPPLOCK = 1;
	public static int PARAM_VALID_SOUND = 1;
	public static int LIST_POSITION = 0;
	public static int tapCounter = 0;

}
