/*
 * Builds JSON-RPC 2.0 requests for an Ethereum-style node chosen by the Blockchain given to the
 * constructor. Each query fills a params array, or a call object that ethCall wraps, and passes it
 * to callRpc, which reads the endpoint via getUrl and calls postRpc; bundler methods call postRpc
 * directly with their own URL. postRpc adds the request envelope and posts through the lazily
 * built RpcService, emitting the mapped JsonHolder. The endpoint and the cached chain ID live in
 * preferences under separate keys, both picked by the chain's hid.
 */
package app.eth.rpc;

import android.content.Context;
import android.text.TextUtils;

import com.fenmenix.mode.Blockchain;
import com.fenmenix.mode.chain.EthMetaData;

import app.api.GsonHolder;
import app.config.AppContext;
import app.config.AppPrefKeys;
import app.config.ChainConstants;
import net.ResponseMapper;
import rx.RxTransformers;

import chain.ChainSetting;

import json.AddressConverter;
import json.HexUtils;
import json.JsonHolder;
import json.PrefUtils;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import io.reactivex.Observable;

public class EthApi extends ChainSetting {

    /**
     * Built lazily by getRpcService or replaced by loadRpcService; postRpc passes a full URL with
     * each request, so the base URL the service was built with does not pick the endpoint.
     */
    public RpcService rpcService;

    public EthApi(Blockchain blockchain) {
        super(blockchain);
    }


    public Observable<JsonHolder> getNetVersion() {
        return callNoParams("net_version");
    }

    /**
     * Creates the service once, from the URL getUrl returns at that moment, using double-checked
     * locking on the class; later setUrl calls do not rebuild it.
     */
    public RpcService getRpcService() {
        if (rpcService == null) {
            synchronized (EthApi.class) {
                if (rpcService == null) {
                    rpcService = GsonHolder.getInstance().create(getUrl(AppContext.get()), RpcService.class);
                }
            }
        }
        return rpcService;
    }

    /**
     * Sends a fixed, hard-coded calldata string through callContract to the given address, from
     * the zero address, at the latest block.
     */
    public Observable<JsonHolder> supportsInterface(String address) {
        return callContract(address, "0x01ffc9a7d9b67a2600000000000000000000000000000000000000000000000000000000");
    }

    /**
     * Read-only call: the zero address is sent as from, and ethCall adds the latest block tag.
     */
    public Observable<JsonHolder> callContract(String address, String data) {
        JsonHolder txObj = new JsonHolder("{}");
        txObj.putString("to", address);
        txObj.putString("data", data);
        txObj.putString("from", "0x0000000000000000000000000000000000000000");
        return ethCall(txObj);
    }

    /**
     * @param address 合约地址
     * @param tokenId tokenId
     */
    public Observable<JsonHolder> getTokenUri(int chargeType, String address, String tokenId) {
        // chargeType 1 picks one selector and any other value picks the other; the token ID is
        // hex-encoded, its first two characters dropped, then left-padded with zeros to one
        // 64-digit word.
        JsonHolder txObj = new JsonHolder("{}");
        txObj.putString("to", address);
        String params = AddressConverter.toHex(tokenId).substring(2);
        String data;
        if (chargeType == 1) {
            data = "0xc87b56dd";
        } else {
            data = "0x0e89341c";
        }
        // left-pad the token id to 32 bytes
        if ((64 - params.length()) > 0) {
            // Worked example: hex digits 1f give 64 - 2 = 62, so "%062x" formats 0 as 62 zeros and
            // the argument becomes 64 characters; 64 or more digits skip padding and are appended
            // as they are.
            String rest64 = String.format("%0" + (64 - params.length()) + "x", 0);
            data = data + rest64 + params;
        } else {
            data = data + params;
        }

        txObj.putString("data", data);
        txObj.putString("from", "0x0000000000000000000000000000000000000000");
        return ethCall(txObj);
    }


    public Observable<JsonHolder> getTransactionByHash(String hash) {
        JsonHolder params = new JsonHolder("[]");
        params.putStringAt(0, hash);
        return callRpc("eth_getTransactionByHash", params);
    }

    public Observable<JsonHolder> getNonce(String address) {
        // The count is taken at the latest block, so pending transactions are not included in the
        // nonce.
        return getTransactionCount(address, "latest");
    }

    public Observable<JsonHolder> getTransactionCount(String address, String tag) {
        JsonHolder params = new JsonHolder("[]");
        params.putStringAt(0, address);
        params.putStringAt(1, tag);
        return callRpc("eth_getTransactionCount", params);
    }

    public Observable<JsonHolder> getTransactionReceipt(String hash) {
        JsonHolder params = new JsonHolder("[]");
        params.putStringAt(0, hash);
        return callRpc("eth_getTransactionReceipt", params);
    }

    /**
     * Posts to the bundler URL given by the caller rather than the configured node, and skips the
     * trailing-slash trim that callRpc does.
     */
    public Observable<JsonHolder> getUserOperationReceipt(String bundlerUrl, String txHash) {
        JsonHolder params = new JsonHolder("[]");
        params.putStringAt(0, txHash);
        return postRpc(bundlerUrl, "eth_getUserOperationReceipt", params);
    }

    public Observable<JsonHolder> getMaxPriorityFeePerGas() {
        return callRpc("eth_maxPriorityFeePerGas", new JsonHolder("[]"));
    }

    public Observable<JsonHolder> ownerOf(String token, String tokenId) {
        // Same encoding as getTokenUri, using the selector FunctionSelectors.OWNER_OF also holds:
        // the token ID becomes one zero-padded 64-digit word after it.
        JsonHolder txObj = new JsonHolder("{}");
        txObj.putString("to", token);
        String params = AddressConverter.toHex(tokenId).substring(2);
        String data = "0x6352211e";
        if ((64 - params.length()) > 0) {
            String rest64 = String.format("%0" + (64 - params.length()) + "x", 0);
            data = data + rest64 + params;
        } else {
            data = data + params;
        }
        txObj.putString("data", data);
        txObj.putString("from", "0x0000000000000000000000000000000000000000");
        return ethCall(txObj);
    }

    /**
     * Expects an already signed, hex-encoded transaction; it is sent unchanged as the only param.
     */
    public Observable<JsonHolder> sendRawTransaction(String params) {
        JsonHolder jsonHolder = new JsonHolder("[]");
        jsonHolder.putStringAt(0, params);
        return callRpc("eth_sendRawTransaction", jsonHolder);
    }

    /**
     * Param order matters: the user operation object first, the entry point address second, posted
     * to apiUrl directly.
     */
    public Observable<JsonHolder> sendUserOperation(String apiUrl, String entrypoint, JsonHolder userOperation) {
        JsonHolder params = new JsonHolder("[]");
        params.insertAt(0, userOperation);
        params.putStringAt(1, entrypoint);
        return postRpc(apiUrl, "eth_sendUserOperation", params);
    }

    /**
     * getCachedChainId reads this value back; until one is saved, it returns getChainIdString
     * instead.
     */
    public void saveChainId(Context context, String chainId) {
        // The value is stored under getChainIdPrefKey, not under getCacheKey, which getUrl reads.
        PrefUtils.put(context, getChainIdPrefKey(), chainId );
    }

    /**
     * A null or empty url leaves the current service untouched; otherwise the service is rebuilt
     * with url as its base URL.
     */
    public void loadRpcService(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        rpcService = GsonHolder.getInstance().create(url, RpcService.class);
    }

    @Override
    public String getDefaultUrl() {
        // hid 1, 12 and 15 have their own defaults; any other hid falls back to the same URL as
        // hid 1.
        if (getChain().getHid() == 1) {
            return ChainConstants.ETH_DEFAULT_URL;
        } else if (getChain().getHid() == 12) {
            return ChainConstants.BSC_DEFAULT_URL;
        } else if (getChain().getHid() == 15) {
            return ChainConstants.HECO_DEFAULT_URL;
        }
        return ChainConstants.ETH_DEFAULT_URL;
    }

    @Override
    public String getUrl(Context context) {
        // Returns the user-set endpoint stored under getCacheKey, or getDefaultUrl when none is
        // stored.
        return (String) PrefUtils.get(context, getCacheKey(), getDefaultUrl());
    }

    @Override
    public String getCacheKey() {
        // The same hid checks as getDefaultUrl pick a fixed key; other chains get a key built from
        // chain name and chain ID, e.g. name abc and ID 70 give webSettingUrl_abc70.
        if (getChain().getHid() == 1) {
            return AppPrefKeys.ethSettingUrl;
        }
        else if (getChain().getHid() == 12) {
            return AppPrefKeys.bscSettingUrl;
        }
        else if (getChain().getHid() == 15) {
            return AppPrefKeys.hecSettingUrl;
        }
        return "webSettingUrl_" +getChain().getChainName()+getChain().getMetaData(EthMetaData.class).getChainId();
    }

    @Override
    public void setUrl(Context context, String url) {
        // Writes under the key getUrl reads, so the next callRpc uses the new URL.
        PrefUtils.put(context, getCacheKey(),url);
    }


    public Observable<JsonHolder> getAllowance(String address, String tokenAddress, String approveAddress) {

        JsonHolder jsonArray = new JsonHolder("[]");

        JsonHolder jsonObject = new JsonHolder("{}");
        jsonObject.putString("from", "0x0000000000000000000000000000000000000000");

        // Call data is the selector plus two words: each address, passed through
        // TokenRepository.formatAddress and HexUtils.cleanHex, follows 24 zeros so a 40-digit
        // address fills 64 digits; address comes first, approveAddress second.
        String data = "0xdd62ed3e000000000000000000000000";
        data += HexUtils.cleanHex(TokenRepository.formatAddress(address));
        data += "000000000000000000000000";
        data += HexUtils.cleanHex(TokenRepository.formatAddress(approveAddress));
        jsonObject.putString("data", data);
        // The token address is lowercased and keeps its 0x as "to".
        jsonObject.putString("to", "0x" + HexUtils.cleanHex(tokenAddress.toLowerCase()));

        // The block tag is added here rather than through ethCall, giving the same [call object,
        // "latest"] params.
        jsonArray.insertAt(0, jsonObject);
        jsonArray.putStringAt(1, "latest");

        return callRpc("eth_call", jsonArray);
    }

    /**
     * Contract reads other than getAllowance funnel through here; params become [call object,
     * "latest"].
     */
    public Observable<JsonHolder> ethCall(JsonHolder jsonObject) {
        JsonHolder jsonArray = new JsonHolder("[]");

        jsonArray.insertAt(0, jsonObject);

        jsonArray.putStringAt(1, "latest");
        return callRpc("eth_call", jsonArray);
    }

    public Observable<JsonHolder> callRaw(String address, String data) {
        JsonHolder json = new JsonHolder("{}");
        json.putString("to", address);
        json.putString("data", data);
        json.putString("from", "0x0000000000000000000000000000000000000000");
        return ethCall(json);
    }

    /**
     * Posted to bundlerUrl with params [user operation, entry point], the same order
     * sendUserOperation uses.
     */
    public Observable<JsonHolder> estimateUserOperationGas(String bundlerUrl, String entryPoint, JsonHolder params) {
        JsonHolder rpcParams = new JsonHolder("[]");
        rpcParams.insertAt(0, params);
        rpcParams.putStringAt(1, entryPoint);
        return postRpc(bundlerUrl, "eth_estimateUserOperationGas", rpcParams);
    }

    /**
     * params must be a JSON object string; it is parsed into the only array element and no block
     * tag is added.
     */
    public  Observable<JsonHolder> estimateGas(String params){
        JsonHolder jsonArray = new JsonHolder("[]");
        jsonArray.insertAt(0, new JsonHolder(params));
        return callRpc("eth_estimateGas", jsonArray);
    }

    /**
     * Params are [block count, "latest", rewardPercentiles]. Chains whose app resource sets
     * isFeeParamInt get the count as a JSON number, e.g. 5; others get the string
     * AddressConverter.toHex makes from "5".
     */
    public Observable<JsonHolder> getFeeHistory(int blockCount, JsonHolder rewardPercentiles) {
        JsonHolder jsonArray = new JsonHolder("[]");
        if (getChain().getAppResource().isFeeParamInt()) {
            jsonArray.putIntAt(0, blockCount);
        } else {
            jsonArray.putStringAt(0, AddressConverter.toHex(blockCount + ""));
        }
        jsonArray.putStringAt(1, "latest");
        jsonArray.insertAt(2, rewardPercentiles);
        return callRpc("eth_feeHistory", jsonArray);
    }

    /**
     * Sends an empty params array, as used for net_version, eth_blockNumber, eth_chainId and
     * eth_gasPrice.
     */
    public final Observable<JsonHolder> callNoParams(String method) {
        JsonHolder params = new JsonHolder("[]");
        return callRpc(method, params);
    }


    /**
     * rpc is the full target URL. The id is the current Unix time in seconds cast to int, so two
     * requests in the same second share an id; the response passes RxTransformers.applySchedulers
     * and then ResponseMapper, which yields the emitted JsonHolder.
     */
    public final Observable<JsonHolder> postRpc(String rpc, String method, JsonHolder params) {
        JsonHolder rpcData = new JsonHolder("{}");
        rpcData.putString("jsonrpc", "2.0");
        rpcData.putString("method", method);
        rpcData.putObject("params", params);
        rpcData.putInt("id", (int) (System.currentTimeMillis() / 1000));
        RequestBody requestBody = RequestBody.create(MediaType.get("application/json; charset=utf-8"),
                rpcData.toString());
        return getRpcService().postRequest(rpc, requestBody)
                .compose(RxTransformers.applySchedulers())
                .map(new ResponseMapper());
    }

    /**
     * Reads the endpoint on every call, so setUrl takes effect on the next request. Only one
     * trailing slash is trimmed: a/b/ becomes a/b, but a/b// keeps one slash.
     */
    public final Observable<JsonHolder> callRpc(String method, JsonHolder params) {
        String url = getUrl(AppContext.get());
        if (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return postRpc(url,  method, params);
    }

    public Observable<JsonHolder> callTokenMethod(String sender, String contractAddress, int nonce) {
        // Data is the selector followed by sender and nonce, each padded to 64 characters by
        // HexUtils.padLeft; nonce 10 becomes hex a before padding, and a negative nonce yields
        // eight hex digits, e.g. -1 gives ffffffff.
        String data = String.format("%s%s%s", "0x35567e1a", HexUtils.padLeft(64, HexUtils.normalizeAddress(sender)), HexUtils.padLeft(64, Integer.toHexString(nonce)));
        return callRaw(contractAddress, data);
    }

    public Observable<JsonHolder> getBalance(String address, String contractAddress) {
        // A non-empty contractAddress reads a token balance with the BALANCE_OF selector, 24 zeros
        // and the address with every 0x removed; null or empty reads the native balance via
        // eth_getBalance at the latest block.
        if (!TextUtils.isEmpty(contractAddress)) {
            JsonHolder txObj = new JsonHolder("{}");
            txObj.putString("to", contractAddress);
            txObj.putString("data", "0x70a08231000000000000000000000000" + address.replace("0x", ""));
            return ethCall(txObj);
        } else {
            JsonHolder params = new JsonHolder("[]");
            params.putStringAt(0, address);
            params.putStringAt(1, "latest");
            return callRpc("eth_getBalance", params);
        }
    }

    public Observable<JsonHolder> getLatestBlock() {
        JsonHolder params = new JsonHolder("[]");
        params.putStringAt(0, "latest");
        // false asks for transaction hashes only, not full transaction objects.
        params.putBooleanAt(1, false);
        return callRpc("eth_getBlockByNumber", params);
    }

    public Observable<JsonHolder> getBlockNumber() {
        return callNoParams("eth_blockNumber");
    }

    public String getCachedChainId(Context context) {
        // Returns the chain ID saved by saveChainId, or getChainIdString when none is saved; no
        // network call is made.
        return (String) PrefUtils.get(context, getChainIdPrefKey(), getChainIdString());
    }

    public Observable<JsonHolder> getChainId() {
        // Asks the node directly and caches nothing; saveChainId stores a value that
        // getCachedChainId reads.
        return callNoParams("eth_chainId");
    }

    public final String getChainIdPrefKey() {
        // hid 1, 12 and 15 map to fixed keys; other chains build the key from chain name and the
        // chain ID in metadata.
        if (getChain().getHid() == 1) {
            return AppPrefKeys.ethChainIdKey;
        } else if (getChain().getHid() == 12) {
            return AppPrefKeys.chainIdBscKey;
        } else if (getChain().getHid() == 15) {
            return AppPrefKeys.chainIdHecKey;
        }
        // This key must match the one used by saveChainId and getCachedChainId.
        return AppPrefKeys.chainIdPrefix + getChain().getChainName() + getChain().getMetaData(EthMetaData.class).getChainId();
    }

    public Observable<JsonHolder> getCode(String address) {
        JsonHolder params = new JsonHolder("[]");
        params.putStringAt(0, address);
        params.putStringAt(1, "latest");
        return callRpc("eth_getCode", params);
    }

    public Observable<JsonHolder> ethCallData(String address, String data) {
        // Like callContract but sends no from field.
        JsonHolder txObj = new JsonHolder("{}");
        txObj.putString("to", address);
        txObj.putString("data", data);
        return ethCall(txObj);
    }

    public final String getChainIdString() {
        // hid 1 gives 1, 12 gives BSC_CHAIN_ID (56), 15 gives 128; any other hid returns the chain
        // ID in the chain's EthMetaData.
        if (getChain().getHid() == 1) {
            return "1";
        } else if (getChain().getHid() == 12) {
            return ChainIds.BSC_CHAIN_ID;
        } else if (getChain().getHid() == 15) {
            return "128";
        }
        return getChain().getMetaData(EthMetaData.class).getChainId();
    }

    public Observable<JsonHolder> getGasPrice() {
        return callNoParams("eth_gasPrice");
    }

    public Observable<JsonHolder> getSafeBlockHeader() {
        JsonHolder params = new JsonHolder("[]");
        // Requests the header at the safe block tag rather than latest.
        params.putStringAt(0, "safe");
        return callRpc("eth_getHeaderByNumber", params);
    }


}
