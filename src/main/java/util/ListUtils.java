/*
 * Two small helpers for stored rows: a null-safe changeable list copy, and the privacy space id
 * taken from the current wallet.
 */
package util;

import com.fenmenix.db.model.wallet.WalletData;

import java.util.ArrayList;
import java.util.List;

import store.AddressStore;

/**
 * List helpers for the database rows.
 */
public class ListUtils {

    /**
     * A changeable copy of the list; null gives an empty list.
     */
    public static <T> List<T> toList(List<T> list) {
        // A new ArrayList either way, so later changes never reach the list passed in.
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    /**
     * The privacy space new rows belong to: the current wallet's space, "" when there is no wallet
     * or the wallet is in no space.
     */
    public static String getSpaceId() {
        WalletData wallet = AddressStore.getInstance().getCurrentWallet();
        return wallet == null || wallet.getSpaceId() == null ? "" : wallet.getSpaceId();
    }
}
