/*
 * Empty public class in the constants package that declares no members.
 */
package app.constants;

public class ConstantsHolder {
}
