/*
 * Adds nothing to OkexNoticeDialog beyond its texts: a title, a message and an OK label, with 0
 * passed for the second label.
 */
package com.fenmenix.core.wallet.chains.ethbase.okex.dialog;

import android.content.Context;

import com.fenmenix.R;

/**
 * Tells that OKExChain addresses now start with "ex" and that a wallet still showing an
 * "okexchain" address should be upgraded.
 */
public class OKEXAddressUpgradeDialog extends OkexNoticeDialog {

    public OKEXAddressUpgradeDialog(Context context) {
        super(context, R.string.okex_address_upgrade_title, R.string.okex_address_upgrade_message, android.R.string.ok, 0);
    }
}
