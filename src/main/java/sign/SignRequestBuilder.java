/*
 * Collects signing settings through chained setters; show() then opens an AlertDialog. Confirming
 * runs the password unlock, and once it succeeds sign() produces an EIP-712 signature through
 * TypedDataSigner and reports to the signing.SignCallback. data, wallet, method and callback must
 * all be set before show(), because the dialog and sign() use them without checks.
 */
package sign;

import android.app.AlertDialog;
import android.content.Context;

import com.fenmenix.R;
import com.fenmenix.db.model.wallet.WalletData;
import com.fenmenix.dialog.pwd.CommonPwdAuthDialog;

import json.JsonHolder;
import signing.SignCallback;
import swap.action.TypedDataSigner;

/**
 * Builds and shows the dialog that asks the user to sign data with a wallet. The title names what
 * is signed (a Permit, a Permit2 authorization or typed data) and the step; the dialog shows the
 * data. Confirming asks for the wallet password (a wrong one answers onCancel), signs with the key it
 * opens and answers {"signature"} with code 0;
 * signing that fails answers code -1 with {"error"}. Cancelling, or closing the dialog, answers
 * onCancel. Only "ethSignTypedData_v4" (EIP-712) is signed; another method answers code -1.
 */
public class SignRequestBuilder {

    public static final String METHOD_SIGN_TYPED_DATA_V4 = "ethSignTypedData_v4";

    private final Context context;
    private String data;
    private WalletData wallet;
    private String method;
    private boolean permit2;
    private boolean permit;
    /**
     * Defaults to "" so the title's format argument always has a value, even if step() is never
     * called.
     */
    private String step = "";
    private SignCallback callback;

    public SignRequestBuilder(Context context) {
        this.context = context;
    }

    public SignRequestBuilder data(String data) {
        this.data = data;
        return this;
    }

    public SignRequestBuilder wallet(WalletData wallet) {
        this.wallet = wallet;
        return this;
    }

    public SignRequestBuilder method(String method) {
        this.method = method;
        return this;
    }

    public SignRequestBuilder permit2(boolean permit2) {
        this.permit2 = permit2;
        return this;
    }

    public SignRequestBuilder permit(boolean permit) {
        this.permit = permit;
        return this;
    }

    public SignRequestBuilder step(String step) {
        this.step = step;
        return this;
    }

    public SignRequestBuilder callback(SignCallback callback) {
        this.callback = callback;
        return this;
    }

    public void show() {
        // permit2 is tested first, so permit2(true) together with permit(true) still gives
        // sign_permit2; with neither flag set the title is sign_typed_data. step fills the title's
        // format argument.
        int title = permit2 ? R.string.sign_permit2 : permit ? R.string.sign_permit : R.string.sign_typed_data;
        // The password check runs only on confirm. A failed or abandoned unlock reports onCancel,
        // just as the Cancel button or dismissing the dialog does.
        new AlertDialog.Builder(context)
                .setTitle(context.getString(title, step))
                .setMessage(data)
                .setPositiveButton(R.string.confirm, (dialog, which) -> CommonPwdAuthDialog.unlock(context, wallet, this::sign, callback::onCancel))
                .setNegativeButton(R.string.cancel, (dialog, which) -> callback.onCancel())
                .setOnCancelListener(dialog -> callback.onCancel())
                .show();
    }

    private void sign() {
        // The name must match exactly: "eth_signTypedData_v4" is a different string and answers -1
        // without any signing.
        if (!METHOD_SIGN_TYPED_DATA_V4.equals(method)) {
            callback.onSigned(-1, JsonHolder.newError("Unsupported method " + method));
            return;
        }
        String signature;
        try {
            // Malformed typed data throws here and becomes code -1 carrying the exception's
            // message.
            signature = TypedDataSigner.signTypedData(data, wallet.getPrivateKey());
        } catch (Exception e) {
            callback.onSigned(-1, JsonHolder.newError(e.getMessage()));
            return;
        }
        // Code 0 carries only the 0x-hex signature, under "signature".
        callback.onSigned(0, new JsonHolder("{}").putString("signature", signature));
    }
}
