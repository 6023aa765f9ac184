/*
 * Generates a random Ed25519 key pair and Base58-encodes both halves; the private form is 64
 * bytes, with the 32-byte seed first and the 32-byte public key after it.
 */
package app.chain.rpc;

import nodes.Base58;

import org.bouncycastle.crypto.params.Ed25519PrivateKeyParameters;

import java.security.SecureRandom;

/**
 * An IOST ED25519 key pair in the node's text forms.
 */
class IostTestKeys {

    final String publicKey;
    final String privateKey;

    IostTestKeys() {
        Ed25519PrivateKeyParameters key = new Ed25519PrivateKeyParameters(new SecureRandom());
        byte[] pub = key.generatePublicKey().getEncoded();
        byte[] secret = new byte[64];
        System.arraycopy(key.getEncoded(), 0, secret, 0, 32);
        System.arraycopy(pub, 0, secret, 32, 32);
        publicKey = Base58.encode(pub);
        privateKey = Base58.encode(secret);
    }
}
