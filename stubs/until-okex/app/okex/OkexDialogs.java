// TEMPORARY stand-in for the first-commit app.okex.OkexDialogs (src/main/java, still excluded from the
// build until the OKExChain issue writes its four OKEX dialogs): only the members TokenReceiveActivity
// calls. findOkexBlockchain is copied as that file writes it; showTips shows nothing here, as its
// OKEXTipsDialog is not written yet. Its folder is off the excluded path so that the compiler takes it.
// Delete this file (and its folder) when the first-commit file compiles.
package app.okex;

import android.content.Context;

import app.chain.BlockchainManager;
import app.chain.ChainUtils;

import com.fenmenix.mode.Blockchain;

public class OkexDialogs {

    public static Blockchain findOkexBlockchain() {
        for (Blockchain b : BlockchainManager.getInstance().getAll()) {
            if (ChainUtils.isOkc(b)) {
                return b;
            }
        }
        return null;
    }

    public static void showTips(Context context) {
    }
}
