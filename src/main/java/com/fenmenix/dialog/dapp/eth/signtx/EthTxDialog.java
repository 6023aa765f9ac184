/*
 * Builder gathers the wallet, method, mode, display data, transaction and callback, then show()
 * builds the prompt and wires its buttons. Confirm decrypts the wallet secret with the typed
 * password and passes it to send. send checks the request, derives Credentials with credentials(),
 * then either signs a raw transaction with sign() or builds one through sendUserOperation(). It
 * finally maps the node's reply to the callback. The static helpers keep no state between calls.
 */
package com.fenmenix.dialog.dapp.eth.signtx;

import android.app.Activity;
import android.app.Dialog;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenmenix.R;
import com.fenmenix.aawallet.AaWalletUtils;
import com.fenmenix.aawallet.model.UserOperation;
import com.fenmenix.db.model.wallet.WalletData;
import com.fenmenix.dialog.PromptDialog;
import com.fenmenix.dialog.dapp.eth.model.EthTransactionParam;

import org.web3j.abi.FunctionEncoder;
import org.web3j.abi.datatypes.Address;
import org.web3j.abi.datatypes.DynamicBytes;
import org.web3j.abi.datatypes.Function;
import org.web3j.abi.datatypes.generated.Uint256;
import org.web3j.crypto.Bip32ECKeyPair;
import org.web3j.crypto.Credentials;
import org.web3j.crypto.MnemonicUtils;
import org.web3j.crypto.RawTransaction;
import org.web3j.crypto.Sign;
import org.web3j.crypto.TransactionEncoder;
import org.web3j.utils.Numeric;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collections;

import app.config.AppContext;
import app.eth.rpc.EthApi;
import app.eth.rpc.RpcClient;
import chain.ChainManager;
import crypto.KeyUtils;
import io.reactivex.Observable;
import json.AppLogger;
import json.JsonHolder;
import sign.SignCallback;

/**
 * Shows a transaction for the user to approve with the wallet password, then signs it with the
 * wallet's key (its private key, or the key its mnemonic derives at the wallet's path) and
 * broadcasts it through the chain's node. The callback gets code 0 with {"hash"}, or -1 with the
 * node's or the signer's error; cancelling answers onCancel. Only "ethSendTransaction" is signed:
 * from a plain account as a raw transaction, from a smart wallet (with a paymaster) as a user
 * operation that the smart wallet pays for itself (paymaster -1; other paymasters answer -1).
 */
public class EthTxDialog extends Dialog {

    public static final String METHOD_SEND_TRANSACTION = "ethSendTransaction";
    /**
     * A transfer from the app's own send screen (other modes are dApp requests).
     */
    public static final int MODE_TRANSFER = 3;

    /**
     * Used by credentials() when the wallet stores no path; it is the BIP-44 path for Ethereum
     * account 0, first address.
     */
    static final String DEFAULT_PATH = "m/44'/60'/0'/0/0";

    public EthTxDialog(Activity activity) {
        super(activity);
    }

    public static class Builder {
        private final Activity activity;
        private WalletData wallet;
        private String method;
        private int mode;
        private JsonHolder transferData = new JsonHolder("{}");
        private EthTransactionParam txParam;
        private String fee;
        private SignCallback callback;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setWallet(WalletData wallet) {
            this.wallet = wallet;
            return this;
        }

        public Builder setMethod(String method) {
            this.method = method;
            return this;
        }

        public Builder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        /**
         * The transfer as JSON (amount, symbol, to), for what the dialog shows.
         */
        public Builder setTransferData(JsonHolder transferData) {
            this.transferData = transferData;
            return this;
        }

        public Builder setTxParam(EthTransactionParam txParam) {
            this.txParam = txParam;
            return this;
        }

        /**
         * The fee text shown, in the chain's coin.
         */
        public Builder setFee(String fee) {
            this.fee = fee;
            return this;
        }

        public Builder setCallback(SignCallback callback) {
            this.callback = callback;
            return this;
        }

        public EthTxDialog show() {
            EthTxDialog dialog = new EthTxDialog(activity);
            // The wallet must be set before show(). A chain that is not an RpcClient makes this
            // cast throw ClassCastException.
            RpcClient rpcClient = (RpcClient) ChainManager.getInstance().getChain(wallet.getBlockChainId());
            LinearLayout layout = PromptDialog.newLayout(activity);
            PromptDialog.addText(layout, R.id.tv_title, activity.getString(mode == MODE_TRANSFER ? R.string.transfer : R.string.sign_transaction));
            // All arguments are evaluated up front, so txParam must be set even in transfer mode.
            // A missing "to" in the transfer data falls back to the transaction's recipient, and
            // an empty fee shows as "-".
            PromptDialog.addText(layout, R.id.tv_content, activity.getString(R.string.tx_summary,
                    transferData.getString("amount"), transferData.getString("symbol"), transferData.getStringOrDefault("to", txParam.getTo()),
                    TextUtils.isEmpty(fee) ? "-" : fee, rpcClient.getChainSymbol()));
            EditText etPassword = new EditText(activity);
            etPassword.setId(R.id.et_password);
            etPassword.setHint(R.string.password);
            etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            layout.addView(etPassword);
            LinearLayout buttons = new LinearLayout(activity);
            layout.addView(buttons);
            TextView cancel = PromptDialog.addText(buttons, R.id.tv_cancel, activity.getString(R.string.cancel));
            TextView confirm = PromptDialog.addText(buttons, R.id.tv_confirm, activity.getString(R.string.confirm));
            // dismiss() does not fire the cancel listener set below, so onCancel is reported
            // exactly once on this path.
            cancel.setOnClickListener(v -> {
                dialog.dismiss();
                callback.onCancel();
            });
            confirm.setOnClickListener(v -> {
                // A non-empty mnemonic is used in preference to the private key; whichever is
                // chosen is decrypted with a key derived from the password.
                String secret = TextUtils.isEmpty(wallet.getWords()) ? wallet.getPk() : wallet.getWords();
                String opened = KeyUtils.decrypt(secret, KeyUtils.getKey(etPassword.getText().toString()));
                // Null from decrypt means the password does not open the secret. The dialog stays
                // open so the user can try again.
                if (opened == null) {
                    AppLogger.show(activity, activity.getString(R.string.wrong_password));
                    return;
                }
                // The dialog closes before signing starts, so any error from here on reaches only
                // the callback.
                dialog.dismiss();
                send(rpcClient, opened);
            });
            dialog.setContentView(layout);
            // A back press or an outside touch cancels the dialog and is reported as onCancel.
            dialog.setOnCancelListener(d -> callback.onCancel());
            dialog.show();
            return dialog;
        }

        private void send(RpcClient rpcClient, String secret) {
            // Rejects any method other than ethSendTransaction, and any smart-wallet request whose
            // paymaster is not -1. For example, pmId 2 answers -1 with "Unsupported request
            // ethSendTransaction".
            if (!METHOD_SEND_TRANSACTION.equals(method) || (txParam.getPaymaster() != null && txParam.getPaymaster().getPmId() != -1)) {
                callback.onResult(-1, JsonHolder.newError("Unsupported request " + method));
                return;
            }
            Observable<JsonHolder> sent;
            try {
                // Key derivation and signing run synchronously. A malformed key, path or hex
                // number throws a RuntimeException, which is answered as -1 with its message.
                Credentials credentials = credentials(secret, wallet.getPath());
                // No paymaster means a plain account and a raw transaction. A paymaster, already
                // known here to be -1, means a user operation.
                sent = txParam.getPaymaster() == null ? rpcClient.config.sendRawTransaction(sign(txParam, credentials))
                        : sendUserOperation(rpcClient.config, txParam, credentials);
            } catch (RuntimeException e) {
                callback.onResult(-1, JsonHolder.newError(e.getMessage()));
                return;
            }
            sent.subscribe(res -> {
                // A reply holding "result" carries the hash. Any other reply, such as a JSON-RPC
                // error object, is passed to the callback unchanged.
                if (res.hasKey("result")) {
                    callback.onResult(0, new JsonHolder("{}").putString("hash", res.getString("result")));
                } else {
                    callback.onResult(-1, res);
                }
            }, error -> callback.onResult(-1, JsonHolder.newError(error.getMessage())));
        }
    }

    /**
     * The signed raw transaction (hex): EIP-1559 when the fee caps are given, otherwise legacy with
     * the EIP-155 chain id.
     */
    static String sign(EthTransactionParam param, Credentials credentials) {
        // The chain id arrives as hex, so "0x1" gives 1. It feeds both the EIP-1559 body and the
        // EIP-155 signature.
        long chainId = Numeric.toBigInt(param.getChainId()).longValue();
        // Missing data is sent as an empty payload instead of null.
        String data = TextUtils.isEmpty(param.getData()) ? "" : param.getData();
        // The fee caps take precedence: when maxFeePerGas is present, gasPrice is ignored.
        if (!TextUtils.isEmpty(param.getMaxFeePerGas())) {
            RawTransaction raw = RawTransaction.createTransaction(chainId, Numeric.toBigInt(param.getNonce()), Numeric.toBigInt(param.getGas()),
                    param.getTo(), Numeric.toBigInt(param.getValue()), data,
                    Numeric.toBigInt(param.getMaxPriorityFeePerGas()), Numeric.toBigInt(param.getMaxFeePerGas()));
            return Numeric.toHexString(TransactionEncoder.signMessage(raw, credentials));
        }
        RawTransaction raw = RawTransaction.createTransaction(Numeric.toBigInt(param.getNonce()), Numeric.toBigInt(param.getGasPrice()),
                Numeric.toBigInt(param.getGas()), param.getTo(), Numeric.toBigInt(param.getValue()), data);
        // Passing chainId makes the signature EIP-155, so v encodes the chain and the signed
        // transaction is valid only on that chain.
        return Numeric.toHexString(TransactionEncoder.signMessage(raw, chainId, credentials));
    }

    /**
     * A smart wallet's transfer as an ERC-4337 user operation: the wallet's execute(to, value, data)
     * call, its nonce from the EntryPoint, its gas from the bundler (the chain's node), signed by the
     * owner's key over the userOpHash as an EIP-191 message, then sent to the bundler. The answer is
     * the bundler's, whose result is the userOpHash.
     */
    static Observable<JsonHolder> sendUserOperation(EthApi api, EthTransactionParam param, Credentials credentials) {
        String bundler = api.getUrl(AppContext.get());
        // The paymaster's user operation is changed in place, and every field set below stays on
        // that object.
        UserOperation userOp = param.getPaymaster().getUserOp();
        // callData must be set before gas estimation and hashing, since both cover it. Empty data
        // is encoded as zero-length bytes.
        userOp.setCallData(FunctionEncoder.encode(new Function("execute", Arrays.asList(new Address(param.getTo()),
                new Uint256(Numeric.toBigInt(param.getValue())), new DynamicBytes(Numeric.hexStringToByteArray(TextUtils.isEmpty(param.getData()) ? "0x" : param.getData()))),
                Collections.emptyList())));
        userOp.setMaxFeePerGas(param.getMaxFeePerGas());
        userOp.setMaxPriorityFeePerGas(param.getMaxPriorityFeePerGas());
        // The steps run in a fixed order: nonce first, then gas estimation, which needs the nonce.
        // Hashing and signing come next because they cover the gas limits, and sending comes last.
        return api.callTokenMethod(userOp.getSender(), AaWalletUtils.ENTRY_POINT, 0).flatMap(nonce -> {
            // The nonce is rewritten as minimal hex, so a result of "0x0005" becomes "0x5".
            userOp.setNonce(Numeric.toHexStringWithPrefix(Numeric.toBigInt(result(nonce).getString("result"))));
            return api.estimateUserOperationGas(bundler, AaWalletUtils.ENTRY_POINT, new JsonHolder(userOp));
        }).flatMap(estimate -> {
            JsonHolder gas = result(estimate).getObjectOrDefault("result", "{}");
            userOp.setCallGasLimit(gas.getString("callGasLimit"));
            userOp.setVerificationGasLimit(gas.getString("verificationGasLimit"));
            userOp.setPreVerificationGas(gas.getString("preVerificationGas"));
            // The hash covers the EntryPoint and the chain id, so the signature is valid only for
            // that pair. signPrefixedMessage applies the EIP-191 prefix before hashing.
            Sign.SignatureData signature = Sign.signPrefixedMessage(userOp.hash(AaWalletUtils.ENTRY_POINT,
                    Numeric.toBigInt(param.getChainId()).longValue()), credentials.getEcKeyPair());
            // r and s are 32 bytes each and v is one byte, concatenated into 32 + 32 + 1 = 65
            // bytes.
            userOp.setSignature(Numeric.toHexString(ByteBuffer.allocate(65).put(signature.getR()).put(signature.getS()).put(signature.getV()).array()));
            return api.sendUserOperation(bundler, AaWalletUtils.ENTRY_POINT, new JsonHolder(userOp));
        });
    }

    /**
     * The node's reply when it holds a result; its error ends the send.
     */
    static JsonHolder result(JsonHolder reply) throws IOException {
        // Throwing inside the flatMap turns a node error into an Observable error, which send
        // reports as -1 with the reply's text.
        if (!reply.hasKey("result")) {
            throw new IOException(reply.toString());
        }
        return reply;
    }

    /**
     * A mnemonic's key at the path (BIP-32, "m/44'/60'/0'/0/0" when the wallet has none), or the
     * private key itself.
     */
    public static Credentials credentials(String secret, String path) {
        // Trimming first keeps a private key with stray surrounding spaces from being taken for a
        // mnemonic by the space check below.
        String text = secret.trim();
        if (text.contains(" ")) {
            Bip32ECKeyPair key = Bip32ECKeyPair.generateKeyPair(MnemonicUtils.generateSeed(text, ""));
            // The leading "m" is skipped: "m/44'/60'/0'/0/0" splits into 6 parts and yields 5
            // indexes, [44', 60', 0', 0, 0].
            String[] parts = (TextUtils.isEmpty(path) ? DEFAULT_PATH : path).split("/");
            int[] indexes = new int[parts.length - 1];
            for (int i = 1; i < parts.length; i++) {
                boolean hardened = parts[i].endsWith("'");
                int index = Integer.parseInt(hardened ? parts[i].substring(0, parts[i].length() - 1) : parts[i]);
                // A trailing apostrophe marks a hardened index, which sets the top bit: 44'
                // becomes 44 | 0x80000000.
                indexes[i - 1] = hardened ? index | Bip32ECKeyPair.HARDENED_BIT : index;
            }
            // deriveKeyPair applies the indexes one after another, starting from the master key
            // made from the seed.
            return Credentials.create(Bip32ECKeyPair.deriveKeyPair(key, indexes));
        }
        return Credentials.create(text);
    }
}
