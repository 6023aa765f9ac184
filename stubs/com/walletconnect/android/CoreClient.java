// Stand-in for the WalletConnect Kotlin SDK (android-core 1.35.2): CoreClient, which the app initialises
// with its metadata and relay URL, and whose pairing API reads `wc:` URIs. No socket is opened: the relay
// is the in-memory LocalRelay.
package com.walletconnect.android;

import android.app.Application;

import com.walletconnect.android.pairing.client.PairingInterface;
import com.walletconnect.android.relay.ConnectionType;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class CoreClient {

    public static final CoreClient INSTANCE = new CoreClient();

    private final PairingInterface pairing = new PairingInterface(this);
    private Core.Model.AppMetaData metaData;
    private String relayServerUrl;

    /**
     * The relay URL must be a ws(s) URL carrying a projectId, as the SDK asks; otherwise onError is called
     * and the client stays uninitialised.
     */
    public void initialize(Core.Model.AppMetaData metaData, String relayServerUrl, ConnectionType connectionType,
                           Application application, Object relay, Object keyServerUrl, Object networkClientTimeout,
                           boolean telemetryEnabled, Function1<Core.Model.Error, Unit> onError) {
        // The connectionType, application, relay, keyServerUrl, networkClientTimeout and
        // telemetryEnabled arguments are ignored in this stub, while the SDK uses them to open and
        // manage its relay connection.
        if (relayServerUrl == null || !relayServerUrl.matches("wss?://.+[?&]projectId=.+")) {
            onError.invoke(new Core.Model.Error(new IllegalArgumentException("Check the schema and projectId parameter of the Server Url")));
            return;
        }
        this.metaData = metaData;
        this.relayServerUrl = relayServerUrl;
    }

    public PairingInterface getPairing() {
        return pairing;
    }

    public boolean isInitialized() {
        return relayServerUrl != null;
    }

    public Core.Model.AppMetaData getMetaData() {
        return metaData;
    }

    public String getRelayServerUrl() {
        return relayServerUrl;
    }
}
