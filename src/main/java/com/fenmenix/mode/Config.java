/*
 * Holds two scan-domain templates and the gas station hid list, each read by Gson under its
 * snake-case key.
 */
package com.fenmenix.mode;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The app config that the version endpoint serves in "data". The scan domains are explorer links with "{hash}" where the transaction hash goes.
 */
public class Config {

    @SerializedName("eos_scan_domain")
    private String eosScanDomain;
    @SerializedName("moac_scan_domain")
    private String moacScanDomain;
    /**
     * Hids of the chains whose send screen links to the gas station page.
     */
    @SerializedName("gas_station_chains")
    private List<Integer> gasStationChains;

    public String getEosScanDomain() {
        return eosScanDomain;
    }

    public String getMoacScanDomain() {
        return moacScanDomain;
    }

    public boolean isGasStationSwitch(int hid) {
        // A missing list means no chain qualifies; with [1, 56], only hids 1 and 56 return true.
        return gasStationChains != null && gasStationChains.contains(hid);
    }
}
