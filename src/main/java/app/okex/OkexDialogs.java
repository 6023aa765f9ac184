/*
 * Static entry points that open the OKEX dialogs and find the matching chain record. Each show
 * method builds a fresh dialog with the given context and shows it at once. Only the
 * address-upgrade dialog is gated, on the address held in AddressStore. No state is kept between
 * calls.
 */
package app.okex;

import android.content.Context;

import app.chain.BlockchainManager;
import app.chain.ChainUtils;

import com.fenmenix.core.wallet.chains.ethbase.okex.dialog.OKEXAddressUpgradeDialog;
import com.fenmenix.core.wallet.chains.ethbase.okex.dialog.OKEXTipsDialog;
import com.fenmenix.core.wallet.chains.ethbase.okex.dialog.OKEXUpgradeDialog;
import com.fenmenix.core.wallet.chains.ethbase.okex.dialog.OKEXUpgradeFinishDialog;
import com.fenmenix.db.model.wallet.WalletData;
import com.fenmenix.mode.Blockchain;

import store.AddressStore;

public class OkexDialogs {

    public static void showAddressUpgrade(Context context) {
        // The dialog shows only when the stored blockchain id is 16 and the stored address starts
        // with the "okexchain" prefix; otherwise the call does nothing.
        if (AddressStore.getInstance().getBlockchainId() == 16 && AddressStore.getInstance().getAddress().startsWith("okexchain")) {
            new OKEXAddressUpgradeDialog(context).show();
        }
    }

    /**
     * Returns the first chain, in getAll() order, that ChainUtils.isOkc accepts, or null when none
     * matches, so callers must handle null.
     */
    public static Blockchain findOkexBlockchain() {
        for (Blockchain b : BlockchainManager.getInstance().getAll()) {
            if (ChainUtils.isOkc(b)) {
                return b;
            }
        }
        return null;
    }

    public static void showTips(Context context) {
        new OKEXTipsDialog(context).show();
    }

    public static void showUpgrade(Context context, WalletData walletData) {
        new OKEXUpgradeDialog(context, walletData).show();
    }

    public static void showUpgradeFinish(Context context, boolean success) {
        new OKEXUpgradeFinishDialog(context, success).show();
    }
}
