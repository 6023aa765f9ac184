/*
 * Keeps one in-memory chain list. The list is filled from the preference cache on the first
 * getInstance and replaced by load whenever new JSON arrives. load also re-caches the text and
 * asks ChainManager to register chains again, so handlers follow the new list. Every read and
 * replacement is synchronized on the instance, so readers never see a half-replaced list.
 */
package app.chain;

import com.fenmenix.mode.Blockchain;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import app.config.AppContext;

import chain.ChainManager;

import json.PrefUtils;

/**
 * The chain list: the chains the backend describes (see Blockchain for the JSON shape), kept in
 * memory and cached in preferences under "chainlistJson" (as AppConfigManager.loadChainList caches it) so that it is at hand before the backend
 * answers. load takes the list's JSON text as served.
 */
public class BlockchainManager {

    public static final String CACHE_KEY = "chainlistJson";

    private static BlockchainManager instance;

    private List<Blockchain> blockchains = new ArrayList<>();

    /**
     * The first call reads the cache through AppContext's context, so AppContext.init must already
     * have run. A missing cache entry yields "[]", which gives an empty list.
     */
    public static synchronized BlockchainManager getInstance() {
        if (instance == null) {
            instance = new BlockchainManager();
            instance.blockchains = parse((String) PrefUtils.get(AppContext.getContext(), CACHE_KEY, "[]"));
        }
        return instance;
    }

    private static List<Blockchain> parse(String json) {
        List<Blockchain> list = new Gson().fromJson(json, new TypeToken<List<Blockchain>>() {
        }.getType());
        // Gson returns null for empty text. That null becomes an empty list, so callers never get
        // null.
        return list == null ? new ArrayList<>() : list;
    }

    /**
     * Replaces the list with the chains of this JSON array and caches the text. A text that does
     * not parse throws and leaves both the list and the cache as they were.
     */
    public synchronized void load(String json) {
        blockchains = parse(json);
        PrefUtils.put(AppContext.getContext(), CACHE_KEY, json);
        // Runs only after the list and the cache have been replaced, so whatever ChainManager
        // registers sees the new chains.
        ChainManager.getInstance().registerChains();
    }

    /**
     * The chain with this hid, or null when the list has none.
     */
    public synchronized Blockchain getBlockchain(int hid) {
        // A linear scan. When two chains share a hid, the earlier one is returned.
        for (Blockchain blockchain : blockchains) {
            if (blockchain.getHid() == hid) {
                return blockchain;
            }
        }
        return null;
    }

    /**
     * Every chain of the list, in the list's order.
     */
    public synchronized List<Blockchain> getAll() {
        // Returns a copy. Callers can iterate or change it without holding the lock or touching
        // the stored list.
        return new ArrayList<>(blockchains);
    }
}
