package com.fenmenix.db.model.wallet;

/**
 * Only the members the backend client reads, until the storage work (issue 5) brings the full
 * wallet entity; that version replaces this file.
 */
public class WalletData {

    public static final int WALLET_TYPE_OBSERVE = 2;

    private long wid;
    private String address;
    private int type;
    private int walletType;
    private String path;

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

    public int getBlockChainId() {
        return type;
    }

    public void setBlockChainId(int blockChainId) {
        this.type = blockChainId;
    }

    public void setWalletType(int walletType) {
        this.walletType = walletType;
    }

    public boolean isObserve() {
        return walletType == WALLET_TYPE_OBSERVE;
    }

    public String getPath() {
        return path;
    }
}
