package com.garlalia.app.model.advocacy;

import java.io.Serializable;

/**
 * Element of IncentiveTournamentReferral's "referral_media" list; no fields are read from it.
 */
public class ReferralMedia implements Serializable {
}
