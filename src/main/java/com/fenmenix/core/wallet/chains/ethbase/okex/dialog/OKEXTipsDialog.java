/*
 * Only supplies a title, a message and an OK label to OkexNoticeDialog, with 0 for the second
 * label.
 */
package com.fenmenix.core.wallet.chains.ethbase.okex.dialog;

import android.content.Context;

import com.fenmenix.R;

/**
 * Tells that OKExChain transfers pay their fee in OKT, whatever token is sent.
 */
public class OKEXTipsDialog extends OkexNoticeDialog {

    public OKEXTipsDialog(Context context) {
        super(context, R.string.okex_tips_title, R.string.okex_tips_message, android.R.string.ok, 0);
    }
}
