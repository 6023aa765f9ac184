/*
 * Guard helper: require throws a RuntimeException carrying message when condition is false.
 */
package app.util;

public class Checks {
    public static void require(boolean condition, String message) {
        if (!condition) {
            throw new RuntimeException(message);
        }
    }
}
