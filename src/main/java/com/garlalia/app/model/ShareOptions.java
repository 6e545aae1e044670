/*
 * Holds the settings for two sharing campaigns parsed from JSON, one prefixed activation and one
 * prefixed winback. Each campaign has incentive amounts for party A and party B, each with its own
 * currency string, plus share media, a media type and message text. Activation also has a title, a
 * general message and a group message, while winback has only an individual message. Every
 * accessor reads or writes one field directly.
 */
package com.garlalia.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ShareOptions {

    /**
     * Incentive amounts are primitive ints, so a key absent from the JSON leaves 0, and a zero
     * amount cannot be told apart from a missing one. The amount and its currency are separate
     * fields, and nothing checks that both are present.
     */
    @Expose
    @SerializedName( "activation_incentive_party_a" )
    private int activationIncentivePartyA;

    /**
     * A currency string is null when its key is absent, even if the paired amount is nonzero.
     */
    @Expose
    @SerializedName( "activation_incentive_party_a_currency" )
    private String activationIncentivePartyACurrency;

    @Expose
    @SerializedName( "activation_incentive_party_b" )
    private int activationIncentivePartyB;

    @Expose
    @SerializedName( "activation_incentive_party_b_currency" )
    private String activationIncentivePartyBCurrency;

    @Expose
    @SerializedName( "activation_message" )
    private String activationMessage;

    /**
     * Media and media type are two independent strings, and nothing here ties a media value to a
     * type value.
     */
    @Expose
    @SerializedName( "activation_share_media" )
    private String activationShareMedia;

    @Expose
    @SerializedName( "activation_share_media_type" )
    private String activationShareMediaType;

    /**
     * Group and individual message variants exist only for activation. The winback side has the
     * individual message alone, so code that chooses between group and individual text must not
     * expect a winback group field.
     */
    @Expose
    @SerializedName( "activation_share_message_group" )
    private String activationShareMessageGroup;

    @Expose
    @SerializedName( "activation_share_message_individual" )
    private String activationShareMessageIndividual;

    @Expose
    @SerializedName( "activation_title" )
    private String activationTitle;

    /**
     * The winback fields mirror the activation ones key for key, apart from the missing title,
     * general message and group message.
     */
    @Expose
    @SerializedName( "winback_incentive_party_a" )
    private int winbackIncentivePartyA;

    @Expose
    @SerializedName( "winback_incentive_party_a_currency" )
    private String winbackIncentivePartyACurrency;

    @Expose
    @SerializedName( "winback_incentive_party_b" )
    private int winbackIncentivePartyB;

    @Expose
    @SerializedName( "winback_incentive_party_b_currency" )
    private String winbackIncentivePartyBCurrency;

    @Expose
    @SerializedName( "winback_share_media" )
    private String winbackShareMedia;

    @Expose
    @SerializedName( "winback_share_media_type" )
    private String winbackShareMediaType;

    @Expose
    @SerializedName( "winback_share_message_individual" )
    private String winbackShareMessageIndividual;

    /**
     * The getters return raw values with no fallback: 0 for an absent amount and null for an
     * absent string.
     */
    public int getActivationIncentivePartyA() {
        return activationIncentivePartyA;
    }

    public String getActivationIncentivePartyACurrency() {
        return activationIncentivePartyACurrency;
    }

    public int getActivationIncentivePartyB() {
        return activationIncentivePartyB;
    }

    public String getActivationIncentivePartyBCurrency() {
        return activationIncentivePartyBCurrency;
    }

    public String getActivationMessage() {
        return activationMessage;
    }

    public String getActivationShareMedia() {
        return activationShareMedia;
    }

    public String getActivationShareMediaType() {
        return activationShareMediaType;
    }

    public String getActivationShareMessageGroup() {
        return activationShareMessageGroup;
    }

    public String getActivationShareMessageIndividual() {
        return activationShareMessageIndividual;
    }

    public String getActivationTitle() {
        return activationTitle;
    }

    public int getWinbackIncentivePartyA() {
        return winbackIncentivePartyA;
    }

    public String getWinbackIncentivePartyACurrency() {
        return winbackIncentivePartyACurrency;
    }

    public int getWinbackIncentivePartyB() {
        return winbackIncentivePartyB;
    }

    public String getWinbackIncentivePartyBCurrency() {
        return winbackIncentivePartyBCurrency;
    }

    public String getWinbackShareMedia() {
        return winbackShareMedia;
    }

    public String getWinbackShareMediaType() {
        return winbackShareMediaType;
    }

    public String getWinbackShareMessageIndividual() {
        return winbackShareMessageIndividual;
    }

    /**
     * The setters accept any int, including negatives, and store it unchanged.
     */
    public void setActivationIncentivePartyA( int activationIncentivePartyA ) {
        this.activationIncentivePartyA = activationIncentivePartyA;
    }

    public void setActivationIncentivePartyACurrency( String activationIncentivePartyACurrency ) {
        this.activationIncentivePartyACurrency = activationIncentivePartyACurrency;
    }

    public void setActivationIncentivePartyB( int activationIncentivePartyB ) {
        this.activationIncentivePartyB = activationIncentivePartyB;
    }

    public void setActivationIncentivePartyBCurrency( String activationIncentivePartyBCurrency ) {
        this.activationIncentivePartyBCurrency = activationIncentivePartyBCurrency;
    }

    public void setActivationMessage( String activationMessage ) {
        this.activationMessage = activationMessage;
    }

    public void setActivationShareMedia( String activationShareMedia ) {
        this.activationShareMedia = activationShareMedia;
    }

    public void setActivationShareMediaType( String activationShareMediaType ) {
        this.activationShareMediaType = activationShareMediaType;
    }

    public void setActivationShareMessageGroup( String activationShareMessageGroup ) {
        this.activationShareMessageGroup = activationShareMessageGroup;
    }

    public void setActivationShareMessageIndividual( String activationShareMessageIndividual ) {
        this.activationShareMessageIndividual = activationShareMessageIndividual;
    }

    public void setActivationTitle( String activationTitle ) {
        this.activationTitle = activationTitle;
    }

    /**
     * The winback setters work the same way as the activation setters and store each value exactly
     * as passed.
     */
    public void setWinbackIncentivePartyA( int winbackIncentivePartyA ) {
        this.winbackIncentivePartyA = winbackIncentivePartyA;
    }

    public void setWinbackIncentivePartyACurrency( String winbackIncentivePartyACurrency ) {
        this.winbackIncentivePartyACurrency = winbackIncentivePartyACurrency;
    }

    public void setWinbackIncentivePartyB( int winbackIncentivePartyB ) {
        this.winbackIncentivePartyB = winbackIncentivePartyB;
    }

    public void setWinbackIncentivePartyBCurrency( String winbackIncentivePartyBCurrency ) {
        this.winbackIncentivePartyBCurrency = winbackIncentivePartyBCurrency;
    }

    public void setWinbackShareMedia( String winbackShareMedia ) {
        this.winbackShareMedia = winbackShareMedia;
    }

    public void setWinbackShareMediaType( String winbackShareMediaType ) {
        this.winbackShareMediaType = winbackShareMediaType;
    }

    public void setWinbackShareMessageIndividual( String winbackShareMessageIndividual ) {
        this.winbackShareMessageIndividual = winbackShareMessageIndividual;
    }

}
