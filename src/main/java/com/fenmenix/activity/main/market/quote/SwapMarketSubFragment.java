/*
 * Holds only the nested FavParam. Instances are built with the constructor and serialised by Gson,
 * with the SerializedName keys giving the wire names blockchain_id and bl_symbol.
 */
package com.fenmenix.activity.main.market.quote;

import com.google.gson.annotations.SerializedName;

/**
 * The swap market's list page. Only the request entry that its favourites are asked with so far.
 */
public class SwapMarketSubFragment {

    /**
     * One token asked of the backend's market_optional call (sent as a JSON array of these): the
     * chain's hid, the token's contract address and its chain-side symbol.
     */
    public static class FavParam {

        @SerializedName("blockchain_id")
        private int blockchainId;
        private String address;
        @SerializedName("bl_symbol")
        private String blSymbol;

        /**
         * There are no getters; the values leave this object only through Gson serialisation.
         */
        public FavParam(int blockchainId, String address, String blSymbol) {
            this.blockchainId = blockchainId;
            this.address = address;
            this.blSymbol = blSymbol;
        }
    }
}
