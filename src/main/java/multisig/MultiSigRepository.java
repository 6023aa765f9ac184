/*
 * Fetches a multisig account's details from the multisig service over HTTP. It builds the URL from
 * the server config, sends the wallet's chain id and address as query parameters, and parses the
 * reply into a JsonHolder.
 */
package multisig;

import com.fenmenix.db.model.wallet.WalletData;

import java.util.HashMap;
import java.util.Map;

import api.ApiPaths;
import app.api.ApiRequests;
import app.config.AppConfigManager;
import io.reactivex.Observable;
import json.JsonHolder;
import json.StringUtils;
import net.ResponseMapper;
import rx.RxTransformers;

/**
 * The multisig service's record of a multisig account (the server config's "multisig" host).
 */
public class MultiSigRepository {

    /**
     * The multisig account's details ({"data": {"nonce", owners, threshold, ...}}) for the wallet's
     * chain and address, answered on the main thread.
     */
    public static Observable<JsonHolder> fetchMultiSig(WalletData wallet) {
        // These two parameters become the query string that selects the account.
        Map<String, Object> params = new HashMap<>();
        params.put("blockchain_id", wallet.getBlockChainId());
        params.put("address", wallet.getAddress());
        // The path's first character is dropped before the path is appended to the formatted base
        // URL. Because map comes after observeOn, ResponseMapper reads and parses the body on the
        // main thread, and any IOException it throws reaches the subscriber's onError.
        return ApiRequests.getApiService().getExternalUrlWithQuery(StringUtils.formatBaseUrl(AppConfigManager.getServerConfig().getMultisig()) + ApiPaths.MULTISIG_DETAILS.substring(1), params)
                .compose(RxTransformers.applySchedulers())
                .map(new ResponseMapper());
    }
}
