/*
 * Upgrade check reply: the is_upgrade and is_force flags, a version label, a description and a
 * download URL, all strings. The flags therefore need a string comparison, not a boolean test.
 */
package com.velverel.youhui.model;

public class VersionInfo {
    private String is_upgrade;
    private String is_force;
    private String version;
    private String description;
    private String download_url;

    public String getIs_upgrade() {
        return is_upgrade;
    }

    public String getIs_force() {
        return is_force;
    }

    public String getVersion() {
        return version;
    }

    public String getDescription() {
        return description;
    }

    public String getDownload_url() {
        return download_url;
    }
}
