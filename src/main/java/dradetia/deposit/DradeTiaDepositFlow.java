/*
 * Builds and signs the EIP-712 typed-data messages for a deposit, then assembles the final deposit
 * request. requestPermit2Signature fetches a Permit2 nonce, builds Permit2 data and opens a
 * signing dialog. On success, Permit2SignCallback stores the signature and, when skipGasApproval
 * is set, calls requestPermitSignature, which does the same for a token Permit message.
 * PermitSignCallback then calls buildConfirmedDepositRequest, which reads both messages back from
 * the permit2TypedData and permitTypedData fields, so the earlier steps must run on the same
 * instance. submitDepositCallback reports the outcome through ApiRequestHelper, and trackSignStep
 * logs stats.
 */
package dradetia.deposit;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.fenmenix.activity.main.market.swap.model.SwapDepositParams;
import com.fenmenix.activity.main.market.swap.model.SwapToken;
import com.fenmenix.db.model.wallet.WalletData;
import com.fenmenix.mode.Blockchain;
import com.fenmenix.dradetia.model.DepositCallbackRequestData;
import com.fenmenix.dradetia.model.Permit2SignParamEntity;
import com.fenmenix.dradetia.model.PermitSignParamEntity;
import com.fenmenix.dradetia.model.DradeTiaDepositRequestData;

import app.chain.BlockchainManager;
import app.eth.rpc.RpcClient;
import app.api.ApiRequestHelper;
import app.tracking.StatTracker;
import app.tron.callback.ResultCallback;

import chain.ChainManager;

import sign.SignRequestBuilder;

import io.reactivex.functions.Consumer;

import json.AddressConverter;
import json.AmountUtils;
import json.AppLogger;
import json.JsonHolder;
import json.StringUtils;

import rx.ErrorConsumer;

import swap.action.RandomIdGenerator;
import swap.action.TypedDataSigner;

import deposit.BridgeChecker;
import deposit.DepositRequestBuilder;

import signing.SignCallback;

/**
 * Handles deposit request building and signing flows.
 */
public class DradeTiaDepositFlow {
    /**
     * Set by Permit2SignCallback through storePermit2Signature and read by
     * buildConfirmedDepositRequest; it stays null until a Permit2 signature succeeds.
     */
    public String permit2Signature;
    /**
     * JSON typed data last built in onPermit2Nonce; buildConfirmedDepositRequest parses its
     * message so the Permit2 fields sent match what the user signed.
     */
    public String permit2TypedData;

    /**
     * Builds the initial request from the tokens and amount with an empty ConfirmationBean
     * attached; no signature is involved at this stage.
     */
    public DradeTiaDepositRequestData buildDepositRequest(String amount, SwapToken fromToken, SwapToken toToken) {
        DradeTiaDepositRequestData data = DepositRequestBuilder.build(fromToken, toToken, amount);
        data.setConfirmationBean(new DradeTiaDepositRequestData.ConfirmationBean());
        return data;
    }

    /**
     * Fire-and-forget: only for bridge routes whose permitType is not 1, it posts the quote and
     * transaction result through ApiRequestHelper.depositCallback and just logs the response or
     * the error; other routes send nothing.
     */
    public void submitDepositCallback(SwapDepositParams params, JsonHolder result) {
        if (BridgeChecker.isBridge(params.bridgeName) && params.permitType != 1) {
            ApiRequestHelper.depositCallback(buildDepositCallback(params.quote, result))
                    .subscribe(new Consumer<JsonHolder>() {
                        @Override
                        public void accept(@NonNull JsonHolder response) throws Exception {
                            Log.e("result", response.toString());
                        }
                    }, new ErrorConsumer() {
                        @Override
                        public void onError(Throwable throwable) {
                            Log.e("error", throwable.getMessage());
                        }
                    });
        }
    }

    /**
     * First Permit2 step: gets the wallet's chain client, cast to RpcClient, and asks
     * TypedDataSigner for the Permit2 nonce of the wallet address, token and spender; the reply
     * continues in onPermit2Nonce.
     */
    public void requestPermit2Signature(SwapDepositParams params, boolean skipGasApproval,
                                        ResultCallback<DradeTiaDepositRequestData> callback) {
        WalletData wallet = params.wallet;
        RpcClient chainHandler = (RpcClient) ChainManager.getInstance().getChain(wallet.getBlockChainId());
        String spender = RandomIdGenerator.getSpender();
        TypedDataSigner.fetchPermit2Nonce(chainHandler, StringUtils.getAddress(wallet), params.fromToken.getAddress(),
                spender, (code, result) -> onPermit2Nonce(params, wallet, skipGasApproval, callback, code, result));
    }

    private void onPermit2Nonce(SwapDepositParams params, WalletData wallet, boolean skipGasApproval,
                                 ResultCallback<DradeTiaDepositRequestData> callback, int code, JsonHolder result) {
        // The nonce is taken from the last 64 characters of the result, which must be longer than
        // 64; for a 66-character reply of 0x plus a 64-digit hex word, the whole word goes to
        // hexToDecimal. An empty, missing or short result leaves the nonce as an empty string.
        String signResult = result.getStringOrDefault("result", "");
        String permit2Nonce = "";
        if (!signResult.isEmpty() && signResult.length() > 64) {
            String lastHex = signResult.substring(signResult.length() - 64);
            permit2Nonce = AddressConverter.hexToDecimal(lastHex);
        }

        // Stored in the field before the dialog opens so buildConfirmedDepositRequest can later
        // read the same message that was signed.
        permit2TypedData = buildPermit2TypedData(params, permit2Nonce);
        // Permit2 is labeled the first of three signatures when skipGasApproval is set, otherwise
        // the first of two.
        String stepLabel = skipGasApproval ? "(1/3)" : "(1/2)";
        new SignRequestBuilder(params.context)
                .data(permit2TypedData)
                .wallet(wallet)
                .method("ethSignTypedData_v4")
                .permit2(true)
                .step(stepLabel)
                .callback(new Permit2SignCallback(this, params, skipGasApproval, callback))
                .show();
    }

    /**
     * Static helper used by Permit2SignCallback to record the signature on the given flow; returns
     * the signature unchanged.
     */
    public static String storePermit2Signature(DradeTiaDepositFlow flow, String signature) {
        flow.permit2Signature = signature;
        return signature;
    }

    /**
     * Fills an EIP-712 PermitSingle template whose types and domain are fixed in the string; only
     * the message is built at run time, from the token address, the scaled amount, the nonce and a
     * spender.
     */
    public final String buildPermit2TypedData(SwapDepositParams params, String sigNonce) {
        String dataTemplate = "{\n" +
                "\t\"types\": {\n" +
                "\t\t\"EIP712Domain\": [{\n" +
                "\t\t\t\"name\": \"name\",\n" +
                "\t\t\t\"type\": \"string\"\n" +
                "\t\t}, {\n" +
                "\t\t\t\"name\": \"chainId\",\n" +
                "\t\t\t\"type\": \"uint256\"\n" +
                "\t\t}, {\n" +
                "\t\t\t\"name\": \"verifyingContract\",\n" +
                "\t\t\t\"type\": \"address\"\n" +
                "\t\t}],\n" +
                "\t\t\"PermitDetails\": [{\n" +
                "\t\t\t\"name\": \"token\",\n" +
                "\t\t\t\"type\": \"address\"\n" +
                "\t\t}, {\n" +
                "\t\t\t\"name\": \"amount\",\n" +
                "\t\t\t\"type\": \"uint160\"\n" +
                "\t\t}, {\n" +
                "\t\t\t\"name\": \"expiration\",\n" +
                "\t\t\t\"type\": \"uint48\"\n" +
                "\t\t}, {\n" +
                "\t\t\t\"name\": \"nonce\",\n" +
                "\t\t\t\"type\": \"uint48\"\n" +
                "\t\t}],\n" +
                "\t\t\"PermitSingle\": [{\n" +
                "\t\t\t\"name\": \"details\",\n" +
                "\t\t\t\"type\": \"PermitDetails\"\n" +
                "\t\t}, {\n" +
                "\t\t\t\"name\": \"spender\",\n" +
                "\t\t\t\"type\": \"address\"\n" +
                "\t\t}, {\n" +
                "\t\t\t\"name\": \"sigDeadline\",\n" +
                "\t\t\t\"type\": \"uint256\"\n" +
                "\t\t}]\n" +
                "\t},\n" +
                "\t\"primaryType\": \"PermitSingle\",\n" +
                "\t\"domain\": {\n" +
                "\t\t\"name\": \"Permit2\",\n" +
                "\t\t\"chainId\": 42161,\n" +
                "\t\t\"verifyingContract\": \"0x000000000022D473030F116dDEE9F6B43aC78BA3\"\n" +
                "\t},\n" +
                "\t\"message\": {\n" +
                "\t\t\"details\": {\n" +
                "\t\t\t\"token\": \"\",\n" +
                "\t\t\t\"amount\": \"\",\n" +
                "\t\t\t\"expiration\": \"\",\n" +
                "\t\t\t\"nonce\": \"\"\n" +
                "\t\t},\n" +
                "\t\t\"spender\": \"\",\n" +
                "\t\t\"sigDeadline\": \"\"\n" +
                "\t}\n" +
                "}";

        // The template's message is only a placeholder; putObject at the end puts the serialized
        // Permit2SignParamEntity under the same key.
        JsonHolder dataHolder = new JsonHolder(dataTemplate);
        Permit2SignParamEntity messageData = new Permit2SignParamEntity();
        Permit2SignParamEntity.DetailsDTO details = new Permit2SignParamEntity.DetailsDTO();
        // Expiration is the current Unix time in seconds plus 1800, and it is also used as
        // sigDeadline, so at clock 1,000,000 both fields are 1,001,800.
        long expiration = System.currentTimeMillis() / 1000 + 30 * 60;
        // sigNonce is the decimal string produced in onPermit2Nonce.
        details.setNonce(AddressConverter.toNumber(sigNonce));
        details.setExpiration(expiration);
        details.setToken(params.fromToken.getAddress());
        // The user amount is scaled by the token's decimals and made a whole number by
        // formatAmount.
        details.setAmount(formatAmount(params.amount, params.fromToken.getDecimal()));
        messageData.setDetails(details);
        messageData.setSigDeadline(expiration);
        // The spender is fetched again from RandomIdGenerator.getSpender, the same getter
        // requestPermit2Signature used for the nonce lookup.
        messageData.setSpender(RandomIdGenerator.getSpender());
        dataHolder.putObject("message", new JsonHolder(messageData));
        return dataHolder.toString();
    }

    /**
     * Permit step: fetches the wallet's Permit nonce from its chain client and continues in
     * onPermitNonce; it is called directly or from Permit2SignCallback when skipGasApproval is
     * set.
     */
    public void requestPermitSignature(SwapDepositParams params, boolean skipGasApproval,
                                       ResultCallback<DradeTiaDepositRequestData> callback) {
        WalletData wallet = params.wallet;
        TypedDataSigner.fetchPermitNonce((RpcClient) ChainManager.getInstance().getChain(wallet.getBlockChainId()),
                StringUtils.getAddress(wallet),
                (code, result) -> onPermitNonce(wallet, params, skipGasApproval, callback, code, result));
    }

    private void onPermitNonce(WalletData wallet, SwapDepositParams params, boolean skipGasApproval,
                                ResultCallback<DradeTiaDepositRequestData> callback, int code, JsonHolder result) {
        // A non-zero code shows the raw result and stops here, so the callback is not invoked on
        // this path.
        if (code != 0) {
            AppLogger.show(params.context, result.toString());
            return;
        }
        String permitNonce = result.getStringOrDefault("result", "");
        // The nonce is passed through hexToDecimal before the message is built, and the typed data
        // is kept in permitTypedData for buildConfirmedDepositRequest.
        permitTypedData = buildPermitTypedData(wallet, AddressConverter.hexToDecimal(permitNonce));
        // Permit is labeled the second of three steps, after Permit2, when skipGasApproval is set;
        // otherwise it is the first of two.
        String signTitle = skipGasApproval ? "(2/3)" : "(1/2)";
        new SignRequestBuilder(params.context)
                .data(permitTypedData)
                .wallet(wallet)
                .method("ethSignTypedData_v4")
                .permit(true)
                .step(signTitle)
                .callback(new PermitSignCallback(this, params, skipGasApproval, callback))
                .show();
    }

    /**
     * Filled by onPermitNonce; buildConfirmedDepositRequest parses it on every call, so the Permit
     * step must run first on this instance.
     */
    public String permitTypedData;

    /**
     * Fills an EIP-712 Permit template with a fixed domain; the message gets the wallet address as
     * owner, the spender and value written below, the converted nonce and a deadline.
     */
    public final String buildPermitTypedData(WalletData wallet, String permitNonce) {
        String dataTemplate = "{\n" +
                "\t\"types\": {\n" +
                "\t\t\"EIP712Domain\": [{\n" +
                "\t\t\t\"name\": \"name\",\n" +
                "\t\t\t\"type\": \"string\"\n" +
                "\t\t}, {\n" +
                "\t\t\t\"name\": \"version\",\n" +
                "\t\t\t\"type\": \"string\"\n" +
                "\t\t}, {\n" +
                "\t\t\t\"name\": \"chainId\",\n" +
                "\t\t\t\"type\": \"uint256\"\n" +
                "\t\t}, {\n" +
                "\t\t\t\"name\": \"verifyingContract\",\n" +
                "\t\t\t\"type\": \"address\"\n" +
                "\t\t}],\n" +
                "\t\t\"Permit\": [{\n" +
                "\t\t\t\"name\": \"owner\",\n" +
                "\t\t\t\"type\": \"address\"\n" +
                "\t\t}, {\n" +
                "\t\t\t\"name\": \"spender\",\n" +
                "\t\t\t\"type\": \"address\"\n" +
                "\t\t}, {\n" +
                "\t\t\t\"name\": \"value\",\n" +
                "\t\t\t\"type\": \"uint256\"\n" +
                "\t\t}, {\n" +
                "\t\t\t\"name\": \"nonce\",\n" +
                "\t\t\t\"type\": \"uint256\"\n" +
                "\t\t}, {\n" +
                "\t\t\t\"name\": \"deadline\",\n" +
                "\t\t\t\"type\": \"uint256\"\n" +
                "\t\t}]\n" +
                "\t},\n" +
                "\t\"primaryType\": \"Permit\",\n" +
                "\t\"domain\": {\n" +
                "\t\t\"name\": \"USD Coin\",\n" +
                "\t\t\"version\": \"2\",\n" +
                "\t\t\"chainId\": 42161,\n" +
                "\t\t\"verifyingContract\": \"0xaf88d065e77c8cC2239327C5EDb3A432268e5831\"\n" +
                "\t},\n" +
                "\t\"message\": {\n" +
                "\t\t\"owner\": \"\",\n" +
                "\t\t\"spender\": \"\",\n" +
                "\t\t\"value\": \"\",\n" +
                "\t\t\"nonce\": \"\",\n" +
                "\t\t\"deadline\": \"\"\n" +
                "\t}\n" +
                "}";

        JsonHolder dataHolder = new JsonHolder(dataTemplate);
        PermitSignParamEntity messageData = new PermitSignParamEntity();
        messageData.setNonce(AddressConverter.toNumber(permitNonce));
        // The deadline is now plus 7200 seconds, so at clock 1,000,000 it is 1,007,200.
        messageData.setDeadline(System.currentTimeMillis() / 1000 + 2 * 60 * 60);
        messageData.setOwner(StringUtils.getAddress(wallet));
        messageData.setSpender("0x4582f67698843Dfb6A9F195C0dDee05B0A8C973F");
        messageData.setValue("1461501637330902918203684832716283019655932542975");
        dataHolder.putObject("message", new JsonHolder(messageData));
        return dataHolder.toString();
    }

    /**
     * Converts the amount with AmountUtils.convert using the token's decimals; if the result still
     * has a decimal point, it is rounded to 0 places with AmountUtils.round before going into the
     * uint160 amount field.
     */
    public final String formatAmount(String inputValue, int decimals) {
        String amount = AmountUtils.convert(inputValue, decimals);
        if (amount.contains(".")) {
            amount = AmountUtils.round(amount, 0);
        }
        return amount;
    }

    /**
     * Maps ns, chainId and requestId from the quote, and orderId and the hash from the transaction
     * result, into the callback body; missing quote strings become empty and a missing requestId
     * becomes 0.
     */
    public final DepositCallbackRequestData buildDepositCallback(JsonHolder quoteData, JsonHolder txResult) {
        DepositCallbackRequestData depositCallbackData = new DepositCallbackRequestData();
        depositCallbackData.setNs(quoteData.getStringOrDefault("ns", ""));
        depositCallbackData.setChainId(quoteData.getStringOrDefault("chainId", ""));
        depositCallbackData.setOrderId(txResult.getString("orderId"));
        depositCallbackData.setRequestId(quoteData.getLongByKeyOrDefault("requestId", 0L));
        // Prefers a top-level transactionHash and falls back to tx.transactionHash; the fallback
        // is evaluated as an argument even when the top-level value exists.
        depositCallbackData.setSendHash(txResult.getStringOrDefault("transactionHash", txResult.getObjectOrDefault("tx", "{}").getString("transactionHash")));
        return depositCallbackData;
    }

    /**
     * Assembles the final request after signing, with the Permit signature. The Permit and Permit2
     * fields are read back from the stored signed messages so they match what was signed.
     */
    public DradeTiaDepositRequestData buildConfirmedDepositRequest(SwapDepositParams params, String permitSignature,
                                                                 boolean skipGasApproval, boolean includePermit) {
        // Starts from the same base request as buildDepositRequest, then replaces its
        // ConfirmationBean.
        DradeTiaDepositRequestData data = DepositRequestBuilder.build(params.fromToken, params.toToken, params.amount);
        DradeTiaDepositRequestData.ConfirmationBean confirmationBean = new DradeTiaDepositRequestData.ConfirmationBean();
        // The minimum output comes from quote.usdcAmountOut.minOutputLargeValue and is left unset
        // when there is no quote.
        if (params.quote != null) {
            confirmationBean.setMinAmountOut(params.quote.getObjectOrDefault("usdcAmountOut", "{}").getString("minOutputLargeValue"));
        }
        if (BridgeChecker.isBridge(params.bridgeName)) {
            confirmationBean.setSelectedBridge(params.route.getBridge());
        }
        // Parsed even when includePermit is false.
        JsonHolder permitParam = new JsonHolder(permitTypedData).getObjectOrDefault("message", "{}");
        if (includePermit) {
            DradeTiaDepositRequestData.ConfirmationBean.Permit permit = new DradeTiaDepositRequestData.ConfirmationBean.Permit();
            permit.setDeadline(permitParam.getString("deadline"));
            permit.setSignature(permitSignature);
            permit.setValue(permitParam.getString("value"));
            confirmationBean.setPermit(permit);
        }
        // Permit2 fields are added only when skipGasApproval is set; sigDeadline, expiration and
        // nonce default to 0 and amount to "0" when absent.
        if (skipGasApproval) {
            DradeTiaDepositRequestData.ConfirmationBean.Permit2 permit2 = new DradeTiaDepositRequestData.ConfirmationBean.Permit2();
            JsonHolder permit2Message = new JsonHolder(permit2TypedData).getObjectOrDefault("message", "{}");
            permit2.setSigDeadline(permit2Message.getLongByKeyOrDefault("sigDeadline", 0L));
            JsonHolder detailHolder = permit2Message.getObjectOrDefault("details", "{}");
            permit2.setAmount(detailHolder.getStringOrDefault("amount", "0"));
            permit2.setSignature(permit2Signature);
            permit2.setExpiration(detailHolder.getLongByKeyOrDefault("expiration", 0L));
            permit2.setNonce(detailHolder.getLongByKeyOrDefault("nonce", 0L));
            confirmationBean.setPermit2(permit2);
        }
        data.setConfirmationBean(confirmationBean);

        // Logs a stat named after the source chain and the destination token symbol, e.g. chain
        // Foo with symbol BAR gives Foo_tokenSymbol_BAR; nothing is logged when the chain is not
        // found.
        if (params.fromToken != null) {
            int chainId = params.fromToken.getBlockchainId();
            Blockchain blockchain = BlockchainManager.getInstance().getBlockchain(chainId);
            if (blockchain != null) {
                StatTracker.logCardDepositFiat(params.context, blockchain.getChainName() + "_tokenSymbol_" + params.toToken.getSymbol());
            }
        }
        return data;
    }

    /**
     * Maps a step number to a stat event by route: swaps from a native token log steps 1 and 3,
     * other swaps log 1, 2 and 3, and bridges log 1 and 3. Other steps and routes log nothing. The
     * sign callbacks pass 1 when the Permit dialog is cancelled and 2 when the Permit2 dialog is
     * cancelled.
     */
    public void trackSignStep(SwapDepositParams params, int step) {
        Context context = params.context;
        if (BridgeChecker.isSwap(params.bridgeName)) {
            if (params.fromToken.isNative()) {
                // Native token
                if (step == 1) {
                    StatTracker.logCardDepositNativeToken(context, "usdc_permit");
                } else if (step == 3) {
                    StatTracker.logCardDepositNativeToken(context, "sign_final_txn");
                }
            } else {
                // Non-native token
                if (step == 1) {
                    StatTracker.logCardDepositErc20(context, "usdc_permit");
                } else if (step == 2) {
                    StatTracker.logCardDepositErc20(context, "permit2");
                } else if (step == 3) {
                    StatTracker.logCardDepositErc20(context, "sign_final_txn");
                }
            }
        } else if (BridgeChecker.isBridge(params.bridgeName)) {
            if (step == 1) {
                StatTracker.logCardDepositCrossChain(context, "usdc_permit");
            } else if (step == 3) {
                StatTracker.logCardDepositCrossChain(context, "sign_final_txn");
            }
        }
    }

    /**
     * Receives the Permit signature: on success it builds the confirmed request with includePermit
     * true and hands it to the callback if one is set, while a failure code shows the result and
     * stops.
     */
    private static class PermitSignCallback implements SignCallback {
        private final DradeTiaDepositFlow flow;
        private final SwapDepositParams params;
        private final boolean skipGasApproval;
        private final ResultCallback<DradeTiaDepositRequestData> callback;

        PermitSignCallback(DradeTiaDepositFlow flow, SwapDepositParams params, boolean skipGasApproval,
                           ResultCallback<DradeTiaDepositRequestData> callback) {
            this.flow = flow;
            this.params = params;
            this.skipGasApproval = skipGasApproval;
            this.callback = callback;
        }

        @Override
        public void onSigned(int code, JsonHolder result) {
            if (code != 0) {
                AppLogger.show(params.context, result.toString());
                return;
            }
            String signature = result.getString("signature");
            DradeTiaDepositRequestData request = flow.buildConfirmedDepositRequest(params, signature, skipGasApproval, true);
            if (callback != null) {
                callback.onResult(request);
            }
        }

        @Override
        public void onCancel() {
            // Cancelling the Permit dialog is logged as step 1.
            flow.trackSignStep(params, 1);
        }
    }

    /**
     * Receives the Permit2 signature and stores it on the flow first; it then either continues to
     * the Permit step when skipGasApproval is set or passes null to the callback, which must be
     * non-null on that path.
     */
    private static class Permit2SignCallback implements SignCallback {
        private final DradeTiaDepositFlow flow;
        private final SwapDepositParams params;
        private final boolean skipGasApproval;
        private final ResultCallback<DradeTiaDepositRequestData> callback;

        Permit2SignCallback(DradeTiaDepositFlow flow, SwapDepositParams params, boolean skipGasApproval,
                            ResultCallback<DradeTiaDepositRequestData> callback) {
            this.flow = flow;
            this.params = params;
            this.skipGasApproval = skipGasApproval;
            this.callback = callback;
        }

        @Override
        public void onSigned(int code, JsonHolder result) {
            if (code != 0) {
                AppLogger.show(params.context, result.toString());
                return;
            }
            String signature = result.getString("signature");
            storePermit2Signature(flow, signature);

            if (skipGasApproval) {
                flow.requestPermitSignature(params, true, callback);
            } else {
                callback.onResult(null);
            }
        }

        @Override
        public void onCancel() {
            // Cancelling Permit2 is logged as step 2, which trackSignStep records only for swaps
            // from a non-native token.
            flow.trackSignStep(params, 2);
        }
    }
}
