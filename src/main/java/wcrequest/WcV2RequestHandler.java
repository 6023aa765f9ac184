/*
 * Handles three kinds of WalletConnect v2 requests. Each handler prepares what its dialog needs,
 * then calls confirm with one action for yes and one for no. confirm posts a non-cancelable dialog
 * to the main thread, and yes runs its action only after the password unlock. Sign-in and auth
 * answers go to the manager with a ResultCallback that shows failures and, on success, runs the
 * manager's open-URL step. personal_sign is answered with a signature from the current wallet's
 * private key and then recorded.
 */
package wcrequest;

import android.app.AlertDialog;

import com.fenmenix.R;
import com.fenmenix.activity.base.BaseActivity;
import com.fenmenix.db.model.wallet.WalletData;
import com.fenmenix.dialog.pwd.CommonPwdAuthDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.walletconnect.web3.wallet.client.Wallet;

import org.web3j.crypto.ECKeyPair;
import org.web3j.crypto.Sign;
import org.web3j.utils.Numeric;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import app.chain2.ChainNamespace;
import app.chain2.ResultCallback;
import app.chain2.WalletConnectV2Manager;
import app.config.AppContext;
import app.tron.core.ByteUtils;
import json.AppLogger;
import json.WalletRouter;
import session.AppSession;
import store.AddressStore;
import walletconnect.WcRecordHelper;

/**
 * Asks the user about what a dApp sends over WalletConnect v2 and answers it with the current wallet:
 * sign-in (one Cacao per Ethereum chain), the legacy auth request, and session requests (personal_sign;
 * other methods are refused with a reason). The SDK calls in on its own threads; the dialogs open on the
 * main thread over the current screen. Confirming asks for the wallet password and signs with the key it
 * opens; a wrong password answers as a refusal.
 */
public class WcV2RequestHandler {

    /**
     * The only session method that is answered with a signature; any other method is cancelled
     * with a reason.
     */
    public static final String PERSONAL_SIGN = "personal_sign";

    public static void handleSessionAuthenticate(Wallet.Model.SessionAuthenticate request, Wallet.Model.VerifyContext verifyContext) {
        WalletConnectV2Manager manager = WalletConnectV2Manager.getInstance();
        List<String> chains = new ArrayList<>();
        // Chains of other namespaces are dropped before the dialog, so the signing step only sees
        // those starting with the EIP-155 namespace and a colon.
        for (String chain : request.getPayloadParams().getChains()) {
            if (chain.startsWith(ChainNamespace.EIP155_NAMESPACE + ":")) {
                chains.add(chain);
            }
        }
        // The dApp's domain is shown as the dialog message.
        confirm(R.string.wc_sign_in, request.getPayloadParams().getDomain(), () -> {
            try {
                // Signs with whichever wallet is current when the user confirms.
                manager.signSessionAuthentication(AddressStore.getInstance().getCurrentWallet(), chains, request,
                        callback(() -> manager.openProposalUrl(request)));
            } catch (Exception e) {
                // An exception while signing is only shown as a message on the current screen; no
                // rejection is sent.
                AppLogger.showMessage(WalletRouter.getInstance().getCurrentActivity(), e.getMessage());
            }
        }, () -> manager.rejectSessionAuthentication(request, callback(() -> manager.openProposalUrl(request))));
    }

    @SuppressWarnings("deprecation")
    public static void handleAuthRequest(Wallet.Model.AuthRequest request, Wallet.Model.VerifyContext verifyContext) {
        WalletConnectV2Manager manager = WalletConnectV2Manager.getInstance();
        // Same flow as sign-in, using the auth-request methods and their own open-URL step for
        // both answers.
        confirm(R.string.wc_sign_in, request.getPayloadParams().getDomain(),
                () -> manager.signAuthRequest(AddressStore.getInstance().getCurrentWallet(), request,
                        callback(() -> manager.openAuthRequestUrl(request))),
                () -> manager.rejectAuthRequest(request, callback(() -> manager.openAuthRequestUrl(request))));
    }

    public static void handleSessionRequest(Wallet.Model.SessionRequest request) {
        WalletConnectV2Manager manager = WalletConnectV2Manager.getInstance();
        String method = request.getRequest().getMethod();
        if (!PERSONAL_SIGN.equals(method)) {
            // The refusal is posted to the main thread and no dialog is shown.
            AppContext.runOnMainThread(() -> manager.cancelRequestWithReason(request, "Unsupported method " + method));
            return;
        }
        // The params text must be a JSON array whose first element is the message; bad JSON, a
        // non-array or an empty array throws here.
        JsonArray params = JsonParser.parseString(request.getRequest().getParams()).getAsJsonArray();
        String message = params.get(0).getAsString();
        // A 0x-prefixed message is decoded as hex, so "0x6869" gives the two bytes 0x68 0x69; any
        // other text is signed as its UTF-8 bytes.
        byte[] data = Numeric.containsHexPrefix(message) ? Numeric.hexStringToByteArray(message) : message.getBytes(StandardCharsets.UTF_8);
        // The dialog shows the bytes read as UTF-8, so a hex message appears as text.
        confirm(R.string.wc_sign_message, new String(data, StandardCharsets.UTF_8), () -> {
            WalletData walletData = AddressStore.getInstance().getCurrentWallet();
            // The peer's URL is stored in the session before the response goes out.
            AppSession.getInstance().setUrl(request.getPeerMetaData().getUrl());
            manager.respondWithResult(request, personalSign(data, walletData.getPrivateKey()));
            // The request is recorded after the signature is sent, together with the raw params
            // text.
            WcRecordHelper.recordWalletRequest(walletData, method, request.getRequest().getParams());
        }, () -> manager.cancelRequest(request));
    }

    /**
     * EIP-191 signature of the data, r || s || v as 0x-hex.
     */
    public static String personalSign(byte[] data, String privateKey) {
        // web3j's signPrefixedMessage prefixes the data with the Ethereum signed-message header
        // and its length before hashing and signing; the key's hex is turned into bytes for the
        // key pair.
        Sign.SignatureData signature = Sign.signPrefixedMessage(data, ECKeyPair.create(ByteUtils.hexToBytes(privateKey)));
        // Layout: r in bytes 0 to 31, s in 32 to 63 and the first byte of v at 64, which gives 130
        // hex digits after 0x.
        byte[] rsv = new byte[65];
        System.arraycopy(signature.getR(), 0, rsv, 0, 32);
        System.arraycopy(signature.getS(), 0, rsv, 32, 32);
        rsv[64] = signature.getV()[0];
        return Numeric.toHexString(rsv);
    }

    private static void confirm(int title, String message, Runnable onConfirm, Runnable onCancel) {
        AppContext.runOnMainThread(() -> {
            BaseActivity activity = WalletRouter.getInstance().getCurrentActivity();
            // The dialog is built on whichever activity is current when the main thread runs this.
            // Because it cannot be cancelled, every outcome goes through a button; confirm hands
            // both onConfirm and onCancel to the password unlock.
            new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(R.string.confirm, (dialog, which) -> CommonPwdAuthDialog.unlock(activity,
                            AddressStore.getInstance().getCurrentWallet(), onConfirm, onCancel))
                    .setNegativeButton(R.string.cancel, (dialog, which) -> onCancel.run())
                    .show();
        });
    }

    /**
     * Wraps a follow-up step: failures are only shown as a message, and success runs onSuccess.
     */
    private static ResultCallback callback(Runnable onSuccess) {
        return new ResultCallback() {
            @Override
            public void onFailure(String error) {
                AppLogger.showMessage(WalletRouter.getInstance().getCurrentActivity(), error);
            }

            @Override
            public void onSuccess() {
                onSuccess.run();
            }
        };
    }
}
