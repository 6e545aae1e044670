/*
 * Describes one settings item parsed from JSON: heading, subheading, icon, key, parent, type,
 * subtype, value and value type, plus a dependency, an expiry and a version range. Two getters
 * substitute fallbacks for null. Four fields start with defaults, which stay in place when Gson
 * builds the object through the implicit no-arg constructor and the JSON lacks those keys.
 */
package com.garlalia.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SettingsEntry {

    @Expose
    @SerializedName("heading")
    private String heading;

    @Expose
    @SerializedName("icon")
    private String icon;

    @Expose
    @SerializedName("key")
    private String key;

    @Expose
    @SerializedName("parent")
    private String parent;

    @Expose
    @SerializedName("sub_type")
    private String subType;

    @Expose
    @SerializedName("subheading")
    private String subheading;

    @Expose
    @SerializedName("type")
    private String type;

    @Expose
    @SerializedName("value")
    private String value;

    @Expose
    @SerializedName("value_type")
    private String valueType;

    /**
     * Starts as an empty string rather than null, so callers can call String methods on it until a
     * null is stored through the setter or the JSON.
     */
    @Expose
    @SerializedName( "dependency" )
    private String dependency = "";

    @Expose
    @SerializedName( "expiry" )
    private String expiry = "";

    /**
     * The version bounds default to 47 and 1000. The class only stores them and never checks that
     * version_from is not above version_to.
     */
    @Expose
    @SerializedName( "version_from" )
    private int version_from = 47;

    @Expose
    @SerializedName( "version_to" )
    private int version_to = 1000;

    public String getDependency() {
        return dependency;
    }

    public String getExpiry(){
        return expiry;
    }

    public String getHeading() {
        return heading;
    }

    public String getIcon() {
        return icon;
    }

    public String getKey() {
        return key;
    }

    /**
     * A null parent reads back as "root", so callers cannot tell a missing parent from an explicit
     * "root".
     */
    public String getParent() {
        return parent!=null?parent:"root";
    }

    /**
     * A null subType comes back as the four-letter string "null", not as null, so a check like
     * getSubType() == null never succeeds.
     */
    public String getSubType() {
        return subType!=null?subType:"null";
    }

    public String getSubheading() {
        return subheading;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public String getValueType() {
        return valueType;
    }

    public int getVersionFrom() {
        return version_from;
    }

    public int getVersionTo() {
        return version_to;
    }

    public void setDependency( String dependency ) {
        this.dependency = dependency;
    }

    public void setExpiry( String expiry ) {
        this.expiry = expiry;
    }

    public void setHeading(String heading) {
        this.heading = heading;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public void setSubheading(String subheading) {
        this.subheading = subheading;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setValueType(String valueType) {
        this.valueType = valueType;
    }

    public void setVersionFrom( int version_from ) {
        this.version_from = version_from;
    }

    public void setVersionTo( int version_to ) {
        this.version_to = version_to;
    }

}
