/*
 * Prices and assembles an EVM transfer for the wallet named in TransferData, through that wallet's
 * RPC client. fetchGasParams writes the fee fields into the transfer's EthData and answers the
 * draft transaction, which estimateGasLimit and, on OP-stack chains, estimateL1Fee take.
 * estimateL1Fee and requestParam read the gas price, gas limit and fee caps back from EthData, so
 * those must be set before they run. buildTransaction is the only place the transfer becomes from,
 * to, value and data, so every step prices the same call.
 */
package gas;

import android.app.Activity;
import android.text.TextUtils;

import com.fenmenix.activity.tokentransfer.TransferData;
import com.fenmenix.db.model.wallet.WalletData;

import org.web3j.abi.FunctionEncoder;
import org.web3j.abi.datatypes.Address;
import org.web3j.abi.datatypes.DynamicBytes;
import org.web3j.abi.datatypes.Function;
import org.web3j.abi.datatypes.Type;
import org.web3j.abi.datatypes.generated.Uint256;
import org.web3j.crypto.RawTransaction;
import org.web3j.crypto.TransactionEncoder;
import org.web3j.utils.Numeric;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.eth.rpc.RpcClient;
import app.eth.rpc.TokenRepository;
import app.tron.callback.IndexedResultCallback;
import app.tron.callback.ResultCallback;
import chain.ChainManager;
import io.reactivex.Observable;
import json.AddressConverter;
import json.AmountUtil;
import json.AppLogger;
import json.JsonHolder;
import layer2.L2Utils;
import store.AddressStore;

/**
 * Fee work of an EVM transfer: the token's decimals, the gas price or EIP-1559 fee caps (written to
 * the transfer's eth data), the gas limit and an OP-stack rollup's L1 fee, and the final
 * transaction parameters. The transaction is built from the transfer: a coin transfer sends value
 * (and the data field) to the receiver; a token transfer calls the contract's transfer, an NFT
 * its safeTransferFrom. All answers arrive on the main thread.
 */
public class GasEstimator {

    /**
     * OP-stack GasPriceOracle predeploy; getL1Fee(bytes) quotes the L1 fee of an unsigned
     * transaction.
     */
    static final String GAS_PRICE_ORACLE = "0x420000000000000000000000000000000000000F";

    private final Activity activity;
    private final TransferData transferData;
    private final WalletData wallet;
    private final RpcClient rpcClient;

    public GasEstimator(Activity activity, TransferData transferData) {
        this.activity = activity;
        this.transferData = transferData;
        // The wallet must exist and its chain's handler must be an RpcClient, or the constructor
        // fails.
        this.wallet = AddressStore.getInstance().getWalletById(transferData.getWalletId());
        this.rpcClient = (RpcClient) ChainManager.getInstance().getChain(wallet.getBlockChainId());
    }

    /**
     * Reads the token's decimals from its contract into the transfer; a failed read leaves them.
     */
    public void loadDecimal() {
        // Writes into the shared TransferData, so a buildTransaction run afterwards scales the
        // amount by the new decimals.
        rpcClient.getTokenInfo(transferData.getContract(), (code, info) -> {
            if (info.hasKey("decimal")) {
                transferData.setDecimal(info.getInt("decimal"));
            }
        });
    }

    /**
     * Fetches the fee: with EIP-1559 on, the next block's base fee (eth_feeHistory) and the
     * priority fee (eth_maxPriorityFeePerGas), giving max fee = 2 x base fee + priority fee;
     * otherwise eth_gasPrice. Then answers the transaction object to estimate. A failed fetch keeps
     * the fee the transfer had.
     */
    public void fetchGasParams(ResultCallback<JsonHolder> callback) {
        TransferData.EthData ethData = transferData.getEthData();
        if (TokenRepository.isEip1559Enabled(activity, wallet)) {
            // Asks for one block at the 50th reward percentile; zip combines the two answers only
            // when both requests succeed, and any error goes to the error branch.
            Observable.zip(rpcClient.config.getFeeHistory(1, new JsonHolder("[50]")), rpcClient.config.getMaxPriorityFeePerGas(),
                    (history, priority) -> {
                        JsonHolder baseFees = history.getObjectOrDefault("result", "{}").getArrayOrDefault("baseFeePerGas", "[]");
                        if (baseFees.size() > 0 && priority.hasKey("result")) {
                            // baseFeePerGas holds one more entry than the blocks asked for, the
                            // last being the next block's base fee, which is why the last entry is
                            // read.
                            BigInteger baseFee = new BigInteger(AddressConverter.hexToDecimal(baseFees.getStringAt(baseFees.size() - 1)));
                            BigInteger tip = new BigInteger(AddressConverter.hexToDecimal(priority.getString("result")));
                            ethData.setMaxPriorityFeePerGas(tip.toString());
                            // shiftLeft(1) doubles the base fee: a base fee of 10 gwei and a tip
                            // of 2 gwei give a max fee of 22 gwei.
                            ethData.setMaxFeePerGas(baseFee.shiftLeft(1).add(tip).toString());
                            // gasPrice holds base fee plus tip, 12 gwei in that example, and is
                            // the price estimateL1Fee and the legacy branch of requestParam read.
                            ethData.setGasPrice(baseFee.add(tip).toString());
                        }
                        // Runs whether or not the fields were filled, so the callback always gets
                        // a transaction even when a response lacks them.
                        return buildTransaction();
                    })
                    .subscribe(callback::onResult, error -> callback.onResult(buildTransaction()));
        } else {
            rpcClient.config.getGasPrice().subscribe(res -> {
                if (res.hasKey("result")) {
                    // Stored as decimal text; requestParam converts it back to hex when it builds
                    // the parameters.
                    ethData.setGasPrice(AddressConverter.hexToDecimal(res.getString("result")));
                }
                callback.onResult(buildTransaction());
            }, error -> callback.onResult(buildTransaction()));
        }
    }

    /**
     * eth_estimateGas of the transaction: code 0 with {"gasLimit": decimal}, or -1 with an empty
     * gasLimit and the node's error.
     */
    public void estimateGasLimit(JsonHolder transaction, IndexedResultCallback callback) {
        rpcClient.config.estimateGas(transaction.toString()).subscribe(res -> {
            if (res.hasKey("result")) {
                // The node's hex quantity becomes decimal, e.g. 0x5208 becomes 21000.
                callback.onResult(0, new JsonHolder("{}").putString("gasLimit", AddressConverter.hexToDecimal(res.getString("result"))));
            } else {
                // The node's response, error included, is passed on with gasLimit set to empty, so
                // callers read the same key in both cases.
                callback.onResult(-1, res.putString("gasLimit", ""));
            }
        }, error -> callback.onResult(-1, JsonHolder.newError(error.getMessage()).putString("gasLimit", "")));
    }

    /**
     * The L1 fee in wei (decimal) that an OP-stack rollup's oracle quotes for the transaction; ""
     * on other chains and when the quote fails.
     */
    public void estimateL1Fee(JsonHolder transaction, ResultCallback<String> callback) {
        if (!L2Utils.isOpStack(wallet.getBlockChainId())) {
            callback.onResult("");
            return;
        }
        TransferData.EthData ethData = transferData.getEthData();
        // Nonce zero is used for the quote; gasPrice and gasLimit come from EthData, with empty
        // fields read as zero, and the hex value is turned back into a number.
        RawTransaction raw = RawTransaction.createTransaction(BigInteger.ZERO, number(ethData.getGasPrice()),
                number(ethData.getGasLimit()), transaction.getString("to"), number(AddressConverter.hexToDecimal(transaction.getString("value"))),
                transaction.getStringOrDefault("data", ""));
        String data = FunctionEncoder.encode(new Function("getL1Fee",
                Collections.singletonList(new DynamicBytes(TransactionEncoder.encode(raw))), Collections.emptyList()));
        rpcClient.config.callContract(GAS_PRICE_ORACLE, data).subscribe(res -> {
            String word = res.getString("result");
            // A result of only "0x" or shorter counts as no quote; otherwise the returned word is
            // read as a decimal wei amount.
            callback.onResult(word.length() > 2 ? AddressConverter.hexToDecimal(word) : "");
        }, error -> callback.onResult(""));
    }

    /**
     * The parameters to sign, as a dApp's eth_sendTransaction gives them (hex quantities): the
     * transaction with gas, fee caps (or gas price), chain id and nonce. A nonce the user set is
     * kept; otherwise the account's pending count is read. A failed read is shown and not
     * answered.
     */
    public void requestParam(IndexedResultCallback callback) {
        TransferData.EthData ethData = transferData.getEthData();
        JsonHolder params = buildTransaction();
        params.putString("gas", hex(ethData.getGasLimit()));
        // Fee caps go out only when EIP-1559 is on and a max fee was fetched; otherwise the legacy
        // gasPrice is sent, so the two forms never appear together.
        if (TokenRepository.isEip1559Enabled(activity, wallet) && !TextUtils.isEmpty(ethData.getMaxFeePerGas())) {
            params.putString("maxFeePerGas", hex(ethData.getMaxFeePerGas()));
            params.putString("maxPriorityFeePerGas", hex(ethData.getMaxPriorityFeePerGas()));
        } else {
            params.putString("gasPrice", hex(ethData.getGasPrice()));
        }
        // Must be decimal text, since hex parses its input as decimal, e.g. 56 becomes 0x38.
        params.putString("chainId", hex(rpcClient.config.getChainIdString()));
        if (!TextUtils.isEmpty(ethData.getNonce())) {
            // A user-set nonce is decimal text and goes out as hex, answered at once without a
            // network call.
            params.putString("nonce", hex(ethData.getNonce()));
            callback.onResult(0, params);
            return;
        }
        rpcClient.config.getTransactionCount(wallet.getAddress(), "pending").subscribe(res -> {
            if (res.hasKey("result")) {
                // The node's result is already hex, so it is stored without conversion, unlike the
                // user-set nonce.
                params.putString("nonce", res.getString("result"));
                callback.onResult(0, params);
            } else {
                rpcClient.showError(activity, res, res.toString());
            }
        }, error -> AppLogger.show(activity, error.getMessage()));
    }

    /**
     * from, to, value and data of the transfer. Until a valid receiver is typed, the wallet's own
     * address stands in for it, so that the estimate has a transaction to price.
     */
    JsonHolder buildTransaction() {
        String from = wallet.getAddress();
        String to = rpcClient.isValidAddress(transferData.getTo()) ? transferData.getTo() : from;
        // rawAmount must come out as integer decimal text, since BigInteger and hex read it below;
        // it is derived from the typed amount and the transfer's decimals.
        String rawAmount = TokenRepository.toMinUnit(AmountUtil.normalizeNumber(transferData.getAmount()), transferData.getDecimal());
        JsonHolder transaction = new JsonHolder("{}").putString("from", from);
        // A coin transfer carries the amount as value and calls no contract.
        if (transferData.isNativeToken()) {
            transaction.putString("to", to);
            transaction.putString("value", hex(rawAmount));
            // An empty memo sends no data field at all.
            if (!TextUtils.isEmpty(transferData.getMemo())) {
                transaction.putString("data", toData(transferData.getMemo()));
            }
            return transaction;
        }
        List<Type> args;
        String method;
        // Protocol 2 takes the five-argument safeTransferFrom with an amount and empty data; every
        // other NFT gets the three-argument form with only the id.
        if (transferData.isNft() && transferData.getTokenProtocol() == 2) {
            method = "safeTransferFrom";
            args = Arrays.asList(new Address(from), new Address(to), new Uint256(number(transferData.getEthData().getNftId())),
                    new Uint256(number(transferData.getAmount())), new DynamicBytes(new byte[0]));
        } else if (transferData.isNft()) {
            method = "safeTransferFrom";
            args = Arrays.asList(new Address(from), new Address(to), new Uint256(number(transferData.getEthData().getNftId())));
        } else {
            method = "transfer";
            // Only the token amount is the scaled rawAmount; NFT amounts pass through number
            // without scaling.
            args = Arrays.asList(new Address(to), new Uint256(new BigInteger(rawAmount)));
        }
        transaction.putString("to", transferData.getContract());
        // Token calls send no coin: the contract address becomes the receiver and the encoded call
        // becomes the data.
        transaction.putString("value", "0x0");
        // FunctionEncoder puts the 4-byte selector of the method's signature before the
        // ABI-encoded arguments.
        transaction.putString("data", FunctionEncoder.encode(new Function(method, args, Collections.emptyList())));
        return transaction;
    }

    /**
     * The data field as typed: hex ("0x...") goes as it is, other text as its UTF-8 bytes.
     */
    static String toData(String memo) {
        // Only "0x" followed by whole bytes passes unchanged: "0xab12" stays, while "0xabc" (odd
        // length) and "hello" are sent as text bytes, "hello" becoming 0x68656c6c6f.
        if (memo.matches("^0x([0-9a-fA-F]{2})*$")) {
            return memo;
        }
        return Numeric.toHexString(memo.getBytes(StandardCharsets.UTF_8));
    }

    static BigInteger number(String decimal) {
        // Null or empty reads as zero; the text is trimmed but must otherwise be a decimal
        // integer, or BigInteger throws NumberFormatException.
        return TextUtils.isEmpty(decimal) ? BigInteger.ZERO : new BigInteger(decimal.trim());
    }

    static String hex(String decimal) {
        // For example, "21000" becomes 0x5208, and an empty string becomes 0x0.
        return Numeric.toHexStringWithPrefix(number(decimal));
    }
}
