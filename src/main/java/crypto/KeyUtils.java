/*
 * Derives 32-byte AES keys and seals or opens wallet secrets with them. getKey and getHashKey make
 * keys; encryptPk and encryptValue produce the Base64 IV-plus-ciphertext form, and decrypt,
 * tryDecrypt and decryptWithRevSalt read it back. Key derivation and encryption failures throw
 * IllegalStateException, while every decryption failure, from bad Base64 to a failed tag, comes
 * back as null.
 */
package crypto;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encryption of a wallet's secrets (private key, mnemonic, passphrase). A key is 32 bytes: from the
 * wallet password by PBKDF2, or from the wallet hash by SHA-256. A secret is stored as Base64 of a
 * random 12-byte IV followed by its AES-GCM ciphertext, so a wrong key fails the tag check and opens
 * nothing. Wallets synced from another device carry a revSalt; their secrets are encrypted under the
 * key hashed together with that salt.
 */
public class KeyUtils {

    /**
     * Changing the salt, the iteration count or the key length changes every derived key, so
     * secrets stored under the old key would no longer open.
     */
    private static final byte[] PASSWORD_SALT = "fenmenix-wallet-key".getBytes(StandardCharsets.UTF_8);
    private static final int ITERATIONS = 10000;
    /**
     * GCM's 96-bit nonce; decrypt reads exactly this many leading bytes back as the IV.
     */
    private static final int IV_LENGTH = 12;
    /**
     * Full 128-bit tag: a changed byte or a wrong key makes doFinal throw, which decrypt turns
     * into null.
     */
    private static final int TAG_BITS = 128;

    public static byte[] getKey(String password) {
        try {
            // A null password is treated as empty text; 256 is the key length in bits, giving the
            // 32-byte AES-256 key.
            PBEKeySpec spec = new PBEKeySpec((password == null ? "" : password).toCharArray(), PASSWORD_SALT, ITERATIONS, 256);
            return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static byte[] getHashKey(String hash) {
        // A null hash is hashed as empty text; the 32-byte digest is used directly as the AES key.
        return sha256((hash == null ? "" : hash).getBytes(StandardCharsets.UTF_8));
    }

    public static String encryptPk(String value, byte[] key) {
        if (value == null) {
            return null;
        }
        try {
            byte[] iv = new byte[IV_LENGTH];
            // A fresh random IV on each call, so encrypting the same value twice gives different
            // strings that both open under the same key.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(TAG_BITS, iv));
            // GCM appends the 16-byte tag, e.g. a 64-byte secret becomes 80 bytes, 92 with the IV,
            // and 124 Base64 characters.
            byte[] encrypted = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String encryptValue(String value, String password) {
        // Runs the PBKDF2 derivation again on every call, all 10000 iterations of it.
        return encryptPk(value, getKey(password));
    }

    /**
     * The plain text, or null when the text does not open under this key.
     */
    public static String decrypt(String encrypted, byte[] key) {
        if (TextUtils.isEmpty(encrypted)) {
            return null;
        }
        try {
            byte[] data = Base64.decode(encrypted, Base64.NO_WRAP);
            // Data no longer than the IV holds no ciphertext and returns null before the cipher is
            // set up.
            if (data.length <= IV_LENGTH) {
                return null;
            }
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // The IV is taken from the first 12 bytes of the decoded data; the rest, ciphertext
            // plus tag, is opened.
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(TAG_BITS, data, 0, IV_LENGTH));
            return new String(cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Checks whether the text opens under this key; the same as decrypt.
     */
    public static String tryDecrypt(String encrypted, byte[] key) {
        return decrypt(encrypted, key);
    }

    public static String decryptWithRevSalt(String encrypted, byte[] key, String revSalt) {
        // The salted key replaces the plain key, so a synced wallet's secret opens only under
        // SHA-256 of the key bytes followed by the revSalt bytes.
        return decrypt(encrypted, saltedKey(key, revSalt));
    }

    private static byte[] saltedKey(byte[] key, String revSalt) {
        byte[] salt = (revSalt == null ? "" : revSalt).getBytes(StandardCharsets.UTF_8);
        // Key bytes first, then the salt's UTF-8 bytes, e.g. a 32-byte key and the salt "ab" hash
        // 34 bytes.
        byte[] data = new byte[key.length + salt.length];
        System.arraycopy(key, 0, data, 0, key.length);
        System.arraycopy(salt, 0, data, key.length, salt.length);
        return sha256(data);
    }

    private static byte[] sha256(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(data);
        } catch (Exception e) {
            // SHA-256 is an algorithm every Java platform must provide, so this branch is not
            // expected to run.
            throw new IllegalStateException(e);
        }
    }
}
