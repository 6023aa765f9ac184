/*
 * Links the receiver input to TransferData. Every change first stores the raw text as the
 * receiver. A valid address is then reported straight away, while a domain name is resolved
 * through EnsLookup and replaced by its address. The tag is hidden on each change and shown again
 * only when an address has been resolved.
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
 * Turns the typed receiver into the transfer's receiver: an address as it is, an ENS name as the
 * address it resolves to (shown here as a tag). Each receiver address is reported to the
 * listener; other text becomes the receiver unchanged, for the send checks to refuse.
 */
public class AddressTagView extends TextView {

    public interface OnAddressSelected {
        void onSelected(String address);
    }

    private TransferData transferData;
    private OnAddressSelected listener;
    private String typed = "";

    public AddressTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must be called before updateEns, which uses both values without a null check.
     */
    public void setOnAddressSelected(TransferData transferData, OnAddressSelected listener) {
        this.transferData = transferData;
        this.listener = listener;
    }

    public void updateEns(String text, RpcClient rpcClient) {
        typed = text == null ? "" : text.trim();
        // Set before any check so the receiver never keeps an older value; a domain name stays the
        // receiver until its address comes back.
        transferData.setTo(typed);
        setVisibility(View.GONE);
        if (rpcClient.isValidAddress(typed)) {
            listener.onSelected(typed);
            return;
        }
        // Text that is neither an address nor a domain name never reaches the listener.
        if (!TokenRepository.isDomainName(typed)) {
            return;
        }
        String name = typed;
        EnsLookup.resolveAddress(rpcClient, name, address -> {
            // A look-up for text the user has since changed is dropped.
            if (!TextUtils.equals(name, typed) || TextUtils.isEmpty(address)) {
                return;
            }
            TokenRepository.cacheDomain(name, address);
            // From here on the transfer sends to the resolved address, not to the name the user
            // typed.
            transferData.setTo(address);
            setText(address);
            setVisibility(View.VISIBLE);
            listener.onSelected(address);
        });
    }
}
