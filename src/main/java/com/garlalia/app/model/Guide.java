/*
 * Holds a named item and whether it has been shown, filled by Gson from the JSON keys "name" and
 * "shown".
 */
package com.garlalia.app.model;

import java.io.Serializable;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Guide implements Serializable {

    @SerializedName("name")
    @Expose
    private String name;
    /**
     * A boxed Boolean, so it stays null rather than false when the JSON has no "shown" key, and
     * callers that unbox it must check for null first.
     */
    @SerializedName("shown")
    @Expose
    private Boolean shown;

    /**
     * @return The name
     */
    public String getName() {
        return name;
    }

    /**
     * @return The shown
     */
    public Boolean getShown() {
        return shown;
    }

    /**
     * @param name The name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @param shown The shown
     */
    public void setShown(Boolean shown) {
        this.shown = shown;
    }

}
