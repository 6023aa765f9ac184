/*
 * Holds one import request in a mutable bean: the type is fixed at construction, and the fields
 * that type uses are set after it. Nothing here checks that the set fields match the type, so a
 * reader switches on getType and uses only that type's fields.
 */
package com.fenmenix.mode.temp;

/**
 * What the user gave to import a wallet: a mnemonic (words, passphrase, derivation path), a private
 * key, or a keystore JSON with its password. type says which.
 */
public class ImportData {

    public enum Type {
        WORDS, PRIVATE_KEY, KEYSTORE
    }

    /**
     * type has no setter, so a request keeps its kind once made.
     */
    private Type type;
    /**
     * words, passphrase and path belong to WORDS; password goes with keystore.
     */
    private String words;
    private String passphrase;
    private String path;
    private String privateKey;
    private String keystore;
    private String password;

    public ImportData(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    public String getWords() {
        return words;
    }

    public void setWords(String words) {
        this.words = words;
    }

    public String getPassphrase() {
        return passphrase;
    }

    public void setPassphrase(String passphrase) {
        this.passphrase = passphrase;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPrivateKey() {
        return privateKey;
    }

    public void setPrivateKey(String privateKey) {
        this.privateKey = privateKey;
    }

    public String getKeystore() {
        return keystore;
    }

    public void setKeystore(String keystore) {
        this.keystore = keystore;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
