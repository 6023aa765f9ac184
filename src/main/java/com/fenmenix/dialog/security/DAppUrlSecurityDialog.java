/*
 * Builds the parent security dialog with a message that names the dApp's link.
 */
package com.fenmenix.dialog.security;

import android.content.Context;

import com.fenmenix.R;
import com.fenmenix.activity.dapp.model.DappItem;

/**
 * Warns before an unchecked link opens in the browser; it shows the link itself and otherwise
 * works as DAppSecurityDialog.
 */
public class DAppUrlSecurityDialog extends DAppSecurityDialog {

    public DAppUrlSecurityDialog(Context context, DappItem dapp) {
        // The URL is formatted into the content resource here, so the parent gets finished text.
        super(context, dapp, R.string.dapp_url_security_title, context.getString(R.string.dapp_url_security_content, dapp.getUrl()));
    }
}
