/*
 * A fee label that, on tap, opens a PromptDialog titled with the label's current text. The dialog
 * explains either the rollup fee or the plain fee, depending on the chain id set last.
 */
package com.fenmenix.view.transfer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.fenmenix.R;
import com.fenmenix.dialog.PromptDialog;

import layer2.L2Utils;

/**
 * The fee label; a tap explains what the fee pays for on this chain (on a rollup, also the L1
 * fee).
 */
public class FeeQaView extends TextView {

    /**
     * Stays 0 until setBlockChainId is called. It is read at tap time, so a later change applies
     * to the next tap.
     */
    private int blockChainId;

    public FeeQaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> new PromptDialog.Builder(getContext())
                .setTitle(getText().toString())
                .setContent(getContext().getString(L2Utils.isL2(blockChainId) ? R.string.l2_fee_tips : R.string.fee_tips))
                .show());
    }

    public void setBlockChainId(int blockChainId) {
        this.blockChainId = blockChainId;
    }
}
