/*
 * A bare form built in code: two text fields and a confirm button. A confirmed tap returns the
 * trimmed receiver and amount to the caller and closes the screen.
 */
package com.fenmenix.activity.token.transfer;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.fenmenix.R;
import com.fenmenix.activity.base.BaseActivity;

/**
 * Takes a transfer's receiver and amount and hands them back to the screen that asked for it
 * (extras "to" and "amount", RESULT_OK); the chain's send screen sends it.
 */
public class TokenTransferActivity extends BaseActivity {

    /**
     * The caller gets requestCode back in onActivityResult, which tells this result apart from
     * others.
     */
    public static void startForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, TokenTransferActivity.class), requestCode);
    }

    @Override
    public void initView() {
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        EditText etReceiver = new EditText(this);
        etReceiver.setHint(R.string.receive_address);
        EditText etAmount = new EditText(this);
        Button confirm = new Button(this);
        confirm.setText(R.string.confirm);
        confirm.setOnClickListener(v -> {
            // If either field is empty, the form stays open with no message. A field holding only
            // spaces passes this test and comes back as an empty string after trim.
            if (TextUtils.isEmpty(etReceiver.getText()) || TextUtils.isEmpty(etAmount.getText())) {
                return;
            }
            Intent data = new Intent();
            data.putExtra("to", etReceiver.getText().toString().trim());
            data.putExtra("amount", etAmount.getText().toString().trim());
            // No address or number format is checked here. Leaving with back gives RESULT_CANCELED
            // with no data.
            setResult(RESULT_OK, data);
            finish();
        });
        layout.addView(etReceiver);
        layout.addView(etAmount);
        layout.addView(confirm);
        setContentView(layout);
    }
}
