/*
 * Keeps one lazily created manager for the current RenroRia process, exposing its data and
 * choosing the flag passed when a wallet is saved. reset navigates back to the screen class the
 * process names, or to the main activity when there is none. It then drops the singleton, so the
 * next getInstance starts with no process.
 */
package renroria;

import com.fenmenix.activity.main.MainActivity;
import com.fenmenix.db.model.wallet.WalletData;
import com.fenmenix.mode.temp.RenroRia;

import store.AddressStore;

import json.JsonHolder;
import json.WalletRouter;

public class RenroRiaManager {

    public static RenroRiaManager instance;

    public RenroRia process;

    public static RenroRiaManager getInstance() {
        if (instance == null) {
            synchronized (RenroRiaManager.class) {
                if (instance == null) {
                    instance = new RenroRiaManager();
                }
            }
        }
        return instance;
    }

    public void reset() {
        Class clazz = process != null ? process.getClazz() : null;
        if (clazz != null) {
            WalletRouter.getInstance().backTo(clazz);
        } else {
            MainActivity.launch();
        }
        instance = null;
    }

    public JsonHolder getData() {
        // process must be set first; with none this throws a NullPointerException.
        return process.getData();
    }

    public void saveWallet(WalletData wallet) {
        AddressStore.getInstance().saveWallet(wallet, isProcessCurrent());
    }

    public final boolean isProcessCurrent() {
        if (process == null) {
            // With no process set, saveWallet passes true to the address store.
            return true;
        }
        return process.isCurrent();
    }

    public void setProcess(RenroRia process) {
        this.process = process;
    }
}
