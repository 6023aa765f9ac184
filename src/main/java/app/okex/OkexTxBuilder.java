/*
 * Turns a transfer request held as JSON into an unsigned transaction object holding chain_id, fee,
 * memo and one token MsgTransfer message. Fields are read from the intent and nested bottom-up:
 * the coin goes into an amount array, that goes into the message value, and the message goes into
 * msgs. The chain id comes from the wallet adapter, using the application context.
 */
package app.okex;

import app.config.AppContext;
import json.StringUtils;
import json.AmountUtils;
import json.JsonHolder;
import json.MathUtils;

public class OkexTxBuilder {

    // Builds the unsigned OKExChain token transfer transaction from the request fields
    public static JsonHolder buildTransfer(JsonHolder intent, OkexWalletAdapter wallet) {
        String from = intent.getString("from");
        String to = intent.getString("to");
        double gas = intent.getDouble("gas");
        String gasPrice = intent.getString("gasPrice");
        String memo = intent.getRawString("memo", "");
        String coinType = intent.getString("symbol");

        JsonHolder coin = new JsonHolder("{}");
        coin.putString("denom", coinType);
        // A missing value falls back to "0", just as a missing memo falls back to an empty string.
        coin.putString("amount", intent.getStringOrDefault("value", "0"));
        JsonHolder amount = new JsonHolder("[]");
        amount.appendAll(coin);

        JsonHolder msgValue = new JsonHolder("{}");
        msgValue.putString("from_address", from);
        msgValue.putString("to_address", to);
        msgValue.putObject("amount", amount);

        JsonHolder msg = new JsonHolder("{}");
        msg.putString("type", "okexchain/token/MsgTransfer");
        msg.putObject("value", msgValue);

        JsonHolder msgs = new JsonHolder("[]");
        msgs.appendAll(msg);

        JsonHolder feeAmounts = new JsonHolder("[]");
        JsonHolder feeItem = new JsonHolder("{}");
        // The fee is gas times gasPrice. For example, gas 100000 and gasPrice "0.00000001" give
        // 0.001, which is passed to AmountUtils.format with 18 and paid in okt.
        feeItem.putString("amount", AmountUtils.format(MathUtils.multiply(gas, StringUtils.parseDouble(gasPrice)), 18));
        feeItem.putString("denom", "okt");
        feeAmounts.appendAll(feeItem);
        JsonHolder fee = new JsonHolder("{}");
        fee.putObject("amount", feeAmounts);
        // The gas limit is copied as the intent's original string, not as the parsed double used
        // for the fee.
        fee.putString("gas", intent.getString("gas"));

        JsonHolder tx = new JsonHolder("{}");
        tx.putString("chain_id", wallet.getChainId(AppContext.getContext()));
        tx.putObject("fee", fee);
        tx.putString("memo", memo);
        tx.putObject("msgs", msgs);

        return tx;
    }
}
