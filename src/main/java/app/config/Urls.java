package app.config;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.fenmenix.mode.Blockchain;
import com.fenmenix.mode.Config;

import chain.ChainHandler;
import chain.ChainManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import json.LanguageUtil;
import json.NetworkUtil;
import json.StringUtils;

import scheme.PrimarySchemeConverter;
import scheme.SecondarySchemeConverter;

/**
 * All members are static and the only fields are final strings, so callers share no mutable state
 * through this class.
 */
public class Urls {
    /**
     * Default (non-English) trend page; timestampedTrendUrl chooses between this and the English
     * variant and appends '?t=', so neither constant may already contain a query.
     */
    public static final String eosTrendUrl = "https://dapp.vendorlab.example/eos-trend-wv/index.html";
    public static final String eosTrendEnUrl = "https://dapp.vendorlab.example/eos-trend-wv/en/index.html";
    /**
     * Record page pair used the same way by timestampedRecordUrl, so the same no-query rule
     * applies.
     */
    public static final String eosRecordUrl = "https://dapp.appvendor.example/eos-record-w/index.html";
    public static final String eosRecordEnUrl = "https://dapp.appvendor.example/eos-record-w/en/index.html";
    /**
     * Ends at 'query=' with no value; a term concatenated onto it is not encoded by this class.
     */
    public static final String ramQueryUrl = "https://dapp.vendorlab.example/ram/index.html?query=";
    /**
     * These three pages share one host path and, unlike chainAccountUrl, carry no locale
     * parameter.
     */
    public static final String alipayUrl = "https://account.appvendor.example/alipay/index.html";
    public static final String bosUrl = "https://account.appvendor.example/alipay/bos.html";
    public static final String iostUrl = "https://account.appvendor.example/alipay/iost.html";

    /**
     * Like most getters below, the language is read on every call rather than cached, so a
     * language switch takes effect at once. Any language other than Chinese gets the English page.
     * In many getters the two pages differ in more than the language segment, so one address
     * cannot be derived from the other.
     */
    public static String keypalTutorialUrl() {
        return LanguageUtil.isChinese() ? "https://devicedocs.example/cn/device-tutorial/" :
                "https://devicedocs.example/en/device-tutorial/";
    }

    public static String walletKnowUrl() {
        return LanguageUtil.isChinese() ? "https://lab.vendorlab.example/WalletKnow/?locale=zh#/" :
                "https://lab.vendorlab.example/WalletKnow/?locale=en#/";
    }

    public static String baseKnowUrl() {
        return LanguageUtil.isChinese() ? "https://lab.vendorlab.example/BaseKnow/?locale=zh#/" :
                "https://lab.vendorlab.example/BaseKnow/?locale=en#/";
    }

    public static String transitFeeUrl() {
        return LanguageUtil.isChinese() ? "https://www.swap.example/zh/fee/" :
                "https://www.swap.example/en/fee/";
    }

    public static String transitStakeUrl() {
        return LanguageUtil.isChinese() ? "https://www.swap.example/zh/stake/" :
                "https://www.swap.example/en/stake/";
    }

    public static String transitContactUrl() {
        return LanguageUtil.isChinese() ? "https://docs.swap.example/cn/contact-us/" :
                "https://docs.swap.example/en/contact-us/";
    }

    public static String transitDocsUrl() {
        return "https://docs.swap.example/swap-docs/";
    }

    public static String cardTutorialsUrl() {
        return "https://card.device.example/tutorials";
    }

    public static String okexUpgradeUrl() {
        return LanguageUtil.isChinese() ? "https://lab.vendorlab.example/OKExChainUpgrade/index.html?locale=zh" :
                "https://lab.vendorlab.example/OKExChainUpgrade/index.html?locale=en";
    }

    /**
     * Beta is tested before test, so if both flags were set the beta file wins. shouldRequestCdn
     * matters only when neither flag is set, choosing between two production copies with the same
     * file name.
     */
    public static String serverConfigUrl(boolean shouldRequestCdn) {
        if (StringUtils.isBetaEnv()) {
            return "https://hk.vendorcdn.example/app-server-beta.json";
        } else if (StringUtils.isTestEnv()) {
            return "https://hk.vendorcdn.example/app-server-test.json";
        }
        return shouldRequestCdn ? "https://hk.vendorcdn.example/app-server.json" :
                "https://gz.bcebos.com/v1/vendor-statics/app-server.json";
    }

    public static String tonWalletUrl() {
        return LanguageUtil.isChinese() ? "https://help.vendorhelp.example/cn/faq/ton-wallet/overview" :
                "https://help.vendorhelp.example/en/wallet-faq-en/ton-wallet/overview";
    }

    public static String phoneWalletUrl() {
        // Appends LanguageUtil.getLanguage() as is, under the parameter name 'local', so the value
        // is whatever code that method returns rather than the zh/en pair used elsewhere.
        return "http://files.vendorcdn.example/PhoneWallet/index.html?local=" + LanguageUtil.getLanguage();
    }

    public static String btcObserveUrl() {
        // The Chinese address already holds a percent-encoded title, so it is a finished URL
        // string and must not be encoded again.
        return  LanguageUtil.isChinese() ? "https://help.vendorsupport.example/hc/zh-cn/articles/900001010383-%E5%A6%82%E4%BD%95%E4%BD%BF%E7%94%A8BTC%E8%A7%82%E5%AF%9F%E6%A8%A1%E5%BC%8F" :
                "https://help.vendorsupport.example/hc/en-001/articles/900001010403-How-to-Use-the-BTC-Observing-Wallet-";
    }

    public static String announcementUrl() {
        return LanguageUtil.isChinese() ? "https://help.appvendor.example/cn/announcement/announcement" :
                "https://help.appvendor.example/en/announcement/announcement";
    }

    public static String nftApplicationUrl() {
        return LanguageUtil.isChinese() ? "https://help.appvendor.example/cn/nft-application" :
                "https://help.appvendor.example/en/announcement/product/nft-application";
    }

    /**
     * Picks a link template for the chain, then substitutes the hash into its '{hash}'
     * placeholder. The ChainManager checks run in order and the first match wins, so a chain
     * passing two tests gets the earlier template.
     */
    public static String transactionScanUrl(int blockchainId, String hash) {
        // Two templates come from this config, read fresh on each call, so they follow config
        // updates. They are only filled in if they contain the same '{hash}' token; otherwise
        // replace leaves them as they are.
        Config config = AppConfigManager.getInstance().getConfig();
        ChainHandler chain = ChainManager.getInstance().getChain(blockchainId);
        String url;
        if (ChainManager.getInstance().isEos(chain)) {
            url = config.getEosScanDomain();
        } else if (ChainManager.getInstance().isEnumivo(chain)) {
            url = "http://enumivo.qsx.io/transactions/{hash}";
        } else if (ChainManager.getInstance().isBos(chain)) {
            url = "https://bos.eosx.io/tx/{hash}";
        } else if (ChainManager.getInstance().isMoac(chain)) {
            url = config.getMoacScanDomain();
        } else if (ChainManager.getInstance().isEthereum(chain)) {
            url = "https://etherscan.io/tx/{hash}";
        } else if (ChainManager.getInstance().isJingtum(chain)) {
            url = "https://state.jingtum.com/#!/tx/{hash}";
        } else if (ChainManager.getInstance().isIost(chain)) {
            url = "https://www.iostabc.com/tx/{hash}";
        } else {
            // A chain matching none of the tests gets an empty string rather than a link, and the
            // replace step below is skipped.
            url = "";
        }
        // An empty or null hash leaves the placeholder in the text. Example: with the isEthereum
        // template and hash 0xab the result ends in '/tx/0xab', while an empty hash leaves it
        // ending in '/tx/{hash}'. String.replace swaps every occurrence, not only the first.
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(hash)) {
            url = url.replace("{hash}", hash);
        }
        return url;
    }

    /**
     * Chinese users are split a second time: simplified Chinese gets locale zh and any other
     * Chinese variant gets zh-tw. All three addresses put os=Android in the fragment.
     */
    public static String verifyUrl() {
        if (LanguageUtil.isChinese()) {
            if (LanguageUtil.isSimplifiedChinese(AppContext.getContext())) {
                return "https://verify.vendorhelp.example/?locale=zh#/?os=Android";
            } else {
                return "https://verify.vendorhelp.example/?locale=zh-tw#/?os=Android";
            }
        } else {
            return "https://verify.vendorhelp.example/?locale=en#/?os=Android";
        }
    }

    public static String dappSafetyUrl() {
        return LanguageUtil.isChinese() ? "https://help.appvendor.example/cn/secirity-knowledge/protective-measures/dapp" :
                "https://help.appvendor.example/en/security-knowledge/security-measure/dapp";
    }

    public static String keypalUrl() {
        return "https://www.device.example/";
    }

    public static String cardIconUrl() {
        return "https://hk.vendorcdn.example/card/icon.json?t=1";
    }

    /**
     * String.format writes blockchainId as a decimal, and a null tokenAddress appears as the text
     * 'null'. Example: address 0x1 and id 3 give '...address=0x1&blockchain_id=3', and the English
     * form adds '&locale=en'.
     */
    public static String securityUrl(String tokenAddress, int blockchainId) {
        if (LanguageUtil.isChinese()) {
            return String.format("https://security.appvendor.example/#/?address=%s&blockchain_id=%d", tokenAddress, blockchainId);
        }
        return String.format("https://security.appvendor.example/#/?address=%s&blockchain_id=%d&locale=en", tokenAddress, blockchainId);
    }

    public static String feedbackUrl() {
        return LanguageUtil.isChinese() ? "https://lab.vendorlab.example/feedback/?locale=zh" :
                "https://lab.vendorlab.example/feedback/?locale=en";
    }

    public static String environmentUrl() {
        return LanguageUtil.isChinese() ? "https://help.vendorhelp.example/cn/security-knowledge/protective-measures/environment" :
                "https://help.vendorhelp.example/en/security-knowledge/security-measure/environment";
    }

    public static String dappCollectUrl() {
        return LanguageUtil.isChinese() ? "https://help.appvendor.example/cn/wallet-operation/how-to-collect-DAPP-and-TIP-001-protocol" :
                "https://help.appvendor.example/en/wallet-operation/how-to-collect-dapp-and-tip-001-protocol";
    }

    public static String resetGaUrl() {
        return LanguageUtil.isChinese() ? "https://dapp.vendorlab.example/HowToResetGA/index.html" :
                "https://dapp.vendorlab.example/HowToResetGA/en/index.html";
    }

    public static String unpackagedUrl() {
        return LanguageUtil.isChinese()? "https://help.appvendor.example/cn/faq/ethwallet/unpackaged":
                "https://help.appvendor.example/en/faq-en/eth-wallet/unpackaged";
    }

    public static String eipPermitUrl(){
        return LanguageUtil.isChinese()? "https://help.vendorhelp.example/cn/faq/ethwallet/permit":
                "https://help.vendorhelp.example/en/wallet-faq-en/eth-wallet/permit";
    }

    public static String transactionAcceleratorUrl(){
        return LanguageUtil.isChinese() ? "https://help.appvendor.example/cn/faq/ethwallet/transaction-accelerator" :
                "https://help.appvendor.example/en/faq-en/eth-wallet/transaction-accelerator";
    }

    public static String eip1559Url() {
        return LanguageUtil.isChinese() ? "https://help.appvendor.example/cn/faq/ethwallet/eip-1559" :
                "https://help.appvendor.example/en/faq-en/eth-wallet/eip-1559";
    }

    public static String btcUtxoUrl() {
        return LanguageUtil.isChinese() ? "https://help.appvendor.example/cn/faq/btcwallet/utxo" :
                "https://help.appvendor.example/en/faq-en/btc-wallet/utxo";
    }

    /**
     * Unlike serverConfigUrl, test is checked before beta here, so with both flags set this
     * returns the test page. Production carries no env parameter at all.
     */
    public static String faceKycUrl() {
        if (StringUtils.isTestEnv()) {
            return "https://lab.vendorlab.example/face-kyc/index.html?env=test#/";
        } else if (StringUtils.isBetaEnv()) {
            return "https://lab.vendorlab.example/face-kyc/index.html?env=beta#/";
        } else {
            return "https://lab.vendorlab.example/face-kyc/index.html#/";
        }
    }

    public static String appPermissionsUrl() {
        return LanguageUtil.isChinese() ? "https://dapp.vendorlab.example/zh-aboutApplicationPermissions.html" :
                "https://dapp.vendorlab.example/en-aboutApplicationPermissions.html";
    }

    public static String aptosPermissionsUrl() {
        return LanguageUtil.isChinese() ? "https://help.appvendor.example/cn/faq/Aptos/Permissions" :
                "https://help.appvendor.example/en/wallet-faq-en/Aptos/Permissions";
    }

    public static String associatedAccountUrl(){
        return LanguageUtil.isChinese() ? "https://help.appvendor.example/cn/faq/solana-wallet/associated-account" :
                "https://help.appvendor.example/en/faq-en/solana-wallet/associated-account";
    }

    public static String solanaGasUrl(){
        return LanguageUtil.isChinese()? "https://help.vendorhelp.example/cn/faq/solana-wallet/gas":
                "https://help.vendorhelp.example/en/wallet-faq-en/solana-wallet/gas";
    }

    public static String memoUrl(){
        return LanguageUtil.isChinese()? "https://help.appvendor.example/cn/faq/solana-wallet/memo":
                "https://help.appvendor.example/en/wallet-faq-en/solana-wallet/memo";
    }

    public static String policyAdjustmentUrl(){
        return LanguageUtil.isChinese()? "https://help.vendorhelp.example/cn/product-policy-adjustment-instructions":
                "https://help.vendorhelp.example/en/announcement/product-policy-adjustment-instructions";
    }

    public static String zeroTransferUrl() {
        return LanguageUtil.isChinese() ? "https://help.appvendor.example/cn/secirity-knowledge/fraud-cases/zero-tansfer"
                : "https://help.appvendor.example/en/security-knowledge/common-fraud-cases/zero-transfer";
    }

    public static String segwitUrl() {
        return LanguageUtil.isChinese() ? "https://help.appvendor.example/cn/faq/btcwallet/what-is-btc-segwit" : "https://help.appvendor.example/en/faq-en/btc-wallet/what-is-btc-segwit";
    }

    /**
     * Only the test flag is consulted, so the beta environment receives the production list.
     */
    public static String chainsUrl() {
        if (StringUtils.isTestEnv()) {
            return "https://hk.vendorcdn.example/chains-test.json";
        } else {
            return "https://hk.vendorcdn.example/chains.json";
        }
    }

    /**
     * Ensures the query holds key=value, in one of three ways. An absent key is added through
     * Uri.Builder, which encodes the value and places it before any fragment. A key already
     * holding the same value returns the input untouched. A key holding another value is rewritten
     * by replaceQueryParam. Example: a query 'a=1' plus key b, value 2 gives 'a=1&b=2'; 'a=1&b=5'
     * with b=2 gives 'a=1&b=2'.
     */
    public static String appendQueryParam(String url, String key, String value) {
        try {
            Uri parseUrl = Uri.parse(url);
            // getQueryParameterNames throws UnsupportedOperationException for non-hierarchical
            // URIs such as mailto: addresses; the catch below then returns the input unchanged.
            if (!parseUrl.getQueryParameterNames().contains(key)) {
                Uri.Builder builder = Uri.parse(url).buildUpon();
                builder.appendQueryParameter(key, value);
                return builder.toString();
            }
            // TextUtils.equals treats two nulls as equal and a null against a non-null value as
            // different.
            boolean equals = TextUtils.equals(parseUrl.getQueryParameter(key), value);
            if (!equals) {
                url = replaceQueryParam(url, key, value);
            }
        } catch (Exception e) {
            // Failures are logged and swallowed. The method then returns url as it stood, which is
            // still the original text, because the rewrite is the last step that changes it.
            e.printStackTrace();
        }
        return url;
    }

    // Overwrites the current value of an existing query parameter
    public static String replaceQueryParam(String url, String key, String value) {
        // Key is used as part of a regular expression, and every run from 'key=' up to the next
        // '&' or the end of the string is replaced. Example: 'x?a=1&b=2' with key b and value 3
        // gives 'x?a=1&b=3'.
        return url.replaceAll("(" + key + "=[^&]*)", key + "=" + value);
    }

    /**
     * Starts with '&', so it can only follow a query that already has its '?', as in the two
     * timestamped getters below.
     */
    public static String usTypeParam() {
        if (StringUtils.isUsTypeZero(AppContext.getContext())) {
            return "&us_type=0";
        }
        return "&us_type=1";
    }

    public static String dappListUrl() {
        return LanguageUtil.isChinese() ? "https://help.appvendor.example/cn/wallet-operation/How-to-create-dapp-list"
                : "https://help.appvendor.example/en/wallet-operation/how-to-create-dapp-list";
    }

    public static String changeAddressUrl() {
        return LanguageUtil.isChinese() ? "https://help.appvendor.example/cn/faq/btcwallet/change-address"
                : "https://help.appvendor.example/en/faq-en/btc-wallet/change-address";
    }

    public static String walletNonceUrl(){
        return LanguageUtil.isChinese() ? "https://help.vendorhelp.example/cn/wallet-management/wallet/nonce"
                : "https://help.vendorhelp.example/en/wallet-management/wallet-management/nonce";
    }

    public static String multisigNonceHelpUrl() {
        return LanguageUtil.isChinese() ? "https://help.appvendor.example/cn/faq/Multisig-Wallet/nonce"
                : "https://help.appvendor.example/en/wallet-faq-en/Multisig-Wallet/nonce";
    }

    public static String usdtUrl() {
        return LanguageUtil.isChinese() ? "https://help.appvendor.example/cn/faq/tron-wallet/usdt" :
                "https://help.appvendor.example/en/wallet-faq-en/tron-wallet/usdt";
    }

    public static String networkListRepoUrl() {
        return "https://network.vendorlab.example/#/";
    }

    public static String networkListRepoUrlGithub() {
        return "https://github.com/example-org/networklist-org";
    }

    public static String contactUrl() {
        return LanguageUtil.isChinese()
                ? "https://help.appvendor.example/cn/contact-us/contact-methods"
                : "https://help.appvendor.example/en/contract-us/contact-methods";
    }

    public static String fraudCasesUrl() {
        return LanguageUtil.isChinese()
                ? "https://help.vendorhelp.example/cn/security-knowledge/fraud-cases"
                : "https://help.vendorhelp.example/en/security-knowledge/common-fraud-cases";
    }

    public static String reportUrl(String site, String logo) {
        return String.format("https://lab.vendorlab.example/report/index.html?locale=%s#/url?site=%s&logo=%s", LanguageUtil.getLocale(), site, logo);
    }

    public static String approveUrl(){
        return  LanguageUtil.isChinese() ? "https://help.appvendor.example/cn/secirity-knowledge/protective-measures/about-approve" :
                "https://help.appvendor.example/en/security-knowledge/security-measure/about-approve";
    }

    /**
     * Delegates entirely to the two converters' matches methods. normalizeUrl and isValidUrl use
     * it to decide whether an address needs resolveUrl or is accepted as is.
     */
    public static boolean isKnownScheme(String url){
        return PrimarySchemeConverter.matches(url) || SecondarySchemeConverter.matches(url);
    }

    /**
     * The primary converter is tried first, so text matching both converters gets the primary
     * conversion. Text matching neither is returned unchanged.
     */
    public static String resolveUrl(String url) {
        if (PrimarySchemeConverter.matches(url)) {
            return PrimarySchemeConverter.convert(url);
        } else if (SecondarySchemeConverter.matches(url)) {
            return SecondarySchemeConverter.convert(url);
        }
        return url;
    }

    public static String normalizeUrl(String url){
        // Null and empty input come back unchanged, so a null argument returns null rather than an
        // address.
        if (TextUtils.isEmpty(url)) {
            return url;
        } else {
            url = url.trim();
            if (!url.startsWith("tp://") && !url.startsWith("file:///android_asset")) {
                if (isKnownScheme(url)) {
                    url = resolveUrl(url);
                }

                if (!url.startsWith("http")) {
                    url = "https://" + url;
                }

                return url;
            } else {
                return url;
            }
        }
    }


    /**
     * Mirrors normalizeUrl's shortcuts but does not trim, so surrounding spaces reach the regex
     * and make it fail. Known schemes are accepted without conversion, so their converted form is
     * never checked here.
     */
    public static boolean isValidUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        if (url.startsWith("tp://") || url.startsWith("file:///android_asset")) {
            return true;
        } else if(isKnownScheme(url)){
            return true;
        }
        if (!url.startsWith("http")) {
            url = "https://" + url;
        }
        Pattern p = Pattern.compile
                ("^((ht|f)tps?)://[\\w\\-]+(\\.[\\w\\-]+)+([\\w\\-.,@?^=%&:/~+#]*[\\w\\-@?^=%&/~+#])?$");
        Matcher m = p.matcher(url);
        return m.matches();
    }

    public static String multisigUrl() {
        return LanguageUtil.isChinese() ? "https://help.vendorhelp.example/cn/faq/tron-wallet/multisig"
                : "https://help.vendorhelp.example/en/wallet-faq-en/tron-wallet/multisig";
    }

    public static String nonceHelpUrl() {
        return LanguageUtil.isChinese() ? "https://help.vendorhelp.example/cn/faq/Multisig-Wallet/nonce"
                : "https://help.vendorhelp.example/en/wallet-faq-en/Multisig-Wallet/nonce";
    }

    public static String regTokenUrl() {
        return "https://dapp.vendorlab.example/reg-token/index.html#/";
    }

    public static String permissionsUrl() {
        return LanguageUtil.isChinese() ? "https://help.vendorhelp.example/cn/faq/tron-wallet/permissions"
                : "https://help.vendorhelp.example/en/wallet-faq-en/tron-wallet/permissions";
    }

    public static String customTokenUrl() {
        return LanguageUtil.isChinese() ? "https://help.appvendor.example/cn/wallet-operation/about-custom-token" : "https://help.appvendor.example/en/wallet-operation/about-custom-token";
    }

    public static String secretPhraseUrl(){
        return LanguageUtil.isChinese()? "https://help.appvendor.example/cn/faq/multichain-wallet/secret-recovery-phrase":
                "https://help.appvendor.example/en/faq-en/multichain-wallet/secret-recovery-phrase";
    }

    /**
     * Returns a video file rather than a help page, still chosen by language.
     */
    public static String secretRecoveryVideoUrl(){
        return LanguageUtil.isChinese()? "https://hk.vendorcdn.example/video/Secret_Recovery_Phrase_cn.mp4":
                "https://hk.vendorcdn.example/video/Secret_Recovery_Phrase_en.mp4";
    }

    public static String hdWalletUrl() {
        return LanguageUtil.isChinese() ? "https://help.appvendor.example/cn/faq/multichain-wallet/hd"
                : "https://help.appvendor.example/en/wallet-faq-en/multichain-wallet/hd";
    }

    public static String coldWalletUrl(){
        return LanguageUtil.isChinese()? "https://help.appvendor.example/cn/faq/multichain-wallet/coldwallet" :
                "https://help.appvendor.example/en/faq-en/multichain-wallet/coldwallet";
    }

    public static String keystoreUrl(){
        return LanguageUtil.isChinese()? "https://help.vendorhelp.example/cn/the-basics/keystore" :
                "https://help.vendorhelp.example/en/blockchain-basics/what-is-keystore";
    }

    /**
     * Connected devices get the hosted page. Offline devices get a page from the app's bundled
     * assets, which normalizeUrl and isValidUrl both pass through unchanged.
     */
    public static String userAgreementUrl(Context context) {
        if (NetworkUtil.isConnected(context)) {
            return LanguageUtil.isChinese() ? "https://lab.vendorlab.example/TermsAndPrivacy/zh/index.html" : "https://lab.vendorlab.example/TermsAndPrivacy/en/index.html";
        }
        return LanguageUtil.isChinese() ? "file:///android_asset/user_protocol_zh.html" : "file:///android_asset/user_protocol_en.html";
    }

    public static String widgetsUrl() {
        return LanguageUtil.isChinese() ? "https://help.appvendor.example/cn/wallet-management/wallet/Widget" :
                "https://help.appvendor.example/en/wallet-management/wallet-management/Widgets";
    }

    public static String notTransferToContractUrl() {
        return LanguageUtil.isChinese() ? "https://help.appvendor.example/cn/wallet-operation/about-public-chain-transfer/not-transfer-to-contract"
                : "https://vendorguide.example/en/wallet-operation/do-not-transfer-to-the-contract-address";
    }

    /**
     * Only a language equal to 'en', ignoring case, picks the English page; every other language
     * gets the default page. The millisecond clock value changes the address between calls. For t
     * = 1000 and a us_type of 1, the tail is '?t=1000&us_type=1'.
     */
    public static String timestampedTrendUrl() {
        String url = LanguageUtil.getLanguage().equalsIgnoreCase("en") ? eosTrendEnUrl : eosTrendUrl;
        return url + "?t=" + System.currentTimeMillis() + usTypeParam();
    }

    /**
     * Same language rule and query tail as timestampedTrendUrl, applied to the record pages.
     */
    public static String timestampedRecordUrl() {
        String url = LanguageUtil.getLanguage().equalsIgnoreCase("en") ? eosRecordEnUrl : eosRecordUrl;
        return url + "?t=" + System.currentTimeMillis() + usTypeParam();
    }

    public static String permit2Url() {
        return LanguageUtil.isChinese() ? "https://help.vendorhelp.example/cn/faq/ethwallet/permit2" : "https://help.vendorhelp.example/en/wallet-faq-en/eth-wallet/permit2";
    }

    public static String energyRentalUrl() {
        return LanguageUtil.isChinese() ? "https://help.appvendor.example/cn/faq/tron-wallet/energy-rental" : "https://help.appvendor.example/en/wallet-faq-en/tron-wallet/energy-rental";
    }

    public static String safeTransferUrl() {
        return LanguageUtil.isChinese() ? "https://help.appvendor.example/cn/transfer-tutorial/about-safe-transfer" : "https://help.appvendor.example/en/transfer-tutorial/about-safe-transfer";
    }

    public static String publicChainTransferUrl() {
        return LanguageUtil.isChinese() ? "https://help.appvendor.example/cn/wallet-operation/about-public-chain-transfer" : "https://vendorguide.example/en/wallet-operation/about-public-chain-transfer";
    }

    /**
     * Goes through appendQueryParam, so an existing utm_source is overwritten rather than
     * duplicated. walletSafetyUrl already carries utm_source with this value, so it comes back
     * unchanged.
     */
    public static String withUtmSource(String url) {
        return appendQueryParam(url, "utm_source", "appvendor");
    }

    /**
     * Maps the blockchain's hid to an account page, with a separate table per language. Chinese
     * entries use no locale parameter and cover hids 4, 6 and 7; English entries add locale=en and
     * cover 6 and 7. Every other combination falls through to the final English /eos address.
     * Example: hid 6 in English gives '?locale=en#/bos', while hid 4 in English reaches the final
     * return.
     */
    public static String chainAccountUrl(Blockchain blockchain) {
        boolean isZh = LanguageUtil.isChinese();
        int blockchainId = blockchain.getHid();
        if (isZh) {
            if (blockchainId == 4) {
                return "https://account.appvendor.example/#/eos";
            } else if (blockchainId == 6) {
                return "https://account.appvendor.example/#/bos";
            } else if (blockchainId == 7) {
                return "https://account.appvendor.example/#/iost";
            }
        } else {
            if (blockchainId == 6) {
                return "https://account.appvendor.example/?locale=en#/bos";
            } else if (blockchainId == 7) {
                return "https://account.appvendor.example/?locale=en#/iost";
            }
        }
        return "https://account.appvendor.example/?locale=en#/eos";
    }

    public static String minerFeeUrl() {
        return LanguageUtil.isChinese() ? "https://help.appvendor.example/cn/the-basics/what-is-the-miner-fee" : "https://help.appvendor.example/en/blockchain-basics/what-is-the-miner-fee";
    }

    public static String dotFeeUrl() {
        return LanguageUtil.isChinese() ? "https://help.appvendor.example/cn/faq/polkadot/fee" : "https://help.appvendor.example/en/faq-en/dot/tips";
    }

    public static String pretenderUrl() {
        return LanguageUtil.isChinese() ? "https://help.appvendor.example/cn/secirity-knowledge/fraud-cases/pretender" :
                "https://help.appvendor.example/en/security-knowledge/common-fraud-cases/pretender";
    }

    public static String passphraseUrl() {
        return LanguageUtil.isChinese() ? "https://help.vendorhelp.example/cn/the-basics/passphrase" :
                "https://help.vendorhelp.example/en/blockchain-basics/passphrase";
    }
    public static String taprootUrl() {
        return LanguageUtil.isChinese() ? "https://help.vendorhelp.example/cn/faq/btcwallet/taproot"
                : "https://help.vendorhelp.example/en/wallet-faq-en/btc-wallet/taproot";
    }

    public static String psbtUrl() {
        return LanguageUtil.isChinese() ? "https://help.vendorhelp.example/cn/faq/btcwallet/psbt" :
                "https://help.vendorhelp.example/en/wallet-faq-en/btc-wallet/psbt";
    }

    public static String opReturnUrl() {
        return  LanguageUtil.isChinese() ? "https://help.appvendor.example/cn/faq/btcwallet/op-return" :
                "https://help.appvendor.example/en/faq-en/btc-wallet/op_return";
    }

    public static String pathUrl() {
        return  LanguageUtil.isChinese() ? "https://help.appvendor.example/cn/faq/btcwallet/path" :
                "https://help.appvendor.example/en/faq-en/btc-wallet/path";
    }

    public static String utxoUrl() {
        return  LanguageUtil.isChinese() ? "https://help.vendorhelp.example/cn/faq/btcwallet/utxo" :
                "https://help.vendorhelp.example/en/wallet-faq-en/btc-wallet/utxo";
    }

    public static String rbfUrl() {
        return  LanguageUtil.isChinese() ? "https://help.vendorhelp.example/cn/faq/btcwallet/rbf-cpfp" :
                "https://help.vendorhelp.example/en/wallet-faq-en/btc-wallet/rbf-cpfp";
    }

    /**
     * The two addresses point at different kinds of listing paths on the same host, so they are
     * chosen whole rather than by swapping a language segment.
     */
    public static String otcUrl() {
        return  LanguageUtil.isChinese() ? "https://help.vendorsupport.example/hc/zh-cn/sections/360008132051-%E6%B3%95%E5%B8%81%E4%BA%A4%E6%98%93" :
                "https://help.vendorsupport.example/hc/en-001/categories/360002748111-OTC";
    }

    public static String accountPermissionsUrl() {
        return LanguageUtil.isChinese() ? "https://help.appvendor.example/cn/faq/tron-wallet/about-account-permissions" :
                "https://help.appvendor.example/en/wallet-faq-en/tron-wallet/about-account-permissions";
    }

    public static String buyTrxUrl() {
        return LanguageUtil.isChinese() ? "https://help.appvendor.example/cn/faq/tron-wallet/buy-trx" :
                "https://help.appvendor.example/en/wallet-faq-en/tron-wallet/trx";
    }

    /**
     * The query, including utm_source, sits before the '#/safe' fragment, so Uri parsing in
     * appendQueryParam sees utm_source as a real query parameter.
     */
    public static String walletSafetyUrl() {
        return LanguageUtil.isChinese() ? "https://lab.vendorlab.example/WalletKnow/?locale=zh&utm_source=appvendor#/safe" :
                "https://lab.vendorlab.example/WalletKnow/?locale=en&utm_source=appvendor#/safe";
    }

    public static String thirdPartiesUrl() {
        return "https://dapp.vendorlab.example/third-parties/index.html";
    }

    /**
     * Uses the same host for both languages and differs only in the zh or en path segment.
     */
    public static String submitTokenUrl() {
        return LanguageUtil.isChinese() ? "https://www.appvendor.example/zh/submit/token" :
                "https://www.appvendor.example/en/submit/token";
    }
}
