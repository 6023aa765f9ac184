/*
 * Builds the preference key of a transfer draft and removes the draft once the transfer is sent.
 */
package store;

import com.fenmenix.activity.tokentransfer.TransferData;

import app.config.AppContext;
import json.PrefUtils;
import json.StringUtils;

/**
 * Unsent transfer drafts (receiver, amount, memo), one per wallet and token.
 */
public class TransferRecords {

    public static final String KEY_PREFIX = "transferDraft_";

    /**
     * A null symbol or contract becomes "", and the contract is lowercased so addresses that
     * differ only in case share one key. For example, wallet 5 with symbol "ETH" and no contract
     * gives "transferDraft_5_ETH_".
     */
    static String key(TransferData transferData) {
        return KEY_PREFIX + transferData.getWalletId() + "_" + StringUtils.nullToEmpty(transferData.getBlsymbol())
                + "_" + StringUtils.nullToEmpty(transferData.getContract()).toLowerCase();
    }

    /**
     * Drops the draft of this wallet and token once its transfer is sent.
     */
    public static void clearTransfer(TransferData transferData) {
        PrefUtils.remove(AppContext.getContext(), key(transferData));
    }
}
