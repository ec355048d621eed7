/*
 * Joins a surname and a first name into one display string, in the order set by a format code, and
 * prints null parts as empty.
 */
package com.teltano.stimart.utils;

public class StringFormatter {

    private final static String NAME = "N";
    private final static String FIRSTNAME = "F";


    public static String nameFormat(String format, String name, String firstName) {
        // Only the exact code "N F" puts the surname first. Any other format, such as "F N", gives
        // the first name first. A null format throws NullPointerException.
        if (format.equals(NAME + " " + FIRSTNAME)) {
            return ifNull(name) + " " + ifNull(firstName);
        }
        else {
            return ifNull(firstName) + " " + ifNull(name);
        }
    }

    public static String ifNull(String str) {
        // The separating space is always kept, so two null parts give " ".
        return str == null ? "" : str;
    }
}
