/*
 * Holds a chain's node URL setting. The URL is stored in app preferences under a key built from
 * the chain name and its meta-data chain id. When nothing is saved, a default supplied by the
 * subclass is used.
 */
package chain;

import android.content.Context;

import com.fenmenix.mode.Blockchain;
import com.fenmenix.mode.chain.MetaData;

import json.PrefUtils;

public abstract class ChainSetting {

    public final Blockchain chain;

    public ChainSetting(Blockchain chain) {
        this.chain = chain;
    }

    public Blockchain getChain() {
        return chain;
    }

    public abstract String getDefaultUrl();

    public String getUrl(Context context) {
        return (String) PrefUtils.get(context, getCacheKey(), getDefaultUrl());
    }

    public String getCacheKey() {
        // With chain name X and chain id 5 the key is webSettingUrl_X_5, so entries with the same
        // name but different ids keep separate URLs.
        return "webSettingUrl_" + getChain().getChainName() + "_" + getChain().getMetaData(MetaData.class).getChainId();
    }

    public void setUrl(Context context, String url) {
        PrefUtils.put(context, getCacheKey(), url);
    }
}
