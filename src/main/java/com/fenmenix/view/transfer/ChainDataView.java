/*
 * Builds its EditText in code with a fixed id and hands it out through getEtData, so callers read
 * and watch the text themselves.
 */
package com.fenmenix.view.transfer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.fenmenix.R;
import com.fenmenix.activity.tokentransfer.TransferData;

/**
 * The data field a coin transfer carries (hex, or text sent as its UTF-8 bytes).
 */
public class ChainDataView extends LinearLayout {

    private final EditText etData;

    public ChainDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        etData = new EditText(context);
        etData.setId(R.id.et_data);
        etData.setHint(R.string.transfer_data_hint);
        addView(etData);
    }

    public EditText getEtData() {
        return etData;
    }

    public void bindTransfer(TransferData transferData) {
        // Prefills the field from the transfer's memo; edits are not written back to the transfer
        // here.
        etData.setText(transferData.getMemo());
    }
}
