/*
 * Looks up the server-assigned label of an address on a chain in the local Room database, using
 * only labels of type "address".
 */
package label;

import android.text.TextUtils;

import com.fenmenix.db.room.model.Label;

import java.util.List;

import app.eth.rpc.TokenRepository;
import data.DbManager;

/**
 * Labels the server gives addresses (an exchange's deposit address, a known contract), as stored
 * in the Room database.
 */
public class LabelRepository {

    /**
     * The label_type of labels that name an address.
     */
    public static final String LABEL_TYPE_ADDRESS = "address";

    /**
     * The newest address label of this address on the chain, or null.
     */
    public static Label findLabel(int hid, String address) {
        if (TextUtils.isEmpty(address)) {
            return null;
        }
        // The address is put into TokenRepository's stored form first, so lookups match whatever
        // case or prefix the caller passes.
        List<Label> labels = DbManager.getInstance().getDatabase().getLabelDao()
                .findByChainAndFormatAndType(hid, TokenRepository.formatAddress(address), LABEL_TYPE_ADDRESS);
        // The first row is taken as the newest; an empty result gives null.
        return labels.isEmpty() ? null : labels.get(0);
    }
}
