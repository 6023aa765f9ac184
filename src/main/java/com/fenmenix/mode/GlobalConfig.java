package com.fenmenix.mode;

import com.google.gson.annotations.SerializedName;

/**
 * The app config file (app/appconfig.json on the resource host). log 1 turns on the local stat
 * buffer; detect_risks runs the device risk scan at start and show_risks shows what it found.
 */
public class GlobalConfig {

    private int log;
    @SerializedName("detect_risks")
    private boolean detectRisks;
    @SerializedName("show_risks")
    private boolean showRisks;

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
