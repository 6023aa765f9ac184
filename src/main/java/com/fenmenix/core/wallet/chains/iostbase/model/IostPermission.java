/*
 * Holds one IOST account permission as Gson reads it from JSON: a name, the items that can satisfy
 * it and a threshold, kept as the text the node sent.
 */
package com.fenmenix.core.wallet.chains.iostbase.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One permission of an IOST account as its node gives it: the keys (or permissions) that hold it,
 * their weights, and the threshold.
 */
public class IostPermission {

    private String name;
    private List<Item> items;
    private String threshold;

    public String getName() {
        return name;
    }

    public List<Item> getItems() {
        // A missing items list reads as a new empty list on each call, so adding to the returned
        // list while items is null stores nothing.
        return items == null ? new ArrayList<>() : items;
    }

    public String getThreshold() {
        return threshold;
    }

    public static class Item {
        private String id;
        /**
         * Gson maps the JSON field is_key_pair here; the other fields take their JSON names
         * exactly as written.
         */
        @SerializedName("is_key_pair")
        private boolean keyPair;
        private String weight;

        public String getId() {
            return id;
        }

        public boolean isKeyPair() {
            return keyPair;
        }

        public String getWeight() {
            return weight;
        }
    }
}
