/*
 * Deprecated interface holding six string names of klay signing methods; interface fields are
 * implicitly public, static and final.
 */
package klay.signing;

/**
 * Holds method names for klay signing requests.
 */
@Deprecated
public interface KlaySigningMethods {
    String signMethod = "klaySign";
    String personalSignMethod = "klayPersonalSign";
    String signTypedDataLegacyMethod = "klaySignTypedDataLegacy";
    String signTypedDataMethod = "klaySignTypedData";
    String signTypedDataV4Method = "klaySignTypedData_v4";
    String signTxMethod = "klaySignTx";
}
