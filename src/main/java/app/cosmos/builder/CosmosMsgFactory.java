/*
 * Turns a JSON request into a Cosmos transaction envelope for a transfer, a staking delegation or
 * undelegation, or a reward withdrawal. Each public builder first calls createTx to set the chain
 * id, fee and memo from the request's gasLimit, gasPrice and memo. It then assembles a "MsgSends"
 * array of message objects, each pairing a type URL with a body stored under the key "MsgSend".
 * The envelope and that array are merged into one returned JsonHolder, and no state is kept
 * between calls.
 */
package app.cosmos.builder;

import android.text.TextUtils;

import com.fenmenix.core.wallet.chains.ethbase.cosmos.model.CosmosTx;
import com.fenmenix.core.wallet.chains.ethbase.cosmos.model.Fee;

import app.config.AppContext;
import json.AmountUtil;
import json.AmountUtils;
import json.JsonHolder;

public class CosmosMsgFactory {

    /**
     * The fee amount is gasPrice and gasLimit passed through AmountUtil.multiply, then
     * AmountUtils.round with 0 decimals, in the fixed denom uatom; the gasLimit string is also
     * kept as the fee's gas. The chain id is resolved from chainConfig with the application
     * context, so that context must be available before any builder runs.
     */
    public static CosmosTx createTx(String gasLimit, String gasPrice, String memo, ChainConfig chainConfig) {
        CosmosTx cosmosTx = new CosmosTx();
        cosmosTx.setChainId(chainConfig.getChainId(AppContext.getContext()));
        cosmosTx.setFee(new Fee("uatom", AmountUtils.round(AmountUtil.multiply(gasPrice, gasLimit), 0), gasLimit));
        cosmosTx.setMemo(memo);
        return cosmosTx;
    }

    /**
     * The delegation amount is a single denom/amount object, unlike buildTransfer, which wraps it
     * in an array. A missing "amount" becomes "0", and a missing memo gets the default delegate
     * text.
     */
    public static JsonHolder buildDelegate(JsonHolder root, ChainConfig chainConfig) {
        CosmosTx cosmosTx = createTx(root.getStringOrDefault("gasLimit", "0"),
                root.getStringOrDefault("gasPrice", "0"),
                root.getStringOrDefault("memo", "delegate from ExampleWallet"),
                chainConfig);
        JsonHolder msgs = new JsonHolder("[]");
        JsonHolder type = new JsonHolder("{}");
        type.putString("type", "/cosmos.staking.v1beta1.MsgDelegate");

        JsonHolder msgSend = new JsonHolder("{}");
        msgSend.putString("delegator_address", root.getString("from"));
        msgSend.putString("validator_address", root.getString("validator_addr"));
        JsonHolder amount = new JsonHolder("{}");
        amount.putString("denom", "uatom");
        amount.putString("amount", root.getStringOrDefault("amount", "0"));

        msgSend.putObject("amount", amount);
        // The body goes under "MsgSend" even though the type is MsgDelegate; every builder here
        // uses this same key, so readers of "MsgSends" find the body there whatever the type.
        type.putObject("MsgSend", msgSend);
        msgs.append(type);
        return new JsonHolder(cosmosTx).putObject("MsgSends", msgs);
    }


    /**
     * Unlike the staking builders, a missing memo defaults to an empty string.
     */
    public static JsonHolder buildTransfer(JsonHolder root, ChainConfig chainConfig) {
        CosmosTx cosmosTx = createTx(root.getStringOrDefault("gasLimit", "0"),
                root.getStringOrDefault("gasPrice", "0"),
                root.getStringOrDefault("memo", ""),
                chainConfig);
        JsonHolder msgs = new JsonHolder("[]");
        JsonHolder type = new JsonHolder("{}");
        type.putString("type", "/cosmos.bank.v1beta1.MsgSend");
        JsonHolder msgSend = new JsonHolder("{}");
        msgSend.putString("from_address", root.getString("from"));
        msgSend.putString("to_address", root.getString("to"));
        // The transfer amount is a list of coins holding one uatom entry, read from "value" rather
        // than "amount".
        JsonHolder amounts = new JsonHolder("[]");
        JsonHolder amount = new JsonHolder("{}");
        amount.putString("denom", "uatom");
        amount.putString("amount", root.getStringOrDefault("value", "0"));
        amounts.append(amount);
        msgSend.putObject("amount", amounts);
        type.putObject("MsgSend", msgSend);
        msgs.append(type);

        return new JsonHolder(cosmosTx).putObject("MsgSends", msgs);
    }

    /**
     * Mirrors buildDelegate with the MsgUndelegate type; the amount shape and defaults are
     * identical, so a change to one usually belongs in both.
     */
    public static JsonHolder buildUndelegate(JsonHolder root, ChainConfig chainConfig) {
        CosmosTx cosmosTx = createTx(root.getStringOrDefault("gasLimit", "0"),
                root.getStringOrDefault("gasPrice", "0"),
                root.getStringOrDefault("memo", "undelegate from ExampleWallet"),
                chainConfig);
        JsonHolder msgs = new JsonHolder("[]");
        JsonHolder type = new JsonHolder("{}");
        type.putString("type", "/cosmos.staking.v1beta1.MsgUndelegate");
        JsonHolder msgSend = new JsonHolder("{}");
        msgSend.putString("delegator_address", root.getString("from"));
        msgSend.putString("validator_address", root.getString("validator_addr"));
        JsonHolder amount = new JsonHolder("{}");
        amount.putString("denom", "uatom");
        amount.putString("amount", root.getStringOrDefault("amount", "0"));
        msgSend.putObject("amount", amount);
        type.putObject("MsgSend", msgSend);
        msgs.append(type);
        return new JsonHolder(cosmosTx).putObject("MsgSends", msgs);
    }


    /**
     * Builds one withdraw message per validator in the "validator_addr" array, all sharing the
     * same delegator and one fee. The memo is fixed, and any memo in root is ignored.
     */
    public static JsonHolder buildWithdrawAllRewards(JsonHolder root, ChainConfig chainConfig) {
        String from = root.getString("from");
        CosmosTx cosmosTx = createTx(root.getStringOrDefault("gasLimit", "0"),
                root.getStringOrDefault("gasPrice", "0"),
                "withdraw from ExampleWallet",
                chainConfig);
        JsonHolder msgs = new JsonHolder("[]");
        JsonHolder array = root.getArrayOrDefault("validator_addr", "[]");
        int size = array.size();
        for (int i = 0; i < size; i++) {
            // Missing or empty entries are skipped rather than producing a message with an empty
            // validator, e.g. ["a", "", "b"] yields two messages. A missing or empty array yields
            // an empty "MsgSends" list.
            String validator = array.getStringAtOrDefault(i, "");
            if (!TextUtils.isEmpty(validator)) {
                JsonHolder type = new JsonHolder("{}");
                type.putString("type", "/cosmos.distribution.v1beta1.MsgWithdrawDelegatorReward");
                JsonHolder msgSend = new JsonHolder("{}");
                msgSend.putString("delegator_address", from);
                msgSend.putString("validator_address", validator);
                type.putObject("MsgSend", msgSend);
                msgs.append(type);
            }
        }
        return new JsonHolder(cosmosTx).putObject("MsgSends", msgs);
    }


    /**
     * Single-validator variant: "validator_addr" is read here as a string, not as an array as in
     * buildWithdrawAllRewards, and the memo can be overridden.
     */
    public static JsonHolder buildWithdrawReward(JsonHolder root, ChainConfig chainConfig) {
        CosmosTx cosmosTx = createTx(root.getStringOrDefault("gasLimit", "0"),
                root.getStringOrDefault("gasPrice", "0"),
                root.getStringOrDefault("memo", "withdraw from ExampleWallet"),
                chainConfig);
        JsonHolder msgs = new JsonHolder("[]");
        JsonHolder type = new JsonHolder("{}");
        type.putString("type", "/cosmos.distribution.v1beta1.MsgWithdrawDelegatorReward");
        JsonHolder msgSend = new JsonHolder("{}");
        msgSend.putString("delegator_address", root.getString("from"));
        msgSend.putString("validator_address", root.getString("validator_addr"));
        type.putObject("MsgSend", msgSend);
        msgs.append(type);
        return new JsonHolder(cosmosTx).putObject("MsgSends", msgs);
    }
}
