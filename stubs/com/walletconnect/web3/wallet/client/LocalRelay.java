// Stand-in only, not an SDK class: the WalletConnect relay and the dApp at its far end, held in memory for the
// Web3Wallet/CoreClient stand-ins. A dApp leaves a session proposal or an authentication request on a new
// pairing and gets its `wc:` URI; pairing that URI delivers it to the wallet's delegate. Session requests
// go to the wallet's delegate, and every answer (response, rejection reason, signed Cacaos) is kept under
// its request id or pairing topic for the dApp to read. Tests call clear() between runs.
package com.walletconnect.web3.wallet.client;

import com.walletconnect.android.Core;

import org.web3j.utils.Numeric;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class LocalRelay {

    static final long SESSION_SECONDS = 7 * 24 * 3600;
    private static final LocalRelay INSTANCE = new LocalRelay();

    final Map<String, Wallet.Model.SessionProposal> proposals = new HashMap<>();
    final Map<Long, Wallet.Model.SessionAuthenticate> authentications = new HashMap<>();
    final Map<String, Wallet.Model.Session> sessions = new LinkedHashMap<>();
    final Map<Object, Object> answers = new HashMap<>();
    private final Map<String, Object> waiting = new HashMap<>();
    private final Map<String, Core.Model.AppMetaData> peers = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final AtomicLong ids = new AtomicLong(System.currentTimeMillis() * 1000);
    String refusal;

    public static LocalRelay getInstance() {
        return INSTANCE;
    }

    /**
     * The dApp proposes a session; the proposal waits on a new pairing whose URI is returned.
     */
    public String propose(Core.Model.AppMetaData dapp, Map<String, Wallet.Model.Namespace.Proposal> required,
                          Map<String, Wallet.Model.Namespace.Proposal> optional) {
        String topic = randomHex();
        peers.put(topic, dapp);
        waiting.put(topic, new Wallet.Model.SessionProposal(topic, dapp.getName(), dapp.getUrl(), dapp.getRedirect(),
                required, optional, randomHex(), "irn"));
        return "wc:" + topic + "@2?relay-protocol=irn&symKey=" + randomHex();
    }

    /**
     * The dApp asks for one-click authentication (SIWE); the request waits on a new pairing whose URI is returned.
     */
    public String authenticate(Core.Model.AppMetaData dapp, Wallet.Model.PayloadAuthRequestParams params) {
        String topic = randomHex();
        peers.put(topic, dapp);
        waiting.put(topic, new Wallet.Model.SessionAuthenticate(ids.incrementAndGet(), topic, params));
        return "wc:" + topic + "@2?relay-protocol=irn&symKey=" + randomHex();
    }

    /**
     * The dApp sends a JSON-RPC request on a settled session; returns its id.
     */
    public long request(String topic, String chainId, String method, String params) {
        Wallet.Model.Session session = sessions.get(topic);
        if (session == null) {
            throw new IllegalStateException("No session for topic " + topic);
        }
        long id = ids.incrementAndGet();
        Web3Wallet.INSTANCE.delegate().onSessionRequest(new Wallet.Model.SessionRequest(topic, chainId, session.getMetaData(),
                new Wallet.Model.SessionRequest.JSONRPCRequest(id, method, params)), new Wallet.Model.VerifyContext(session.getMetaData().getUrl()));
        return id;
    }

    /**
     * The dApp ends a session.
     */
    public void disconnect(String topic, String reason) {
        if (sessions.remove(topic) != null) {
            Web3Wallet.INSTANCE.delegate().onSessionDelete(new Wallet.Model.SessionDelete.Success(topic, reason));
        }
    }

    /**
     * The dApp answers the wallet's next session settlement or namespace update with a JSON-RPC error of this message.
     */
    public void refuseNext(String message) {
        refusal = message;
    }

    /**
     * What the wallet answered: a JsonRpcResponse or AuthRequestResponse under its request id; the signed Cacaos
     * or a rejection reason of an authentication request, and a proposal's rejection reason, under the pairing topic.
     */
    public Object answer(Object idOrPairingTopic) {
        return answers.get(idOrPairingTopic);
    }

    public void clear() {
        proposals.clear();
        authentications.clear();
        sessions.clear();
        answers.clear();
        waiting.clear();
        peers.clear();
        refusal = null;
    }

    /**
     * The wallet joined a pairing: what the dApp left there is delivered once.
     */
    public void join(String topic, String relayProtocol) {
        Object pending = waiting.remove(topic);
        Web3Wallet.WalletDelegate delegate = Web3Wallet.INSTANCE.delegate();
        Wallet.Model.VerifyContext verifyContext = new Wallet.Model.VerifyContext(pending == null ? null : peers.get(topic).getUrl());
        if (pending instanceof Wallet.Model.SessionProposal) {
            Wallet.Model.SessionProposal proposal = (Wallet.Model.SessionProposal) pending;
            proposals.put(proposal.getProposerPublicKey(), proposal);
            delegate.onSessionProposal(proposal, verifyContext);
        } else if (pending instanceof Wallet.Model.SessionAuthenticate) {
            Wallet.Model.SessionAuthenticate request = (Wallet.Model.SessionAuthenticate) pending;
            authentications.put(request.getId(), request);
            delegate.getOnSessionAuthenticate().invoke(request, verifyContext);
        }
    }

    Wallet.Model.Session settle(String pairingTopic, Map<String, Wallet.Model.Namespace.Session> namespaces) {
        Wallet.Model.Session session = new Wallet.Model.Session(pairingTopic, randomHex(),
                System.currentTimeMillis() / 1000 + SESSION_SECONDS, namespaces, peers.get(pairingTopic));
        sessions.put(session.getTopic(), session);
        return session;
    }

    private String randomHex() {
        byte[] bytes = new byte[32];
        random.nextBytes(bytes);
        return Numeric.toHexStringNoPrefix(bytes);
    }
}
