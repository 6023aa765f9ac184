/*
 * Receives only a session topic in its Intent and looks the live session up in
 * WalletConnectV2Manager, so it shows the session as the manager currently holds it. The dApp's
 * name, URL and all accounts from every namespace are listed, one account per line. Disconnect
 * hands the session to the manager and closes the screen without waiting.
 */
package com.fenmenix.walletconnect.v2.ui.session;

import android.content.Intent;
import android.widget.TextView;

import com.fenmenix.R;
import com.fenmenix.activity.base.BaseActivity;
import com.walletconnect.web3.wallet.client.Wallet;

import java.util.ArrayList;
import java.util.List;

import app.chain2.WalletConnectV2Manager;
import butterknife.BindView;
import butterknife.OnClick;

/**
 * Shows a connected dApp's session (the dApp and the accounts it may use) and ends it on request.
 */
public class WcV2SessionActivity extends BaseActivity {

    private static final String EXTRA_TOPIC = "topic";

    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_url)
    TextView tvUrl;
    @BindView(R.id.tv_accounts)
    TextView tvAccounts;

    private Wallet.Model.Session session;

    public static void start(BaseActivity activity, Wallet.Model.Session session) {
        // Only the topic travels in the Intent; the session object is fetched again in initView.
        activity.startActivity(new Intent(activity, WcV2SessionActivity.class).putExtra(EXTRA_TOPIC, session.getTopic()));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_wc_v2_session;
    }

    @Override
    public void initView() {
        session = WalletConnectV2Manager.getInstance().findSessionByTopic(getIntent().getStringExtra(EXTRA_TOPIC));
        // If the manager no longer has a session for this topic, the screen closes before any view
        // is filled.
        if (session == null) {
            finish();
            return;
        }
        tvName.setText(session.getMetaData().getName());
        tvUrl.setText(session.getMetaData().getUrl());
        List<String> accounts = new ArrayList<>();
        // Accounts from every namespace are gathered into one list, in the order the map returns
        // them.
        for (Wallet.Model.Namespace.Session namespace : session.getNamespaces().values()) {
            accounts.addAll(namespace.getAccounts());
        }
        tvAccounts.setText(String.join("\n", accounts));
    }

    /**
     * Ends the session with the dApp; the manager then refreshes its stored list.
     */
    @OnClick(R.id.btn_disconnect)
    void disconnect() {
        WalletConnectV2Manager.getInstance().disconnectSession(session);
        // Closes at once; nothing here waits for the disconnect to succeed.
        finish();
    }
}
