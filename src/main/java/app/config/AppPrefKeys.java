/*
 * Names the preference keys under which per-chain node URLs and chain ids are stored.
 */
package app.config;

/**
 * Preference keys of the per-chain settings.
 */
public class AppPrefKeys {

    /**
     * Keys for the node URL settings, one per chain.
     */
    public static final String ethSettingUrl = "ethSettingUrl";
    public static final String bscSettingUrl = "bscSettingUrl";
    public static final String hecSettingUrl = "hecSettingUrl";
    public static final String moacSettingUrl = "moacSettingUrl";
    public static final String iostSettingUrl = "iostSettingUrl";
    public static final String okexSettingUrl = "okexSettingUrl";
    /**
     * Keys for chain ids. Field names and stored key texts follow different patterns, so use the
     * constant rather than rebuilding the string.
     */
    public static final String ethChainIdKey = "ethChainId";
    public static final String chainIdBscKey = "bscChainId";
    public static final String chainIdHecKey = "hecChainId";
    public static final String chainIdOkexKey = "okexChainId";
    public static final String chainIdSuiKey = "suiChainId";
    /**
     * Only a prefix; on its own it names no setting.
     */
    public static final String chainIdPrefix = "chainId_";
}
