/*
 * Decides whether an older Bitcoin wallet lacks the keys its addresses are derived from, and fills
 * them in from the user's secret. needsUpgrade checks the chain and the extension. runSync reads
 * the current wallet, runs upgrade on the io scheduler and saves the wallet through AddressStore
 * on the main thread. upgrade stores either three account keys or one public key, then picks the
 * address type whose first address equals the wallet's stored address.
 */
package jk;

import android.text.TextUtils;

import app.tron.callback.SyncCallback;

import chain.ChainManager;

import com.fenmenix.db.model.wallet.WalletData;
import com.fenmenix.db.model.wallet.extension.btc.BtcNewExtension;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.List;

import kj.WalletUtils;

import org.bitcoinj.core.ECKey;
import org.bitcoinj.crypto.ChildNumber;
import org.bitcoinj.crypto.DeterministicKey;
import org.bitcoinj.crypto.HDKeyDerivation;
import org.bitcoinj.crypto.MnemonicCode;

import store.AddressStore;

/**
 * The upgrade of Bitcoin wallets made before BtcNewExtension: such a wallet holds only its one
 * address, and its secret (mnemonic or private key) is needed once to store the account keys or
 * public key that its addresses are derived from.
 */
public class WalletHelper {

    /**
     * Order matters: in upgrade's last loop, a later type that also matches the stored address
     * overrides an earlier one.
     */
    public static final int[] ADDRESS_TYPES = {
            BtcNewExtension.ADDRESS_TYPE_LEGACY,
            BtcNewExtension.ADDRESS_TYPE_NESTED_SEGWIT,
            BtcNewExtension.ADDRESS_TYPE_NATIVE_SEGWIT,
    };

    public static boolean needsUpgrade(WalletData wallet) {
        // Chains that don't use extended keys, and read-only wallets, are never reported as
        // needing the upgrade.
        if (!ChainManager.getInstance().usesExtendedKey(wallet.getBlockChainId()) || WalletUtils.isReadOnly(wallet)) {
            return false;
        }
        BtcNewExtension extension = wallet.getWalletExtension(BtcNewExtension.class);
        // A wallet that already has account keys or a public key counts as upgraded.
        return !extension.hasAccountKeys() && TextUtils.isEmpty(extension.getPublicKey());
    }

    /**
     * Upgrades the current wallet from its secret (a mnemonic, or a private key in hex) off the main
     * thread, then tells the callback on the main thread. A secret that fits neither leaves the
     * wallet as it was.
     */
    public static void runSync(String secret, SyncCallback callback) {
        // Read on the calling thread before the work starts, so switching wallets later does not
        // change which wallet gets upgraded.
        WalletData wallet = AddressStore.getInstance().getCurrentWallet();
        Observable.fromCallable(() -> upgrade(wallet, secret))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(upgraded -> {
                    // Only a successful upgrade is saved; a false result still reaches onFinish,
                    // and so does an error, so the caller always hears back.
                    if (upgraded) {
                        AddressStore.getInstance().update(wallet);
                    }
                    callback.onFinish();
                }, error -> callback.onFinish());
    }

    /**
     * Account keys m/purpose'/0'/0' for each address type from a mnemonic, or the public key of a
     * private key. The address type whose first address is the wallet's stored address is kept.
     */
    static boolean upgrade(WalletData wallet, String secret) throws Exception {
        if (wallet == null || TextUtils.isEmpty(secret)) {
            return false;
        }
        BtcNewExtension extension = wallet.getWalletExtension(BtcNewExtension.class);
        // Twelve or more words are taken as a mnemonic; anything shorter is parsed as a hex
        // private key.
        List<String> words = Arrays.asList(secret.trim().split("\\s+"));
        if (words.size() >= 12) {
            // check throws on an unknown word or a bad checksum, which ends upgrade with an error
            // before the extension is written back.
            MnemonicCode.INSTANCE.check(words);
            // The seed is built with an empty passphrase.
            DeterministicKey master = HDKeyDerivation.createMasterPrivateKey(MnemonicCode.toSeed(words, ""));
            for (int type : ADDRESS_TYPES) {
                // Each type value is used as the hardened purpose index, followed by 0' and 0' for
                // coin and account.
                DeterministicKey account = HDKeyDerivation.deriveChildKey(master, new ChildNumber(type, true));
                account = HDKeyDerivation.deriveChildKey(account, ChildNumber.ZERO_HARDENED);
                account = HDKeyDerivation.deriveChildKey(account, ChildNumber.ZERO_HARDENED);
                // Only the public serialization of each account key is stored, for the network
                // WalletUtils.params gives.
                extension.putAccountKey(type, account.serializePubB58(WalletUtils.params()));
            }
        } else {
            // An optional leading 0x is dropped before parsing in base 16; text that isn't hex
            // throws NumberFormatException and the upgrade ends with an error.
            extension.setPublicKey(ECKey.fromPrivate(new BigInteger(secret.replaceFirst("^0x", ""), 16)).getPublicKeyAsHex());
        }
        // Index 0 makes the loop below compare each type's first address.
        extension.setAddressIndex(0);
        for (int type : ADDRESS_TYPES) {
            // When no type matches, the extension keeps the address type it already had.
            if (TextUtils.equals(WalletUtils.deriveAddress(extension, type, 0), wallet.getAddress())) {
                extension.setAddressType(type);
            }
        }
        WalletUtils.putWalletExtension(wallet, extension);
        return true;
    }
}
