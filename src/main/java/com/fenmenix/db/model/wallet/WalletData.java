/*
 * Keeps one chain wallet's stored row and derives from it what signing and display code ask for.
 * The raw columns have plain getters and setters; the derived answers come from a few fields.
 * walletType feeds the is* checks, permission feeds getSinglePermission, and extension feeds
 * getWalletExtension and, through BaseExtension, getPath. The transient password p decides whether
 * getPrivateKey decrypts: setting p first is what turns the stored secret into a hex key, and
 * without it the stored pk comes back as is.
 */
package com.fenmenix.db.model.wallet;

import android.text.TextUtils;

import com.fenmenix.db.model.wallet.extension.BaseExtension;
import com.fenmenix.dialog.dapp.eth.signtx.EthTxDialog;

import org.web3j.utils.Numeric;

import crypto.KeyUtils;
import json.JsonHolder;

/**
 * A chain wallet of the wallet store (table WALLET_DATA). type holds the wallet's blockchain id,
 * walletType how it signs (the WALLET_TYPE_* values), defaultFlag 1 marks the current wallet, and
 * extension is a JSON object holding one object per extension class, keyed by the class's name with
 * a lower-case first letter (for example "baseExtension").
 */
public class WalletData {

    /** Holds its own keys (pk, words), encrypted with the wallet password. */
    public static final int WALLET_TYPE_NORMAL = 0;
    /** Its keys stay on an offline device; transactions are signed there through QR codes. */
    public static final int WALLET_TYPE_COLD = 1;
    /** Watch-only: an address without keys. */
    public static final int WALLET_TYPE_OBSERVE = 2;
    /** A KeyPal hardware wallet; the key path is in the BaseExtension. */
    public static final int WALLET_TYPE_KEYPAL = 3;
    /** A multisig account; transfers become proposals the other owners sign. */
    public static final int WALLET_TYPE_MULTISIG = 4;
    /** An account-abstraction (smart contract) wallet. */
    public static final int WALLET_TYPE_AA = 5;
    /** A visitor account whose transfers are limited. */
    public static final int WALLET_TYPE_VISITOR = 6;

    private Long id;
    private String name;
    private int avatar;
    private long wid;
    private String address;
    private int type;
    private String hash;
    private String pk;
    private String words;
    private int defaultFlag;
    private boolean bakup;
    private String permission;
    private int walletType;
    private int useCount;
    private String tips;
    private String wpInfo;
    private int sortIndex;
    /**
     * One JSON text holds every extension object. getWalletExtension parses it on each call and
     * nothing in this class writes a bean back, so a changed extension has to be stored through
     * setExtension.
     */
    private String extension;
    private long hdId;
    private String mnemonicLan;
    private String keystore;
    private String passphrase;
    private String mnemonicHash;
    private String passphraseHash;
    private String spaceId;
    /** The wallet password while it is unlocked; never stored. */
    private transient String p;

    public WalletData() {
    }

    public WalletData(Long id, String name, int avatar, long wid, String address, int type, String hash, String pk, String words, int defaultFlag, boolean bakup, String permission, int walletType, int useCount, String tips, String wpInfo, int sortIndex, String extension, long hdId, String mnemonicLan, String keystore, String passphrase, String mnemonicHash, String passphraseHash, String spaceId) {
        this.id = id;
        this.name = name;
        this.avatar = avatar;
        this.wid = wid;
        this.address = address;
        this.type = type;
        this.hash = hash;
        this.pk = pk;
        this.words = words;
        this.defaultFlag = defaultFlag;
        this.bakup = bakup;
        this.permission = permission;
        this.walletType = walletType;
        this.useCount = useCount;
        this.tips = tips;
        this.wpInfo = wpInfo;
        this.sortIndex = sortIndex;
        this.extension = extension;
        this.hdId = hdId;
        this.mnemonicLan = mnemonicLan;
        this.keystore = keystore;
        this.passphrase = passphrase;
        this.mnemonicHash = mnemonicHash;
        this.passphraseHash = passphraseHash;
        this.spaceId = spaceId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getAvatar() {
        return avatar;
    }

    public void setAvatar(int avatar) {
        this.avatar = avatar;
    }

    public long getWid() {
        return wid;
    }

    public void setWid(long wid) {
        this.wid = wid;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getPk() {
        return pk;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }

    /**
     * The private key as hex, as the signing code reads it: while the wallet is unlocked (p), the key
     * its password opens (a mnemonic's key at the wallet's path); otherwise the pk column as stored.
     */
    public String getPrivateKey() {
        // With no password nothing can be opened, so the pk column comes back unchanged; for a
        // normal wallet that is the encrypted text, not a usable key.
        if (p == null) {
            return pk;
        }
        // A wallet with words decrypts its words and one without decrypts pk, in both cases with
        // the key KeyUtils.getKey derives from the password.
        String opened = KeyUtils.decrypt(TextUtils.isEmpty(words) ? pk : words, KeyUtils.getKey(p));
        // credentials turns the opened text and the path from BaseExtension into a key pair. The
        // private key is then written as hex with no 0x prefix, left-padded to 64 digits. A key
        // whose value fits in 31 bytes (62 digits) gets two leading zeros, so every result is 32
        // bytes of hex.
        return Numeric.toHexStringNoPrefixZeroPadded(EthTxDialog.credentials(opened, getPath()).getEcKeyPair().getPrivateKey(), 64);
    }

    public String getWords() {
        return words;
    }

    public void setWords(String words) {
        this.words = words;
    }

    public int getDefaultFlag() {
        return defaultFlag;
    }

    public void setDefaultFlag(int defaultFlag) {
        this.defaultFlag = defaultFlag;
    }

    public boolean getBakup() {
        return bakup;
    }

    public void setBakup(boolean bakup) {
        this.bakup = bakup;
    }

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    /**
     * The one permission the account signs with: the first name of permission (names are separated
     * by commas), or "active" when none is stored.
     */
    public String getSinglePermission() {
        // Null, empty or all-blank text falls back to "active".
        if (permission == null || permission.trim().isEmpty()) {
            return "active";
        }
        // Only the text before the first comma counts, trimmed: "owner, active" gives "owner" and
        // " active " gives "active".
        return permission.split(",")[0].trim();
    }

    public int getWalletType() {
        return walletType;
    }

    public void setWalletType(int walletType) {
        this.walletType = walletType;
    }

    public int getUseCount() {
        return useCount;
    }

    public void setUseCount(int useCount) {
        this.useCount = useCount;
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

    public int getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public long getHdId() {
        return hdId;
    }

    public void setHdId(long hdId) {
        this.hdId = hdId;
    }

    public String getMnemonicLan() {
        return mnemonicLan;
    }

    public void setMnemonicLan(String mnemonicLan) {
        this.mnemonicLan = mnemonicLan;
    }

    public String getKeystore() {
        return keystore;
    }

    public void setKeystore(String keystore) {
        this.keystore = keystore;
    }

    public String getPassphrase() {
        return passphrase;
    }

    public void setPassphrase(String passphrase) {
        this.passphrase = passphrase;
    }

    public String getMnemonicHash() {
        return mnemonicHash;
    }

    public void setMnemonicHash(String mnemonicHash) {
        this.mnemonicHash = mnemonicHash;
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

    public String getP() {
        return p;
    }

    public void setP(String p) {
        this.p = p;
    }

    /**
     * There is no separate blockChainId field: these two methods read and write type, so setType
     * and setBlockChainId overwrite each other.
     */
    public int getBlockChainId() {
        return type;
    }

    public void setBlockChainId(int blockChainId) {
        this.type = blockChainId;
    }

    /**
     * Each is* check compares walletType with one constant. For a value from 0 to 6 exactly one of
     * them is true, and for any other value all are false.
     */
    public boolean isNormal() {
        return walletType == WALLET_TYPE_NORMAL;
    }

    public boolean isCold() {
        return walletType == WALLET_TYPE_COLD;
    }

    public boolean isObserve() {
        return walletType == WALLET_TYPE_OBSERVE;
    }

    public boolean isKeyPal() {
        return walletType == WALLET_TYPE_KEYPAL;
    }

    public boolean isMultiSig() {
        return walletType == WALLET_TYPE_MULTISIG;
    }

    public boolean isAAWallet() {
        return walletType == WALLET_TYPE_AA;
    }

    public boolean isVisitor() {
        return walletType == WALLET_TYPE_VISITOR;
    }

    /**
     * Reads the extension object of the given class; an absent one gives an empty instance.
     */
    public <T> T getWalletExtension(Class<T> extensionClass) {
        // The key is the class's simple name with its first letter lower-cased: BaseExtension
        // gives "baseExtension" and BtcNewExtension gives "btcNewExtension". Renaming an extension
        // class therefore stops it finding data stored under the old key.
        String name = extensionClass.getSimpleName();
        String key = Character.toLowerCase(name.charAt(0)) + name.substring(1);
        return new JsonHolder(extension).getObjectOrDefault(key, "{}").toBean(extensionClass);
    }

    /**
     * getPrivateKey derives the key at this path, so changing the stored path changes which key an
     * unlocked wallet yields.
     */
    public String getPath() {
        return getWalletExtension(BaseExtension.class).getPath();
    }
}
