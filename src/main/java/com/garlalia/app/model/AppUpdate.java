/*
 * Describes an available app update as read from JSON, with version code and name, download url,
 * file name, size and hash, and a mandatory flag. getAPKName and getVersionCodeInt derive a file
 * name and a numeric version from the raw fields; the other members are plain accessors.
 */
package com.garlalia.app.model;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import logging.Logger;

public class AppUpdate implements Serializable {

    /**
     * Each field is bound to the JSON key named in its SerializedName annotation.
     */
    @Expose
    @SerializedName("version_code")
    private String versionCode;
    @Expose
    @SerializedName("created_by")
    private String createdBy;
    /**
     * mandatoryUpdate and fileSize start with defaults (false and 10485760 bytes) that stay in
     * place when the JSON omits their keys, because Gson builds the object through the implicit
     * no-argument constructor.
     */
    @Expose
    @SerializedName("mandatory_update")
    private Boolean mandatoryUpdate = false;
    @Expose
    @SerializedName("url")
    private String url;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("file_size")
    private long fileSize = 10 * 1024 * 1024; // default 10MB
    @Expose
    @SerializedName("file_hash")
    private String fileHash;
    @Expose
    @SerializedName("active")
    private Integer active;
    @Expose
    @SerializedName("extension")
    private String extension;
    @Expose
    @SerializedName("version_name")
    private String versionName;
    @Expose
    @SerializedName("update_description")
    private String updateDescription;

    /**
     * Appends .apk unless the name already contains it anywhere, so app becomes app.apk while
     * app.apk.zip is returned unchanged; name must be set.
     */
    public String getAPKName() {
        if (!name.contains(".apk"))
            return name + ".apk";
        else
            return name;
    }

    public Integer getActive() {
        return active;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public String getExtension() {
        return extension;
    }

    public String getFileHash() {

        return fileHash;
    }

    public long getFileSize() {
        return fileSize;
    }

    public Boolean getMandatoryUpdate() {
        return mandatoryUpdate;
    }

    public String getName() {
        return name;
    }

    public String getUpdateDescription() {
        return updateDescription;
    }

    public String getUrl() {
        return url;
    }

    public String getVersionCode() {
        return versionCode;
    }

    /**
     * Parses versionCode as a decimal int. Any failure, such as a null or a value like 1.2, is
     * logged and yields 0, so a result of 0 can also mean the code was unparseable.
     */
    public int getVersionCodeInt() {
        try {
            return Integer.parseInt(versionCode);
        } catch (Exception e) {
            Logger.debug("the latest version is %s", versionCode);
        }
        return 0;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setActive(Integer active) {
        this.active = active;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setFileHash(String fileHash) {
        this.fileHash = fileHash;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setMandatoryUpdate(Boolean mandatoryUpdate) {
        this.mandatoryUpdate = mandatoryUpdate;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUpdateDescription(String updateDescription) {
        this.updateDescription = updateDescription;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
