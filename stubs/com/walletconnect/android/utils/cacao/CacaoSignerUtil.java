// Stand-in for the WalletConnect Kotlin SDK (android-core 1.35.2): signs a Cacao message with a private key.
// EIP-191 is computed with web3j: personal_sign over the message text, r || s || v as 0x-hex.
package com.walletconnect.android.utils.cacao;

import com.walletconnect.android.cacao.signature.SignatureType;

import org.web3j.crypto.ECKeyPair;
import org.web3j.crypto.Sign;
import org.web3j.utils.Numeric;

import java.nio.charset.StandardCharsets;

public class CacaoSignerUtil {

    /**
     * Builds the signature type through its (t, s, m) constructor, as the SDK's Cacao.Signature has.
     */
    public static <T> T sign(Class<T> clazz, String message, byte[] privateKey, SignatureType type) {
        Sign.SignatureData data = Sign.signPrefixedMessage(message.getBytes(StandardCharsets.UTF_8),
                ECKeyPair.create(privateKey));
        byte[] rsv = new byte[65];
        System.arraycopy(data.getR(), 0, rsv, 0, 32);
        System.arraycopy(data.getS(), 0, rsv, 32, 32);
        rsv[64] = data.getV()[0];
        try {
            return clazz.getConstructor(String.class, String.class, String.class)
                    .newInstance(type.header, Numeric.toHexString(rsv), null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
