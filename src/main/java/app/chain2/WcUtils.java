/*
 * Pulls WalletConnect pairing topics out of links and builds did:pkh issuer strings. It also finds
 * the pairing topic and the return link of an incoming session request. Both topic parsers share
 * one routine, which differs only in the version that must follow the '@'.
 */
package app.chain2;

import android.net.Uri;
import android.text.TextUtils;

import com.fenmenix.db.model.wallet.WalletData;
import com.walletconnect.android.Core;
import com.walletconnect.web3.wallet.client.Wallet;

import java.util.List;

/**
 * WalletConnect helpers: topics of pairing links, did:pkh issuers, and where a request returns to.
 */
public class WcUtils {

    public static String parseV1Topic(String deeplink) {
        return parseTopic(deeplink, "1");
    }

    public static String parseV2Topic(String deeplink) {
        return parseTopic(deeplink, "2");
    }

    /**
     * The topic of a pairing URI wc:{topic}@{version}?... of the given version, also when the URI is carried
     * encoded inside a deep link (examplewallet://wc?uri=wc%3A...); "" otherwise.
     */
    private static String parseTopic(String deeplink, String version) {
        if (TextUtils.isEmpty(deeplink)) {
            return "";
        }
        // Decoding first turns %3A into ':' and %40 into '@'. A URI nested in a deep link's query
        // is then found the same way as a bare one.
        String link = Uri.decode(deeplink);
        int start = link.indexOf("wc:");
        int at = start < 0 ? -1 : link.indexOf('@', start);
        // The version must be followed directly by '?'. "wc:abc@2?relay" gives "abc" to
        // parseV2Topic but "" to parseV1Topic. Text with no '@' after "wc:" also gives "".
        if (at < 0 || !link.startsWith(version + "?", at + 1)) {
            return "";
        }
        return link.substring(start + 3, at);
    }

    /**
     * The issuer of the wallet's Ethereum account, on mainnet.
     */
    public static String getIss(WalletData walletData) {
        // The chain reference is fixed to 1, so the issuer always names the Ethereum mainnet.
        return buildIss(ChainNamespace.EIP155_NAMESPACE + ":1", walletData.getAddress());
    }

    /**
     * did:pkh:{CAIP-2 chain}:{address}, for example did:pkh:eip155:1:0xab...
     */
    public static String buildIss(String chain, String address) {
        return "did:pkh:" + chain + ":" + address;
    }

    /**
     * The pairing topic of the session the request came on; "" when no active session has its topic.
     */
    public static String getPairingTopic(Wallet.Model.SessionRequest sessionRequest, List<Wallet.Model.Session> sessions) {
        for (Wallet.Model.Session session : sessions) {
            // TextUtils.equals treats two nulls as equal. The first session whose topic matches
            // wins.
            if (TextUtils.equals(session.getTopic(), sessionRequest.getTopic())) {
                return session.getPairingTopic();
            }
        }
        return "";
    }

    /**
     * The dApp's own deep link from its metadata, or null.
     */
    public static String getRedirectUrl(Wallet.Model.SessionRequest sessionRequest) {
        Core.Model.AppMetaData metaData = sessionRequest.getPeerMetaData();
        return metaData == null ? null : metaData.getRedirect();
    }
}
