package json;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import app.chain.BlockchainManager;

import com.fenmenix.db.model.wallet.WalletData;
import com.fenmenix.mode.Blockchain;

/**
 * String and navigation helpers. Only the members their callers use, for now.
 */
public class StringUtils {

    /**
     * Equal texts; two nulls are equal.
     */
    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * null becomes "", other text loses its surrounding blanks.
     */
    public static String normalize(String text) {
        return text == null ? "" : text.trim();
    }

    /**
     * What others send to: the account name on account chains (EOS family, IOST), else the address.
     */
    public static String getWalletAddress(WalletData wallet) {
        Blockchain blockchain = BlockchainManager.getInstance().getBlockchain(wallet.getBlockChainId());
        if (blockchain != null && ("eosio".equals(blockchain.getChainName()) || "iost".equals(blockchain.getChainName()))) {
            return wallet.getName();
        }
        return wallet.getAddress();
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /**
     * Moves the app's task to the back, which shows the app the user came from (a dApp's browser).
     */
    public static void backToPreviousApp(Activity activity) {
        if (activity != null) {
            activity.moveTaskToBack(true);
        }
    }
}
