/*
 * Holds one mnemonic wallet as a bean of plain fields, each with a getter and setter, and no
 * logic. Its mnemonic, mnemonicHash, password, tips, wpInfo, mnemonicLan, passphrase, mnHash,
 * passphraseHash and spaceId fields carry the same or matching names as fields in WalletData,
 * whose hdId points back to this id. Nothing here checks or transforms a value. Whatever form a
 * caller stores, plain or encrypted, comes back unchanged, so protecting these secrets is up to
 * the code that sets them.
 */
package com.fenmenix.db.model.wallet;

/**
 * An HD (mnemonic) wallet; the chain wallets made from it carry its id as hdId.
 */
public class HDWallet {

    /**
     * id is a boxed Long and null until a caller sets it, while WalletData.hdId is a primitive
     * long and can't hold null.
     */
    private Long id;
    private String walletName;
    private String mnemonic;
    private String mnemonicHash;
    /**
     * The flag is read through getBackup rather than isBackup, and the empty constructor leaves it
     * false.
     */
    private boolean backup;
    private String password;
    private String tips;
    private String wpInfo;
    private String secKey;
    private String mnemonicLan;
    private String passphrase;
    private String mnHash;
    private String passphraseHash;
    private String spaceId;

    public HDWallet() {
    }

    /**
     * Takes all fourteen values in field order and copies each one with no checks, so a null
     * mnemonic or password is stored as null.
     */
    public HDWallet(Long id, String walletName, String mnemonic, String mnemonicHash, boolean backup, String password, String tips, String wpInfo, String secKey, String mnemonicLan, String passphrase, String mnHash, String passphraseHash, String spaceId) {
        this.id = id;
        this.walletName = walletName;
        this.mnemonic = mnemonic;
        this.mnemonicHash = mnemonicHash;
        this.backup = backup;
        this.password = password;
        this.tips = tips;
        this.wpInfo = wpInfo;
        this.secKey = secKey;
        this.mnemonicLan = mnemonicLan;
        this.passphrase = passphrase;
        this.mnHash = mnHash;
        this.passphraseHash = passphraseHash;
        this.spaceId = spaceId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getWalletName() {
        return walletName;
    }

    public void setWalletName(String walletName) {
        this.walletName = walletName;
    }

    public String getMnemonic() {
        return mnemonic;
    }

    public void setMnemonic(String mnemonic) {
        this.mnemonic = mnemonic;
    }

    public String getMnemonicHash() {
        return mnemonicHash;
    }

    public void setMnemonicHash(String mnemonicHash) {
        this.mnemonicHash = mnemonicHash;
    }

    public boolean getBackup() {
        return backup;
    }

    public void setBackup(boolean backup) {
        this.backup = backup;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getWpInfo() {
        return wpInfo;
    }

    public void setWpInfo(String wpInfo) {
        this.wpInfo = wpInfo;
    }

    public String getSecKey() {
        return secKey;
    }

    public void setSecKey(String secKey) {
        this.secKey = secKey;
    }

    public String getMnemonicLan() {
        return mnemonicLan;
    }

    public void setMnemonicLan(String mnemonicLan) {
        this.mnemonicLan = mnemonicLan;
    }

    public String getPassphrase() {
        return passphrase;
    }

    public void setPassphrase(String passphrase) {
        this.passphrase = passphrase;
    }

    public String getMnHash() {
        return mnHash;
    }

    public void setMnHash(String mnHash) {
        this.mnHash = mnHash;
    }

    public String getPassphraseHash() {
        return passphraseHash;
    }

    public void setPassphraseHash(String passphraseHash) {
        this.passphraseHash = passphraseHash;
    }

    public String getSpaceId() {
        return spaceId;
    }

    public void setSpaceId(String spaceId) {
        this.spaceId = spaceId;
    }
}
