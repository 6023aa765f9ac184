/*
 * Carries a release's version, download URL, forced flag and description, exposed through getters
 * only.
 */
package com.fenmenix.utils.upgrade.common;

/**
 * The newest release when it is newer than this install.
 */
public class UpgradeInfo {

    private String version;
    private String url;
    private boolean force;
    private String description;

    public String getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }

    public boolean isForce() {
        return force;
    }

    public String getDescription() {
        return description;
    }
}
