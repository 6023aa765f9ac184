package store;

import com.fenmenix.db.model.wallet.WalletData;

/**
 * The wallet store. Only the current wallet so far; issue 5 brings the store.
 */
public class AddressStore {

    private static final AddressStore instance = new AddressStore();
    private WalletData currentWallet;

    public static AddressStore getInstance() {
        return instance;
    }

    public WalletData getCurrentWallet() {
        return currentWallet;
    }

    public void saveWallet(WalletData walletData, boolean isCurrent) {
        if (isCurrent) {
            currentWallet = walletData;
        }
    }
}
