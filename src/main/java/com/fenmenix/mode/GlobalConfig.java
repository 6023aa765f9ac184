package com.fenmenix.mode;

import com.google.gson.annotations.SerializedName;

/**
 * The app config file (app/appconfig.json on the resource host), kept in the preference
 * appConfigJson. log 1 turns on the local stat buffer; detect_risks runs the device risk scan at
 * start and show_risks shows what it found; wcUrl is the WalletConnect relay URL.
 */
public class GlobalConfig {

    private String wcUrl;
    private int log;
    @SerializedName("detect_risks")
    private boolean detectRisks;
    @SerializedName("show_risks")
    private boolean showRisks;

    public String getWcUrl() {
        return wcUrl;
    }

    public int getLog() {
        return log;
    }

    public boolean isDetectRisks() {
        return detectRisks;
    }

    public boolean isShowRisks() {
        return showRisks;
    }
}
