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
     * volatile is required so the double-checked lock in getInstance never hands out a partly
     * built instance.
     */
    public static volatile WalletConnectV2Manager instance;
    public boolean connected;
    public final Map<String, Boolean> pendingDeeplinks = new HashMap<>();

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

    public static void onSessionsChanged(WalletConnectV2Manager walletConnectV2Manager) {
        walletConnectV2Manager.persistSessions();
    }

    public static void onSessionSettled(WalletConnectV2Manager walletConnectV2Manager, Wallet.Model.o_2 session) {
        walletConnectV2Manager.handleSessionConnected(session);
    }

    private Unit onSignResult(final ResultCallback callback, Wallet.a_2.b_2 result) {
        notifyCallbackSuccess(callback);
        return null;
    }

    private Unit onSignFailure(final ResultCallback callback, Wallet.Model.c error) {
        notifyCallbackError(callback, error);
        return null;
    }

    private Unit onRequestSuccess(final ResultCallback callback, Wallet.a_2.j_2 result) {
        notifyCallbackSuccess(callback);
        return null;
    }

    private Unit onRequestFailure(final ResultCallback callback, Wallet.Model.c error) {
        notifyCallbackError(callback, error);
        return null;
    }

    /**
     * The lookup runs only after approval succeeded. If it returns null, handleSessionConnected
     * does nothing, but the callback still reports success.
     */
    private Unit onSessionApproved(Wallet.Model.p_2 request, final ResultCallback callback, Wallet.a_2.a_3 result) {
        Wallet.Model.o_2 findSession = findSessionForProposal(request);
        handleSessionConnected(findSession);
        notifyCallbackSuccess(callback);
        return null;
    }

    private Unit onSessionApproveFailed(final ResultCallback callback, Wallet.Model.c error) {
        notifyCallbackError(callback, error);
        return null;
    }

    /**
     * Needs a non-null callback and error. notifyCallbackError filters both before calling this.
     */
    public static void reportError(ResultCallback callback, Wallet.Model.c error) {
        callback.onFailure(error.d().getMessage());
    }

    private Unit onRejectAuthResult(final ResultCallback callback, Wallet.a_2.b_2 result) {
        notifyCallbackSuccess(callback);
        return null;
    }

    private Unit onRejectAuthFailure(final ResultCallback callback, Wallet.Model.c error) {
        notifyCallbackError(callback, error);
        return null;
    }

    private Unit onRejectSessionResult(ResultCallback callback, Wallet.a_2.n_2 result) {
        notifyCallbackSuccess(callback);
        return null;
    }

    private Unit onRejectSessionFailure(ResultCallback callback, Wallet.Model.c error) {
        notifyCallbackError(callback, error);
        return null;
    }

    private Unit onRejectRequestResult(ResultCallback callback, Wallet.a_2.i_2 result) {
        notifyCallbackSuccess(callback);
        return null;
    }

    private Unit onRejectRequestFailure(ResultCallback callback, Wallet.Model.c error) {
        notifyCallbackError(callback, error);
        return null;
    }

    private Unit onCancelSuccess(LoadingDialog loadingDialog, Wallet.Model.t_2 tRequest, Wallet.a_2.o_2 params) {
        loadingDialog.dismiss();
        showRequestResult(tRequest);
        return null;
    }

    private Unit onCancelFailure(LoadingDialog loadingDialog, Wallet.Model.c error) {
        loadingDialog.dismiss();
        showError(error);
        return null;
    }

    private Unit onRejectSuccess(LoadingDialog loadingDialog, Wallet.Model.t_2 tRequest, Wallet.a_2.o_2 params) {
        loadingDialog.dismiss();
        showRequestResult(tRequest);
        return null;
    }

    private Unit onRejectFailure(LoadingDialog loadingDialog, Wallet.Model.c error) {
        loadingDialog.dismiss();
        showError(error);
        return null;
    }

    /**
     * Always posts to the main thread asynchronously, even when already on it, so the action runs
     * after the current call returns. A null action is ignored.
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

    public final void openDeeplink(String deeplink, String fallbackDeeplink) {
        openDeeplinks(Collections.singletonList(deeplink), fallbackDeeplink);
    }

    /**
     * Pending entries act as one-shot markers. Every non-empty link that maps to true is removed,
     * and one such match is enough to return to the previous app; the fallback is then ignored.
     * Example: links ["t1", ""] with pending {t1=true} leave the map empty and go back.
     */
    public final void openDeeplinks(List<String> deeplinks, String fallbackDeeplink) {
        boolean isPendingDeeplink = false;
        for (String deeplink : deeplinks) {
            if (!TextUtils.isEmpty(deeplink)) {
                Boolean isPending = pendingDeeplinks.get(deeplink);
                // Checking for null before unboxing keeps unknown links from throwing. Entries
                // stored as false are never removed here.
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

    public final LoadingDialog showWaitingDialog() {
        BaseActivity activity = WalletRouter.getInstance().getCurrentActivity();
        LoadingDialog loadingDialog = new LoadingDialog(activity, com.fenmenix.R.string.waiting);
        loadingDialog.show();
        return loadingDialog;
    }

    /**
     * This check is not locked, but initialize re-checks under the lock, so two racing calls still
     * initialize once.
     */
    public void pair2(@NonNull String uri) {
        if (!connected) {
            initialize();
        }
        pairWithUri(uri);
    }

    public void reconnectSession(Wallet.Model.o_2 session) {
        if (session == null) {
            return;
        }
        // On success, event 2 is posted with the returned d() value and the stored list is
        // refreshed.
        Wallet.a_2.k_2 reconnectParams = new Wallet.a_2.k_2(session.p());
        Web3Wallet web3Wallet = Web3Wallet.a_5;
        web3Wallet.f(reconnectParams, new Function1<Wallet.a_2.k_2, Unit>() {
            @Override
            public Unit invoke(Wallet.a_2.k_2 params) {
                EventBus.getDefault().post(new WalletConnectV2Event(2, params.d()));
                onSessionsChanged(WalletConnectV2Manager.this);
                return null;
            }
        }, new Function1<Wallet.Model.c, Unit>() {
            @Override
            public Unit invoke(Wallet.Model.c error) {
                showError(error);
                return null;
            }
        });
    }

    /**
     * Does nothing before initialization, because the active list is empty then.
     */
    public void reconnectAllSessions() {
        for (Wallet.Model.o_2 session : getActiveSessions()) {
            reconnectSession(session);
        }
    }

    public List<Wallet.Model.o_2> loadSessions(Context context) {
        // The key and the "[]" default must match saveSessionsJson. With nothing stored, the
        // result is an empty list rather than null.
        String str = (String) PrefUtils.get(context, "wcSessions", "[]");
        return (List) new Gson().fromJson(str, new TypeToken<List<Wallet.Model.o_2>>() {
        }.getType());
    }

    /**
     * Before initialization this returns a fresh empty list, so callers can iterate without
     * checking connected.
     */
    public List<Wallet.Model.o_2> getActiveSessions() {
        if (connected) {
            return Web3Wallet.s();
        }
        return new ArrayList();
    }

    /**
     * Returns the first active entry whose l() equals the request's g(). With no match it returns
     * the last entry of the active list, and with an empty list it returns null.
     */
    public final Wallet.Model.o_2 findSessionForProposal(Wallet.Model.p_2 request) {
        Wallet.Model.o_2 model;
        String pairingTopic = request.g();
        List<Wallet.Model.o_2> history = getActiveSessions();
        Iterator it = history.iterator();
        while (true) {
            if (!it.hasNext()) {
                if (history.isEmpty()) {
                    model = null;
                } else {
                    model = history.get(history.size() - 1);
                }
                return model;
            }
            Wallet.Model.o_2 session = (Wallet.Model.o_2) it.next();
            if (TextUtils.equals(session.l(), pairingTopic)) {
                return session;
            }
        }
    }

    public Wallet.Model.o_2 findSessionByTopic(String topic) {
        for (Wallet.Model.o_2 session : getActiveSessions()) {
            if (TextUtils.equals(session.p(), topic)) {
                return session;
            }
        }
        return null;
    }

    /**
     * Synchronized and idempotent. connected becomes true only after both init steps return, so if
     * either step throws, the next call runs both again.
     */
    public synchronized void initialize() {
        if (connected) {
            return;
        }
        initializeCore();
        initializeWalletClient();
        connected = true;
    }

    public final void initializeCore() {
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
        CoreClient coreClient = CoreClient.INSTANCE;
        coreClient.initialize(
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

    /**
     * The delegate is registered right after the wallet init call, so callbacks are attached
     * before pairing can start.
     */
    public final void initializeWalletClient() {
        Wallet.a_2.f_2 init = new Wallet.a_2.f_2(CoreClient.INSTANCE);
        Web3Wallet web3Wallet = Web3Wallet.a_5;
        web3Wallet.z(init, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                return null;
            }
        }, new Function1<Wallet.Model.c, Unit>() {
            @Override
            public Unit invoke(Wallet.Model.c error) {
                return null;
            }
        });
        registerWalletDelegate();
    }

    /**
     * Null or empty input gives false. Otherwise this is a plain substring test on
     * "relay-protocol".
     */
    public boolean isRelayUrl(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        return str.contains("relay-protocol");
    }

    public final void notifyCallbackError(final ResultCallback callback, final Wallet.Model.c error) {
        // A null callback or null error is silently dropped, which keeps reportError from being
        // reached with nulls.
        if (callback == null || error == null) return;
        runOnMainThread(() -> reportError(callback, error));
    }

    /**
     * Order matters: the screen opens only for a live current activity, then the list is
     * persisted, then event 1 is posted, so listeners read stored data that already includes this
     * entry.
     */
    public final void handleSessionConnected(Wallet.Model.o_2 session) {
        if (session == null) {
            return;
        }
        BaseActivity activity = WalletRouter.getInstance().getCurrentActivity();
        if (activity != null && activity.isAlive()) {
            WcV2SessionActivity.start(activity, session);
        }
        persistSessions();
        EventBus.getDefault().post(new WalletConnectV2Event(1, session.p()));
    }

    public final void notifyCallbackSuccess(final ResultCallback callback) {
        if (callback == null) {
            return;
        }
        runOnMainThread(callback::onSuccess);
    }

    @Deprecated
    public void rejectAuthRequest(Wallet.Model.a_2 request, final ResultCallback callback) {
        Wallet.a_2.b_2.a_3 params = new Wallet.a_2.b_2.a_3(request.e(), 12001, "User Reject");
        Web3Wallet.a_5.K(params, result -> onRejectAuthResult(callback, result),
                error -> onRejectAuthFailure(callback, error));
    }

    public void rejectSessionProposal(Wallet.Model.s_2 request, final ResultCallback callback) {
        Wallet.a_2.n_2 params = new Wallet.a_2.n_2(request.r(), "User Reject");
        Web3Wallet.a_5.G(params, result -> onRejectSessionResult(callback, result),
                error -> onRejectSessionFailure(callback, error));
    }

    public void rejectSessionRequest(Wallet.Model.p_2 request, final ResultCallback callback) {
        Wallet.a_2.i_2 params = new Wallet.a_2.i_2(request.a, "User Reject");
        Web3Wallet.a_5.I(params, result -> onRejectRequestResult(callback, result),
                error -> onRejectRequestFailure(callback, error));
    }

    public void cancelRequest(Wallet.Model.t_2 sessionRequest) {
        cancelRequestWithReason(sessionRequest, "Cancel");
    }

    public void cancelRequestWithReason(Wallet.Model.t_2 sessionRequest, String reason) {
        // The dialog is shown before the request, and both result handlers dismiss it. Success
        // then returns the user through showRequestResult.
        LoadingDialog loadingDialog = showWaitingDialog();
        Wallet.a_2.o_2 params = new Wallet.a_2.o_2(
                sessionRequest.h(),
                new Wallet.Model.g_2.a_2(sessionRequest.g().d(), 500, reason));
        Web3Wallet.a_5.M(params, result -> onCancelSuccess(loadingDialog, sessionRequest, result),
                error -> onCancelFailure(loadingDialog, error));
    }

    public void rejectRequestWithReason(Wallet.Model.t_2 sessionRequest, String reason) {
        LoadingDialog loadingDialog = showWaitingDialog();
        Wallet.a_2.o_2 params = new Wallet.a_2.o_2(
                sessionRequest.h(),
                new Wallet.Model.g_2.b_2(sessionRequest.g().d(), reason));
        Web3Wallet.a_5.M(params, result -> onRejectSuccess(loadingDialog, sessionRequest, result),
                error -> onRejectFailure(loadingDialog, error));
    }

    /**
     * Both parsed topics are stored under the same flag, so openDeeplinks can match either one. A
     * link that yields neither topic leaves the map unchanged.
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

    public final void registerWalletDelegate() {
        Web3Wallet.a_5.O(new Web3Wallet.WalletDelegate() {
            public static Unit onSessionAuthenticate(Wallet.Model.p_2 request, Wallet.Model.x_2 authError) {
                WcV2RequestHandler.handleSessionAuthenticate(request, authError);
                return null;
            }

            @Nullable
            @Override
            public Function2<Wallet.Model.p_2, Wallet.Model.x_2, Unit> getOnSessionAuthenticate() {
                return (request, authError) -> onSessionAuthenticate(request, authError);
            }

            @Override
            public void onAuthRequest(@NonNull Wallet.Model.a_2 request, @NonNull Wallet.Model.x_2 authError) {
                WcV2RequestHandler.handleAuthRequest(request, authError);
            }

            @Override
            public void onConnectionStateChange(@NonNull Wallet.Model.b_2 state) {
                // Event 4 carries the delegate's state flag as a Boolean.
                EventBus.getDefault().post(new WalletConnectV2Event(4, Boolean.valueOf(state.a)));
            }

            @Override
            public void onError(@NonNull Wallet.Model.c error) {
                // Events 3 here and in pairWithUri carry only text, not the error object.
                EventBus.getDefault().post(new WalletConnectV2Event(3, error.toString()));
            }

            @Override
            public void onProposalExpired(@NonNull Wallet.Model.e_2 proposal) {
            }

            @Override
            public void onRequestExpired(@NonNull Wallet.Model.f_2 request) {
            }

            @Override
            public void onSessionDelete(@NonNull Wallet.Model.q_2 delete) {
                // The store is refreshed for both delete outcomes, and also when the type matches
                // neither branch.
                if (delete instanceof Wallet.Model.q_2.b_2) {
                    String topic = ((Wallet.Model.q_2.b_2) delete).d();
                    EventBus.getDefault().post(new WalletConnectV2Event(2, topic));
                } else if (delete instanceof Wallet.Model.q_2.a_2) {
                    AppLogger.showMessage(WalletRouter.getInstance().getCurrentActivity(), ((Wallet.Model.q_2.a_2) delete).a.getMessage());
                }
                onSessionsChanged(WalletConnectV2Manager.this);
            }

            @Override
            public void onSessionExtend(@NonNull Wallet.Model.o_2 session) {
            }

            @Override
            public void onSessionProposal(@NonNull Wallet.Model.s_2 proposal, @NonNull Wallet.Model.x_2 authError) {
                // The approval screen opens before event 0 is posted with the proposal.
                WcV2ApproveActivity.start(WalletRouter.getInstance().getCurrentActivity(), proposal, authError);
                EventBus.getDefault().post(new WalletConnectV2Event(0, proposal));
            }

            @Override
            public void onSessionRequest(@NonNull Wallet.Model.t_2 request, @NonNull Wallet.Model.x_2 authError) {
                Log.e(TAG, "onSessionRequest");
                WcV2RequestHandler.handleSessionRequest(request);
            }

            @Override
            public void onSessionSettleResponse(@NonNull Wallet.Model.v_2 response) {
                Log.e(TAG, "onSessionSettleResponse");
                Wallet.Model.o_2 approvedSession = ((Wallet.Model.v_2.b_2) response).d();
                onSessionSettled(WalletConnectV2Manager.this, approvedSession);
            }

            @Override
            public void onSessionUpdateResponse(@NonNull Wallet.Model.u_2 response) {
                String topic = ((Wallet.Model.u_2.b_2) response).e();
                EventBus.getDefault().post(new WalletConnectV2Event(5, topic));
            }
        });
    }

    public void showError(Wallet.Model.c error) {
        Observable.just("").observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                AppLogger.showMessage(WalletRouter.getInstance().getCurrentActivity(), error.d().getMessage());
            }
        });
    }

    @Deprecated
    public void signAuthRequest(WalletData walletData, Wallet.Model.a_2 request, final ResultCallback callback) {
        String privateKey = walletData.getPrivateKey();
        String iss = WcUtils.getIss(walletData);
        Wallet.a_2.e_2 params = new Wallet.a_2.e_2(request.c, iss);
        Web3Wallet web3Wallet = Web3Wallet.a_5;
        String message = web3Wallet.n(params);
        // A null message is replaced so that sign always receives a non-null string.
        if (message == null) {
            message = "";
        }

        Wallet.Model.Cacao.Signature signature = CacaoSignerUtil.sign(Wallet.Model.Cacao.Signature.class, message, ByteUtils.hexToBytes(privateKey), SignatureType.EIP191);
        web3Wallet.K(new Wallet.a_2.b_2.b_3(request.e(), signature, iss),
                result -> onSignResult(callback, result), error -> onSignFailure(callback, error));
    }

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
     * If building namespaces from the proposal throws, the caller's map is sent unchanged instead.
     */
    public void approveSessionProposal(Wallet.Model.s_2 proposal, Map<String, Wallet.Model.i_2.b_2> map, final ResultCallback callback) {
        Map<String, Wallet.Model.i_2.b_2> namespaces;
        try {
            Map<String, Wallet.Model.i_2.b_2> namespaces2 = Web3Wallet.a_5.o(proposal, map);
            namespaces = namespaces2;
        } catch (Exception e) {
            namespaces = map;
        }
        Wallet.a_2.j_2 params = new Wallet.a_2.j_2(proposal.r(), namespaces, proposal.u());
        Web3Wallet.a_5.a(params, result -> onRequestSuccess(callback, result),
                error -> onRequestFailure(callback, error));
    }

    /**
     * Overwrites the stored list with the current active list. Called before initialization, this
     * stores "[]".
     */
    public final void persistSessions() {
        List<Wallet.Model.o_2> sessions = getActiveSessions();
        saveSessionsJson(new Gson().toJson(sessions));
    }

    /**
     * Builds one signed entry per chain in list order. An empty chain list sends an empty list.
     * Exceptions from signing or building propagate to the caller.
     */
    public void signSessionAuthentication(WalletData walletData, List<String> chains, Wallet.Model.p_2 request, final ResultCallback callback) throws Exception {
        String privateKey = walletData.getPrivateKey();
        List<String> methods = Arrays.asList("personal_sign", "eth_signTypedData", "eth_signTypedData_v3",
                "eth_signTypedData_v4", "eth_signTransaction", "eth_sendTransaction", "eth_sendRawTransaction");
        Wallet.Model.j_2 supportedAuthMethods = Web3Wallet.a_5.q(request.d, chains, methods);
        List<Wallet.Model.Cacao> cacaos = new ArrayList<>();
        for (String chain : chains) {
            String iss = WcUtils.buildIss(chain, walletData.getAddress());
            Web3Wallet web3Wallet = Web3Wallet.a_5;
            Wallet.Model.Cacao.Signature signature = CacaoSignerUtil.sign(
                    Wallet.Model.Cacao.Signature.class,
                    web3Wallet.m(new Wallet.a_2.d_2(supportedAuthMethods, iss)),
                    ByteUtils.hexToBytes(privateKey), SignatureType.EIP191);
            cacaos.add(web3Wallet.p(supportedAuthMethods, iss, signature));
        }

        Wallet.a_2.a_3 params = new Wallet.a_2.a_3(request.a, cacaos);
        Web3Wallet.a_5.c(params, result -> onSessionApproved(request, callback, result),
                error -> onSessionApproveFailed(callback, error));
    }

    /**
     * Writes under the same key that loadSessions reads, replacing any earlier value.
     */
    public void saveSessionsJson(String sessions) {
        Context context = AppContext.getContext();
        PrefUtils.put(context, "wcSessions", sessions);
    }

    /**
     * With no fallback, a link is opened only by returning to the previous app when its entry is
     * pending.
     */
    public void openAuthRequestUrl(Wallet.Model.a_2 request) {
        openDeeplink(request.f(), null);
    }

    public void updateSessionNamespaces(Wallet.Model.o_2 session, Map<String, Wallet.Model.i_2.b_2> map) {
        Wallet.a_2.p_2 params = new Wallet.a_2.p_2(session.p(), map);
        Web3Wallet.a_5.P(params, new Function1<Wallet.a_2.p_2, Unit>() {
            @Override
            public Unit invoke(Wallet.a_2.p_2 updateParams) {
                return null;
            }
        }, new Function1<Wallet.Model.c, Unit>() {
            @Override
            public Unit invoke(Wallet.Model.c error) {
                showError(error);
                return null;
            }
        });
    }

    public void openProposalUrl(Wallet.Model.p_2 proposalRequest) {
        openDeeplink(proposalRequest.g(), null);
    }

    /**
     * Unlike the other open helpers, this passes s() as the fallback.
     */
    public void openSessionProposalUrl(Wallet.Model.s_2 sessionProposal) {
        openDeeplink(sessionProposal.p(), sessionProposal.s());
    }

    /**
     * Both candidate keys are checked against the pending map. The redirect URL is opened only
     * when neither of them is pending.
     */
    public final void showRequestResult(Wallet.Model.t_2 sessionRequest) {
        List<String> deeplinks = new ArrayList<>();
        deeplinks.add(sessionRequest.h());
        deeplinks.add(WcUtils.getPairingTopic(sessionRequest, getActiveSessions()));

        String callbackUrl = WcUtils.getRedirectUrl(sessionRequest);
        openDeeplinks(deeplinks, callbackUrl);
    }
}
