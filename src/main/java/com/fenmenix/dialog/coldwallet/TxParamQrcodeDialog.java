/*
 * Builder collects the request (content, wallet, chain name, action, callback), and show() builds
 * the dialog from it in one pass. The dialog holds text rows, a fixed-size QR bitmap of the
 * content, an input for the signed result, then confirm and cancel buttons. The QR bitmap is
 * rendered synchronously in the constructor, so content that cannot be encoded throws from show()
 * before anything appears. The views are exposed as public final fields and can be changed after
 * show() returns.
 */
package com.fenmenix.dialog.coldwallet;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenmenix.R;
import com.fenmenix.activity.base.BaseActivity;
import com.fenmenix.db.model.wallet.WalletData;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * The cold-wallet signing dialog: shows the transaction parameters as a QR code for the offline
 * device holding the key, then takes the signed result that device gives back. Confirm hands that
 * result to the callback (which dismisses the dialog); cancel dismisses it and tells the callback.
 * The action, when given, names what the cold wallet is asked to do (for example "moacSignTx").
 */
public class TxParamQrcodeDialog extends Dialog {

    public interface Callback {
        void onConfirm(Dialog dialog, String txHash);

        void onCancel();
    }

    /**
     * Side of the QR bitmap and of its view, in raw pixels rather than dp. The bitmap is 480 × 480
     * = 230,400 pixels, and qrCode writes each one separately.
     */
    private static final int QR_SIZE = 480;

    public final TextView titleView;
    public final TextView walletView;
    public final TextView actionView;
    public final ImageView qrView;
    public final EditText resultInput;
    public final Button confirmButton;
    public final Button cancelButton;

    private TxParamQrcodeDialog(Builder builder) {
        super(builder.activity);
        // Back presses and outside touches cannot close the dialog, so the only ways out are the
        // two buttons. onCancel is therefore always paired with a cancel-button tap.
        setCancelable(false);
        LinearLayout root = new LinearLayout(builder.activity);
        root.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(builder.activity);
        titleView.setText(builder.chainName);
        walletView = new TextView(builder.activity);
        // Without wallet data the wallet line is left blank rather than failing.
        if (builder.walletData != null) {
            walletView.setText(builder.walletData.getName() + "\n" + builder.walletData.getAddress());
        }
        actionView = new TextView(builder.activity);
        actionView.setText(builder.action);
        qrView = new ImageView(builder.activity);
        qrView.setImageBitmap(qrCode(builder.content));
        resultInput = new EditText(builder.activity);
        resultInput.setHint(R.string.cold_wallet_signed_result);
        confirmButton = new Button(builder.activity);
        confirmButton.setText(android.R.string.ok);
        // Confirm passes whatever text is in the input, possibly empty, and does not dismiss; the
        // callback receives the dialog to check the text and close it. If no callback is set, both
        // buttons throw NullPointerException when tapped.
        confirmButton.setOnClickListener(v -> builder.callback.onConfirm(this, resultInput.getText().toString()));
        cancelButton = new Button(builder.activity);
        cancelButton.setText(android.R.string.cancel);
        cancelButton.setOnClickListener(v -> {
            // Dismiss comes before onCancel so the callback runs with the dialog already closed.
            dismiss();
            builder.callback.onCancel();
        });
        root.addView(titleView);
        root.addView(walletView);
        root.addView(actionView);
        // Sizes the view to the bitmap's pixel size so the code is drawn 1:1 without scaling.
        root.addView(qrView, new LinearLayout.LayoutParams(QR_SIZE, QR_SIZE));
        root.addView(resultInput);
        root.addView(confirmButton);
        root.addView(cancelButton);
        setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private static Bitmap qrCode(String content) {
        try {
            // ZXing scales the code into the requested 480 × 480 matrix. Content too long for any
            // QR version raises WriterException.
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE);
            Bitmap bitmap = Bitmap.createBitmap(QR_SIZE, QR_SIZE, Bitmap.Config.ARGB_8888);
            for (int x = 0; x < QR_SIZE; x++) {
                for (int y = 0; y < QR_SIZE; y++) {
                    // A set module becomes black and an unset one white, so the bitmap has no
                    // transparent pixels.
                    bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
            return bitmap;
        } catch (WriterException e) {
            // Rethrown unchecked, so the failure propagates out of the constructor and out of
            // Builder.show().
            throw new IllegalArgumentException("content does not fit a QR code", e);
        }
    }

    public static class Builder {
        private final BaseActivity activity;
        /**
         * content, chainName and action start as empty strings, so the text views and the encoder
         * get null only if a setter passes one.
         */
        private String content = "";
        private WalletData walletData;
        private String chainName = "";
        private String action = "";
        private Callback callback;

        public Builder(BaseActivity activity) {
            this.activity = activity;
        }

        /** The transaction parameters the cold wallet signs, shown as the QR code. */
        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setWalletData(WalletData walletData) {
            this.walletData = walletData;
            return this;
        }

        public Builder setChainName(String chainName) {
            this.chainName = chainName;
            return this;
        }

        public Builder setAction(String action) {
            this.action = action;
            return this;
        }

        public Builder setCallback(Callback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * Builds and shows in one step; the returned dialog is already visible.
         */
        public TxParamQrcodeDialog show() {
            TxParamQrcodeDialog dialog = new TxParamQrcodeDialog(this);
            dialog.show();
            return dialog;
        }
    }
}
