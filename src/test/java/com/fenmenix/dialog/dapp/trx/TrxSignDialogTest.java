/*
 * Checks that the TRON signing dialog, in sign-only mode, decrypts the stored key with the
 * password typed into its password dialog and signs the transaction id with that key. The test
 * saves a wallet whose address is derived from KEY and drives the confirm and password buttons. It
 * then recovers the public key from the returned signature and compares the resulting address with
 * the wallet's.
 */
package com.fenmenix.dialog.dapp.trx;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.fenmenix.R;
import com.fenmenix.db.model.wallet.WalletData;
import com.fenmenix.dialog.dapp.eos.model.TxParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.web3j.crypto.Hash;
import org.web3j.crypto.Keys;
import org.web3j.crypto.Sign;
import org.web3j.utils.Numeric;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import app.tron.core.TxUtils;
import crypto.KeyUtils;
import json.JsonHolder;
import signing.SignCallback;
import store.AddressStore;

/**
 * TRON's sign-only request with a wallet whose key is stored encrypted under its password.
 */
@RunWith(RobolectricTestRunner.class)
public class TrxSignDialogTest {

    /**
     * Hex private key of the test wallet; the wallet stores it only in encrypted form.
     */
    static final String KEY = "4c0883a69102937d6231471b5dbb6204fe5129617082792ae468d01a3f362318";

    @Test
    public void signOnlyAsksThePasswordAndSignsWithTheKeyItOpens() throws Exception {
        WalletData wallet = new WalletData();
        wallet.setName("tron");
        wallet.setAddress(TxUtils.addressOf(KEY));
        wallet.setBlockChainId(10);
        // The key is encrypted under a key derived from the password, so signing can only succeed
        // once the dialog gets that same password.
        wallet.setPk(KeyUtils.encryptPk(KEY, KeyUtils.getKey("wallet-pass")));
        AddressStore.getInstance().saveWallet(wallet, true);
        // The transaction id is a SHA-256 digest of fixed text. It travels as hex in txID, and the
        // signature must cover it.
        byte[] txId = Hash.sha256("a TRON transaction".getBytes(StandardCharsets.UTF_8));
        TxParam txParam = new TxParam();
        txParam.setFrom(wallet.getAddress());
        // signType signTx selects the sign-only path, and the signed transaction comes back
        // through onSigned.
        txParam.setExtraData(new JsonHolder("{\"signType\":\"signTx\",\"transaction\":{\"txID\":\"" + Numeric.toHexStringNoPrefix(txId) + "\"}}"));
        AtomicReference<JsonHolder> signed = new AtomicReference<>();
        TrxSignDialog.getInstance().showSign(txParam, Robolectric.buildActivity(Activity.class).setup().get(),
                AddressStore.getInstance().getCurrentWallet(), "Sign", new SignCallback() {
                    @Override
                    public void onSigned(int code, JsonHolder result) {
                        signed.set(result);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
        // Confirming opens the password dialog, which the next line picks up as the latest dialog.
        TrxSignDialog.getInstance().confirmButton.performClick();
        Dialog password = ShadowDialog.getLatestDialog();
        ((EditText) password.findViewById(R.id.et_password)).setText("wallet-pass");
        password.findViewById(R.id.tv_confirm).performClick();
        // Runs the work posted to the main thread, so onSigned has been called before the result
        // is read.
        ShadowLooper.idleMainLooper();

        byte[] sig = Numeric.hexStringToByteArray(signed.get().getObject("transaction").getArray("signature").getStringAt(0));
        // The 65 bytes split as r (bytes 0 to 31), s (bytes 32 to 63) and the recovery byte at
        // index 64.
        Sign.SignatureData data = new Sign.SignatureData(sig[64], Arrays.copyOfRange(sig, 0, 32), Arrays.copyOfRange(sig, 32, 64));
        // The key is recovered from txId itself, with no prefix or rehash. The address is the byte
        // 41 followed by the 20-byte Keys address, written in Base58.
        assertEquals(wallet.getAddress(), TxUtils.toBase58Address("41" + Keys.getAddress(Sign.signedMessageHashToKey(txId, data))));
    }
}
