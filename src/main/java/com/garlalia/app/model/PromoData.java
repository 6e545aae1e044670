/*
 * Groups three promo objects, each read from its own JSON key through Gson annotations, behind
 * plain getters and setters. A key absent from the JSON leaves its field null under Gson, so each
 * getter may return null and callers need to check before use.
 */
package com.garlalia.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garlalia.app.model.advocacy.FirstDepositPromo;

import java.io.Serializable;

public class PromoData implements Serializable {
    @Expose
    @SerializedName("first_deposit_promo")
    private FirstDepositPromo firstDepositPromo;

    /**
     * This type and RoadBlockPromo resolve in this package, unlike FirstDepositPromo, which is
     * imported from the advocacy subpackage.
     */
    @Expose
    @SerializedName("tournament_inline_deposit_promo")
    private TournamentInlineDepositPromo tournamentInlineDepositPromo;

    @Expose
    @SerializedName("road_block_promo")
    private RoadBlockPromo roadBlockPromo;

    public FirstDepositPromo getFirstDepositPromo() {
        return firstDepositPromo;
    }

    public RoadBlockPromo getRoadBlockPromo() {
        return roadBlockPromo;
    }

    public TournamentInlineDepositPromo getTournamentInlineDepositPromo() {
        return tournamentInlineDepositPromo;
    }

    public void setFirstDepositPromo(FirstDepositPromo firstDepositPromo) {
        this.firstDepositPromo = firstDepositPromo;
    }

    public void setRoadBlockPromo(RoadBlockPromo roadBlockPromo) {
        this.roadBlockPromo = roadBlockPromo;
    }

    public void setTournamentInlineDepositPromo(TournamentInlineDepositPromo tournamentInlineDepositPromo) {
        this.tournamentInlineDepositPromo = tournamentInlineDepositPromo;
    }
}
