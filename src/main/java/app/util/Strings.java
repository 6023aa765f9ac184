/*
 * Null-tolerant string helpers. The case changes touch only the first character, and null or empty
 * input comes back unchanged.
 */
package app.util;

import java.util.List;

public class Strings {
    public static String capitalize(String str) {
        if (str == null || str.length() == 0) {
            return str;
        } else {
            return str.substring(0, 1).toUpperCase() + str.substring(1);
        }
    }

    public static boolean isBlank(String str) {
        // Whitespace-only strings count as blank here, but not as empty in isEmpty.
        return (str == null) || (str.trim().isEmpty());
    }

    public static boolean isEmpty(String str) {
        return (str == null) || (str.isEmpty());
    }

    public static String join(List<String> list, String separator) {
        // A null list yields null rather than an empty string.
        if (list == null) {
            return null;
        } else {
            return String.join(separator, list.toArray(new String[0]));
        }
    }

    public static String uncapitalize(String str) {
        if (str == null || str.length() == 0) {
            return str;
        } else {
            return str.substring(0, 1).toLowerCase() + str.substring(1);
        }
    }

    // Builds a string of NUL characters and replaces each with chr
    public static String repeat(char chr, int times) {
        // A negative times makes the char array allocation throw NegativeArraySizeException, and
        // zero gives an empty string.
        return new String(new char[times]).replace("\0", String.valueOf(chr));
    }

    public static String joinWithComma(List<String> list) {
        return join(list, ", ");
    }

    public static String zeros(int times) {
        // For example, zeros(3) returns "000".
        return repeat('0', times);
    }
}
