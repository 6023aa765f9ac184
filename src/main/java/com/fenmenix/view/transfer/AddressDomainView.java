/*
 * Keeps one text line in step with the receiver. bindTransfer shows a domain that the transfer
 * already holds, and updateDomain asks EnsLookup for the primary name of a typed address. The last
 * typed text is remembered, so an answer that arrives after the user has changed the text is
 * dropped.
 */
package com.fenmenix.view.transfer;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.fenmenix.activity.tokentransfer.TransferData;

import app.eth.rpc.RpcClient;
import app.eth.rpc.TokenRepository;

/**
 * Shows the name behind the receiver address: the domain the transfer was opened with, or the
 * primary ENS name a typed address has. Hidden when there is none.
 */
public class AddressDomainView extends TextView {

    /**
     * The trimmed text of the latest updateDomain call, compared against when an answer comes
     * back.
     */
    private String typed = "";

    public AddressDomainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(View.GONE);
    }

    public void bindTransfer(TransferData transferData) {
        show(TokenRepository.isDomainName(transferData.getTo()) ? transferData.getTo() : "");
    }

    public void updateDomain(String text, RpcClient rpcClient) {
        typed = text == null ? "" : text.trim();
        // Anything that is not an address, including a domain name, hides the line at once without
        // a look-up.
        if (!rpcClient.isValidAddress(typed)) {
            show("");
            return;
        }
        // A local copy pins the address this look-up was for, because typed may change before the
        // callback runs.
        String address = typed;
        EnsLookup.reverseName(rpcClient, address, name -> {
            if (TextUtils.equals(address, typed)) {
                show(name);
            }
        });
    }

    private void show(String name) {
        setText(name);
        setVisibility(TextUtils.isEmpty(name) ? View.GONE : View.VISIBLE);
    }
}
