/*
 * Shows a one-time reminder that withdrawals to a copied address must use that chain's network. A
 * boolean in preferences, under KEY_PREFIX plus the chain's hid, records that the reminder was
 * shown.
 */
package com.fenmenix.dialog;

import android.content.Context;

import app.chain.BlockchainManager;

import com.fenmenix.R;
import com.fenmenix.mode.Blockchain;

import json.PrefUtils;

/**
 * Reminds, the first time a chain's address is copied, that a withdrawal to it (from an exchange)
 * must be sent on that chain's network.
 */
public class WithdrawRemindDialog {

    /**
     * With hid 5 the preference key is "withdrawRemind_5".
     */
    public static final String KEY_PREFIX = "withdrawRemind_";

    /**
     * Shows the reminder once per chain (hid); later calls show nothing.
     */
    public static void show(Context context, int hid) {
        String key = KEY_PREFIX + hid;
        // A chain never shown before reads the default false and goes on to the dialog.
        if ((Boolean) PrefUtils.get(context, key, false)) {
            return;
        }
        Blockchain blockchain = BlockchainManager.getInstance().getBlockchain(hid);
        // When the chain is unknown, the bare hid number is shown as the network name.
        String network = blockchain == null ? String.valueOf(hid) : blockchain.getTitle();
        new PromptDialog.Builder(context)
                .setTitle(context.getString(R.string.withdraw_remind_title))
                .setContent(context.getString(R.string.withdraw_remind, network))
                .setConfirmText(context.getString(R.string.i_got_it))
                .show();
        // The flag is saved as soon as the dialog opens, not on the button, so closing it any way
        // still counts as shown.
        PrefUtils.put(context, key, true);
    }
}
