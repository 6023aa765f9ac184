package com.fenmenix.mode;

import com.google.gson.annotations.SerializedName;

/**
 * The app config that the version endpoint serves in "data". The scan domains are explorer links with "{hash}" where the transaction hash goes.
 */
public class Config {

    @SerializedName("eos_scan_domain")
    private String eosScanDomain;
    @SerializedName("moac_scan_domain")
    private String moacScanDomain;

    public String getEosScanDomain() {
        return eosScanDomain;
    }

    public String getMoacScanDomain() {
        return moacScanDomain;
    }
}
