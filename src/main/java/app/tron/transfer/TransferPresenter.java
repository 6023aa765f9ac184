/*
 * Builds, signs and sends single and batch transfers, estimates their resource cost, and drives an
 * energy-rental flow. For a real send, `transfer(WalletData, ChainConfig)` validates
 * `transferData` and builds single or batch parameters. It sends them through `chainService` and
 * finishes in `config.complete` by way of `dispatchResult`. The estimate path, `transfer(int)`,
 * goes through an approve or batch call, or a single transfer, then `reportResourceCost`, which
 * may first load the rental config into `lastResult` and `source`. The rental path runs
 * `queryResource`, then broadcast, `queryTxStatus` and `startPolling`. That path checks the
 * server's transaction against the caps in `lastResult`, so `reportResourceCost` must have filled
 * it first.
 */
package app.tron.transfer;

import android.content.Context;
import android.text.TextUtils;

import listener.ChainConfig;

import com.fenmenix.R;
import com.fenmenix.activity.tokentransfer.TransferData;
import com.fenmenix.activity.tokentransfer.bitcoin.model.Output;
import com.fenmenix.db.model.wallet.WalletData;
import com.fenmenix.dialog.dapp.eos.model.TxParam;
import com.fenmenix.dialog.dapp.trx.TrxSignDialog;
import com.fenmenix.mode.chain.TronMetaData;

import io.reactivex.disposables.Disposable;

import signer.SignRequester;

import checker.TxTypeChecker;

import io.reactivex.functions.Consumer;

import chain.ChainManager;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.ErrorConsumer;

import json.JsonHolder;
import json.Validators;
import json.AmountUtil;
import json.AmountUtils;
import json.AddressConverter;
import json.AppLogger;
import json.HexUtils;

import deposit.DepositRequestBuilder;
import token.AllowanceChecker;

import app.tron.callback.ResultCallback;
import app.tron.callback.IndexedResultCallback;

import app.tron.core.TxUtils;
import app.tron.core.TransactionService;

import app.tracking.StatTracker;
import app.config.AppConfigManager;
import app.config.AppContext;
import app.api.ApiRequests;
import app.api.ResourceApi;
import store.AddressStore;
import signing.SignCallback;
import io.reactivex.Observable;

public class TransferPresenter {

    /**
     * Compared against `data.resCode` by `isResCodeOk`; every server reply in the rental and fee
     * flows must carry it to count as a success.
     */
    public static final int RES_CODE_OK = 100;

    /**
     * Passed to `onFailed` when a request, broadcast or poll fails, or when polling ends without a
     * success.
     */
    public static final int RESULT_FAILED = 1;
    /**
     * Passed to `onFailed` when the server's rental transaction is rejected by the type, amount or
     * cap checks, before anything is broadcast.
     */
    public static final int RESULT_PENDING = 2;

    /**
     * Hex-converted and used as the first batch parameter when the native token is sent, in place
     * of a token contract address.
     */
    public static final String DEFAULT_ADDRESS = "T9yD14Nj9j7xAB4dbGeiX9h8unkKHxuWwb";

    /**
     * Empty until `onAccountResource` copies it from the rental config; it is then sent with every
     * `ResourceApi` query, status poll and transaction-list request.
     */
    public String source = "";

    // 超过此数量时改用 batchTransferWithoutFeeOn
    public int batchLimit = 800;

    // 批量转账的合约地址
    public String batchContract = "";

    public Context context;

    public TransferCallback callback;

    public TransferData transferData;

    /**
     * Rental config from the account-resource reply; it is written only in `onAccountResource`,
     * and `reportResourceCost` fetches it again while it stays null.
     */
    public JsonHolder lastResult;

    /**
     * The one active poll; `startPolling` disposes any earlier poll before storing a new one, so
     * at most one runs at a time.
     */
    public Disposable pollSubscription;

    public TransactionService chainService = (TransactionService) ChainManager.getInstance().getChain(10);

    public TransferPresenter(Context context, TransferData transferData, TransferCallback callback) {
        this.transferData = transferData;
        this.context = context;
        this.callback = callback;
        // The batch contract is read once here; it is later the spender approved in `approveToken`
        // and the target of the estimate in `approveOrBatch`.
        batchContract = chainService.getBlockchain().getMetaData(TronMetaData.class).getBatchTxContract();
    }

    public boolean isEnergyRentOpen() {
        return AppConfigManager.getInstance().getGlobalConfig().isTronEngryRentOpen();
    }

    public boolean hasContract() {
        String contractAddress = transferData.getContract();
        // A numeric string does not count as a contract, so only a non-empty, non-numeric value
        // returns true.
        return !TextUtils.isEmpty(contractAddress) && !Validators.isNumeric(contractAddress);
    }

    public boolean isTrxNative() {
        // True only when there is no contract and the symbol is exactly "TRX"; `sendContractCall`
        // uses it to decide whether to copy `call_value`.
        return TextUtils.isEmpty(transferData.getContract()) && TextUtils.equals(transferData.getBlsymbol(), "TRX");
    }

    public boolean isUsdtContract() {
        // Exact string match against one fixed base58 address; any other form of the same address
        // gives false.
        return TextUtils.equals(transferData.getContract(), "TR7NHqjeKQxGTCi8q8ZY4pL8otSzgjLj6t");
    }

    public void checkIsEnough(WalletData walletData, ResultCallback<Boolean> callback) {
        // A native-token batch needs no allowance, so the callback gets true at once,
        // synchronously.
        if (DepositRequestBuilder.isNativeToken(transferData.getToken().getBlSymbol(), transferData.getToken().getAddress())) {
            callback.onResult(true);
        } else {
            // Sums the raw output values, then scales the total by the token decimals so that it
            // can be compared with the on-chain allowance.
            String totalAmount = AmountUtil.scaleUp(
                    transferData.getDecimal(),
                    totalOutputValue()
            );
            // The spender checked is the batch contract from chain metadata, so this is the
            // allowance the batch transfer itself will spend.
            AllowanceChecker.query(
                    walletData,
                    transferData.getToken().getAddress(),
                    chainService.getBlockchain().getMetaData(TronMetaData.class).getBatchTxContract(),
                    (resCode, result) -> notifyBalanceCheck(callback, totalAmount, resCode, result)
            );
        }
    }

    /**
     * Reports true only when the query succeeded, returned a non-empty result, and the total does
     * not exceed the allowance. For example, an allowance that converts to 100 against a total of
     * 150 gives false, while a total of exactly 100 gives true.
     */
    public static void notifyBalanceCheck(ResultCallback<Boolean> callback, String totalAmount, int resCode, JsonHolder result) {
        String allowanceResult = result.getString("result");
        boolean sufficient = resCode == 0 && !TextUtils.isEmpty(allowanceResult)
                && !AmountUtil.isGreaterThan(totalAmount, AddressConverter.hexToDecimal(allowanceResult));
        callback.onResult(sufficient);
    }

    public void approveToken(WalletData walletData, IndexedResultCallback callback) {
        // This is 64 hex 'f' digits, the largest uint256 value (2^256−1). It approves the batch
        // contract for an unlimited amount, so one approval covers later batches.
        String amountHex = "0xffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffff";
        chainService.approve(walletData.getAddress(), transferData.getContract(), batchContract, amountHex, (resCode, result) -> onApproveTx(walletData, callback, resCode, result));
    }

    /**
     * On success, adds the approve selector under `input` because `signTrxWithDialog` copies the
     * selector from there. Without it, the signed input would carry no selector.
     */
    private void onApproveTx(WalletData walletData, IndexedResultCallback callback, int resCode, JsonHolder result) {
        if (resCode != 0) {
            callback.onResult(resCode, result);
            return;
        }
        JsonHolder inputInfo = new JsonHolder("{}");
        inputInfo.putString("function_selector", "approve(address,uint256)");
        result.putObject("input", inputInfo);
        signTrxWithDialog(walletData, result, callback);
    }

    public final void signTrxWithDialog(WalletData walletData, JsonHolder trxData, IndexedResultCallback callback) {
        // Takes the value of the first contract in the transaction. Any missing level becomes an
        // empty object, so a malformed reply yields an empty value rather than an exception here.
        JsonHolder rawValue = trxData
                .getObjectOrDefault("transaction", "{}")
                .getObjectOrDefault("raw_data", "{}")
                .getArrayOrDefault("contract", "[]")
                .getObjectAtOrDefault(0, "{}")
                .getObjectOrDefault("parameter", "{}")
                .getObjectOrDefault("value", "{}");

        JsonHolder inputInfo = trxData.getObjectOrDefault("input", "{}");

        // Copies the value so that edits to the signing input do not touch the transaction's own
        // value object.
        JsonHolder inputParam = new JsonHolder(rawValue.toString());
        inputParam.putString("function_selector", inputInfo.getString("function_selector"));
        String functionData = inputParam.getString("data");
        // Drops the first 8 hex characters, the 4-byte selector, and keeps the encoded arguments.
        // For example, "12345678abcd" becomes parameter "abcd". Data shorter than 8 characters is
        // left under `data`.
        if (!TextUtils.isEmpty(functionData) && functionData.length() >= 8) {
            inputParam.putString("parameter", functionData.substring(8));
            inputParam.removeKey("data");
        }

        // Replaces the original input, which held only the selector, with the full decoded input
        // the sign dialog reads.
        trxData.removeKey("input");
        trxData.putObject("input", inputParam);

        trxData.putString("signType", "signAndSendTx");

        TxParam txParam = new TxParam();
        txParam.setFrom(walletData.getAddress());
        txParam.setBlockchain(10);
        txParam.setExtraData(trxData);
        // The dialog owns the signing and sending step; its result code goes straight to the
        // caller, and a cancel is reported as -1 with null data.
        TrxSignDialog.getInstance().showSign(txParam, context, walletData, "", new SignCallback() {
            @Override
            public void onSigned(int res, JsonHolder json) {
                callback.onResult(res, json);
            }

            @Override
            public void onCancel() {
                callback.onResult(-1, null);
            }
        });
    }

    /**
     * Entry point for a real send. Invalid parameters only show a message, so `config.begin` is
     * never called and `config.complete` never fires.
     */
    public void transfer(WalletData walletData, ChainConfig config) {
        if (!isParamValid()) {
            AppLogger.show(context, context.getString(R.string.transfer_param_error));
            return;
        }

        if (transferData.isBatch()) {
            batchTransfer(walletData, config);
        } else {
            singleTransfer(walletData, config);
        }
        // Logged as soon as the send is started, before its asynchronous result, so the stat
        // records attempts rather than confirmed transfers.
        StatTracker.logStat("transfer",
                String.valueOf(chainService.getChainId()),
                walletData.getAddress(),
                transferData.getTo(),
                transferData.getBlsymbol(),
                AmountUtils.toPlainString(transferData.getAmount())
        );
    }

    public final boolean isParamValid() {
        // A negative decimal means the token's decimals are unknown; `loadTokenDecimal` leaves -1
        // when the lookup fails.
        if (transferData.getDecimal() < 0) {
            return false;
        }

        if (TextUtils.isEmpty(transferData.getBlsymbol())) {
            return false;
        }

        // A batch takes its recipients from the output list, so only a single transfer needs a
        // non-empty `to`.
        return transferData.isBatch() || !TextUtils.isEmpty(transferData.getTo());
    }

    /**
     * Sends the batch call built from the outputs; the reply goes to `handleTxResponse`, which
     * signs or broadcasts the returned transaction.
     */
    public final void batchTransfer(WalletData walletData, ChainConfig config) {
        JsonHolder txParam = buildBatchParams(walletData);
        // `begin` is called before sending, so every path that later calls `config.complete` has a
        // matching start.
        config.begin();

        chainService.sendBatchTx(txParam, (res, result) -> handleTxResponse(config, walletData, res, result));
        // The stat label is the chain name plus the recipient count, for example "name_3" for
        // three outputs, and "_0" when the list is null.
        StatTracker.logBatchTransfer(
                context,
                String.format("%s_%d",
                        chainService.getBlockchain().getChainName(),
                        transferData.getOutputList() != null ? transferData.getOutputList().size() : 0
                )
        );
    }

    /**
     * A failed call, or a reply without a transaction, is completed as is. Otherwise the unsigned
     * transaction is either signed with the permission id or broadcast directly, and both routes
     * end in `dispatchResult`.
     */
    private void handleTxResponse(ChainConfig config, WalletData walletData, int res, JsonHolder result) {
        if (res != 0) {
            config.complete(res, result);
            return;
        }
        JsonHolder orderData = result.getObject("transaction");
        // With res 0 but no transaction, completion is reported with code 0, so the caller sees
        // success carrying the raw reply.
        if (orderData == null) {
            config.complete(res, result);
            return;
        }

        int permissionId = transferData.getTrxData().getPermissionId();
        // When the wallet must sign with a non-default permission, the transaction is first given
        // the configured expiration. It is then sent through `SignRequester` along with the
        // permission id.
        if (TxUtils.needsPermissionSign(walletData, permissionId)) {
            chainService.signWithExpiration(orderData, transferData.getTrxData().getExpiration(), (idx, signData) -> signAndSend(permissionId, walletData, config, idx, signData));
        } else {
            JsonHolder txParam = new JsonHolder("{}");
            txParam.putObject("transaction", orderData);
            chainService.broadcast(txParam, walletData, (sendCode, sendData) -> onSendResult(config, sendCode, sendData));
        }
    }

    private void onSendResult(ChainConfig config, int sendCode, JsonHolder sendData) {
        dispatchResult(sendCode, sendData, config);
    }

    /**
     * A signing failure is reported through `dispatchResult` as a failed transfer. On success, the
     * signed transaction is wrapped with the permission id and the `signAndSendTx` type before it
     * is handed to the sign requester.
     */
    private void signAndSend(int permissionId, WalletData walletData, ChainConfig config, int signCode, JsonHolder signedTx) {
        if (signCode != 0) {
            dispatchResult(signCode, signedTx, config);
            return;
        }
        JsonHolder signParam = new JsonHolder("{}");
        signParam.putInt("permissionId", permissionId);
        signParam.putObject("transaction", signedTx);
        signParam.putString("signType", "signAndSendTx");
        SignRequester.sendRequest(signParam, walletData, (result, data) -> onSignedResult(config, result, data));
    }

    private void onSignedResult(ChainConfig config, int result, JsonHolder data) {
        dispatchResult(result, data, config);
    }

    public final void singleTransfer(WalletData walletData, ChainConfig config) {
        JsonHolder txParams = buildSingleParams(walletData);
        config.begin();
        chainService.sendSingleTx(txParams, walletData, (res, result) -> onSignResult(config, res, result));
    }

    private void onSignResult(ChainConfig config, int result, JsonHolder data) {
        dispatchResult(result, data, config);
    }

    /**
     * Code 0 means success; any other code is a failure, and both branches complete `config`
     * before they log.
     */
    public final void dispatchResult(int result, JsonHolder data, ChainConfig config) {
        if (result == 0) {
            onTransferSuccess(result, data, config);
        } else {
            onTransferFailed(result, data, config);
        }
    }

    public final void onTransferSuccess(int result, JsonHolder data, ChainConfig config) {
        // Copies `transactionHash` to `hash` before completion, so callers can read the result
        // under `hash`.
        data.putString("hash", data.getString("transactionHash"));
        config.complete(result, data);
        StatTracker.logTransfer(context, String.valueOf(result), "success", chainService.getTxId(), transferData.getContract(), String.valueOf(chainService.getChainId()), chainService.getNetworkName(context));
    }

    /**
     * Completes first, then asks the chain service for a readable error message from the same data
     * for the failure stat.
     */
    public final void onTransferFailed(int result, JsonHolder data, ChainConfig config) {
        config.complete(result, data);
        String errorMessage = chainService.getErrorMessage(data);
        StatTracker.logTransfer(context, String.valueOf(result), errorMessage, transferData.getBlsymbol(), transferData.getContract(), String.valueOf(chainService.getChainId()), chainService.getNetworkName(context));
    }

    /**
     * Runs only while the decimal is unknown. On success, it sets the decimal, defaulting to -1
     * when the field is missing, and replaces the contract with the returned address.
     */
    public void loadTokenDecimal() {
        if (transferData.getDecimal() < 0) {
            ApiRequests.getToken(10, transferData.getBlsymbol(), transferData.getContract())
                    .subscribe(new Consumer<JsonHolder>() {
                        @Override
                        public void accept(JsonHolder jsonObject) throws Exception {
                            JsonHolder dataObj = jsonObject.getObjectOrDefault("data", "{}");
                            transferData.setDecimal(dataObj.getIntOrDefault("decimal", -1));
                            transferData.setContract(dataObj.getString("address"));
                        }
                    }, new ErrorConsumer() {
                        @Override
                        public void onError(Throwable throwable) {
                            // A failed lookup resets both fields, so `isParamValid` keeps
                            // rejecting the transfer until a later lookup succeeds.
                            transferData.setDecimal(-1);
                            transferData.setContract("");
                        }
                    });
        }
    }

    /**
     * Starts the energy-rental flow by asking the rental service for a transaction; the reply is
     * checked in `handleQueryResult`, and any error reports `RESULT_FAILED`.
     */
    public void queryResource(WalletData walletData, long amount, long netAmount, String address) {
        ResourceApi.queryResources(
                walletData.getAddress(),
                amount,
                netAmount,
                address,
                false,
                source
        ).subscribe(jsonObject -> handleQueryResult(walletData, jsonObject), this::onQueryError);
    }

    private void handleQueryResult(WalletData walletData, JsonHolder jsonObject) throws Exception {
        // The payload sits two levels deep, under `data.data`; missing levels become empty
        // objects.
        JsonHolder dataObj = jsonObject
                .getObjectOrDefault("data", "{}")
                .getObjectOrDefault("data", "{}");
        JsonHolder transaction = dataObj.getObject("transaction");
        // Needs both a transaction and resCode 100. Either one missing gives `RESULT_FAILED`.
        if (transaction != null && isResCodeOk(jsonObject)) {
            // Each rejection below returns `RESULT_PENDING` without broadcasting, so a transaction
            // that fails these checks is never signed and sent.
            if (!TxTypeChecker.isValidTx(transaction)) {
                callback.onFailed(RESULT_PENDING);
                return;
            }

            // A token-payment transaction must move exactly `payCoinAmt`, scaled by 6 decimals,
            // within the cap.
            if (TxTypeChecker.isTokenTx(transaction)) {
                String usdtAmount = AmountUtil.scaleUp(
                        6,
                        dataObj.getString("payCoinAmt")
                );
                if (!isUsdtAmountValid(usdtAmount, transaction)) {
                    callback.onFailed(RESULT_PENDING);
                    return;
                }
            } else if (TxTypeChecker.isFreezeTx(transaction)) {
                String trxAmount = AmountUtil.scaleUp(
                        chainService.getDecimals(),
                        dataObj.getString("pledgeTrxNum")
                );
                if (!isTrxAmountValid(trxAmount, transaction)) {
                    callback.onFailed(RESULT_PENDING);
                    return;
                }
            } else {
                callback.onFailed(RESULT_PENDING);
                return;
            }

            // P is read before the broadcast and written back after it succeeds, so whatever the
            // broadcast leaves in it is replaced by this earlier value.
            String pendingValue = walletData.getP();
            chainService.broadcast(
                    new JsonHolder("{}").putObject("transaction", transaction),
                    walletData,
                    (res, result) -> onRentalTxSent(walletData, pendingValue, dataObj, res, result)
            );
        } else {
            callback.onFailed(RESULT_FAILED);
        }
    }

    /**
     * A failed broadcast ends the flow with `RESULT_FAILED`. On success, the status poll starts
     * with the broadcast reply and the rental order id.
     */
    private void onRentalTxSent(WalletData walletData, String pendingValue, JsonHolder jsonObject, int res, JsonHolder result) {
        if (res != 0) {
            callback.onFailed(RESULT_FAILED);
            return;
        }
        walletData.setP(pendingValue);
        queryTxStatus(result, jsonObject.getString("orderId"));
    }

    /**
     * Reports the broadcast transaction to the rental service. Its reply decides whether the chain
     * polling in `startPolling` begins.
     */
    public final void queryTxStatus(JsonHolder pollData, String orderId) {
        String transactionHash = pollData.getString("txID");
        ResourceApi.pollTxStatus(
                pollData,
                orderId,
                transactionHash,
                source
        ).subscribe(pollResult -> onTxIdsReceived(transactionHash, pollResult), this::onTxIdError);
    }

    private void onQueryError(Throwable throwable) throws Exception {
        callback.onFailed(RESULT_FAILED);
    }

    private void onTxIdError(Throwable throwable) throws Exception {
        callback.onFailed(RESULT_FAILED);
    }

    /**
     * Polling starts only when the reply has resCode 100 and a non-empty first entry in `tx_ids`.
     * Even then, the polled hash is the broadcast `txID`, not that entry.
     */
    private void onTxIdsReceived(String transactionHash, JsonHolder pollResult) throws Exception {
        JsonHolder dataObj = pollResult.getObjectOrDefault("data", "{}").getObjectOrDefault("data", "{}");
        String txId = dataObj.getArrayOrDefault("tx_ids", "[]").getStringAt(0);
        if (TextUtils.isEmpty(txId) || !isResCodeOk(pollResult)) {
            callback.onFailed(RESULT_FAILED);
        } else {
            startPolling(transactionHash);
        }
    }

    /**
     * Polls the chain once a second for up to 10 ticks, numbered 0 to 9. Each tick starts a result
     * query, and `takeUntil` checks after each tick whether to stop and report.
     */
    public final void startPolling(String transactionHash) {
        // A one-element array lets the lambdas share the latest `contractRet`. Query callbacks
        // write it and the stop check reads it.
        String[] result = {""};
        // Disposes any earlier poll so that two polls cannot both post results to the callback.
        cancelPolling();
        pollSubscription = Observable.interval(1000, 1000, TimeUnit.MILLISECONDS)
                .take(10)
                .takeUntil((Long tick) -> shouldStopPolling(result, tick))
                .subscribe(tick -> subscribeWaitResult(transactionHash, result, tick), TransferPresenter::logError);
    }

    public void cancelPolling() {
        if (pollSubscription != null && !pollSubscription.isDisposed()) {
            pollSubscription.dispose();
        }
    }

    /**
     * The success check comes first, so a SUCCESS seen at tick 9 still reports success. If no
     * SUCCESS has been seen by tick 9, failure is reported once and the stream ends.
     */
    private boolean shouldStopPolling(String[] result, Long tick) throws Exception {
        if (TextUtils.equals(result[0], "SUCCESS")) {
            postResult(true);
            return true;
        }
        if (tick == 9) {
            postResult(false);
            return true;
        }
        return false;
    }

    public static void logError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
    }

    /**
     * Each tick starts its own query. Its result reaches `result[0]` only when that query
     * completes, so a stop check can still see the value from an earlier tick.
     */
    private void subscribeWaitResult(String transactionHash, String[] result, Long tick) throws Exception {
        chainService.queryTxResult(transactionHash).subscribe(transactionInfo -> parseContractRet(result, transactionInfo), TransferPresenter::logFailure);
    }

    public static void logFailure(Throwable failure) throws Exception {
        failure.printStackTrace();
    }

    /**
     * Stores the first `contractRet`. A reply without `ret` stores whatever `getString` returns
     * for a missing key, which never equals "SUCCESS".
     */
    public static void parseContractRet(String[] result, JsonHolder transactionInfo) throws Exception {
        result[0] = transactionInfo.getArrayOrDefault("ret", "[]").getObjectAtOrDefault(0, "{}").getString("contractRet");
    }

    /**
     * The poll runs off the main thread, so the callback is posted to the main thread.
     */
    public final void postResult(boolean isSuccess) {
        AppContext.runOnMainThread(() -> notifyResult(isSuccess));
    }

    private void notifyResult(boolean isSuccess) {
        if (isSuccess) {
            callback.onFinished();
        } else {
            callback.onFailed(RESULT_FAILED);
        }
    }

    /**
     * The amount must be the exact decimal string that expectedAmount holds; "1000000" and
     * "1000000.0" differ. lastResult must be set first, normally by onAccountResource.
     */
    public final boolean isTrxAmountValid(String expectedAmount, JsonHolder transaction) {
        // The amount is the `amount` field of the first contract's value, compared as a string.
        JsonHolder value = transaction
                .getObject("raw_data")
                .getArrayOrDefault("contract", "[]")
                .getObjectAtOrDefault(0, "{}")
                .getObjectOrDefault("parameter", "{}")
                .getObjectOrDefault("value", "{}");
        String amount = value.getString("amount");
        if (!TextUtils.equals(amount, expectedAmount)) {
            return false;
        }

        // The cap key depends on whether this is a batch; a missing key falls back to "120",
        // scaled by the chain's decimals.
        String lastResultKey = transferData.isBatch() ? "batchMaxTrxAmount" : "maxTrxAmount";
        String maxServerAmount = AmountUtil.scaleUp(chainService.getDecimals(), lastResult.getStringOrDefault(lastResultKey, "120"));
        return !AmountUtil.isGreaterThan(amount, maxServerAmount);
    }

    /**
     * Checks that a token transfer from the rental server targets the fixed contract, moves
     * exactly the expected amount in its data, carries no native amount, and stays within the
     * server cap.
     */
    public final boolean isUsdtAmountValid(String expectedAmount, JsonHolder transaction) {
        JsonHolder value = transaction
                .getObject("raw_data")
                .getArrayOrDefault("contract", "[]")
                .getObjectAtOrDefault(0, "{}")
                .getObjectOrDefault("parameter", "{}")
                .getObjectOrDefault("value", "{}");
        String contractAddr = value.getString("contract_address");
        // The reply gives the contract address in hex; converting it to base58 lets it be compared
        // with the fixed address.
        contractAddr = TxUtils.toBase58Address(contractAddr);
        if (!TextUtils.equals(contractAddr, "TR7NHqjeKQxGTCi8q8ZY4pL8otSzgjLj6t")) {
            return false;
        }

        String data = value.getString("data");
        // At least 136 hex characters are needed: 8 for the selector and 64 for each of two
        // 32-byte arguments. The second argument, the amount, is read below.
        if (!TxUtils.isValidHex(data) || data.length() < 136) {
            return false;
        }

        // `amount`, or `call_value` when `amount` is missing, must be empty; a token transfer that
        // also moves native value is rejected.
        String amount = value.getStringOrDefault("amount", value.getString("call_value"));
        if (!TextUtils.isEmpty(amount)) {
            return false;
        }

        // Reads hex characters 72 to 136, the second argument, as an unsigned number. For example,
        // a word ending in "0f4240" with leading zeros gives "1000000".
        String detailAmount = new BigInteger(data.substring(72, 136), 16).toString();
        if (!TextUtils.equals(detailAmount, expectedAmount)) {
            return false;
        }

        // The cap key depends on whether this is a batch; a missing key falls back to "30", scaled
        // by 6 decimals.
        String lastResultKey = transferData.isBatch() ? "batchMaxUsdtAmount" : "maxUsdtAmount";
        String maxServerAmount = AmountUtil.scaleUp(6, lastResult.getStringOrDefault(lastResultKey, "30"));
        return !AmountUtil.isGreaterThan(detailAmount, maxServerAmount);
    }

    /**
     * Fetches prepared transaction data from the rental service. Errors are ignored, so on failure
     * the callback is never called.
     */
    public void queryTxIds(WalletData walletData, long amount, long netAmount, String address) {
        ResourceApi.queryTxList(
                walletData.getAddress(),
                amount,
                netAmount,
                address,
                source
        ).subscribe(jsonObject -> onFeeQuery(jsonObject), TransferPresenter::ignoreError);
    }

    /**
     * Only a reply with resCode 100 reaches `onTxDataReady`, carrying the nested `data.data`
     * object.
     */
    private void onFeeQuery(JsonHolder jsonObject) throws Exception {
        JsonHolder dataObj = jsonObject.getObjectOrDefault("data", "{}").getObjectOrDefault("data", "{}");
        if (isResCodeOk(jsonObject)) {
            callback.onTxDataReady(dataObj);
        }
    }

    public static void ignoreError(Throwable throwable) throws Exception {
        // ignore
    }

    // -------------------------------------------------------------------------
    // Resource related
    // -------------------------------------------------------------------------
    public void transfer(int requestCorrelationId) {
        // The estimate path reports failure as an energy fee of -1 with zeros and null data,
        // tagged with the caller's correlation id.
        if (!isParamValid()) {
            callback.onResourceReport(-1, 0, 0, 0, null, requestCorrelationId);
            return;
        }

        // The wallet is looked up by the id stored in the transfer data, unlike the send path,
        // which receives it as a parameter.
        WalletData walletData = AddressStore.getInstance().getWalletById(transferData.getWalletId());
        if (transferData.isBatch()) {
            approveOrBatch(walletData, requestCorrelationId);
        } else {
            transferSingle(walletData, requestCorrelationId);
        }
    }

    /**
     * Without approval, the cost estimated is that of the approve call on the token contract; once
     * approved, it is the batch call on the batch contract.
     */
    public final void approveOrBatch(WalletData walletData, int requestCorrelationId) {
        JsonHolder txParam = buildBatchParams(walletData);
        // `getFunctionSelector` follows the same approval flag, so the selector later put in
        // `sendContractCall` matches the call built here.
        if (transferData.getTrxData().isApproved()) {
            chainService.sendBatchTx(txParam, (res, result) -> onBatchContractResult(walletData, requestCorrelationId, res, result));
        } else {
            // This is the same unlimited approval as `approveToken`, 2^256−1, so the estimate
            // matches the approval that would be sent.
            String amountHex = "0xffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffff";
            chainService.approve(walletData.getAddress(), transferData.getContract(), batchContract, amountHex, (res, result) -> onContractResult(walletData, requestCorrelationId, res, result));
        }
    }

    private void onBatchContractResult(WalletData walletData, int requestCorrelationId, int res, JsonHolder result) {
        sendContractCall(res, result, walletData, batchContract, requestCorrelationId);
    }

    /**
     * The approve call goes to the token contract, so its estimate targets the token contract
     * rather than the batch contract.
     */
    private void onContractResult(WalletData walletData, int requestCorrelationId, int res, JsonHolder result) {
        sendContractCall(res, result, walletData, transferData.getContract(), requestCorrelationId);
    }

    /**
     * Builds a contract-call request from the prepared transaction and runs it to measure cost. A
     * failed earlier step skips the call and reports failure through `reportResourceCost`.
     */
    public final void sendContractCall(int res, JsonHolder result, WalletData walletData, String contractAddress, int requestCorrelationId) {
        if (res != 0) {
            reportResourceCost(res, result, walletData, requestCorrelationId);
            return;
        }

        JsonHolder txInfo = new JsonHolder("{}");
        JsonHolder transactionData = result.getObjectOrDefault("transaction", "{}");
        // Addresses go out in hex form, converted from base58.
        txInfo.putString("contract_address", TxUtils.toHexAddress(contractAddress));
        txInfo.putString("function_selector", getFunctionSelector());

        JsonHolder parameter = transactionData
                .getObjectOrDefault("raw_data", "{}")
                .getArrayOrDefault("contract", "[]")
                .getObjectAtOrDefault(0, "{}")
                .getObjectOrDefault("parameter", "{}");
        // Only a native TRX transfer carries native value, so only then is `call_value` copied
        // from the prepared transaction.
        if (isTrxNative()) {
            long callValue = parameter.getObjectOrDefault("value", "{}").getLong("call_value");
            txInfo.putLong("call_value", callValue);
        }

        txInfo.putString("owner_address", TxUtils.toHexAddress(walletData.getAddress()));
        String value = parameter.getObjectOrDefault("value", "{}").getString("data");
        // As in `signTrxWithDialog`, the first 8 hex characters are the selector and are dropped.
        // Shorter data leaves `parameter` unset.
        if (!TextUtils.isEmpty(value) && value.length() >= 8) {
            txInfo.putString("parameter", value.substring(8));
        }
        TxUtils.callContract(walletData, transactionData, txInfo, (resCode, txResult) -> onTransferResult(walletData, requestCorrelationId, resCode, txResult));
    }

    private void onTransferResult(WalletData walletData, int requestCorrelationId, int res, JsonHolder jsonObject) {
        reportResourceCost(res, jsonObject, walletData, requestCorrelationId);
    }

    /**
     * Turns a cost reply into `onResourceReport`. A failure sends -1 as the energy fee; otherwise
     * the fee is read from "trx" with -1 as the default, while "engry" and "netTrx" default to 0.
     */
    public final void reportResourceCost(int res, JsonHolder jsonObject, WalletData walletData, int requestCorrelationId) {
        if (res != 0) {
            callback.onResourceReport(-1, 0, 0, 0, null, requestCorrelationId);
            return;
        }
        long energyUsed = jsonObject.getLongByKeyOrDefault("engry", 0);
        long energyFee = jsonObject.getLongByKeyOrDefault("trx", -1);
        long bandwidthFee = jsonObject.getLongByKeyOrDefault("netTrx", 0);
        // The rental config is loaded at most once per successful reply. While it is null and
        // renting is enabled, each estimate fetches it before reporting, and a fetch error still
        // reports the same costs.
        if (lastResult == null && isEnergyRentOpen()) {
            ResourceApi.getAccountResource(walletData.getAddress())
                    .subscribe(resourceResult -> onAccountResource(energyFee, bandwidthFee, energyUsed, jsonObject, requestCorrelationId, resourceResult),
                            throwable -> onAccountResourceError(energyFee, bandwidthFee, energyUsed, jsonObject, requestCorrelationId, throwable));
        } else {
            // `txNet` fills the transaction-bytes argument, and `accountResource` falls back to an
            // empty object.
            callback.onResourceReport(energyFee, bandwidthFee, energyUsed, jsonObject.getLong("txNet"), jsonObject.getObjectOrDefault("accountResource", "{}"), requestCorrelationId);
        }
    }

    // 保存服务端返回的租赁配置后再上报资源消耗
    private void onAccountResource(long energyFee, long bandwidthFee, long energyUsed, JsonHolder jsonObject, int requestCorrelationId, JsonHolder resourceResult) throws Exception {
        if (isResCodeOk(resourceResult)) {
            // A reply without resCode 100 leaves `lastResult` null, so the next estimate tries
            // again.
            lastResult = resourceResult.getObjectOrDefault("data", "{}").getObject("data");
            source = lastResult.getStringOrDefault("source", "");
        }
        callback.onResourceReport(energyFee, bandwidthFee, energyUsed, jsonObject.getLong("txNet"), jsonObject.getObjectOrDefault("accountResource", "{}"), requestCorrelationId);
    }

    /**
     * A failed config fetch still delivers the estimate; only `lastResult` and `source` stay
     * unset.
     */
    private void onAccountResourceError(long energyFee, long bandwidthFee, long energyUsed, JsonHolder jsonObject, int requestCorrelationId, Throwable throwable) throws Exception {
        callback.onResourceReport(energyFee, bandwidthFee, energyUsed, jsonObject.getLong("txNet"), jsonObject.getObjectOrDefault("accountResource", "{}"), requestCorrelationId);
    }

    /**
     * Estimates a single transfer by submitting its parameters. An empty or "0" value is replaced
     * with "1", so the estimate always uses a non-zero amount.
     */
    public final void transferSingle(WalletData walletData, int requestCorrelationId) {
        JsonHolder txParams = buildSingleParams(walletData);
        String value = txParams.getString("value");
        if (TextUtils.isEmpty(value) || TextUtils.equals(value, "0")) {
            txParams.putString("value", "1");
        }
        TxUtils.submitTransfer(walletData,
                txParams,
                (res, result) -> onSingleTransferResult(walletData, requestCorrelationId, res, result)
        );
    }

    private void onSingleTransferResult(WalletData walletData, int requestCorrelationId, int res, JsonHolder result) {
        reportResourceCost(res, result, walletData, requestCorrelationId);
    }

    /**
     * Adds the raw output values as decimal strings, before any unit conversion; a null or empty
     * list gives "0".
     */
    public final String totalOutputValue() {
        List<Output> outputList = transferData.getOutputList();
        String totalAmount = "0";
        if (outputList != null && !outputList.isEmpty()) {
            for (Output output : outputList) {
                totalAmount = AmountUtil.add(totalAmount, output.getValue());
            }
        }
        return totalAmount;
    }

    /**
     * Builds the batch contract call: an options object plus three ABI parameters in the order
     * (address, address[], uint256[]) that the selector declares. A null or empty output list
     * returns an empty object.
     */
    public final JsonHolder buildBatchParams(WalletData walletData) {
        JsonHolder txParam = new JsonHolder("{}");
        List<Output> outputList = transferData.getOutputList();
        if (outputList == null || outputList.isEmpty()) {
            return txParam;
        }
        String functionSelector = getFunctionSelector();
        JsonHolder options = new JsonHolder("{}");
        options.putString("from", walletData.getAddress());
        // The fee limit grows with the recipient count. For example, with a per-address fee of
        // "10", three outputs give "30".
        String batchFeePerAddress = chainService.getBlockchain().getMetaData(TronMetaData.class).getBatchTxSingleFee();
        String feeLimit = AmountUtil.multiply(String.valueOf(outputList.size()), batchFeePerAddress);
        options.putString("feeLimit", feeLimit);
        options.putInt("userFeePercentage", 100);
        options.putInt("permissionId", transferData.getTrxData().getPermissionId());
        options.putBoolean("shouldPollResponse", false);
        List<String> amounts = new ArrayList<>();
        String totalAmount = "0";
        // Each amount is converted with the token decimals. The converted total becomes
        // `callValue` when the native token is sent.
        for (Output output : outputList) {
            String formatedAmount = AmountUtils.convertUnits(output.getValue(), transferData.getDecimal());
            amounts.add(formatedAmount);
            totalAmount = AmountUtil.add(totalAmount, formatedAmount);
        }

        JsonHolder parameter = new JsonHolder("[]");
        JsonHolder param1;
        // For the native token, the total is sent as `callValue` and the first parameter is the
        // fixed default address; a token batch puts the token address there instead.
        if (DepositRequestBuilder.isNativeToken(transferData.getToken().getBlSymbol(), transferData.getToken().getAddress())) {
            options.putString("callValue", totalAmount);
            param1 = new JsonHolder("{}").putString("type", "address");
            param1.putString("value", TxUtils.toHexAddress(DEFAULT_ADDRESS));
        } else {
            param1 = new JsonHolder("{}").putString("type", "address");
            param1.putString("value", transferData.getToken().getAddress());
        }
        parameter.append(param1);
        List<String> addressList = new ArrayList<>();
        // Addresses keep the output order, so the i-th address pairs with the i-th amount.
        for (Output output : outputList) {
            addressList.add(output.getAddress());
        }
        JsonHolder param2 = new JsonHolder("{}").putString("type", "address[]");
        param2.putObject("value", new JsonHolder(addressList));
        parameter.append(param2);
        JsonHolder param3 = new JsonHolder("{}").putString("type", "uint256[]");
        param3.putObject("value", new JsonHolder(amounts));
        parameter.append(param3);
        JsonHolder result = new JsonHolder("");
        result.putString("contract", chainService.getBlockchain().getMetaData(TronMetaData.class).getBatchTxContract());
        result.putString("fun", functionSelector);
        result.putObject("options", options);
        result.putObject("parameter", parameter);
        result.putString("issuer", walletData.getAddress());
        return result;
    }

    /**
     * Returns the approve selector until the token is approved, and an empty string for no
     * outputs. With 801 outputs against the default limit of 800 it picks
     * `batchTransferWithoutFeeOn`, and with exactly 800 it picks `batchTransfer`.
     */
    public final String getFunctionSelector() {
        if (!transferData.getTrxData().isApproved()) {
            return "approve(address,uint256)";
        }
        List<Output> outputList = transferData.getOutputList();
        if (outputList == null || outputList.isEmpty()) {
            return "";
        }
        String functionSelector;
        if (outputList.size() > batchLimit) {
            functionSelector = "batchTransferWithoutFeeOn(address,address[],uint256[])";
        } else {
            functionSelector = "batchTransfer(address,address[],uint256[])";
        }
        return functionSelector;
    }

    /**
     * Reads `resCode` under the top-level `data` object and compares it with 100.
     */
    public final boolean isResCodeOk(JsonHolder jsonObject) {
        return jsonObject
                .getObjectOrDefault("data", "{}")
                .getInt("resCode") == RES_CODE_OK;
    }

    public JsonHolder getLastResult() {
        return lastResult;
    }

    /**
     * Parameters for one transfer. The amount is converted with the token decimals, and the
     * permission id and expiration are taken from the TRX data.
     */
    public final JsonHolder buildSingleParams(WalletData walletData) {
        JsonHolder txParams = new JsonHolder("{}");
        txParams.putString("contract", transferData.getContract());
        txParams.putString("from", walletData.getAddress());
        txParams.putString("to", transferData.getTo());
        String sendValue = AmountUtils.convertUnits(transferData.getAmount(), transferData.getDecimal());
        txParams.putString("value", sendValue);
        txParams.putString("symbol", transferData.getBlsymbol());
        txParams.putString("memo", transferData.getMemo());
        txParams.putInt("permissionId", transferData.getTrxData().getPermissionId());
        txParams.putInt("expiration", transferData.getTrxData().getExpiration());
        return txParams;
    }
}
