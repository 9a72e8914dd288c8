/*
 * Carries the server's update-check reply, with Gson filling each string field from its JSON key;
 * isForce and getVersionNumber turn the string fields into values that callers compare and branch
 * on.
 */
package com.seldeno.baseapplib.module.usercenter.update;

import com.seldeno.commonlib.util.StringUtil;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AppVersion implements Serializable {

    @SerializedName("update_info")
    private String description;
    @SerializedName("version")
    private String version;
    @SerializedName("update_type")
    private String isForce;
    @SerializedName("down_url")
    private String url;
    @SerializedName("version_code")
    private String versionNumber;

    public void setDescription(String description) {
        this.description = description;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setIsForce(String isForce) {
        this.isForce = isForce;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVersionNumber(String versionNumber) {
        this.versionNumber = versionNumber;
    }

    public String getDescription() {
        return description;
    }

    public String getVersion() {
        return version;
    }

    public String getIsForce() {
        return isForce;
    }

    /**
     * Parses update_type with StringUtil.str2int and treats only the value 1 as a forced update;
     * any other parsed value makes the update optional.
     */
    public boolean isForce() {
        return 1 == StringUtil.str2int(isForce);
    }

    public String getUrl() {
        return url;
    }

    /**
     * Returned as an int so UpdateHelper can compare it numerically with the installed version
     * code, for example 13 against 12.
     */
    public int getVersionNumber() {
        return StringUtil.str2int(versionNumber);
    }
}
