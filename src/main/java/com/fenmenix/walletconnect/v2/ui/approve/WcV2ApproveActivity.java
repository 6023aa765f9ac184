/*
 * Takes a WalletConnect v2 session proposal handed over through AppContext, shows the dApp's name,
 * URL and proposed chains, and answers the proposal through WalletConnectV2Manager. Approval
 * builds a single eip155 session namespace from the union of the required and optional proposal
 * namespaces. The current wallet's address is used as the account on every chain. Approve and
 * reject share one callback: a failure shows the error and keeps the screen open for another try,
 * while success closes the screen and opens the proposal's URL.
 */
package com.fenmenix.walletconnect.v2.ui.approve;

import android.content.Intent;
import android.widget.TextView;

import com.fenmenix.R;
import com.fenmenix.activity.base.BaseActivity;
import com.walletconnect.web3.wallet.client.Wallet;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.chain2.ChainNamespace;
import app.chain2.ResultCallback;
import app.chain2.WalletConnectV2Manager;
import app.config.AppContext;
import butterknife.BindView;
import butterknife.OnClick;
import json.AppLogger;
import store.AddressStore;

/**
 * Shows a dApp's session proposal; approves it with the current wallet's account on the proposed Ethereum
 * chains, or rejects it, then returns to the dApp.
 */
public class WcV2ApproveActivity extends BaseActivity {

    private static final String KEY_PROPOSAL = "wcV2Proposal";

    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_url)
    TextView tvUrl;
    @BindView(R.id.tv_chains)
    TextView tvChains;

    private Wallet.Model.SessionProposal proposal;

    public static void start(BaseActivity activity, Wallet.Model.SessionProposal proposal, Wallet.Model.VerifyContext verifyContext) {
        // The proposal is stored in AppContext under a fixed key rather than in the Intent, so
        // initView must read it back from there; a second start before that replaces it.
        AppContext.put(KEY_PROPOSAL, proposal);
        activity.startActivity(new Intent(activity, WcV2ApproveActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_wc_v2_approve;
    }

    @Override
    public void initView() {
        // Must run after start has stored the proposal.
        proposal = (Wallet.Model.SessionProposal) AppContext.get(KEY_PROPOSAL, Wallet.Model.SessionProposal.class);
        tvName.setText(proposal.getName());
        tvUrl.setText(proposal.getUrl());
        tvChains.setText(String.join("\n", proposed(Wallet.Model.Namespace.Proposal::getChains)));
    }

    @OnClick(R.id.btn_approve)
    void approve() {
        String address = AddressStore.getInstance().getCurrentWallet().getAddress();
        List<String> chains = proposed(Wallet.Model.Namespace.Proposal::getChains);
        List<String> accounts = new ArrayList<>();
        for (String chain : chains) {
            // Builds CAIP-10 account ids: chain "eip155:1" and address 0xab… give
            // "eip155:1:0xab…".
            accounts.add(chain + ":" + address);
        }
        Map<String, Wallet.Model.Namespace.Session> namespaces = new LinkedHashMap<>();
        // Only the eip155 namespace is approved; chains from any other namespace in the proposal
        // are left out.
        namespaces.put(ChainNamespace.EIP155_NAMESPACE, new Wallet.Model.Namespace.Session(chains, accounts,
                proposed(Wallet.Model.Namespace.Proposal::getMethods), proposed(Wallet.Model.Namespace.Proposal::getEvents)));
        WalletConnectV2Manager.getInstance().approveSessionProposal(proposal, namespaces, done());
    }

    @OnClick(R.id.btn_reject)
    void reject() {
        WalletConnectV2Manager.getInstance().rejectSessionProposal(proposal, done());
    }

    /**
     * What the proposal's required and optional Ethereum namespaces name, each once.
     */
    private List<String> proposed(java.util.function.Function<Wallet.Model.Namespace.Proposal, List<String>> part) {
        // A LinkedHashSet drops repeats but keeps first-seen order. Required [eip155:1] and
        // optional [eip155:1, eip155:137] give [eip155:1, eip155:137].
        Set<String> values = new LinkedHashSet<>();
        // Required namespaces are read first and optional ones second, so the result keeps that
        // order.
        for (Map<String, Wallet.Model.Namespace.Proposal> namespaces : List.of(proposal.getRequiredNamespaces(), proposal.getOptionalNamespaces())) {
            // A map without eip155 adds nothing; if neither map has it, the result is empty.
            if (namespaces.containsKey(ChainNamespace.EIP155_NAMESPACE)) {
                values.addAll(part.apply(namespaces.get(ChainNamespace.EIP155_NAMESPACE)));
            }
        }
        return new ArrayList<>(values);
    }

    private ResultCallback done() {
        return new ResultCallback() {
            @Override
            public void onFailure(String error) {
                AppLogger.showMessage(WcV2ApproveActivity.this, error);
            }

            @Override
            public void onSuccess() {
                // The screen finishes first, so it is already gone when the dApp's URL opens.
                finish();
                WalletConnectV2Manager.getInstance().openSessionProposalUrl(proposal);
            }
        };
    }
}
