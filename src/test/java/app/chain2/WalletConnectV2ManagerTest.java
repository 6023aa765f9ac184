/*
 * Exercises WalletConnectV2Manager as a wallet while the test acts as the dApp on LocalRelay, an
 * in-memory relay that proposes sessions, sends requests and records the wallet's answers. setUp
 * clears the relay, writes a relay URL into the app config, saves an encrypted wallet for a fixed
 * key, resets the manager singleton, initialises it and opens MainActivity so that launched
 * screens can be observed. The manager reports progress as WalletConnectV2Event posts on EventBus,
 * which the test collects and searches with event(int). UI steps go through Robolectric shadows,
 * and idle() drains the main looper after each click so that callbacks land before the assertions.
 */
package app.chain2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.fenmenix.R;
import com.fenmenix.Screens;
import com.fenmenix.activity.base.event.wc.WalletConnectV2Event;
import com.fenmenix.activity.main.MainActivity;
import com.fenmenix.db.model.wallet.WalletData;
import com.fenmenix.db.model.wc.WcRecord;
import com.fenmenix.walletconnect.v2.ui.approve.WcV2ApproveActivity;
import com.fenmenix.walletconnect.v2.ui.session.WcV2SessionActivity;
import com.walletconnect.android.Core;
import com.walletconnect.android.CoreClient;
import com.walletconnect.web3.wallet.client.LocalRelay;
import com.walletconnect.web3.wallet.client.Wallet;
import com.walletconnect.web3.wallet.client.Web3Wallet;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.web3j.crypto.Credentials;
import org.web3j.crypto.Keys;
import org.web3j.crypto.Sign;
import org.web3j.utils.Numeric;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.config.AppContext;
import crypto.KeyUtils;
import dapp.Builder;
import dapp.DappInfo;
import dapp.ResultCode;
import json.PrefUtils;
import store.AddressStore;
import walletconnect.WcRecordHelper;

/**
 * WalletConnect v2 through the stand-in SDK: the test plays the dApp on the stand-in's in-memory relay.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletConnectV2ManagerTest {

    /**
     * Fixed signing key; its address is the wallet address, and recovered signatures are compared
     * against it.
     */
    private static final Credentials KEY = Credentials.create("4c0ab6625fdd4b97f9725e3f91fdaabefeb6d482746a4af40f53399132fc61c1");
    private static final String PASSWORD = "wallet-pass";
    /**
     * Metadata sent with every proposal: its redirect is what the wallet opens after approval or a
     * refused request, and its url and icon list feed DappInfo.
     */
    private static final Core.Model.AppMetaData DAPP = new Core.Model.AppMetaData("Swap dApp", "", "https://dapp.example",
            List.of("https://dapp.example/icon.png"), "dappexample://wc", null, false, null);

    /**
     * Every event posted while the test is registered, in arrival order.
     */
    private final List<WalletConnectV2Event> events = new ArrayList<>();
    private final LocalRelay relay = LocalRelay.getInstance();
    private WalletConnectV2Manager manager;
    private MainActivity home;

    @Subscribe
    public void onEvent(WalletConnectV2Event event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        EventBus.getDefault().register(this);
        relay.clear();
        // The manager builds its relay server URL from wcUrl in this config, as the first test
        // checks.
        PrefUtils.put(AppContext.getContext(), "appConfigJson", "{\"wcUrl\":\"wss://127.0.0.1/relay\"}");
        WalletData wallet = new WalletData();
        wallet.setName("main");
        wallet.setAddress(KEY.getAddress());
        // The private key is stored encrypted under a key derived from PASSWORD, so signing
        // succeeds only when that password is typed.
        wallet.setPk(KeyUtils.encryptPk(Numeric.toHexStringNoPrefix(KEY.getEcKeyPair().getPrivateKey()), KeyUtils.getKey(PASSWORD)));
        AddressStore.getInstance().saveWallet(wallet, true);
        // Clearing the static instance makes getInstance build a new manager that reads this
        // test's config and relay.
        WalletConnectV2Manager.instance = null;
        manager = WalletConnectV2Manager.getInstance();
        manager.initialize();
        // A started MainActivity lets shadowOf(home) record the activities the manager launches.
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void initialisesFromTheAppConfigAndRefusesABadPairingUri() {
        // The configured relay URL gets a projectId query appended.
        assertEquals("wss://127.0.0.1/relay?projectId=YOUR_PROJECT_ID", CoreClient.INSTANCE.getRelayServerUrl());
        assertEquals(Boolean.TRUE, event(4).getData());

        // A URI carrying only a topic and a relay protocol is refused, and the error arrives as an
        // event whose text contains invalid.
        manager.pair("wc:abc@2?relay-protocol=irn");
        assertTrue(((String) event(3).getData()).contains("invalid"));
    }

    @Test
    public void approveScreenSettlesTheProposalAndTheSessionIsStored() {
        // The required namespace asks for chain 1 and the optional one for chain 137; the approve
        // screen lists the optional chain and the settled session gets an account on each.
        String uri = relay.propose(DAPP, Map.of("eip155", proposal("eip155:1")), Map.of("eip155", proposal("eip155:137")));
        manager.pair(uri);
        Wallet.Model.SessionProposal proposal = (Wallet.Model.SessionProposal) event(0).getData();
        // Pairing a proposal makes the manager launch WcV2ApproveActivity from the current
        // activity, which the shadow records.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(WcV2ApproveActivity.class.getName(), next.getComponent().getClassName());
        WcV2ApproveActivity approve = Robolectric.buildActivity(WcV2ApproveActivity.class, next).setup().get();
        String texts = Screens.texts(approve.getWindow().getDecorView());
        assertTrue(texts, texts.contains("Swap dApp") && texts.contains("eip155:137"));

        approve.findViewById(R.id.btn_approve).performClick();
        idle();
        // Settlement completes through main-looper callbacks, so idle lets the session be stored
        // before it is read.
        Wallet.Model.Session session = manager.getActiveSessions().get(0);
        assertEquals(proposal.getPairingTopic(), session.getPairingTopic());
        assertEquals(List.of("eip155:1:" + KEY.getAddress(), "eip155:137:" + KEY.getAddress()),
                session.getNamespaces().get("eip155").getAccounts());
        assertEquals(session.getTopic(), event(1).getData());
        assertTrue(approve.isFinishing());
        // After approval the first started activity is the dApp redirect from its metadata, and
        // the session screen comes next.
        assertEquals("dappexample://wc", shadowOf(approve).getNextStartedActivity().getDataString());
        Intent sessionScreen = shadowOf(approve).getNextStartedActivity();
        assertEquals(WcV2SessionActivity.class.getName(), sessionScreen.getComponent().getClassName());
        WcV2SessionActivity sessionActivity = Robolectric.buildActivity(WcV2SessionActivity.class, sessionScreen).setup().get();
        assertTrue(Screens.texts(sessionActivity.getWindow().getDecorView()).contains("eip155:1:" + KEY.getAddress()));
        // loadSessions reads the persisted list, so the approved session is stored as well as held
        // in memory.
        assertEquals(session.getTopic(), manager.loadSessions(AppContext.getContext()).get(0).getTopic());
    }

    @Test
    public void rejectedProposalSettlesNoSession() {
        String uri = relay.propose(DAPP, Map.of("eip155", proposal("eip155:1")), Collections.emptyMap());
        manager.pair(uri);
        WcV2ApproveActivity approve = Robolectric.buildActivity(WcV2ApproveActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();

        approve.findViewById(R.id.btn_reject).performClick();
        idle();
        // Rejection answers on the pairing topic with "User Reject"; topicOf takes that topic out
        // of the URI.
        assertEquals("User Reject", relay.answer(topicOf(uri)));
        assertTrue(manager.getActiveSessions().isEmpty());
        assertTrue(approve.isFinishing());
    }

    @Test
    public void aSettlementTheDappRefusesIsShownAndNotStored() {
        // The relay refuses the next settlement; the manager shows its reason as a toast and keeps
        // no session.
        relay.refuseNext("Settlement refused");
        manager.pair(relay.propose(DAPP, Map.of("eip155", proposal("eip155:1")), Collections.emptyMap()));
        Robolectric.buildActivity(WcV2ApproveActivity.class, shadowOf(home).getNextStartedActivity()).setup().get()
                .findViewById(R.id.btn_approve).performClick();
        idle();
        assertEquals("Settlement refused", ShadowToast.getTextOfLatestToast());
        assertTrue(manager.getActiveSessions().isEmpty());
    }

    @Test
    public void oneClickAuthenticationSignsOneCacaoPerEthereumChain() {
        // Three chains are requested, but only the two eip155 chains get a signature and the
        // solana one is skipped.
        Wallet.Model.PayloadAuthRequestParams params = new Wallet.Model.PayloadAuthRequestParams(
                List.of("eip155:1", "eip155:10", "solana:5eykt4"), "dapp.example", "n0nce", "https://dapp.example/login",
                "2024-05-01T00:00:00Z", "Sign in to Swap dApp");
        String uri = relay.authenticate(DAPP, params);
        manager.pair(uri);
        sign(PASSWORD);

        // The answer to an authenticate request is the list of signed CACAOs, one per eip155 chain
        // in request order.
        List<Wallet.Model.Cacao> cacaos = (List<Wallet.Model.Cacao>) relay.answer(topicOf(uri));
        assertEquals(2, cacaos.size());
        assertEquals("did:pkh:eip155:10:" + KEY.getAddress(), cacaos.get(1).getPayload().getIss());
        for (Wallet.Model.Cacao cacao : cacaos) {
            String message = Web3Wallet.INSTANCE.formatAuthMessage(new Wallet.Params.FormatAuthMessage(params, cacao.getPayload().getIss()));
            // Each signature must recover to the wallet address from the message formatted with
            // that CACAO's own issuer, so each chain gets its own signed text.
            assertEquals(KEY.getAddress(), signer(message.getBytes(StandardCharsets.UTF_8), cacao.getSignature().getS()));
        }
        // A successful authentication also settles a session on the same pairing topic.
        assertEquals(topicOf(uri), manager.getActiveSessions().get(0).getPairingTopic());
    }

    @Test
    public void rejectedAuthenticationSettlesNoSession() {
        String uri = relay.authenticate(DAPP, new Wallet.Model.PayloadAuthRequestParams(List.of("eip155:1"), "dapp.example",
                "n0nce", "https://dapp.example/login", "2024-05-01T00:00:00Z", null));
        manager.pair(uri);
        // The authentication request is shown as an alert dialog whose negative button rejects it.
        click(AlertDialog.BUTTON_NEGATIVE);

        assertEquals("User Reject", relay.answer(topicOf(uri)));
        assertTrue(manager.getActiveSessions().isEmpty());
    }

    @Test
    public void signedRequestIsAnsweredAndReturnsToTheDapp() {
        Wallet.Model.Session session = settle();
        String link = "dappexample://open?uri=" + android.net.Uri.encode("wc:" + session.getPairingTopic() + "@2?relay-protocol=irn&symKey=00");
        // A deeplink registered as pending before the request is removed once the request is
        // answered.
        manager.setPendingDeeplink(link, true);

        // The signature is later checked against the bytes of "Hello", so the wallet signs the
        // decoded payload as a personal message.
        long id = relay.request(session.getTopic(), "eip155:1", "personal_sign", "[\"0x48656c6c6f\",\"" + KEY.getAddress() + "\"]");
        sign(PASSWORD);

        Wallet.Model.JsonRpcResponse.JsonRpcResult result = (Wallet.Model.JsonRpcResponse.JsonRpcResult) relay.answer(id);
        assertEquals(KEY.getAddress(), signer("Hello".getBytes(StandardCharsets.UTF_8), result.getResult()));
        assertTrue(manager.pendingDeeplinks.isEmpty());
        // Each answered request is recorded as a WcRecord that can be queried by address and dApp
        // url.
        WcRecord record = WcRecordHelper.queryRecords(0, KEY.getAddress(), "https://dapp.example").get(0);
        assertEquals("personal_sign", record.getMethod());
    }

    @Test
    public void refusedRequestsAnswerWithAnErrorAndOpenTheDappRedirect() {
        Wallet.Model.Session session = settle();
        long cancelled = relay.request(session.getTopic(), "eip155:1", "personal_sign", "[\"0x01\",\"" + KEY.getAddress() + "\"]");
        // Cancelling the confirm dialog answers with code 500 and the message Cancel.
        click(AlertDialog.BUTTON_NEGATIVE);
        // A method the wallet does not handle is refused without a dialog, and the error message
        // names the method.
        long unsupported = relay.request(session.getTopic(), "eip155:1", "eth_sendTransaction", "[{}]");
        idle();

        Wallet.Model.JsonRpcResponse.JsonRpcError error = (Wallet.Model.JsonRpcResponse.JsonRpcError) relay.answer(cancelled);
        assertEquals(500, error.getCode());
        assertEquals("Cancel", error.getMessage());
        assertEquals("Unsupported method eth_sendTransaction",
                ((Wallet.Model.JsonRpcResponse.JsonRpcError) relay.answer(unsupported)).getMessage());
        // After a refused request the dApp's redirect is opened from the home screen.
        assertEquals("dappexample://wc", shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void aWrongPasswordSignsNothing() {
        Wallet.Model.Session session = settle();
        long id = relay.request(session.getTopic(), "eip155:1", "personal_sign", "[\"0x01\",\"" + KEY.getAddress() + "\"]");
        // With a wrong password nothing is signed: a toast is shown and the request is answered as
        // cancelled.
        sign("wrong");

        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
        assertEquals("Cancel", ((Wallet.Model.JsonRpcResponse.JsonRpcError) relay.answer(id)).getMessage());
    }

    @Test
    public void answerOnADeletedSessionFailsWithTheUnknownTopic() {
        Wallet.Model.Session session = settle();
        long id = relay.request(session.getTopic(), "eip155:1", "personal_sign", "[\"0x01\",\"" + KEY.getAddress() + "\"]");
        // The dApp deletes the session while the request is still waiting for an answer.
        relay.disconnect(session.getTopic(), "bye");
        assertEquals(session.getTopic(), event(2).getData());

        sign(PASSWORD);
        // With the session gone no answer reaches the relay, and the manager toasts the
        // unknown-topic error instead.
        assertNull(relay.answer(id));
        assertEquals("No session for topic " + session.getTopic(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sessionsAreFoundUpdatedDisconnectedAndReloaded() {
        Wallet.Model.Session first = settle();
        Wallet.Model.Session second = settle();
        // findSessionForProposal matches by pairing topic, so an authenticate carrying the second
        // session's pairing finds the second session.
        assertEquals(second.getTopic(), manager.findSessionForProposal(
                new Wallet.Model.SessionAuthenticate(1, second.getPairingTopic(), null)).getTopic());
        assertEquals(first.getTopic(), manager.findSessionByTopic(first.getTopic()).getTopic());
        assertNull(manager.findSessionByTopic("unknown"));

        Wallet.Model.Namespace.Session narrowed = new Wallet.Model.Namespace.Session(List.of("eip155:1"),
                List.of("eip155:1:" + KEY.getAddress()), List.of("personal_sign"), List.of());
        // Narrowing the namespaces posts an update event with the topic and changes the stored
        // session, while both sessions remain persisted.
        manager.updateSessionNamespaces(first, Map.of("eip155", narrowed));
        assertEquals(first.getTopic(), event(5).getData());
        assertEquals(List.of("eip155:1"), manager.findSessionByTopic(first.getTopic()).getNamespaces().get("eip155").getChains());
        assertEquals(2, manager.loadSessions(AppContext.getContext()).size());

        // Disconnecting all sessions clears both the live list and the persisted one.
        manager.disconnectAllSessions();
        assertTrue(manager.getActiveSessions().isEmpty());
        assertTrue(manager.loadSessions(AppContext.getContext()).isEmpty());
    }

    @Test
    public void anUpdateTheDappRefusesIsShown() {
        Wallet.Model.Session session = settle();
        relay.refuseNext("Update refused");
        // Even an unchanged namespace update goes to the relay, and its refusal is shown as a
        // toast.
        manager.updateSessionNamespaces(session, session.getNamespaces());
        assertEquals("Update refused", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dappInfoComesFromTheRequestMetadata() {
        Wallet.Model.SessionRequest request = new Wallet.Model.SessionRequest("t", "eip155:1", DAPP,
                new Wallet.Model.SessionRequest.JSONRPCRequest(1, "personal_sign", "[]"));
        DappInfo info = new DappInfo().fromAppMetaData(request);
        assertEquals("https://dapp.example/icon.png", info.getIcon());
        assertEquals("https://dapp.example", info.getUrl());
        // Without metadata the url stays null rather than throwing.
        assertNull(new DappInfo().fromAppMetaData(new Wallet.Model.SessionRequest("t", "eip155:1", null, null)).getUrl());

        Builder<?> builder = new Builder<>().setInfo(info);
        // A new Builder starts at STATE_FIRST, and setType returns the builder so the call chains.
        assertEquals(ResultCode.STATE_FIRST, builder.type);
        assertEquals(ResultCode.STATE_THIRD, builder.setType(ResultCode.STATE_THIRD).type);
    }

    /**
     * Pairs a fresh proposal for chain 1, takes the proposal from the last collected event,
     * approves it through the manager with one account on chain 1, and returns the stored session
     * whose topic the latest settle event carries. It relies on the proposal event being the last
     * one posted by pair.
     */
    private Wallet.Model.Session settle() {
        manager.pair(relay.propose(DAPP, Map.of("eip155", proposal("eip155:1")), Collections.emptyMap()));
        Wallet.Model.SessionProposal proposal = (Wallet.Model.SessionProposal) events.remove(events.size() - 1).getData();
        manager.approveSessionProposal(proposal, Map.of("eip155", new Wallet.Model.Namespace.Session(List.of("eip155:1"),
                List.of("eip155:1:" + KEY.getAddress()), List.of("personal_sign"), List.of("accountsChanged"))), null);
        idle();
        return manager.findSessionByTopic((String) event(1).getData());
    }

    private static Wallet.Model.Namespace.Proposal proposal(String chain) {
        return new Wallet.Model.Namespace.Proposal(List.of(chain), List.of("personal_sign"), List.of("accountsChanged"));
    }

    /**
     * Scans newest first, so after repeated settles the most recent event of the type wins; fails
     * the test when none was posted.
     */
    private WalletConnectV2Event event(int type) {
        for (int i = events.size() - 1; i >= 0; i--) {
            if (events.get(i).getType() == type) {
                return events.get(i);
            }
        }
        throw new AssertionError("no event " + type);
    }

    /**
     * Idles before the click so the dialog is showing and after it so the click's work has
     * finished.
     */
    private static void click(int button) {
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    /** Confirms the request and gives the password it asks for. */
    private static void sign(String password) {
        // Approving the confirm dialog opens a second dialog that asks for the password.
        click(AlertDialog.BUTTON_POSITIVE);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_password)).setText(password);
        dialog.findViewById(R.id.tv_confirm).performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String topicOf(String uri) {
        // For a URI of the form wc:topic@2?..., the topic lies between the three characters wc:
        // and the first @.
        return uri.substring(3, uri.indexOf('@'));
    }

    /**
     * Recovers the signer address from a 65-byte hex signature laid out as r, s, then v, treating
     * the message as an Ethereum personal message that is prefixed before hashing.
     */
    private static String signer(byte[] message, String signature) {
        byte[] rsv = Numeric.hexStringToByteArray(signature);
        Sign.SignatureData data = new Sign.SignatureData(rsv[64], java.util.Arrays.copyOfRange(rsv, 0, 32),
                java.util.Arrays.copyOfRange(rsv, 32, 64));
        try {
            return Numeric.prependHexPrefix(Keys.getAddress(Sign.signedPrefixedMessageToKey(message, data)));
        } catch (java.security.SignatureException e) {
            throw new AssertionError(e);
        }
    }
}
