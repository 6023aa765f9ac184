/*
 * String risk tags that SecurityCheck adds to its result list and puts first in its report keys.
 */
package security;

public interface RiskType {
    String ROOT = "root";
    String EMULATOR = "emulator";
    String VIRTUAL = "virtual";
}
