/*
 * Shows the end of an OKExChain address upgrade as a notice with a single OK button, picking the
 * message by whether the upgrade succeeded.
 */
package com.fenmenix.core.wallet.chains.ethbase.okex.dialog;

import android.content.Context;

import com.fenmenix.R;

/**
 * The outcome of a wallet's address upgrade.
 */
public class OKEXUpgradeFinishDialog extends OkexNoticeDialog {

    public OKEXUpgradeFinishDialog(Context context, boolean success) {
        super(context, R.string.okex_address_upgrade_title,
                success ? R.string.okex_upgrade_success : R.string.okex_upgrade_failed, android.R.string.ok, 0);
    }
}
