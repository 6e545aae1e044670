/*
 * Holds one promotion's content and styling as parsed from JSON: title, description, fine print
 * and the texts of two call-to-action buttons, their colors, terms-and-conditions content, an
 * image given either as a reference string or as Base64 text, and a uuid. Gson fills each field
 * from the JSON key named in its @SerializedName. Each getter and setter reads or writes one
 * field, except getPromoBase64ImageBitmap, which turns the Base64 text into a Bitmap on every
 * call. The class implements Serializable and has no transient field, so Java serialization writes
 * every field.
 */
package com.garlalia.app.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Base64;

public class RoadBlockPromo implements Serializable {

    /**
     * Every field is a boxed type, so a key missing from the JSON leaves it null rather than 0 or
     * false. Code that unboxes a color into an int or a flag into a boolean throws
     * NullPointerException in that case.
     */
    @Expose
    @SerializedName("background_color")
    private Integer backgroundColor;

    @Expose
    @SerializedName("cta_type")
    private String ctaType;

    @Expose
    @SerializedName("cta_url")
    private String ctaURL;

    @Expose
    @SerializedName("dark_navigation_icons")
    private Boolean darkNavigationIcons;

    @Expose
    @SerializedName("fine_text")
    private String fineText;

    @Expose
    @SerializedName("fine_text_color")
    private Integer fineTextColor;

    @Expose
    @SerializedName("negative_CTA_text")
    private String negativeCTAText;

    @Expose
    @SerializedName("negative_CTA_text_color")
    private Integer negativeCTATextColor;

    @Expose
    @SerializedName("positive_CTA_background_color")
    private Integer positiveCTABackgroundColor;

    @Expose
    @SerializedName("positive_CTA_text")
    private String positiveCTAText;

    @Expose
    @SerializedName("positive_CTA_text_color")
    private Integer positiveCTATextColor;

    /**
     * This is the only input to getPromoBase64ImageBitmap. The decoded Bitmap is never stored in a
     * field, so it adds nothing to the serialized form.
     */
    @Expose
    @SerializedName("promo_base64_image")
    private String promoBase64Image;

    @Expose
    @SerializedName("promo_description")
    private String promoDescription;

    @Expose
    @SerializedName("promo_image")
    private String promoImage;

    @Expose
    @SerializedName("promo_title")
    private String promoTitle;

    @Expose
    @SerializedName("show_terms_and_conditions_link")
    private Boolean showTermsAndConditionsLink;

    @Expose
    @SerializedName("terms_and_conditions_anchor")
    private String termsAndConditionsAnchor;

    @Expose
    @SerializedName("terms_and_conditions_html")
    private String termsAndConditionsHTML;

    @Expose
    @SerializedName("text_color")
    private Integer textColor;

    /**
     * The uuid is kept as a plain String, and nothing here checks its format.
     */
    @Expose
    @SerializedName("uuid")
    private String uuid;

    public Integer getBackgroundColor() {
        return backgroundColor;
    }

    public String getCtaType() {
        return ctaType;
    }

    public String getCtaURL() {
        return ctaURL;
    }

    /**
     * Returns the boxed value as stored, so a check like if (getDarkNavigationIcons()) throws when
     * the JSON lacked the key.
     */
    public Boolean getDarkNavigationIcons() {
        return darkNavigationIcons;
    }

    public String getFineText() {
        return fineText;
    }

    public Integer getFineTextColor() {
        return fineTextColor;
    }

    public String getNegativeCTAText() {
        return negativeCTAText;
    }

    public Integer getNegativeCTATextColor() {
        return negativeCTATextColor;
    }

    public Integer getPositiveCTABackgroundColor() {
        return positiveCTABackgroundColor;
    }

    public String getPositiveCTAText() {
        return positiveCTAText;
    }

    public Integer getPositiveCTATextColor() {
        return positiveCTATextColor;
    }

    public String getPromoBase64Image() {
        return promoBase64Image;
    }

    /**
     * Decodes the text with the basic java.util.Base64 decoder, which rejects line breaks and any
     * character outside the standard alphabet, then lets BitmapFactory parse the bytes. Any
     * exception is printed and the method returns null. That covers the NullPointerException from
     * a null field and the IllegalArgumentException from malformed text. BitmapFactory also
     * returns null when the bytes are not an image it can read, so callers must handle null in
     * every case.
     */
    public Bitmap getPromoBase64ImageBitmap() {
        try {
            byte[] imageBytes = Base64.getDecoder().decode(promoBase64Image);
            // Nothing is cached, so each call decodes again and builds a new Bitmap.
            return BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
        }catch(Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getPromoDescription() {
        return promoDescription;
    }

    public String getPromoImage() {
        return promoImage;
    }

    public String getPromoTitle() {
        return promoTitle;
    }

    public Boolean getShowTermsAndConditionsLink() {
        return showTermsAndConditionsLink;
    }

    public String getTermsAndConditionsAnchor() {
        return termsAndConditionsAnchor;
    }

    public String getTermsAndConditionsHTML() {
        return termsAndConditionsHTML;
    }

    public Integer getTextColor() {
        return textColor;
    }

    public String getUuid() {
        return uuid;
    }

    /**
     * The setters store values exactly as passed, with no check on colors, URLs or HTML.
     */
    public void setBackgroundColor(Integer backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setCtaType(String ctaType) {
        this.ctaType = ctaType;
    }

    public void setCtaURL(String ctaURL) {
        this.ctaURL = ctaURL;
    }

    public void setDarkNavigationIcons(Boolean darkNavigationIcons) {
        this.darkNavigationIcons = darkNavigationIcons;
    }

    public void setFineText(String fineText) {
        this.fineText = fineText;
    }

    public void setFineTextColor(Integer fineTextColor) {
        this.fineTextColor = fineTextColor;
    }

    public void setNegativeCTAText(String negativeCTAText) {
        this.negativeCTAText = negativeCTAText;
    }

    public void setNegativeCTATextColor(Integer negativeCTATextColor) {
        this.negativeCTATextColor = negativeCTATextColor;
    }

    public void setPositiveCTABackgroundColor(Integer positiveCTABackgroundColor) {
        this.positiveCTABackgroundColor = positiveCTABackgroundColor;
    }

    public void setPositiveCTAText(String positiveCTAText) {
        this.positiveCTAText = positiveCTAText;
    }

    public void setPositiveCTATextColor(Integer positiveCTATextColor) {
        this.positiveCTATextColor = positiveCTATextColor;
    }

    public void setPromoBase64Image(String promoBase64Image) {
        this.promoBase64Image = promoBase64Image;
    }

    public void setPromoDescription(String promoDescription) {
        this.promoDescription = promoDescription;
    }

    public void setPromoImage(String promoImage) {
        this.promoImage = promoImage;
    }

    public void setPromoTitle(String promoTitle) {
        this.promoTitle = promoTitle;
    }

    public void setShowTermsAndConditionsLink(Boolean showTermsAndConditionsLink) {
        this.showTermsAndConditionsLink = showTermsAndConditionsLink;
    }

    public void setTermsAndConditionsAnchor(String termsAndConditionsAnchor) {
        this.termsAndConditionsAnchor = termsAndConditionsAnchor;
    }

    public void setTermsAndConditionsHTML(String termsAndConditionsHTML) {
        this.termsAndConditionsHTML = termsAndConditionsHTML;
    }

    public void setTextColor(Integer textColor) {
        this.textColor = textColor;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
