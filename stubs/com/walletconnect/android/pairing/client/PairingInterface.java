// Stand-in for the WalletConnect Kotlin SDK (android-core 1.35.2): the pairing API. A `wc:` URI
// (wc:{topic}@2?relay-protocol={protocol}&symKey={key}) is checked and its topic is joined on the
// in-memory relay, which then delivers what the dApp left there.
package com.walletconnect.android.pairing.client;

import android.net.Uri;

import com.walletconnect.android.Core;
import com.walletconnect.android.CoreClient;
import com.walletconnect.web3.wallet.client.LocalRelay;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class PairingInterface {

    private final CoreClient core;

    public PairingInterface(CoreClient core) {
        this.core = core;
    }

    public void pair(Core.Params.Pair pair, Function1<Core.Params.Pair, Unit> onSuccess, Function1<Core.Model.Error, Unit> onError) {
        if (!core.isInitialized()) {
            onError.invoke(new Core.Model.Error(new IllegalStateException("CoreClient needs to be initialized first")));
            return;
        }
        String uri = pair.getUri() == null ? "" : pair.getUri();
        int at = uri.indexOf('@');
        Uri query = Uri.parse("http://pair/?" + uri.substring(uri.indexOf('?') + 1));
        // This stub only checks that symKey is present, while the SDK keeps that key to decrypt
        // the messages sent on the pairing topic.
        if (!uri.startsWith("wc:") || at < 4 || !uri.startsWith("@2?", at)
                || query.getQueryParameter("symKey") == null || query.getQueryParameter("relay-protocol") == null) {
            onError.invoke(new Core.Model.Error(new IllegalArgumentException("Pairing URI string is invalid: " + uri)));
            return;
        }
        onSuccess.invoke(pair);
        LocalRelay.getInstance().join(uri.substring(3, at), query.getQueryParameter("relay-protocol"));
    }
}
