/*
 * Answers token lookups for hex call data by chaining RpcClient contract checks with contract-info
 * requests, then reporting one JsonHolder through an IndexedResultCallback. queryTokenInfo,
 * queryErc721Info and queryOwnerCheck first ask whether the contract is ERC-721, and the
 * continuation method branches on the "result" flag of that answer. The decode helpers treat data
 * as a 10-character prefix followed by 64-character words and turn words into decimal strings.
 * Replies carry an "isErc721" flag or a "protocol" number so the receiver can tell which branch
 * produced them.
 */
package app.token;

import androidx.annotation.NonNull;

import com.fenmenix.R;

import functions.ResponseConsumer;

import rx.ErrorConsumer;

import json.JsonHolder;
import json.AmountUtil;
import json.AddressConverter;

import app.eth.rpc.RpcClient;
import app.eth.rpc.TokenRepository;

import app.tron.callback.IndexedResultCallback;

import app.config.AppContext;

import app.api.ApiRequests;

public class TokenQueryHandler {

    /**
     * Uses the name from the response's "data" object, falling back to an empty object when "data"
     * is absent.
     */
    public static void replyWithTokenName(IndexedResultCallback callback, String data, JsonHolder res) throws Exception {
        callback.onResult(0, decodeErc721Token(res.getObjectOrDefault("data", "{}").getString("name"), data));
    }

    /**
     * A failed contract-info request still decodes the token, with an empty name.
     */
    public static void replyWithErrorName(IndexedResultCallback callback, String data, Throwable throwable) throws Exception {
        callback.onResult(0, decodeErc721Token("", data));
    }

    public static void replyWithBalance(String data, IndexedResultCallback callback, int status, JsonHolder res) {
        // Placeholder without an amount; it is replaced below only when status is 0, meaning the
        // token-info lookup succeeded.
        String value = "~ " + res.getString("symbol");
        if (status == 0) {
            // The raw amount comes from decoding data and is then scaled by the token's decimal
            // count.
            JsonHolder balance = TokenRepository.parseInputData(data);
            String amount = AmountUtil.formatAmount(res.getInt("decimal"), balance.getString("amount"));
            value = amount + " " + res.getString("symbol");
        }
        JsonHolder tokenInfo = new JsonHolder("{}");
        tokenInfo.putString("value", value).putBoolean("isErc721", false);
        callback.onResult(0, tokenInfo);
    }

    /**
     * Same decoding as replyWithTokenName, reached through queryOwnership.
     */
    public static void replyWithNftName(IndexedResultCallback callback, String data, JsonHolder res) throws Exception {
        callback.onResult(0, decodeErc721Token(res.getObjectOrDefault("data", "{}").getString("name"), data));
    }

    public static void replyWithNftError(IndexedResultCallback callback, String data, Throwable throwable) throws Exception {
        callback.onResult(0, decodeErc721Token("", data));
    }

    /**
     * A true "result" from the ERC-721 check resolves the contract name and decodes a token id;
     * false or a missing flag falls back to reading data as a fungible amount.
     */
    public static void queryOwnership(RpcClient rpcClient, String contractAddress, IndexedResultCallback callback, String data, int status, JsonHolder res) {
        if (res.getBooleanOrDefault("result", false)) {
            ApiRequests.getContractInfo(rpcClient.getChain(), contractAddress)
                    .subscribe(
                            contractInfo -> replyWithNftName(callback, data, contractInfo),
                            throwable -> replyWithNftError(callback, data, throwable)
                    );
        } else {
            queryBalance(rpcClient, contractAddress, data, callback);
        }
    }

    /**
     * The reply holds protocol 1 with the contract name for ERC-721 contracts, or protocol 0 with
     * a formatted amount and symbol otherwise.
     */
    public static void queryTokenInfo(RpcClient rpcClient, String contractAddress, String data, IndexedResultCallback callback) {
        rpcClient.checkErc721(contractAddress, (status, res) -> handleAllowanceResult(rpcClient, contractAddress, callback, data, status, res));
    }


    /**
     * Decodes data as a batch of ids and amounts labelled with the contract name; no ERC-721 check
     * is made.
     */
    public static void fetchTokenName(RpcClient rpcClient, String contractAddress, String data, IndexedResultCallback callback) {
        ApiRequests.getContractInfo(rpcClient.getChain(), contractAddress).subscribe(new ResponseConsumer<JsonHolder>() {
            @Override
            public void accept(@NonNull JsonHolder holder) throws Exception {
                callback.onResult(0, decodeBatchResult(holder.getObjectOrDefault("data", "{}").getString("name"), data));
            }
        }, new ErrorConsumer() {
            @Override
            public void onError(Throwable e) {
                // A failed lookup still decodes the data, with an empty name; data that does not
                // decode (the error raised in accept, or here) is reported as -1.
                try {
                    callback.onResult(0, decodeBatchResult("", data));
                } catch (IllegalArgumentException | IndexOutOfBoundsException malformed) {
                    callback.onResult(-1, JsonHolder.newError(malformed.getMessage()));
                }
            }
        });
    }

    /**
     * ERC-721 contracts decode a single id; others go on to the ERC-1155 check in
     * queryTokenDetails.
     */
    public static void queryErc721Info(RpcClient rpcClient, String contractAddress, String data, IndexedResultCallback callback) {
        rpcClient.checkErc721(contractAddress, (status, res) -> queryTokenDetails(rpcClient, contractAddress, callback, data, status, res));
    }

    /**
     * Token metadata supplies the symbol and decimals; the reply is always marked isErc721 false.
     */
    public static void queryBalance(RpcClient rpcClient, String contractAddress, String data, IndexedResultCallback callback) {
        rpcClient.getTokenInfo(contractAddress, (status, res) -> replyWithBalance(data, callback, status, res));
    }

    public static void queryOwnerCheck(RpcClient rpcClient, String contractAddress, String data, IndexedResultCallback callback) {
        rpcClient.checkErc721(contractAddress, (status, res) -> queryOwnership(rpcClient, contractAddress, callback, data, status, res));
    }

    public static JsonHolder decodeBatchResult(String contractName, String data) {
        return decodeBatchTokens(contractName, data);
    }

    /**
     * Word 2 (chars 138-202) is the id and word 3 (chars 202-266) the amount; 138 is the 10-char
     * prefix plus two 64-char words. Data shorter than 266 chars makes substring throw.
     */
    public static JsonHolder decodeErc1155Balance(String contractName, String data) {
        JsonHolder tokenInfo = new JsonHolder("{}");
        tokenInfo.putString("name", contractName);
        tokenInfo.putString("id", AddressConverter.hexToDecimal(data.substring(138, 202)));
        tokenInfo.putString("amount", AddressConverter.hexToDecimal(data.substring(202, 266)));
        tokenInfo.putBoolean("isErc721", false);
        return tokenInfo;
    }

    /**
     * Everything from char 138 to the end becomes one hex id, so any words after the third are
     * folded into it.
     */
    public static JsonHolder decodeErc721Token(String contractName, String tokenIdHex) {
        JsonHolder tokenInfo = new JsonHolder("{}");
        tokenInfo.putString("name", contractName);
        tokenInfo.putString("id", AddressConverter.hexToDecimal(tokenIdHex.substring(138)));
        tokenInfo.putBoolean("isErc721", true);
        return tokenInfo;
    }

    public static JsonHolder decodeBatchTokens(String contractName, String data) {
        JsonHolder result = new JsonHolder("{}");
        result.putString("name", contractName);
        // ABI offsets are in bytes; each 32-byte word is 64 hex chars after the 10-char selector prefix
        int idOffset = AddressConverter.toInt(AddressConverter.hexToDecimal(data.substring(138, 202))) / 32;
        int amountOffset = AddressConverter.toInt(AddressConverter.hexToDecimal(data.substring(202, 266))) / 32;
        // Whole words after the prefix; integer division drops a partial trailing word.
        int words = (data.length() - 10) / 64;
        // Rejects negative offsets and an ids length word that would lie past the data; the long
        // arithmetic keeps the sum from overflowing int.
        if (idOffset < 0 || amountOffset < 0 || idOffset + 1L > words) {
            throw new IllegalArgumentException("Malformed batch transfer data");
        }
        int ids_length_index = idOffset * 64 + 10;
        String ids_length_hex = data.substring(ids_length_index, ids_length_index + 64);
        int ids_length = AddressConverter.toInt(AddressConverter.hexToDecimal(ids_length_hex));
        // Each element word must fit: with idOffset 5 and 3 ids, words 6-8 are read, so words must
        // be at least 9. Both arrays are read with the id count.
        if (ids_length < 0 || Math.max(idOffset, amountOffset) + 1L + ids_length > words) {
            throw new IllegalArgumentException("Malformed batch transfer data");
        }
        String[] idsArray = new String[ids_length];
        String[] amountsArray = new String[ids_length];
        for (int i = 0; i < ids_length; i++) {
            // Element i sits i+1 words past its length word; the +10 below skips the prefix.
            int idIndex = (idOffset + 1 + i) * 64;
            String id = data.substring(idIndex + 10, idIndex + 64 + 10);
            idsArray[i] = AddressConverter.hexToDecimal(id);
            int amountIndex = (amountOffset + 1 + i) * 64;
            String amount = data.substring(amountIndex + 10, amountIndex + 64 + 10);
            amountsArray[i] = AddressConverter.hexToDecimal(amount);
        }
        result.putObject("ids", new JsonHolder(idsArray));
        result.putObject("amounts", new JsonHolder(amountsArray));
        return result;
    }

    /**
     * Protocol 1 marks a contract-name reply; status is passed on from the ERC-721 check.
     */
    public static void replyWithValue(IndexedResultCallback callback, int status, JsonHolder contractInfo) throws Exception {
        callback.onResult(status, new JsonHolder("{}").putString("value", contractInfo.getObjectOrDefault("data", "{}").getString("name")).putInt("protocol", 1));
    }

    /**
     * A failed contract-info request still replies, with an empty value.
     */
    public static void replyWithEmptyValue(IndexedResultCallback callback, int status, Throwable throwable) throws Exception {
        callback.onResult(status, new JsonHolder("{}").putString("value", "").putInt("protocol", 1));
    }

    /**
     * Status 0 gives a formatted amount and symbol; any other status gives empty strings, and that
     * status is passed on.
     */
    public static void replyWithSymbolAndValue(String data, IndexedResultCallback callback, int status, JsonHolder token) {
        JsonHolder tokenInfo;
        if (status == 0) {
            String tokenSymbol = token.getString("symbol");
            String amount = AmountUtil.formatAmount(token.getInt("decimal"), TokenRepository.parseInputData(data).getString("amount"));
            String sentence = amount + " " + tokenSymbol;
            // Amounts of 100000000000 or more are shown as the localized unlimited text instead of
            // a number.
            if (!AmountUtil.isLessThan(amount, "100000000000")) {
                sentence = AppContext.getContext().getString(R.string.unlimited);
            }
            tokenInfo = new JsonHolder("{}").putString("value", sentence).putString("symbol", tokenSymbol);
        } else {
            tokenInfo = new JsonHolder("{}").putString("value", "").putString("symbol", "");
        }

        callback.onResult(status, tokenInfo.putInt("protocol", 0));
    }

    public static void handleAllowanceResult(RpcClient rpcClient, String contractAddress, IndexedResultCallback callback, String data, int status, JsonHolder res) {
        if (res.getBooleanOrDefault("result", false)) {
            ApiRequests.getContractInfo(rpcClient.getChain(), contractAddress)
                    .subscribe(
                            contractInfo -> replyWithValue(callback, status, contractInfo),
                            throwable -> replyWithEmptyValue(callback, status, throwable)
                    );
        } else {
            // The status reported on this path is the one from getTokenInfo, not from the ERC-721
            // check.
            rpcClient.getTokenInfo(contractAddress, (sta, x) -> replyWithSymbolAndValue(data, callback, sta, x));
        }
    }

    public static void replyWithDecodedBalance(IndexedResultCallback callback, String data, JsonHolder res) throws Exception {
        callback.onResult(0, decodeErc1155Balance(res.getObjectOrDefault("data", "{}").getString("name"), data));
    }

    public static void replyWithEmptyDecoded(IndexedResultCallback callback, String data, Throwable throwable) throws Exception {
        callback.onResult(0, decodeErc1155Balance("", data));
    }

    /**
     * Reached only for non-ERC-721 contracts; a true ERC-1155 result fetches the token's name by
     * address and decodes one id and amount.
     */
    public static void queryPendingBalance(RpcClient rpcClient, String address, IndexedResultCallback callback, String data, int status, JsonHolder res) {
        if (res.getBooleanOrDefault("result", false)) {
            ApiRequests.getToken(rpcClient.getChain(), "", address)
                    .subscribe(
                            res2 -> replyWithDecodedBalance(callback, data, res2),
                            throwable -> replyWithEmptyDecoded(callback, data, throwable)
                    );
        }
    }

    /**
     * Continuation of queryErc721Info, branching on the ERC-721 check result.
     */
    public static void queryTokenDetails(RpcClient rpcClient, String contractAddress, IndexedResultCallback callback, String data, int status, JsonHolder res) {
        if (res.getBooleanOrDefault("result", false)) {
            ApiRequests.getContractInfo(rpcClient.getChain(), contractAddress)
                    .subscribe(
                            res2 -> replyWithTokenName(callback, data, res2),
                            throwable -> replyWithErrorName(callback, data, throwable)
                    );
        } else {
            rpcClient.checkErc1155(contractAddress, (sta, x) -> queryPendingBalance(rpcClient, contractAddress, callback, data, sta, x));
        }
    }

}
