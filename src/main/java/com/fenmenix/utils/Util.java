package com.fenmenix.utils;

/**
 * Small parsing helpers.
 */
public class Util {

    /**
     * The number in text, or 0 when text is empty or not a number.
     */
    public static double toDouble(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
