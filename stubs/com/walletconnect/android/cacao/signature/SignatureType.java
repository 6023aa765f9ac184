// Stand-in for the WalletConnect Kotlin SDK (android-core 1.35.2): the Cacao signature kinds the app uses.
package com.walletconnect.android.cacao.signature;

public enum SignatureType {
    EIP191("eip191");

    public final String header;

    SignatureType(String header) {
        this.header = header;
    }
}
