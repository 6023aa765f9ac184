/*
 * Holds a Bitcoin wallet's address settings as one bean read from and written to the wallet's
 * extension JSON. The address type decides which account key in accountKeys applies, and
 * addressIndex picks the receive address under it.
 */
package com.fenmenix.db.model.wallet.extension.btc;

import java.util.HashMap;
import java.util.Map;

/**
 * A Bitcoin wallet's address data (extension key "btcNewExtension"): the address type it receives
 * on (a BIP purpose: ADDRESS_TYPE_*), the index of its current receive address, and what its
 * addresses are derived from: the account extended public keys by address type (HD wallets) or the
 * one public key (wallets of one private key). Wallets made before this extension have neither
 * until they are upgraded (jk.WalletHelper).
 */
public class BtcNewExtension {

    public static final int ADDRESS_TYPE_LEGACY = 44;
    public static final int ADDRESS_TYPE_NESTED_SEGWIT = 49;
    public static final int ADDRESS_TYPE_NATIVE_SEGWIT = 84;

    private int addressType;
    private int addressIndex;
    /**
     * Keys are the address type as decimal text, so type 84 is stored under "84". getAccountKey
     * and putAccountKey do the conversion, and both treat a map that is null, as JSON can leave
     * it, as empty.
     */
    private Map<String, String> accountKeys = new HashMap<>();
    private String publicKey;

    /**
     * Native SegWit unless another type was chosen.
     */
    public int getAddressType() {
        // A stored 0, the int default, reads as native SegWit: with nothing set this returns 84,
        // and setAddressType(0) returns to that default.
        return addressType == 0 ? ADDRESS_TYPE_NATIVE_SEGWIT : addressType;
    }

    public void setAddressType(int addressType) {
        this.addressType = addressType;
    }

    public int getAddressIndex() {
        return addressIndex;
    }

    public void setAddressIndex(int addressIndex) {
        this.addressIndex = addressIndex;
    }

    /**
     * The account extended public key (xpub) of an address type; null when there is none.
     */
    public String getAccountKey(int addressType) {
        return accountKeys == null ? null : accountKeys.get(String.valueOf(addressType));
    }

    public void putAccountKey(int addressType, String xpub) {
        if (accountKeys == null) {
            accountKeys = new HashMap<>();
        }
        accountKeys.put(String.valueOf(addressType), xpub);
    }

    public boolean hasAccountKeys() {
        return accountKeys != null && !accountKeys.isEmpty();
    }

    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }
}
