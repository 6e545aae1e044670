/*
 * Gson-mapped pair of a total count and a list of playmate strings, both starting empty when their
 * keys are absent.
 */
package com.garlalia.app.model.advocacy;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ReferralSocialProof implements Serializable {

    /**
     * Starts at 0 and is not derived from playmatesUsingReferral, so it can differ from that
     * list's size.
     */
    @SerializedName("total")
    @Expose
    private Integer total = 0;

    public List<String> getPlaymatesUsingReferral() {
        return playmatesUsingReferral;
    }

    public void setPlaymatesUsingReferral(List<String> playmatesUsingReferral) {
        this.playmatesUsingReferral = playmatesUsingReferral;
    }

    /**
     * Starts as an empty ArrayList; an explicit JSON null or a null setter argument replaces it
     * with null.
     */
    @SerializedName("playmates_using_referral")
    @Expose
    private List<String> playmatesUsingReferral = new ArrayList<>();

    /**
     * @return The total
     */

    public Integer getTotal() {
        return total;
    }

    /**
     * @param total The total
     */
    public void setTotal(Integer total) {
        this.total = total;
    }



}
