/*
 * Callback through which transfer work reports success, failure, retry, resource estimates,
 * completion and prepared transaction data.
 */
package app.tron.transfer;

import json.JsonHolder;

public interface TransferCallback {
    void onSuccess(JsonHolder jsonObject);

    void onFailed(int errorCode);

    void onRetry();

    void onResourceReport(long energyFee, long bandwidthFee, long energyUsed, long txBytes, JsonHolder jsonObject, int requestCorrelationId);

    void onFinished();

    void onTxDataReady(JsonHolder jsonObject);
}
