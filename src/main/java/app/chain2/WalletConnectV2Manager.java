/*
 * Wraps the WalletConnect v2 core and Web3Wallet clients in a lazily created singleton. It pairs
 * with dapp URIs, answers session proposals, auth requests and session requests, and relays
 * wallet-delegate callbacks to the app as EventBus events and screens. pair() first runs
 * initialize(), which sets up the core client, then the wallet client and its delegate; the
 * connected flag set by the wallet client's init gates getActiveSessions(), so until then every
 * session lookup sees an empty list. Approve, reject and sign calls hand the library outcome to a
 * ResultCallback on the main thread, while respond and cancel calls dismiss a waiting dialog and
 * try to return the user to the dapp. Session changes rewrite a JSON copy of the active list into
 * preferences, and pendingDeeplinks lets a finished request go back to the calling app instead of
 * opening a redirect.
 */
package app.chain2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.config.AppConfigManager;
import app.config.AppContext;
import app.tron.callback.UiAction;
import app.tron.core.ByteUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenmenix.activity.base.BaseActivity;
import com.fenmenix.activity.base.event.wc.WalletConnectV2Event;
import com.fenmenix.db.model.wallet.WalletData;
import com.fenmenix.dialog.LoadingDialog;
import com.fenmenix.walletconnect.v2.ui.approve.WcV2ApproveActivity;
import com.fenmenix.walletconnect.v2.ui.session.WcV2SessionActivity;
import com.walletconnect.android.Core;
import com.walletconnect.android.CoreClient;
import com.walletconnect.android.cacao.signature.SignatureType;
import com.walletconnect.android.relay.ConnectionType;
import com.walletconnect.android.utils.cacao.CacaoSignerUtil;
import com.walletconnect.web3.wallet.client.Wallet;
import com.walletconnect.web3.wallet.client.Web3Wallet;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import json.AppLogger;
import json.PrefUtils;
import json.StringUtils;
import json.WalletRouter;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import org.greenrobot.eventbus.EventBus;

import wcrequest.WcV2RequestHandler;

/**
 * WalletConnect v2 实现管理类
 */
public class WalletConnectV2Manager {

    private static final String TAG = "WcV2Manager";

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a reference
     * before construction is visible.
     */
    public static volatile WalletConnectV2Manager instance;
    /**
     * Set to true only inside the wallet client's init success callback and read without locking
     * elsewhere; it decides whether initialize() runs again and whether session lookups query the
     * library.
     */
    public boolean connected;
    /**
     * Keys are topics parsed from incoming URIs by setPendingDeeplink, and the value records
     * whether that URI arrived as a deep link. openDeeplinks removes an entry once it matches with
     * true, so each topic triggers at most one return to the previous app. It is a plain HashMap
     * with no locking.
     */
    public final Map<String, Boolean> pendingDeeplinks = new HashMap<>();

    /**
     * Lazy singleton with double-checked locking: the unsynchronized first check skips the lock
     * once the instance exists, and the second check inside the lock stops two racing threads from
     * each creating one.
     */
    public static WalletConnectV2Manager getInstance() {
        if (instance == null) {
            synchronized (WalletConnectV2Manager.class) {
                if (instance == null) {
                    instance = new WalletConnectV2Manager();
                }
            }
        }
        return instance;
    }

    /**
     * Static bridge used by the anonymous delegate and callback classes to reach persistSessions
     * on the outer instance.
     */
    public static void onSessionsChanged(WalletConnectV2Manager walletConnectV2Manager) {
        walletConnectV2Manager.persistSessions();
    }

    /**
     * Static bridge from the delegate's settle callback into handleSessionConnected.
     */
    public static void onSessionSettled(WalletConnectV2Manager walletConnectV2Manager, Wallet.Model.Session session) {
        walletConnectV2Manager.handleSessionConnected(session);
    }

    /**
     * These Unit-returning methods are the targets of the lambdas handed to Web3Wallet; each
     * forwards the outcome to the caller's ResultCallback through notifyCallbackSuccess or
     * notifyCallbackError, which hop to the main thread.
     */
    private Unit onSignResult(final ResultCallback callback, Wallet.Params.AuthRequestResponse result) {
        notifyCallbackSuccess(callback);
        return null;
    }

    private Unit onSignFailure(final ResultCallback callback, Wallet.Model.Error error) {
        notifyCallbackError(callback, error);
        return null;
    }

    private Unit onRequestSuccess(final ResultCallback callback, Wallet.Params.SessionApprove result) {
        notifyCallbackSuccess(callback);
        return null;
    }

    private Unit onRequestFailure(final ResultCallback callback, Wallet.Model.Error error) {
        notifyCallbackError(callback, error);
        return null;
    }

    /**
     * After a session authenticate is approved, the session is looked up by the request's pairing
     * topic, so the session screen, the stored list and event 1 all refer to that match. When
     * nothing matches, the last active session is used, and null is ignored by
     * handleSessionConnected; the callback is notified in every case.
     */
    private Unit onSessionApproved(Wallet.Model.SessionAuthenticate request, final ResultCallback callback, Wallet.Params.ApproveSessionAuthenticate result) {
        Wallet.Model.Session session = findSessionForProposal(request);
        handleSessionConnected(session);
        notifyCallbackSuccess(callback);
        return null;
    }

    private Unit onSessionApproveFailed(final ResultCallback callback, Wallet.Model.Error error) {
        notifyCallbackError(callback, error);
        return null;
    }

    /**
     * Reached only through notifyCallbackError, so it runs on the main thread; the text passed on
     * is the error throwable's message, which can itself be null.
     */
    public static void reportError(ResultCallback callback, Wallet.Model.Error error) {
        callback.onFailure(error.getThrowable().getMessage());
    }

    private Unit onRejectAuthResult(final ResultCallback callback, Wallet.Params.AuthRequestResponse result) {
        notifyCallbackSuccess(callback);
        return null;
    }

    private Unit onRejectAuthFailure(final ResultCallback callback, Wallet.Model.Error error) {
        notifyCallbackError(callback, error);
        return null;
    }

    private Unit onRejectSessionResult(ResultCallback callback, Wallet.Params.SessionReject result) {
        notifyCallbackSuccess(callback);
        return null;
    }

    private Unit onRejectSessionFailure(ResultCallback callback, Wallet.Model.Error error) {
        notifyCallbackError(callback, error);
        return null;
    }

    private Unit onRejectAuthenticationResult(ResultCallback callback, Wallet.Params.RejectSessionAuthenticate result) {
        notifyCallbackSuccess(callback);
        return null;
    }

    private Unit onRejectAuthenticationFailure(ResultCallback callback, Wallet.Model.Error error) {
        notifyCallbackError(callback, error);
        return null;
    }

    /**
     * The dialog is dismissed before showRequestResult so it does not linger while the app hands
     * control back to the dapp or opens the redirect.
     */
    private Unit onCancelSuccess(LoadingDialog loadingDialog, Wallet.Model.SessionRequest sessionRequest, Wallet.Params.SessionRequestResponse params) {
        loadingDialog.dismiss();
        showRequestResult(sessionRequest);
        return null;
    }

    /**
     * On failure the dialog is dismissed and the error message is shown instead of returning to
     * the dapp.
     */
    private Unit onCancelFailure(LoadingDialog loadingDialog, Wallet.Model.Error error) {
        loadingDialog.dismiss();
        showError(error);
        return null;
    }

    private Unit onRespondSuccess(LoadingDialog loadingDialog, Wallet.Model.SessionRequest sessionRequest, Wallet.Params.SessionRequestResponse params) {
        loadingDialog.dismiss();
        showRequestResult(sessionRequest);
        return null;
    }

    private Unit onRespondFailure(LoadingDialog loadingDialog, Wallet.Model.Error error) {
        loadingDialog.dismiss();
        showError(error);
        return null;
    }

    /**
     * One item is emitted and observed on the Android main scheduler, so the action always runs
     * later on the main thread, even when called from the main thread. A null action is dropped
     * before anything is scheduled.
     */
    public static void runOnMainThread(UiAction runnable) {
        if (runnable == null) {
            return;
        }
        Observable.just("").observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                runnable.run();
            }
        });
    }

    /**
     * Single-key convenience over openDeeplinks.
     */
    public final void openDeeplink(String deeplink, String fallbackDeeplink) {
        openDeeplinks(Collections.singletonList(deeplink), fallbackDeeplink);
    }

    /**
     * Every non-empty key is checked, and each key stored as true is removed, even after an
     * earlier key already matched. Example: keys [topicA, pairingB] with pending {pairingB: true}
     * removes pairingB and goes back to the previous app, ignoring the fallback. With {pairingB:
     * false} nothing is removed and the fallback URL is opened with ACTION_VIEW. Exceptions from
     * starting that intent are caught and printed, so a missing handler or activity does not
     * propagate.
     */
    public final void openDeeplinks(List<String> deeplinks, String fallbackDeeplink) {
        boolean isPendingDeeplink = false;
        for (String deeplink : deeplinks) {
            if (!TextUtils.isEmpty(deeplink)) {
                Boolean isPending = pendingDeeplinks.get(deeplink);
                if (isPending != null && isPending) {
                    isPendingDeeplink = true;
                    pendingDeeplinks.remove(deeplink);
                }
            }
        }

        if (isPendingDeeplink) {
            StringUtils.backToPreviousApp(WalletRouter.getInstance().getCurrentActivity());
        } else if (!TextUtils.isEmpty(fallbackDeeplink)) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(fallbackDeeplink));
                WalletRouter.getInstance().getCurrentActivity().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Built on the activity currently in front; the caller owns the returned dialog and must
     * dismiss it in both the success and the error path, as the respond and cancel flows do.
     */
    public final LoadingDialog showWaitingDialog() {
        BaseActivity activity = WalletRouter.getInstance().getCurrentActivity();
        LoadingDialog loadingDialog = new LoadingDialog(activity, com.fenmenix.R.string.waiting);
        loadingDialog.show();
        return loadingDialog;
    }

    /**
     * pairWithUri runs right after initialize() in every case, whether or not the wallet client
     * has reported its init done.
     */
    public void pair(@NonNull String uri) {
        if (!connected) {
            initialize();
        }
        pairWithUri(uri);
    }

    public void disconnectSession(Wallet.Model.Session session) {
        if (session == null) {
            return;
        }
        // On success, event 2 is posted with the returned session topic and the stored list is
        // refreshed.
        Wallet.Params.SessionDisconnect disconnectParams = new Wallet.Params.SessionDisconnect(session.getTopic());
        Web3Wallet.INSTANCE.disconnectSession(disconnectParams, new Function1<Wallet.Params.SessionDisconnect, Unit>() {
            @Override
            public Unit invoke(Wallet.Params.SessionDisconnect params) {
                EventBus.getDefault().post(new WalletConnectV2Event(2, params.getSessionTopic()));
                onSessionsChanged(WalletConnectV2Manager.this);
                return null;
            }
        }, new Function1<Wallet.Model.Error, Unit>() {
            @Override
            public Unit invoke(Wallet.Model.Error error) {
                showError(error);
                return null;
            }
        });
    }

    /**
     * Each disconnect is issued separately and finishes on its own; every success posts its own
     * event and rewrites the stored list.
     */
    public void disconnectAllSessions() {
        for (Wallet.Model.Session session : getActiveSessions()) {
            disconnectSession(session);
        }
    }

    /**
     * The stored value defaults to an empty JSON array, which yields an empty list. Gson rebuilds
     * Session objects from the saved JSON, and the result is cast without element checks.
     */
    public List<Wallet.Model.Session> loadSessions(Context context) {
        String json = (String) PrefUtils.get(context, "wcSessions", "[]");
        return (List) new Gson().fromJson(json, new TypeToken<List<Wallet.Model.Session>>() {
        }.getType());
    }

    /**
     * Before connected is set, a new empty list is returned rather than querying the library, so
     * callers never receive null from that path.
     */
    public List<Wallet.Model.Session> getActiveSessions() {
        if (connected) {
            return Web3Wallet.getListOfActiveSessions();
        }
        return new ArrayList();
    }

    /**
     * Returns the first active entry whose pairing topic equals the request's. With no match it returns
     * the last entry of the active list, and with an empty list it returns null.
     */
    public final Wallet.Model.Session findSessionForProposal(Wallet.Model.SessionAuthenticate request) {
        Wallet.Model.Session model;
        String pairingTopic = request.getPairingTopic();
        List<Wallet.Model.Session> sessions = getActiveSessions();
        Iterator it = sessions.iterator();
        while (true) {
            if (!it.hasNext()) {
                if (sessions.isEmpty()) {
                    model = null;
                } else {
                    model = sessions.get(sessions.size() - 1);
                }
                return model;
            }
            Wallet.Model.Session session = (Wallet.Model.Session) it.next();
            if (TextUtils.equals(session.getPairingTopic(), pairingTopic)) {
                return session;
            }
        }
    }

    /**
     * Returns null both when no active session has this topic and when the client is not yet
     * connected.
     */
    public Wallet.Model.Session findSessionByTopic(String topic) {
        for (Wallet.Model.Session session : getActiveSessions()) {
            if (TextUtils.equals(session.getTopic(), topic)) {
                return session;
            }
        }
        return null;
    }

    /**
     * Synchronized and idempotent. connected becomes true only when the wallet client reports its
     * init done (it reports an error when the core's init failed), so if either step fails or
     * throws, the next call runs both again.
     */
    public synchronized void initialize() {
        if (connected) {
            return;
        }
        // The core must be set up first, because the wallet client's init wraps
        // CoreClient.INSTANCE.
        initializeCore();
        initializeWalletClient();
    }

    public final void initializeCore() {
        // The relay address is the configured base URL with a project query appended. The metadata
        // passed below is what paired dapps see about this wallet, including its native redirect
        // scheme.
        String wcUrl = AppConfigManager.getInstance().getGlobalConfig().getWcUrl() + "?projectId=YOUR_PROJECT_ID";
        Core.Model.AppMetaData appMetaData = new Core.Model.AppMetaData("Example Wallet",
                "Easy and safe to buy, store, send, swap tokens and collect NFTs. Trusted by 20+ millions users from 200+ countries and regions.",
                "https://wallet.example",
                Collections.singletonList("https://wallet.example/logo.png"),
                "examplewallet://wc",
                "https://wallet.example",
                false,
                null
        );
        CoreClient.INSTANCE.initialize(
                appMetaData,
                wcUrl,
                ConnectionType.AUTOMATIC,
                AppContext.getApplication(),
                null,
                null,
                null,
                true,
                new Function1<Core.Model.Error, Unit>() {
                    @Override
                    public Unit invoke(Core.Model.Error error) {

                        return null;
                    }
                });
    }

    public final void initializeWalletClient() {
        // Wraps the already set-up core client, so initializeCore must have run before this.
        Wallet.Params.Init init = new Wallet.Params.Init(CoreClient.INSTANCE);
        Web3Wallet.INSTANCE.initialize(init, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                // This is the only place connected becomes true.
                connected = true;
                return null;
            }
        }, new Function1<Wallet.Model.Error, Unit>() {
            @Override
            public Unit invoke(Wallet.Model.Error error) {
                return null;
            }
        });
        // The delegate is registered straight after the init call, whatever that call's outcome.
        registerWalletDelegate();
    }

    /**
     * Plain substring test: null or empty input gives false, and any URL containing the marker
     * text gives true.
     */
    public boolean isRelayUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return url.contains("relay-protocol");
    }

    /**
     * When either the callback or the error is null, nothing is reported; otherwise the report is
     * queued on the main thread.
     */
    public final void notifyCallbackError(final ResultCallback callback, final Wallet.Model.Error error) {
        if (callback == null || error == null) return;
        runOnMainThread(() -> reportError(callback, error));
    }

    /**
     * The session screen opens only when a live activity is in front, but the stored list is
     * rewritten and event 1 with the session topic is posted either way. A null session does
     * nothing.
     */
    public final void handleSessionConnected(Wallet.Model.Session session) {
        if (session == null) {
            return;
        }
        BaseActivity activity = WalletRouter.getInstance().getCurrentActivity();
        if (activity != null && activity.isAlive()) {
            WcV2SessionActivity.start(activity, session);
        }
        persistSessions();
        EventBus.getDefault().post(new WalletConnectV2Event(1, session.getTopic()));
    }

    /**
     * A null callback is ignored; otherwise onSuccess runs later on the main thread.
     */
    public final void notifyCallbackSuccess(final ResultCallback callback) {
        if (callback == null) {
            return;
        }
        runOnMainThread(callback::onSuccess);
    }

    @Deprecated
    public void rejectAuthRequest(Wallet.Model.AuthRequest request, final ResultCallback callback) {
        // The auth request is refused by its id, with a fixed error code and a "User Reject"
        // message.
        Wallet.Params.AuthRequestResponse.Error params = new Wallet.Params.AuthRequestResponse.Error(request.getId(), 12001, "User Reject");
        Web3Wallet.INSTANCE.respondAuthRequest(params, result -> onRejectAuthResult(callback, result),
                error -> onRejectAuthFailure(callback, error));
    }

    /**
     * A proposal is identified by its proposer public key, so that key selects which proposal is
     * rejected.
     */
    public void rejectSessionProposal(Wallet.Model.SessionProposal request, final ResultCallback callback) {
        Wallet.Params.SessionReject params = new Wallet.Params.SessionReject(request.getProposerPublicKey(), "User Reject");
        Web3Wallet.INSTANCE.rejectSession(params, result -> onRejectSessionResult(callback, result),
                error -> onRejectSessionFailure(callback, error));
    }

    /**
     * Session authentication is rejected by request id, and the outcome goes to the callback.
     */
    public void rejectSessionAuthentication(Wallet.Model.SessionAuthenticate request, final ResultCallback callback) {
        Wallet.Params.RejectSessionAuthenticate params = new Wallet.Params.RejectSessionAuthenticate(request.getId(), "User Reject");
        Web3Wallet.INSTANCE.rejectSessionAuthenticate(params, result -> onRejectAuthenticationResult(callback, result),
                error -> onRejectAuthenticationFailure(callback, error));
    }

    public void cancelRequest(Wallet.Model.SessionRequest sessionRequest) {
        cancelRequestWithReason(sessionRequest, "Cancel");
    }

    /**
     * Answers the request with a JSON-RPC error carrying code 500, the given reason and the
     * request's own id on the session topic. The waiting dialog is shown first and dismissed in
     * both outcomes.
     */
    public void cancelRequestWithReason(Wallet.Model.SessionRequest sessionRequest, String reason) {
        LoadingDialog loadingDialog = showWaitingDialog();
        Wallet.Params.SessionRequestResponse params = new Wallet.Params.SessionRequestResponse(
                sessionRequest.getTopic(),
                new Wallet.Model.JsonRpcResponse.JsonRpcError(sessionRequest.getRequest().getId(), 500, reason));
        Web3Wallet.INSTANCE.respondSessionRequest(params, result -> onCancelSuccess(loadingDialog, sessionRequest, result),
                error -> onCancelFailure(loadingDialog, error));
    }

    /**
     * The given string becomes the JSON-RPC result for the request id. On success the flow returns
     * to the dapp through showRequestResult; on failure the error is shown.
     */
    public void respondWithResult(Wallet.Model.SessionRequest sessionRequest, String resultValue) {
        LoadingDialog loadingDialog = showWaitingDialog();
        Wallet.Params.SessionRequestResponse params = new Wallet.Params.SessionRequestResponse(
                sessionRequest.getTopic(),
                new Wallet.Model.JsonRpcResponse.JsonRpcResult(sessionRequest.getRequest().getId(), resultValue));
        Web3Wallet.INSTANCE.respondSessionRequest(params, result -> onRespondSuccess(loadingDialog, sessionRequest, result),
                error -> onRespondFailure(loadingDialog, error));
    }

    /**
     * The URI is parsed for both a v1 and a v2 topic, and each non-empty one is stored with the
     * flag, so both are stored when both parse. openDeeplinks later matches these topics against
     * session and pairing topics.
     */
    public void setPendingDeeplink(String deeplink, boolean isDeeplink) {
        // the pairing URI carries the symmetric key, so it is not written to the log
        Log.e(TAG, "setDeeplink");
        String v1Topic = WcUtils.parseV1Topic(deeplink);
        if (!TextUtils.isEmpty(v1Topic)) {
            pendingDeeplinks.put(v1Topic, isDeeplink);
        }
        String v2Topic = WcUtils.parseV2Topic(deeplink);
        if (!TextUtils.isEmpty(v2Topic)) {
            pendingDeeplinks.put(v2Topic, isDeeplink);
        }
    }

    /**
     * The delegate routes incoming traffic. Auth and session requests go to WcV2RequestHandler,
     * proposals open the approve screen and post event 0, and relay availability posts event 4.
     * Errors post event 3, deletes post event 2 and then persist, settled sessions go through
     * handleSessionConnected, and update results post event 5. Expiry and extend callbacks do
     * nothing.
     */
    public final void registerWalletDelegate() {
        Web3Wallet.INSTANCE.setWalletDelegate(new Web3Wallet.WalletDelegate() {
            // The lambda returned by getOnSessionAuthenticate delegates to this static helper,
            // which hands the request and its verify context to the request handler.
            public static Unit onSessionAuthenticate(Wallet.Model.SessionAuthenticate request, Wallet.Model.VerifyContext verifyContext) {
                WcV2RequestHandler.handleSessionAuthenticate(request, verifyContext);
                return null;
            }

            @Nullable
            @Override
            public Function2<Wallet.Model.SessionAuthenticate, Wallet.Model.VerifyContext, Unit> getOnSessionAuthenticate() {
                return (request, verifyContext) -> onSessionAuthenticate(request, verifyContext);
            }

            @Override
            public void onAuthRequest(@NonNull Wallet.Model.AuthRequest request, @NonNull Wallet.Model.VerifyContext verifyContext) {
                WcV2RequestHandler.handleAuthRequest(request, verifyContext);
            }

            @Override
            public void onConnectionStateChange(@NonNull Wallet.Model.ConnectionState state) {
                EventBus.getDefault().post(new WalletConnectV2Event(4, Boolean.valueOf(state.isAvailable())));
            }

            @Override
            public void onError(@NonNull Wallet.Model.Error error) {
                EventBus.getDefault().post(new WalletConnectV2Event(3, error.toString()));
            }

            @Override
            public void onProposalExpired(@NonNull Wallet.Model.ExpiredProposal proposal) {
            }

            @Override
            public void onRequestExpired(@NonNull Wallet.Model.ExpiredRequest request) {
            }

            @Override
            public void onSessionDelete(@NonNull Wallet.Model.SessionDelete delete) {
                // A successful delete posts event 2 with the topic, and a failed one shows its
                // message. The stored list is rewritten after either branch.
                if (delete instanceof Wallet.Model.SessionDelete.Success) {
                    String topic = ((Wallet.Model.SessionDelete.Success) delete).getTopic();
                    EventBus.getDefault().post(new WalletConnectV2Event(2, topic));
                } else if (delete instanceof Wallet.Model.SessionDelete.Error) {
                    AppLogger.showMessage(WalletRouter.getInstance().getCurrentActivity(), ((Wallet.Model.SessionDelete.Error) delete).getError().getMessage());
                }
                onSessionsChanged(WalletConnectV2Manager.this);
            }

            @Override
            public void onSessionExtend(@NonNull Wallet.Model.Session session) {
            }

            @Override
            public void onSessionProposal(@NonNull Wallet.Model.SessionProposal proposal, @NonNull Wallet.Model.VerifyContext verifyContext) {
                // The approve screen is started on the current activity before event 0 carries the
                // proposal to other listeners.
                WcV2ApproveActivity.start(WalletRouter.getInstance().getCurrentActivity(), proposal, verifyContext);
                EventBus.getDefault().post(new WalletConnectV2Event(0, proposal));
            }

            @Override
            public void onSessionRequest(@NonNull Wallet.Model.SessionRequest request, @NonNull Wallet.Model.VerifyContext verifyContext) {
                Log.e(TAG, "onSessionRequest");
                WcV2RequestHandler.handleSessionRequest(request);
            }

            @Override
            public void onSessionSettleResponse(@NonNull Wallet.Model.SettledSessionResponse response) {
                Log.e(TAG, "onSessionSettleResponse");
                // Only a successful settle yields a session; an error response only shows its
                // message and stores nothing.
                if (response instanceof Wallet.Model.SettledSessionResponse.Result) {
                    Wallet.Model.Session approvedSession = ((Wallet.Model.SettledSessionResponse.Result) response).getSession();
                    onSessionSettled(WalletConnectV2Manager.this, approvedSession);
                } else if (response instanceof Wallet.Model.SettledSessionResponse.Error) {
                    AppLogger.showMessage(WalletRouter.getInstance().getCurrentActivity(), ((Wallet.Model.SettledSessionResponse.Error) response).getErrorMessage());
                }
            }

            @Override
            public void onSessionUpdateResponse(@NonNull Wallet.Model.SessionUpdateResponse response) {
                // A successful update posts event 5 with the topic; an error response only shows
                // its message.
                if (response instanceof Wallet.Model.SessionUpdateResponse.Result) {
                    String topic = ((Wallet.Model.SessionUpdateResponse.Result) response).getTopic();
                    EventBus.getDefault().post(new WalletConnectV2Event(5, topic));
                } else if (response instanceof Wallet.Model.SessionUpdateResponse.Error) {
                    AppLogger.showMessage(WalletRouter.getInstance().getCurrentActivity(), ((Wallet.Model.SessionUpdateResponse.Error) response).getErrorMessage());
                }
            }
        });
    }

    /**
     * Queued on the main thread and shown on whatever activity is in front when it runs, using the
     * throwable's message.
     */
    public void showError(Wallet.Model.Error error) {
        Observable.just("").observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                AppLogger.showMessage(WalletRouter.getInstance().getCurrentActivity(), error.getThrowable().getMessage());
            }
        });
    }

    @Deprecated
    public void signAuthRequest(WalletData walletData, Wallet.Model.AuthRequest request, final ResultCallback callback) {
        // The message is formatted from the request payload and the wallet's iss, with null turned
        // into an empty string. It is signed with EIP-191 using the hex-decoded private key, and
        // the signature and iss are sent back under the request id.
        String privateKey = walletData.getPrivateKey();
        String iss = WcUtils.getIss(walletData);
        Wallet.Params.FormatMessage params = new Wallet.Params.FormatMessage(request.getPayloadParams(), iss);
        Web3Wallet web3Wallet = Web3Wallet.INSTANCE;
        String message = web3Wallet.formatMessage(params);
        if (message == null) {
            message = "";
        }

        Wallet.Model.Cacao.Signature signature = CacaoSignerUtil.sign(Wallet.Model.Cacao.Signature.class, message, ByteUtils.hexToBytes(privateKey), SignatureType.EIP191);
        web3Wallet.respondAuthRequest(new Wallet.Params.AuthRequestResponse.Result(request.getId(), signature, iss),
                result -> onSignResult(callback, result), error -> onSignFailure(callback, error));
    }

    /**
     * A pairing failure is posted as event 3 with the error message; success needs no action here
     * because the resulting proposal arrives through the delegate.
     */
    public final void pairWithUri(String uri) {
        Core.Params.Pair params = new Core.Params.Pair(uri);
        CoreClient.INSTANCE.getPairing().pair(params, new Function1<Core.Params.Pair, Unit>() {
            @Override
            public Unit invoke(Core.Params.Pair pair) {
                return null;
            }
        }, new Function1<Core.Model.Error, Unit>() {
            @Override
            public Unit invoke(Core.Model.Error error) {
                EventBus.getDefault().post(new WalletConnectV2Event(3, error.getThrowable().getMessage()));
                return null;
            }
        });
    }

    /**
     * When generateApprovedNamespaces throws, the caller's map is sent unchanged instead. The
     * callback reports only whether the approval was sent; the session itself arrives later
     * through onSessionSettleResponse.
     */
    public void approveSessionProposal(Wallet.Model.SessionProposal proposal, Map<String, Wallet.Model.Namespace.Session> map, final ResultCallback callback) {
        Map<String, Wallet.Model.Namespace.Session> namespaces;
        try {
            namespaces = Web3Wallet.INSTANCE.generateApprovedNamespaces(proposal, map);
        } catch (Exception e) {
            namespaces = map;
        }
        Wallet.Params.SessionApprove params = new Wallet.Params.SessionApprove(proposal.getProposerPublicKey(), namespaces, proposal.getRelayProtocol());
        Web3Wallet.INSTANCE.approveSession(params, result -> onRequestSuccess(callback, result),
                error -> onRequestFailure(callback, error));
    }

    /**
     * The stored JSON is replaced with the current active list, which is empty before connected is
     * set.
     */
    public final void persistSessions() {
        List<Wallet.Model.Session> sessions = getActiveSessions();
        saveSessionsJson(new Gson().toJson(sessions));
    }

    /**
     * The payload is narrowed to the given chains and the fixed method list, then one cacao is
     * built per chain, in list order: iss from chain and address, the formatted message signed
     * with EIP-191, and an auth object. An empty chain list sends an empty cacao list. Any
     * exception thrown before approveSessionAuthenticate reaches the caller, and the callback is
     * not invoked.
     */
    public void signSessionAuthentication(WalletData walletData, List<String> chains, Wallet.Model.SessionAuthenticate request, final ResultCallback callback) throws Exception {
        String privateKey = walletData.getPrivateKey();
        List<String> methods = Arrays.asList("personal_sign", "eth_signTypedData", "eth_signTypedData_v3",
                "eth_signTypedData_v4", "eth_signTransaction", "eth_sendTransaction", "eth_sendRawTransaction");
        Wallet.Model.PayloadAuthRequestParams supportedAuthMethods = Web3Wallet.INSTANCE.generateAuthPayloadParams(request.getPayloadParams(), chains, methods);
        List<Wallet.Model.Cacao> cacaos = new ArrayList<>();
        for (String chain : chains) {
            String iss = WcUtils.buildIss(chain, walletData.getAddress());
            Web3Wallet web3Wallet = Web3Wallet.INSTANCE;
            Wallet.Model.Cacao.Signature signature = CacaoSignerUtil.sign(
                    Wallet.Model.Cacao.Signature.class,
                    web3Wallet.formatAuthMessage(new Wallet.Params.FormatAuthMessage(supportedAuthMethods, iss)),
                    ByteUtils.hexToBytes(privateKey), SignatureType.EIP191);
            cacaos.add(web3Wallet.generateAuthObject(supportedAuthMethods, iss, signature));
        }

        Wallet.Params.ApproveSessionAuthenticate params = new Wallet.Params.ApproveSessionAuthenticate(request.getId(), cacaos);
        Web3Wallet.INSTANCE.approveSessionAuthenticate(params, result -> onSessionApproved(request, callback, result),
                error -> onSessionApproveFailed(callback, error));
    }

    /**
     * Uses the application context, so it can run from callbacks that hold no activity.
     */
    public void saveSessionsJson(String sessions) {
        Context context = AppContext.getContext();
        PrefUtils.put(context, "wcSessions", sessions);
    }

    /**
     * The pairing topic is the only key and there is no fallback, so nothing opens unless that
     * topic is pending as a deep link.
     */
    public void openAuthRequestUrl(Wallet.Model.AuthRequest request) {
        openDeeplink(request.getPairingTopic(), null);
    }

    /**
     * The new namespaces are sent for the session topic. Success needs no handling here, and
     * errors are shown to the user.
     */
    public void updateSessionNamespaces(Wallet.Model.Session session, Map<String, Wallet.Model.Namespace.Session> map) {
        Wallet.Params.SessionUpdate params = new Wallet.Params.SessionUpdate(session.getTopic(), map);
        Web3Wallet.INSTANCE.updateSession(params, new Function1<Wallet.Params.SessionUpdate, Unit>() {
            @Override
            public Unit invoke(Wallet.Params.SessionUpdate updateParams) {
                return null;
            }
        }, new Function1<Wallet.Model.Error, Unit>() {
            @Override
            public Unit invoke(Wallet.Model.Error error) {
                showError(error);
                return null;
            }
        });
    }

    public void openProposalUrl(Wallet.Model.SessionAuthenticate proposalRequest) {
        openDeeplink(proposalRequest.getPairingTopic(), null);
    }

    /**
     * Unlike the other open helpers, this passes the redirect as the fallback.
     */
    public void openSessionProposalUrl(Wallet.Model.SessionProposal sessionProposal) {
        // Matches on the proposal's pairing topic; when it is not pending, the dapp's redirect URL
        // is opened instead.
        openDeeplink(sessionProposal.getPairingTopic(), sessionProposal.getRedirect());
    }

    /**
     * Both the session topic and the pairing topic derived from the active sessions are tried as
     * pending keys, so a request from a URI stored under either one returns to the calling app;
     * otherwise the request's redirect URL is opened.
     */
    public final void showRequestResult(Wallet.Model.SessionRequest sessionRequest) {
        List<String> deeplinks = new ArrayList<>();
        deeplinks.add(sessionRequest.getTopic());
        deeplinks.add(WcUtils.getPairingTopic(sessionRequest, getActiveSessions()));

        String callbackUrl = WcUtils.getRedirectUrl(sessionRequest);
        openDeeplinks(deeplinks, callbackUrl);
    }
}
