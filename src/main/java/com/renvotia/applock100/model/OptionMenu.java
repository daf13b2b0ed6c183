/*
 * Mutable pair of a menu title and an int resource value.
 */
package com.renvotia.applock100.model;

public class OptionMenu {
    public String title;
    public int resource;
}
