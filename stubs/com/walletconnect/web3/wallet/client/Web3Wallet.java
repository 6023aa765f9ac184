// Stand-in for the WalletConnect Kotlin SDK (com.walletconnect:web3wallet 1.35.2): the wallet client, with only
// the members that the app calls. Sessions, proposals and requests live on the in-memory LocalRelay; the
// delegate is called on the caller's thread where the SDK would call it.
package com.walletconnect.web3.wallet.client;

import com.walletconnect.android.CoreClient;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Each call is settled against the shared LocalRelay maps before it returns. initialize must
 * succeed first; until it does, every other call reports an error through onError and changes
 * nothing on the relay.
 */
public class Web3Wallet {

    public static final Web3Wallet INSTANCE = new Web3Wallet();

    private WalletDelegate delegate;
    private boolean initialized;

    public interface WalletDelegate {
        Function2<Wallet.Model.SessionAuthenticate, Wallet.Model.VerifyContext, Unit> getOnSessionAuthenticate();

        void onAuthRequest(Wallet.Model.AuthRequest authRequest, Wallet.Model.VerifyContext verifyContext);

        void onConnectionStateChange(Wallet.Model.ConnectionState state);

        void onError(Wallet.Model.Error error);

        void onProposalExpired(Wallet.Model.ExpiredProposal proposal);

        void onRequestExpired(Wallet.Model.ExpiredRequest request);

        void onSessionDelete(Wallet.Model.SessionDelete sessionDelete);

        void onSessionExtend(Wallet.Model.Session session);

        void onSessionProposal(Wallet.Model.SessionProposal sessionProposal, Wallet.Model.VerifyContext verifyContext);

        void onSessionRequest(Wallet.Model.SessionRequest sessionRequest, Wallet.Model.VerifyContext verifyContext);

        void onSessionSettleResponse(Wallet.Model.SettledSessionResponse settleSessionResponse);

        void onSessionUpdateResponse(Wallet.Model.SessionUpdateResponse sessionUpdateResponse);
    }

    WalletDelegate delegate() {
        return delegate;
    }

    public void initialize(Wallet.Params.Init params, Function0<Unit> onSuccess, Function1<Wallet.Model.Error, Unit> onError) {
        if (!params.getCore().isInitialized()) {
            onError.invoke(error("CoreClient needs to be initialized first"));
            return;
        }
        initialized = true;
        onSuccess.invoke();
    }

    /**
     * Once initialised, the relay is reachable at once, so the new delegate hears that first.
     */
    public void setWalletDelegate(WalletDelegate delegate) {
        this.delegate = delegate;
        if (initialized && delegate != null) {
            delegate.onConnectionStateChange(new Wallet.Model.ConnectionState(true));
        }
    }

    /**
     * Returns every stored session, expired or not, while the SDK lists only acknowledged sessions
     * that have not expired.
     */
    public static List<Wallet.Model.Session> getListOfActiveSessions() {
        return new ArrayList<>(LocalRelay.getInstance().sessions.values());
    }

    public void approveSession(Wallet.Params.SessionApprove params, Function1<Wallet.Params.SessionApprove, Unit> onSuccess,
                               Function1<Wallet.Model.Error, Unit> onError) {
        LocalRelay relay = LocalRelay.getInstance();
        Wallet.Model.SessionProposal proposal = relay.proposals.get(params.proposerPublicKey);
        if (notReady(onError) || unknown(proposal, "No proposal for the public key " + params.proposerPublicKey, onError)) {
            return;
        }
        if (!params.namespaces.keySet().containsAll(proposal.getRequiredNamespaces().keySet())) {
            onError.invoke(error("Session namespaces do not cover the required namespaces " + proposal.getRequiredNamespaces().keySet()));
            return;
        }
        relay.proposals.remove(params.proposerPublicKey);
        Wallet.Model.Session session = relay.settle(proposal.getPairingTopic(), params.namespaces);
        onSuccess.invoke(params);
        // A refusal set on the relay is used once and then cleared, so it decides only the next
        // approval or update; no answer from a dApp peer is awaited here.
        String refusal = relay.refusal;
        relay.refusal = null;
        if (refusal != null) {
            // as the SDK does when the dApp refuses the settlement: the session is deleted
            relay.sessions.remove(session.getTopic());
            delegate.onSessionSettleResponse(new Wallet.Model.SettledSessionResponse.Error(refusal));
            return;
        }
        delegate.onSessionSettleResponse(new Wallet.Model.SettledSessionResponse.Result(session));
    }

    public void rejectSession(Wallet.Params.SessionReject params, Function1<Wallet.Params.SessionReject, Unit> onSuccess,
                              Function1<Wallet.Model.Error, Unit> onError) {
        LocalRelay relay = LocalRelay.getInstance();
        Wallet.Model.SessionProposal proposal = relay.proposals.remove(params.proposerPublicKey);
        if (notReady(onError) || unknown(proposal, "No proposal for the public key " + params.proposerPublicKey, onError)) {
            return;
        }
        relay.answers.put(proposal.getPairingTopic(), params.reason);
        onSuccess.invoke(params);
    }

    /**
     * Settles one session on the request's pairing, with the eip155 chains and accounts of the signed Cacaos.
     */
    public void approveSessionAuthenticate(Wallet.Params.ApproveSessionAuthenticate params,
                                           Function1<Wallet.Params.ApproveSessionAuthenticate, Unit> onSuccess,
                                           Function1<Wallet.Model.Error, Unit> onError) {
        LocalRelay relay = LocalRelay.getInstance();
        Wallet.Model.SessionAuthenticate request = relay.authentications.remove(params.getId());
        if (notReady(onError) || unknown(request, "No authentication request " + params.getId(), onError)) {
            return;
        }
        List<String> chains = new ArrayList<>();
        List<String> accounts = new ArrayList<>();
        for (Wallet.Model.Cacao cacao : params.getAuths()) {
            String account = cacao.getPayload().getIss().substring("did:pkh:".length());
            chains.add(account.substring(0, account.lastIndexOf(':')));
            accounts.add(account);
        }
        Map<String, Wallet.Model.Namespace.Session> namespaces = new LinkedHashMap<>();
        namespaces.put("eip155", new Wallet.Model.Namespace.Session(chains, accounts, new ArrayList<>(), new ArrayList<>()));
        relay.settle(request.getPairingTopic(), namespaces);
        relay.answers.put(request.getPairingTopic(), params.getAuths());
        onSuccess.invoke(params);
    }

    public void rejectSessionAuthenticate(Wallet.Params.RejectSessionAuthenticate params,
                                          Function1<Wallet.Params.RejectSessionAuthenticate, Unit> onSuccess,
                                          Function1<Wallet.Model.Error, Unit> onError) {
        LocalRelay relay = LocalRelay.getInstance();
        Wallet.Model.SessionAuthenticate request = relay.authentications.remove(params.id);
        if (notReady(onError) || unknown(request, "No authentication request " + params.id, onError)) {
            return;
        }
        relay.answers.put(request.getPairingTopic(), params.reason);
        onSuccess.invoke(params);
    }

    public void respondAuthRequest(Wallet.Params.AuthRequestResponse params, Function1<Wallet.Params.AuthRequestResponse, Unit> onSuccess,
                                   Function1<Wallet.Model.Error, Unit> onError) {
        if (notReady(onError)) {
            return;
        }
        LocalRelay.getInstance().answers.put(params.getId(), params);
        onSuccess.invoke(params);
    }

    public void respondSessionRequest(Wallet.Params.SessionRequestResponse params, Function1<Wallet.Params.SessionRequestResponse, Unit> onSuccess,
                                      Function1<Wallet.Model.Error, Unit> onError) {
        LocalRelay relay = LocalRelay.getInstance();
        if (notReady(onError) || unknown(relay.sessions.get(params.sessionTopic), "No session for topic " + params.sessionTopic, onError)) {
            return;
        }
        relay.answers.put(params.jsonRpcResponse.getId(), params.jsonRpcResponse);
        onSuccess.invoke(params);
    }

    public void disconnectSession(Wallet.Params.SessionDisconnect params, Function1<Wallet.Params.SessionDisconnect, Unit> onSuccess,
                                  Function1<Wallet.Model.Error, Unit> onError) {
        if (notReady(onError) || unknown(LocalRelay.getInstance().sessions.remove(params.getSessionTopic()),
                "No session for topic " + params.getSessionTopic(), onError)) {
            return;
        }
        onSuccess.invoke(params);
    }

    public void updateSession(Wallet.Params.SessionUpdate params, Function1<Wallet.Params.SessionUpdate, Unit> onSuccess,
                              Function1<Wallet.Model.Error, Unit> onError) {
        LocalRelay relay = LocalRelay.getInstance();
        Wallet.Model.Session session = relay.sessions.get(params.sessionTopic);
        if (notReady(onError) || unknown(session, "No session for topic " + params.sessionTopic, onError)) {
            return;
        }
        String refusal = relay.refusal;
        relay.refusal = null;
        if (refusal == null) {
            relay.sessions.put(session.getTopic(), new Wallet.Model.Session(session.getPairingTopic(), session.getTopic(),
                    System.currentTimeMillis() / 1000 + LocalRelay.SESSION_SECONDS, params.namespaces, session.getMetaData()));
        }
        onSuccess.invoke(params);
        // as the SDK does when the dApp refuses the update: the session keeps its namespaces
        delegate.onSessionUpdateResponse(refusal != null ? new Wallet.Model.SessionUpdateResponse.Error(refusal)
                : new Wallet.Model.SessionUpdateResponse.Result(session.getTopic(), params.namespaces));
    }

    public String formatAuthMessage(Wallet.Params.FormatAuthMessage params) {
        return siweMessage(params.payloadParams, params.iss);
    }

    public String formatMessage(Wallet.Params.FormatMessage params) {
        return siweMessage(params.payloadParams, params.issuer);
    }

    /**
     * Keeps each proposed namespace that the wallet supports, narrowed to what both sides name; a required
     * namespace that the wallet does not fully support is refused.
     */
    public Map<String, Wallet.Model.Namespace.Session> generateApprovedNamespaces(Wallet.Model.SessionProposal proposal,
                                                                                  Map<String, Wallet.Model.Namespace.Session> supported) {
        for (Map.Entry<String, Wallet.Model.Namespace.Proposal> required : proposal.getRequiredNamespaces().entrySet()) {
            Wallet.Model.Namespace.Session session = supported.get(required.getKey());
            if (session == null || !session.getChains().containsAll(required.getValue().getChains())
                    || !session.getMethods().containsAll(required.getValue().getMethods())
                    || !session.getEvents().containsAll(required.getValue().getEvents())) {
                throw new IllegalArgumentException("Unsupported required namespace " + required.getKey());
            }
        }
        Map<String, Wallet.Model.Namespace.Proposal> proposed = new LinkedHashMap<>(proposal.getOptionalNamespaces());
        proposed.putAll(proposal.getRequiredNamespaces());
        Map<String, Wallet.Model.Namespace.Session> approved = new LinkedHashMap<>();
        for (String key : proposed.keySet()) {
            Wallet.Model.Namespace.Session session = supported.get(key);
            if (session == null) {
                continue;
            }
            List<String> chains = both(proposal, key, session.getChains(), Wallet.Model.Namespace.Proposal::getChains);
            List<String> accounts = new ArrayList<>();
            for (String account : session.getAccounts()) {
                if (chains.contains(account.substring(0, account.lastIndexOf(':')))) {
                    accounts.add(account);
                }
            }
            if (!chains.isEmpty()) {
                approved.put(key, new Wallet.Model.Namespace.Session(chains, accounts,
                        both(proposal, key, session.getMethods(), Wallet.Model.Namespace.Proposal::getMethods),
                        both(proposal, key, session.getEvents(), Wallet.Model.Namespace.Proposal::getEvents)));
            }
        }
        return approved;
    }

    /**
     * The params are ignored and the payload keeps only the issuer, while the SDK fills the Cacao
     * payload from the request's fields.
     */
    public Wallet.Model.Cacao generateAuthObject(Wallet.Model.PayloadAuthRequestParams params, String iss, Wallet.Model.Cacao.Signature signature) {
        return new Wallet.Model.Cacao(new Wallet.Model.Cacao.Payload(iss), signature);
    }

    /**
     * supportedMethods is ignored here, while the SDK uses it to narrow the methods the request
     * asks for in its resources. Only the chains are narrowed, and they keep the request's order.
     */
    public Wallet.Model.PayloadAuthRequestParams generateAuthPayloadParams(Wallet.Model.PayloadAuthRequestParams params,
                                                                           List<String> supportedChains, List<String> supportedMethods) {
        List<String> chains = new ArrayList<>(params.getChains());
        chains.retainAll(supportedChains);
        return new Wallet.Model.PayloadAuthRequestParams(chains, params.getDomain(), params.nonce(), params.aud(), params.iat(), params.statement());
    }

    private static List<String> both(Wallet.Model.SessionProposal proposal, String key, List<String> supported,
                                     java.util.function.Function<Wallet.Model.Namespace.Proposal, List<String>> part) {
        Set<String> proposed = new LinkedHashSet<>();
        for (Map<String, Wallet.Model.Namespace.Proposal> namespaces : List.of(proposal.getRequiredNamespaces(), proposal.getOptionalNamespaces())) {
            if (namespaces.containsKey(key)) {
                proposed.addAll(part.apply(namespaces.get(key)));
            }
        }
        proposed.retainAll(supported);
        return new ArrayList<>(proposed);
    }

    /**
     * The EIP-4361 (Sign-In with Ethereum) text for a did:pkh:{namespace}:{reference}:{address} issuer.
     */
    private static String siweMessage(Wallet.Model.PayloadAuthRequestParams params, String iss) {
        // For did:pkh:eip155:1:0xab, did[3] is 1 and did[4] is 0xab; an issuer with fewer than
        // five parts throws ArrayIndexOutOfBoundsException. The SDK's message also adds
        // expiration, not-before, request id and resources lines when they are set, which this
        // stub never writes.
        String[] did = iss.split(":");
        return params.getDomain() + " wants you to sign in with your Ethereum account:\n" + did[4] + "\n\n"
                + (params.statement() == null ? "" : params.statement() + "\n\n")
                + "URI: " + params.aud() + "\nVersion: 1\nChain ID: " + did[3] + "\nNonce: " + params.nonce()
                + "\nIssued At: " + params.iat();
    }

    private boolean notReady(Function1<Wallet.Model.Error, Unit> onError) {
        if (!initialized) {
            onError.invoke(error("Web3Wallet needs to be initialized first"));
        }
        return !initialized;
    }

    private static boolean unknown(Object found, String message, Function1<Wallet.Model.Error, Unit> onError) {
        if (found == null) {
            onError.invoke(error(message));
        }
        return found == null;
    }

    private static Wallet.Model.Error error(String message) {
        return new Wallet.Model.Error(new IllegalStateException(message));
    }
}
