/*
 * Receives TransferGuard's results: token precision details from the deprecated lookups, and the
 * key's role, "owner" or "active".
 */
package app.transfer.guard;

public interface TransferCallback {
    @Deprecated
    void onPrecisionLoaded(int precision, String contract, String symbol);
    @Deprecated
    void onDetailsLoaded(int precision, String contract, String symbol, String blSymbol);
    void onPermissionRole(String role);
}
