/*
 * Home screen that reads the current wallet from AddressStore each time it comes to the front,
 * shows its name, and offers receive and send. Both buttons resolve the wallet's chain through
 * BlockchainManager and do nothing when there is no wallet or no chain. Send also requires an EVM
 * chain and builds a TransferData for the chain's own coin.
 */
package com.fenmenix.activity.main;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.fenmenix.R;
import com.fenmenix.activity.TokenReceiveActivity;
import com.fenmenix.activity.base.BaseActivity;
import com.fenmenix.activity.main.asset.model.Token;
import com.fenmenix.activity.tokentransfer.TransferData;
import com.fenmenix.activity.tokentransfer.eth.EthTransferActivity;

import com.fenmenix.db.model.wallet.WalletData;
import com.fenmenix.mode.Blockchain;

import app.chain.BlockchainManager;
import app.config.AppContext;
import butterknife.BindView;
import butterknife.OnClick;
import chain.ChainManager;
import store.AddressStore;

/**
 * The launcher: shows the current wallet and leads to the wallet's screens.
 */
public class MainActivity extends BaseActivity {

    @BindView(R.id.tv_wallet)
    TextView tvWallet;

    public static void launch() {
        Context context = AppContext.getContext();
        Intent intent = new Intent(context, MainActivity.class);
        // A start from the application context needs a new task. CLEAR_TOP drops the screens above
        // an existing MainActivity, so launch returns to it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Uses getLayoutRes, which BaseActivity prefers over getLayoutId.
     */
    @Override
    public int getLayoutRes() {
        return R.layout.activity_main;
    }

    /**
     * Back at the front (a flow may have changed the current wallet), the text is shown again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // On the first start BaseActivity.onCreate has already called refreshUi, so the text is
        // set twice.
        refreshUi();
    }

    @Override
    public void refreshUi() {
        WalletData wallet = AddressStore.getInstance().getCurrentWallet();
        tvWallet.setText(getString(R.string.current_wallet, wallet == null ? getString(R.string.no_wallet) : wallet.getName()));
    }

    /**
     * Receives the current wallet's chain token (the chain's own token).
     */
    @OnClick(R.id.btn_receive)
    public void onReceiveClick() {
        WalletData wallet = AddressStore.getInstance().getCurrentWallet();
        // The chain is looked up twice; the null check on the first lookup guards the second.
        if (wallet == null || BlockchainManager.getInstance().getBlockchain(wallet.getBlockChainId()) == null) {
            return;
        }
        TokenReceiveActivity.start(this, BlockchainManager.getInstance().getBlockchain(wallet.getBlockChainId()).getToken());
    }

    /**
     * Sends the current wallet's chain coin, on an EVM chain.
     */
    @OnClick(R.id.btn_send)
    public void onSendClick() {
        WalletData wallet = AddressStore.getInstance().getCurrentWallet();
        Blockchain blockchain = wallet == null ? null : BlockchainManager.getInstance().getBlockchain(wallet.getBlockChainId());
        // Non-EVM chains are ignored, since EthTransferActivity is the only send screen reached
        // from here.
        if (blockchain == null || !ChainManager.getInstance().isEthereum(blockchain)) {
            return;
        }
        Token token = blockchain.getToken();
        TransferData transferData = new TransferData();
        transferData.setWalletId(wallet.getId());
        transferData.setBlockChainId(wallet.getBlockChainId());
        transferData.setToken(token);
        transferData.setSymbol(token.getSymbol());
        transferData.setBlsymbol(token.getBlSymbol());
        // An empty contract marks the chain's own coin, matching Token's empty address for a
        // native token.
        transferData.setContract("");
        transferData.setDecimal(token.getDecimal());
        EthTransferActivity.start(this, transferData);
    }
}
