// Stand-in for the WalletConnect Kotlin SDK (android-core 1.35.2): how the relay socket is opened.
package com.walletconnect.android.relay;

public enum ConnectionType {
    AUTOMATIC, MANUAL
}
