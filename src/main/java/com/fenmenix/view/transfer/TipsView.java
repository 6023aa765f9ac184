/*
 * One TextView shared by three kinds of tip. Every setter goes through show, so the last call
 * decides what is displayed.
 */
package com.fenmenix.view.transfer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.fenmenix.R;
import com.fenmenix.db.room.model.Label;

/**
 * One line of advice about the receiver: its label, a warning that it is a contract, or that a
 * multisig transfer becomes a proposal. Each update shows its tip or hides the view.
 */
public class TipsView extends TextView {

    public TipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(View.GONE);
    }

    public void setLabel(Label label) {
        // A missing label clears whatever tip was shown before, not only an earlier label.
        show(label == null ? null : label.getLabel());
    }

    public void updateTips(int blockChainId, boolean isContract) {
        show(isContract ? getContext().getString(R.string.contract_address_tips) : null);
    }

    public void updateMultiSigTips(int blockChainId, boolean show) {
        show(show ? getContext().getString(R.string.multisig_transfer_tips) : null);
    }

    /**
     * Empty and null are treated alike, so a label whose text is empty also hides the view.
     */
    private void show(String tip) {
        setText(tip);
        setVisibility(tip == null || tip.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
