/*
 * Stores skip-player data parsed from JSON: two counts and three strings holding an origin, a
 * target and a destination. Each accessor reads or writes one field, and the class is
 * Serializable.
 */
package com.garlalia.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SkipPlayerMetaData implements Serializable {

    /**
     * Both counts are boxed Integers that stay null when the JSON omits them. Nothing here relates
     * the block count to the skip count.
     */
    @Expose
    @SerializedName("skipPlayerBlockCount")
    private Integer skipPlayerBlockCount;

    @Expose
    @SerializedName("skipPlayerCount")
    private Integer skipPlayerCount;

    /**
     * Origin, target and destination are free strings with no format check, and each is null when
     * its key is absent.
     */
    @Expose
    @SerializedName("skipPlayerDestination")
    private String skipPlayerDestination;

    @Expose
    @SerializedName("skipPlayerOrigin")
    private String skipPlayerOrigin;

    @Expose
    @SerializedName("skipPlayerTarget")
    private String skipPlayerTarget;

    public Integer getSkipPlayerBlockCount() {
        return skipPlayerBlockCount;
    }

    public Integer getSkipPlayerCount() {
        return skipPlayerCount;
    }

    public String getSkipPlayerDestination() {
        return skipPlayerDestination;
    }

    public String getSkipPlayerOrigin(){ return skipPlayerOrigin; }

    public String getSkipPlayerTarget() {
        return skipPlayerTarget;
    }

    /**
     * The setters accept null and negative counts without complaint.
     */
    public void setSkipPlayerBlockCount(Integer skipPlayerBlockCount) {
        this.skipPlayerBlockCount = skipPlayerBlockCount;
    }

    public void setSkipPlayerCount(Integer skipPlayerCount) {
        this.skipPlayerCount = skipPlayerCount;
    }

    public void setSkipPlayerDestination(String skipPlayerDestination) {
        this.skipPlayerDestination = skipPlayerDestination;
    }

    public void setSkipPlayerOrigin(String skipPlayerOrigin) {
        this.skipPlayerOrigin = skipPlayerOrigin;
    }

    public void setSkipPlayerTarget(String skipPlayerTarget) {
        this.skipPlayerTarget = skipPlayerTarget;
    }

}
