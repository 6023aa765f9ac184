/*
 * Answers chain queries for EVM networks by calling the chain's EthApi (held in config) and
 * reporting through IndexedResultCallback with a code and a small JsonHolder. The implemented
 * queries subscribe to one or two node calls. A reply without "result", or a thrown error, becomes
 * code -1 with a default answer, so each of these queries calls back once. Address, hash and key
 * checks run locally against regexes and web3j's checksum helper. registerAll creates one instance
 * per EVM chain in the chain list.
 */
package app.eth.rpc;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.fenmenix.activity.main.asset.model.Token;
import com.fenmenix.activity.token.model.TxRecord;
import com.fenmenix.db.model.wallet.WalletData;
import com.fenmenix.mode.Blockchain;
import com.fenmenix.mode.temp.ImportData;

import org.web3j.abi.FunctionReturnDecoder;
import org.web3j.abi.TypeReference;
import org.web3j.abi.datatypes.Type;
import org.web3j.abi.datatypes.Utf8String;
import org.web3j.crypto.Keys;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import app.chain.BlockchainManager;
import app.tron.callback.IndexedResultCallback;
import chain.ChainAdapter;
import chain.ChainManager;
import io.reactivex.Observable;
import json.AddressConverter;
import json.AmountUtil;
import json.JsonHolder;
import payload.TxPayload;

/**
 * The chain handler of an EVM chain (chain_name "ethereum"): balances, contract and token checks,
 * token info and address checks, read from the chain's node through EthApi. Answers arrive on the
 * main thread; code 0 is success, -1 a failed read.
 */
public class RpcClient extends ChainAdapter<EthApi> {

    /**
     * This matches exactly "0x" plus 40 hex digits, in either case. Checksum rules are applied
     * afterwards in isValidAddress.
     */
    private static final Pattern HEX_ADDRESS = Pattern.compile("^0x[0-9a-fA-F]{40}$");
    /**
     * This matches 64 hex digits, one 32-byte word, with an optional "0x". It serves both
     * transaction hashes (where isValidTxHash also demands the prefix) and private keys (where the
     * prefix is optional).
     */
    private static final Pattern HEX_WORD = Pattern.compile("^(0x)?[0-9a-fA-F]{64}$");
    /**
     * This is the ERC-721 interface id as hex without "0x", spliced into the supportsInterface
     * call data in checkErc721.
     */
    private static final String INTERFACE_ERC721 = "80ac58cd";

    public RpcClient(Blockchain chain) {
        super(chain, new EthApi(chain));
    }

    /**
     * Registers a client for every EVM chain of the chain list with ChainManager.
     */
    public static void registerAll() {
        for (Blockchain blockchain : BlockchainManager.getInstance().getAll()) {
            // Only chains that ChainManager classes as EVM get a client. Each client gets its own
            // EthApi built from that chain.
            if (ChainManager.getInstance().isEthereum(blockchain)) {
                ChainManager.getInstance().register(new RpcClient(blockchain));
            }
        }
    }

    /**
     * The chain's hid, as the backend's blockchain_id.
     */
    public int getChain() {
        return blockchain.getHid();
    }

    public int getChainType() {
        // This returns the same hid as getChain.
        return blockchain.getHid();
    }

    /**
     * Decimals of the chain's coin (18 when the chain list gives none).
     */
    public int getDecimal() {
        Token token = blockchain.getToken();
        // For example, a token with decimal 0, or no token at all, gives 18.
        return token == null || token.getDecimal() <= 0 ? 18 : token.getDecimal();
    }

    public String getChainSymbol() {
        return blockchain.getDefaultToken();
    }

    /**
     * "0x" and 40 hex digits; mixed case must be the EIP-55 checksum form.
     */
    public boolean isValidAddress(String address) {
        if (TextUtils.isEmpty(address) || !HEX_ADDRESS.matcher(address).matches()) {
            return false;
        }
        String digits = address.substring(2);
        // All-lower or all-upper digits carry no checksum and are accepted as they are. Mixed case
        // must equal web3j's EIP-55 form character for character, so one wrongly cased letter
        // rejects the address.
        if (digits.equals(digits.toLowerCase()) || digits.equals(digits.toUpperCase())) {
            return true;
        }
        return Keys.toChecksumAddress(address).equals(address);
    }

    /**
     * Answers "isContract": whether the address holds code.
     */
    public void checkContract(String address, IndexedResultCallback callback) {
        config.getCode(address).subscribe(res -> {
            String code = res.getString("result");
            // An answer of "0x" or "0x0" means the address holds no code, so it is not a contract.
            boolean isContract = !TextUtils.isEmpty(code) && !"0x".equals(code) && !"0x0".equals(code);
            // Code 0 requires the node to have sent "result". An error reply gives -1, with
            // isContract false because its code text is empty.
            callback.onResult(res.hasKey("result") ? 0 : -1, new JsonHolder("{}").putBoolean("isContract", isContract));
        }, throwable -> callback.onResult(-1, new JsonHolder("{}").putBoolean("isContract", false)));
    }

    /**
     * Answers "result": whether the contract says it supports ERC-721 (EIP-165).
     */
    public void checkErc721(String contractAddress, IndexedResultCallback callback) {
        // The call data is the supportsInterface selector, then the interface id left-aligned in
        // the argument word, followed by zero padding.
        answerSupport(config.callContract(contractAddress, "0x01ffc9a7" + INTERFACE_ERC721 + "00000000000000000000000000000000000000000000000000000000"), callback);
    }

    /**
     * Answers "result": whether the contract says it supports ERC-1155 (EIP-165).
     */
    public void checkErc1155(String contractAddress, IndexedResultCallback callback) {
        answerSupport(config.supportsInterface(contractAddress), callback);
    }

    private void answerSupport(Observable<JsonHolder> call, IndexedResultCallback callback) {
        call.subscribe(res -> {
            String word = res.getString("result");
            // A result of "0x" (an empty return) counts as unsupported. Otherwise any nonzero word
            // is true; for example, a word ending in 01 reads as 1 and is supported.
            boolean supported = word.length() > 2 && new BigInteger(AddressConverter.hexToDecimal(word)).signum() != 0;
            callback.onResult(res.hasKey("result") ? 0 : -1, new JsonHolder("{}").putBoolean("result", supported));
        }, throwable -> callback.onResult(-1, new JsonHolder("{}").putBoolean("result", false)));
    }

    /**
     * Reads a token's "symbol" and "decimal" from the contract. Code 0 comes once both are known;
     * otherwise -1 with what was read.
     */
    public void getTokenInfo(String contractAddress, IndexedResultCallback callback) {
        JsonHolder info = new JsonHolder("{}");
        // zip runs the symbol and decimals calls together and combines them only when both answer.
        // If either call errors, the combiner never runs, so the -1 answer then carries an empty
        // info.
        Observable.zip(
                config.callContract(contractAddress, FunctionSelectors.SYMBOL),
                config.callContract(contractAddress, FunctionSelectors.DECIMALS),
                (symbol, decimals) -> {
                    // decodeString accepts both a dynamic string and a bytes32 return.
                    String text = decodeString(symbol.getString("result"));
                    if (!TextUtils.isEmpty(text)) {
                        info.putString("symbol", text);
                    }
                    String word = decimals.getString("result");
                    // A result of "0x" leaves "decimal" unset, which later turns the code into -1.
                    if (word.length() > 2) {
                        info.putInt("decimal", Integer.parseInt(AddressConverter.hexToDecimal(word)));
                    }
                    return info;
                })
                .subscribe(res -> callback.onResult(res.hasKey("symbol") && res.hasKey("decimal") ? 0 : -1, res),
                        throwable -> callback.onResult(-1, info));
    }

    /**
     * An ABI string return value; a bytes32 one (older tokens) loses its trailing zero bytes.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static String decodeString(String result) {
        if (TextUtils.isEmpty(result) || result.length() <= 2) {
            return "";
        }
        // Exactly 66 characters is "0x" plus one 32-byte word, which is read as bytes32. A dynamic
        // string return always needs at least an offset word and a length word, so it is longer.
        if (result.length() == 66) {
            // Trailing "00" pairs are stripped, and each remaining hex pair becomes one byte. For
            // example, 4142 followed by 60 zeros becomes the bytes 41 42, which is "AB". The match
            // always ends at an even position, so the stripping never splits a byte.
            String hex = result.substring(2).replaceAll("(00)+$", "");
            byte[] bytes = new byte[hex.length() / 2];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
            }
            return new String(bytes, StandardCharsets.UTF_8);
        }
        // Other lengths are decoded by web3j as one ABI string. An empty decode gives "".
        List<Type> values = FunctionReturnDecoder.decode(result,
                (List) Collections.singletonList(new TypeReference<Utf8String>() {
                }));
        return values.isEmpty() ? "" : values.get(0).getValue().toString();
    }

    /**
     * Answers the wallet's "balance" of the coin (empty contract) or of the token, in display
     * units, with its "symbol".
     */
    @Override
    public void getBalance(WalletData wallet, String symbol, String contractAddress, int decimal, IndexedResultCallback callback) {
        config.getBalance(wallet.getAddress(), contractAddress).subscribe(res -> {
            String result = res.getString("result");
            // A missing result, or "0x", answers -1 with an empty balance but still returns the
            // symbol the caller passed.
            if (!res.hasKey("result") || result.length() <= 2) {
                callback.onResult(-1, new JsonHolder("{}").putString("balance", "").putString("symbol", symbol));
                return;
            }
            // The hex result is turned into decimal text and then scaled by the decimal argument.
            // For example, 0xde0b6b3a7640000 is 10^18, which with 18 decimals stands for one coin.
            String balance = toAmount(decimal, AddressConverter.hexToDecimal(result));
            callback.onResult(0, new JsonHolder("{}").putString("balance", balance).putString("symbol", symbol));
        }, throwable -> callback.onResult(-1, new JsonHolder("{}").putString("balance", "").putString("symbol", symbol)));
    }

    /**
     * A raw amount (smallest unit, decimal text) in display units; empty text stays empty.
     */
    public String toAmount(int decimal, String rawAmount) {
        if (TextUtils.isEmpty(rawAmount)) {
            return "";
        }
        return AmountUtil.formatAmount(decimal, rawAmount);
    }

    /**
     * Shows the node's error message from a failed send's answer, or the given text when it has
     * none.
     */
    public void showError(Context context, JsonHolder data, String defaultMessage) {
        // The error may be an object holding "message" or a plain string. A string starting with
        // "{" is taken as unparsed JSON, and the top-level "message" is tried instead.
        String message = data.getObjectOrDefault("error", "{}").getString("message");
        if (TextUtils.isEmpty(message)) {
            message = data.getString("error");
        }
        if (TextUtils.isEmpty(message) || message.startsWith("{")) {
            message = data.getString("message");
        }
        Toast.makeText(context, TextUtils.isEmpty(message) ? defaultMessage : message, Toast.LENGTH_SHORT).show();
    }

    // ChainHandler

    @Override
    public String getDescription(Context context) {
        return null;
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public int getDecimals() {
        return getDecimal();
    }

    @Override
    public String getTag() {
        return blockchain.getDefaultToken();
    }

    @Override
    public boolean isSyncing() {
        return false;
    }

    @Override
    public String getTokenIcon(String contract) {
        return null;
    }

    @Override
    public boolean isValidTxHash(String hash) {
        // HEX_WORD alone would accept a bare 64-digit string. The startsWith check means a hash
        // must be "0x" plus 64 hex digits.
        return !TextUtils.isEmpty(hash) && hash.startsWith("0x") && HEX_WORD.matcher(hash).matches();
    }

    @Override
    public TxRecord parseTxRecord(TxPayload payload) {
        return null;
    }

    @Override
    public Observable<JsonHolder> getTxList(WalletData walletData, JsonHolder param) {
        return Observable.empty();
    }

    @Override
    public boolean isValidPrivateKey(String privateKey) {
        // A private key is accepted as 64 hex digits with or without "0x". The check is on form
        // only, not on whether the value is a usable key.
        return !TextUtils.isEmpty(privateKey) && HEX_WORD.matcher(privateKey).matches();
    }

    @Override
    public String getWalletAddress(JsonHolder param) {
        return null;
    }

    @Override
    public void importWallet(ImportData importData, IndexedResultCallback callback) {
    }

    @Override
    public Observable<TxRecord> buildTxRecord(WalletData wallet, TxRecord txRecord) {
        return Observable.just(txRecord);
    }

    @Override
    public String resolveErrorText(Context context, JsonHolder message, String defaultMsg) {
        return null;
    }

    /**
     * Answers "isValid" with code 0.
     */
    @Override
    public void checkAddress(String address, IndexedResultCallback callback) {
        // The code is always 0, and validity is carried only in the flag.
        callback.onResult(0, new JsonHolder("{}").putBoolean("isValid", isValidAddress(address)));
    }

    /**
     * Answers the chain's latest "blockNumber" (decimal); the address is not sent.
     */
    @Override
    public void queryBalance(String address, IndexedResultCallback callback) {
        // A node error passes its raw answer on with -1. A failed request passes on an error built
        // from the throwable's message.
        config.getBlockNumber().subscribe(res -> {
            if (res.hasKey("result")) {
                callback.onResult(0, new JsonHolder("{}").putString("blockNumber", AddressConverter.hexToDecimal(res.getString("result"))));
            } else {
                callback.onResult(-1, res);
            }
        }, throwable -> callback.onResult(-1, JsonHolder.newError(throwable.getMessage())));
    }

    @Override
    public void refreshAccount(JsonHolder param, IndexedResultCallback callback) {
    }

    @Override
    public String formatAmount(int decimals, String amount) {
        // Unlike toAmount, which returns "" for empty input, this gives "0" for an empty amount.
        return TextUtils.isEmpty(amount) ? "0" : toAmount(decimals, amount);
    }

    @Override
    public boolean isTestNet() {
        return false;
    }

    @Override
    public void validatePrivateKey(String privateKey, IndexedResultCallback callback) {
    }

    @Override
    public void transfer(JsonHolder txInfo, WalletData walletData, IndexedResultCallback callback) {
    }

    @Override
    public void setNodeUrl(Context context, String url, IndexedResultCallback callback) {
    }

    @Override
    public boolean isValidContract(String contract) {
        // A contract is checked only as an address. Whether code exists there is checked by
        // checkContract.
        return isValidAddress(contract);
    }

    @Override
    public void signRawTx(JsonHolder tx, WalletData walletData, IndexedResultCallback callback) {
    }

    @Override
    public void removeListener(IndexedResultCallback callback) {
    }

    @Override
    public void addListener(IndexedResultCallback callback) {
    }

    @Override
    public void createWallet(IndexedResultCallback callback) {
    }

    @Override
    public void signTx(JsonHolder tx, WalletData walletData, IndexedResultCallback callback) {
    }

    @Override
    public void signMessage(JsonHolder param, WalletData walletData, IndexedResultCallback callback) {
    }

    @Override
    public void getTokenInfo(String symbol, String address, IndexedResultCallback callback) {
    }

    @Override
    public void sendTransaction(String signedData, IndexedResultCallback callback) {
    }

    @Override
    public void exportKeystore(WalletData walletData, String password, IndexedResultCallback callback) {
    }

    @Override
    public void prepareSignTx(JsonHolder tx, WalletData walletData, IndexedResultCallback callback) {
    }

    @Override
    public String getNetworkName(Context context) {
        // The node URL in use doubles as the network name.
        return config.getUrl(context);
    }
}
