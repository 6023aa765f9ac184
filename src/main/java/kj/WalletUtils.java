/*
 * Derives and switches Bitcoin receive addresses on the Bitcoin mainnet. refreshWalletAddress and
 * changeAddressType change the index or the type in the wallet's BtcNewExtension. saveAddress then
 * derives the address for the new values with deriveAddress and toAddress, writes it and the
 * extension back into the WalletData, persists the wallet through AddressStore and posts an
 * address change event. For this to work, the extension must already be stored in the wallet's
 * JSON under the key putWalletExtension uses.
 */
package kj;

import android.content.Context;
import android.text.TextUtils;

import app.tron.callback.ResultCallback;

import com.fenmenix.R;
import com.fenmenix.activity.base.event.WalletChangeEvent;
import com.fenmenix.db.model.wallet.WalletData;
import com.fenmenix.db.model.wallet.extension.btc.BtcNewExtension;

import org.bitcoinj.core.ECKey;
import org.bitcoinj.core.LegacyAddress;
import org.bitcoinj.core.NetworkParameters;
import org.bitcoinj.core.SegwitAddress;
import org.bitcoinj.core.Utils;
import org.bitcoinj.crypto.DeterministicKey;
import org.bitcoinj.crypto.HDKeyDerivation;
import org.bitcoinj.params.MainNetParams;
import org.bitcoinj.script.ScriptBuilder;
import org.greenrobot.eventbus.EventBus;

import json.JsonHolder;
import store.AddressStore;

/**
 * Bitcoin wallet addresses: their types, and the receive address derived from the wallet's
 * BtcNewExtension (account key or public key, address type, index).
 */
public class WalletUtils {

    /**
     * The same key putWalletExtension computes from the BtcNewExtension class name.
     */
    public static final String BTC_EXTENSION_KEY = "btcNewExtension";

    /**
     * A watch-only wallet: it cannot change its addresses.
     */
    public static boolean isReadOnly(WalletData wallet) {
        return wallet.isObserve();
    }

    /**
     * An HD wallet: it has account keys, so it has many receive addresses to manage. A wallet of
     * one key only chooses its address type.
     */
    public static boolean isAddressManageable(WalletData wallet) {
        return wallet.getWalletExtension(BtcNewExtension.class).hasAccountKeys();
    }

    public static String getAddressTypeText(Context context, int addressType) {
        switch (addressType) {
            case BtcNewExtension.ADDRESS_TYPE_LEGACY:
                return context.getString(R.string.address_type_legacy);
            case BtcNewExtension.ADDRESS_TYPE_NESTED_SEGWIT:
                return context.getString(R.string.address_type_nested_segwit);
            default:
                // Any type value other than legacy or nested SegWit shows as native SegWit, the
                // same fallback toAddress uses.
                return context.getString(R.string.address_type_native_segwit);
        }
    }

    /**
     * Moves the wallet to its next receive address (the next index of its account key).
     */
    public static void refreshWalletAddress(Context context, WalletData wallet) {
        BtcNewExtension extension = wallet.getWalletExtension(BtcNewExtension.class);
        // Index 3 becomes 4, the next receive child of the account key. A wallet of one key gets a
        // new index but the same address.
        extension.setAddressIndex(extension.getAddressIndex() + 1);
        saveAddress(wallet, extension);
    }

    /**
     * Makes the wallet receive on the address of this type (same index); the callback, when
     * given, gets the changed wallet.
     */
    public static void changeAddressType(WalletData wallet, Integer addressType, ResultCallback<WalletData> callback) {
        BtcNewExtension extension = wallet.getWalletExtension(BtcNewExtension.class);
        extension.setAddressType(addressType);
        saveAddress(wallet, extension);
        if (callback != null) {
            callback.onResult(wallet);
        }
    }

    /**
     * Stores the extension and the address it gives as the wallet's address, and tells the
     * screens (WalletChangeEvent TYPE_ADDRESS).
     */
    public static void saveAddress(WalletData wallet, BtcNewExtension extension) {
        // The order matters: the address is derived before the extension is written, both are set
        // before AddressStore persists the wallet, and the event is posted last, so screens reload
        // saved data.
        wallet.setAddress(deriveAddress(extension, extension.getAddressType(), extension.getAddressIndex()));
        putWalletExtension(wallet, extension);
        AddressStore.getInstance().update(wallet);
        EventBus.getDefault().post(new WalletChangeEvent(WalletChangeEvent.TYPE_ADDRESS));
    }

    /**
     * The receive address (chain 0) at this index of the type's account key; a wallet of one key
     * has one address per type whatever the index.
     */
    public static String deriveAddress(BtcNewExtension extension, int addressType, int index) {
        ECKey key;
        String accountKey = extension.getAccountKey(addressType);
        if (!TextUtils.isEmpty(accountKey)) {
            DeterministicKey account = DeterministicKey.deserializeB58(accountKey, params());
            // Child 0 of the account key is the receive chain, so the address key is
            // account/0/index. The derivation is non-hardened and works from the public account
            // key alone.
            key = HDKeyDerivation.deriveChildKey(HDKeyDerivation.deriveChildKey(account, 0), index);
        } else {
            // Without an account key, the stored public key in hex is the only key, and the index
            // is ignored.
            key = ECKey.fromPublicOnly(Utils.HEX.decode(extension.getPublicKey()));
        }
        return toAddress(key, addressType);
    }

    public static String toAddress(ECKey key, int addressType) {
        switch (addressType) {
            case BtcNewExtension.ADDRESS_TYPE_LEGACY:
                return LegacyAddress.fromKey(params(), key).toString();
            case BtcNewExtension.ADDRESS_TYPE_NESTED_SEGWIT:
                // Nested SegWit uses the P2WPKH script of the key as a redeem script, takes its
                // HASH160 and wraps it in a P2SH address. On mainnet, legacy addresses start with
                // "1", this form with "3" and native SegWit with "bc1".
                byte[] redeemScript = ScriptBuilder.createP2WPKHOutputScript(key).getProgram();
                return LegacyAddress.fromScriptHash(params(), Utils.sha256hash160(redeemScript)).toString();
            default:
                return SegwitAddress.fromKey(params(), key).toString();
        }
    }

    public static NetworkParameters params() {
        // Every address and key here uses Bitcoin mainnet parameters.
        return MainNetParams.get();
    }

    /**
     * Writes an extension object into the wallet's extension JSON under its key (the class name
     * with a lower-case first letter), as getWalletExtension reads it.
     */
    public static void putWalletExtension(WalletData wallet, Object extension) {
        String name = extension.getClass().getSimpleName();
        // "BtcNewExtension" gives the key "btcNewExtension".
        String key = Character.toLowerCase(name.charAt(0)) + name.substring(1);
        // This starts from the wallet's current JSON, or "{}" when it has none, so only this key's
        // entry is replaced.
        JsonHolder json = new JsonHolder(TextUtils.isEmpty(wallet.getExtension()) ? "{}" : wallet.getExtension());
        json.putObject(key, new JsonHolder(extension));
        wallet.setExtension(json.toString());
    }
}
