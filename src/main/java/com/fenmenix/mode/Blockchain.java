/*
 * Holds one chain entry as Gson reads it, with meta_data kept as a raw JsonObject so each family
 * can read it later through its own MetaData subclass. getMetaData parses once per requested class
 * and caches the result, and getChainId goes through it with the base class. Equality and hash use
 * only hid.
 */
package com.fenmenix.mode;

import com.fenmenix.activity.main.asset.model.Token;
import com.fenmenix.mode.chain.MetaData;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

/**
 * One chain of the chain list that the backend serves (app.chain.BlockchainManager keeps the list).
 * The list is a JSON array of objects shaped like:
 * <pre>
 * {"hid": 1, "chain_name": "ethereum", "title": "Ethereum", "default_token": "ETH", "deprecated": 0,
 *  "chain_type": "smart",
 *  "token": {"symbol": "ETH", "bl_symbol": "ETH", "address": "", "decimal": 18, "precision": 4},
 *  "meta_data": {"chain_id": "1", "tx_url": "http://127.0.0.1:8080/", "balance_url": "...",
 *                "token_url": "...", "irreversible_block": 72},
 *  "app_resource": {"ic_chain_select": "url", "color_chain_bg": "#2980FE", "nft_switch": true, ...}}
 * </pre>
 * hid is the app's own id of the chain; chain_name is its family ("ethereum", "eosio", "polkadot",
 * "bitcoin", "tron", "solana", "sui", "ton", "cosmos", "iost", "klaytn", "binance", "moac", "swtc",
 * "okexchain"); chain_type, when present, puts the chain in one of chain.ChainManager's categories
 * ("account", "contract", "module", "smart", "side"). meta_data holds the family's own keys and is
 * read through getMetaData with the family's MetaData class. deprecated is 1 for a retired chain.
 */
public class Blockchain {

    private int hid;
    @SerializedName("chain_name")
    private String chainName;
    private String title;
    @SerializedName("default_token")
    private String defaultToken;
    private int deprecated;
    @SerializedName("chain_type")
    private String chainType;
    private Token token;
    @SerializedName("meta_data")
    private JsonObject metaData;
    /**
     * The default stays when app_resource is absent, so getAppResource then returns an object with
     * null strings and false switches.
     */
    @SerializedName("app_resource")
    private AppResource appResource = new AppResource();

    /**
     * transient keeps Gson from reading or writing this per-class cache.
     */
    private transient Map<Class<?>, Object> metaDataCache;

    public int getHid() {
        return hid;
    }

    public String getChainName() {
        return chainName;
    }

    public String getTitle() {
        return title;
    }

    public String getDefaultToken() {
        return defaultToken;
    }

    public int getDeprecated() {
        return deprecated;
    }

    public String getChainType() {
        return chainType;
    }

    public Token getToken() {
        return token;
    }

    public AppResource getAppResource() {
        return appResource;
    }

    /**
     * The chain's meta_data read as the given MetaData class; null when the chain has none.
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> T getMetaData(Class<T> tClass) {
        // Without meta_data no class is parsed, and every family gets null.
        if (metaData == null) {
            return null;
        }
        if (metaDataCache == null) {
            metaDataCache = new HashMap<>();
        }
        Object value = metaDataCache.get(tClass);
        // The first request for a class parses the JSON; later ones get the same object, so
        // callers share one instance per class. synchronized keeps two threads from parsing and
        // storing at once.
        if (value == null) {
            value = new Gson().fromJson(metaData, tClass);
            metaDataCache.put(tClass, value);
        }
        // The cast holds because each entry was parsed as the class it is keyed by.
        return (T) value;
    }

    /**
     * The chain id from meta_data ("" when the chain has none).
     */
    public String getChainId() {
        MetaData data = getMetaData(MetaData.class);
        return data == null ? "" : data.getChainId();
    }

    @Override
    public boolean equals(Object o) {
        // Only hid is compared, so entries with the same hid but different titles or meta_data are
        // equal.
        return o instanceof Blockchain && ((Blockchain) o).hid == hid;
    }

    @Override
    public int hashCode() {
        return hid;
    }
}
