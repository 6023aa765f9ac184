package com.fenmenix.activity.main;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.fenmenix.R;
import com.fenmenix.activity.TokenReceiveActivity;
import com.fenmenix.activity.base.BaseActivity;

import com.fenmenix.db.model.wallet.WalletData;

import app.chain.BlockchainManager;
import app.config.AppContext;
import butterknife.BindView;
import butterknife.OnClick;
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
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_main;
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
        if (wallet == null || BlockchainManager.getInstance().getBlockchain(wallet.getBlockChainId()) == null) {
            return;
        }
        TokenReceiveActivity.start(this, BlockchainManager.getInstance().getBlockchain(wallet.getBlockChainId()).getToken());
    }
}
