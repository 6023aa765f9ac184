/*
 * Checks details needed before a transfer and reports them asynchronously to the TransferCallback
 * given at construction. queryPermission fetches account data through the ChainService and,
 * depending on whether ChainManager reports an EOS-type or IOST-type chain, hands it to
 * checkKeyRole or checkIostPermission, which report the key's role as "owner" or "active". The
 * deprecated fillPrecision and queryPrecision look up token precision, the first through the
 * ChainService and the second through ApiRequests. buildMemo formats a memo for transfers between
 * symbols, and findInterChain looks up a configured InterChain by token symbol.
 */
package app.transfer.guard;

import android.content.Context;
import android.text.TextUtils;

import app.api.ApiRequests;
import app.config.AppConfigManager;
import rx.ErrorConsumer;
import app.service.ChainService;
import app.tron.callback.IndexedResultCallback;
import chain.ChainManager;

import com.fenmenix.activity.tokentransfer.TransferData;
import com.fenmenix.core.wallet.chains.iostbase.model.IostPermission;
import com.fenmenix.mode.InterChain;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import json.AppLogger;
import json.JsonHolder;

import com.google.gson.reflect.TypeToken;

/**
 * 转账验证器
 */
public class TransferGuard {

    public Context context;
    public TransferCallback callback;
    /**
     * May be null; queryPermission and fillPrecision then return without calling back.
     */
    public ChainService chainService;

    public TransferGuard(Context context, TransferCallback callback, ChainService chainService) {
        this.context = context;
        this.callback = callback;
        this.chainService = chainService;
    }

    public void queryPermission(String address, final String pubKey) {
        // Nothing is reported when chainService is null or the chain is neither EOS-type nor
        // IOST-type. The status is passed to checkKeyRole only; checkIostPermission receives just
        // the data.
        if (chainService == null) {
            return;
        }

        chainService.queryAccount(address, new IndexedResultCallback() {
            @Override
            public void onResult(int status, JsonHolder data) {
                if (ChainManager.getInstance().isEosChain(chainService)) {
                    checkKeyRole(status, data, pubKey);
                } else if (ChainManager.getInstance().isIostChain(chainService)) {
                    checkIostPermission(data, pubKey);
                }
            }
        });
    }

    public String buildMemo(String sourceSymbol, String targetSymbol, String address, String memo) {
        // Equal symbols, or both null, return memo unchanged. Otherwise targetSymbol must be
        // non-null since it is lowercased; e.g. source BOS, target EOS, address abc, memo hi gives
        // abc@eos hi, while two non-BOS symbols get the hub.io@bos>> prefix.
        if (TextUtils.equals(sourceSymbol, targetSymbol)) {
            return memo;
        }

        if (TextUtils.equals(sourceSymbol, "BOS") || TextUtils.equals(targetSymbol, "BOS")) {
            return address + "@" + targetSymbol.toLowerCase() + " " + memo;
        } else {
            return "hub.io@bos>>" + address + "@" + targetSymbol.toLowerCase() + " " + memo;
        }
    }

    public String getDomain() {
        return "bosibc.io";
    }

    @Deprecated
    public void fillPrecision(final TransferData transferData) {
        // A precision of 0 or more with a non-empty symbol counts as known and is reported at once
        // without a lookup; -1 from the later paths means precision is unknown.
        if (transferData.getPrecision() >= 0 && !TextUtils.isEmpty(transferData.getSymbol())) {
            callback.onPrecisionLoaded(transferData.getPrecision(), transferData.getContract(), transferData.getSymbol());
            return;
        }
        if (chainService == null) {
            return;
        }
        chainService.getTokenInfo(transferData.getBlsymbol(), transferData.getContract(), new IndexedResultCallback() {
            @Override
            public void onResult(int status, JsonHolder data) {
                // Status 0 reports the looked-up fields, defaulting to -1 and empty strings; any
                // other status keeps the original contract and reports an empty symbol.
                if (status == 0) {
                    callback.onPrecisionLoaded(
                            data.getIntOrDefault("precision", -1),
                            data.getStringOrDefault("contract", ""),
                            data.getStringOrDefault("symbol", "")
                    );
                } else {
                    callback.onPrecisionLoaded(-1, transferData.getContract(), "");
                }
            }
        });
    }

    @Deprecated
    public void queryPrecision(final TransferData transferData) {
        // Reads precision, address and bl_symbol from the response's data object, with -1 or empty
        // defaults, and passes the request's own symbol through; errors are only shown by
        // AppLogger and never reach the callback.
        ApiRequests.getSymbolInfo(chainService.getChainId(), transferData.getSymbol()).subscribe(new Consumer<JsonHolder>() {
            @Override
            public void accept(JsonHolder jsonHolder) throws Exception {
                jsonHolder = jsonHolder.getObjectOrDefault("data", "{}");
                callback.onDetailsLoaded(
                        jsonHolder.getIntOrDefault("precision", -1),
                        jsonHolder.getStringOrDefault("address", ""),
                        transferData.getSymbol(),
                        jsonHolder.getStringOrDefault("bl_symbol", ""));
            }
        }, new ErrorConsumer(context) {
            @Override
            public void onError(Throwable throwable) {
                AppLogger.show(context, throwable.getMessage());
            }
        });
    }

    public InterChain findInterChain(String target) {
        // A null or empty list gives null; otherwise the first entry whose token BlSymbol equals
        // target exactly, case included, is returned, and no match gives null.
        List<InterChain> interChains = AppConfigManager.getInstance().ensureInterChains();
        if (interChains == null || interChains.size() == 0) {
            return null;
        }
        for (InterChain interChain : interChains) {
            if (TextUtils.equals(interChain.getToken().getBlSymbol(), target)) {
                return interChain;
            }
        }
        return null;
    }

    public final void checkKeyRole(int status, JsonHolder data, String pubKey) {
        // Acts only on status 0, so a failed query reports nothing. Keys of a permission named
        // owner, in any letter case, go to the owner list; keys of every other permission count as
        // active.
        if (status == 0) {
            data = data.getObjectOrDefault("account", "{}");
            JsonHolder permissions = data.getArrayOrDefault("permissions", "[]");
            int length = permissions.size();
            List<String> ownerKeys = new ArrayList<>();
            List<String> activeKeys = new ArrayList<>();
            for (int i = 0; i < length; ++i) {
                JsonHolder permission = permissions.getObjectAtOrDefault(i, "{}");
                JsonHolder requiredAuth = permission.getObjectOrDefault("required_auth", "{}");
                JsonHolder keys = requiredAuth.getArrayOrDefault("keys", "[]");
                boolean isOwner = "owner".equalsIgnoreCase(permission.getStringOrDefault("perm_name", ""));
                for (int j = 0; j < keys.size(); ++j) {
                    String key = keys.getObjectAtOrDefault(j, "{}").getStringOrDefault("key", "");
                    if (isOwner) {
                        ownerKeys.add(key);
                    } else {
                        activeKeys.add(key);
                    }
                }
            }

            // A key found in neither list also ends up reported as active.
            boolean containOwnerKey = ownerKeys.contains(pubKey);
            boolean containActiveKey = activeKeys.contains(pubKey);

            // owner only when the key appears in owner keys and not in active keys
            if (containActiveKey || !containOwnerKey) {
                callback.onPermissionRole("active");
            } else {
                callback.onPermissionRole("owner");
            }
        }
    }

    public final void checkIostPermission(JsonHolder data, String pubKey) {
        // Ignores the query status, unlike checkKeyRole, so it reports a role even for a failed
        // query. Each permission is converted to IostPermission through toBeanType, and each
        // item's id is compared with pubKey exactly.
        boolean containActiveKey = false;
        boolean containOwnerKey = false;
        JsonHolder permissions = data.getObjectOrDefault("permissions", "{}");
        IostPermission activePermission = permissions.getObjectOrDefault("active", "{}")
                .toBeanType(new TypeToken<IostPermission>() {
                }.getType());
        for (IostPermission.Item item : activePermission.getItems()) {
            if (TextUtils.equals(item.getId(),pubKey)) {
                containActiveKey =true;
                break;
            }
        }
        IostPermission ownerPermission = permissions.getObjectOrDefault("owner", "{}")
                .toBeanType(new TypeToken<IostPermission>() {
                }.getType());
        for (IostPermission.Item item : ownerPermission.getItems()) {
            if (TextUtils.equals(item.getId(),pubKey)) {
                containOwnerKey =true;
                break;
            }
        }

        // owner only when the key appears in the owner permission and not in active
        if (containActiveKey || !containOwnerKey) {
            callback.onPermissionRole("active");
        } else {
            callback.onPermissionRole("owner");
        }
    }

}
