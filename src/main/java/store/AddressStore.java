package store;

import com.fenmenix.db.model.wallet.WalletData;

import java.util.ArrayList;
import java.util.List;

/**
 * The wallets the app holds. Only the look-up by chain, for now; the storage work brings the rest.
 */
public class AddressStore {

    private static final AddressStore instance = new AddressStore();

    private final List<WalletData> wallets = new ArrayList<>();

    public static AddressStore getInstance() {
        return instance;
    }

    /**
     * The wallets on the chain with this hid.
     */
    public List<WalletData> getByHid(int hid) {
        List<WalletData> result = new ArrayList<>();
        for (WalletData wallet : wallets) {
            if (wallet.getBlockChainId() == hid) {
                result.add(wallet);
            }
        }
        return result;
    }
}
