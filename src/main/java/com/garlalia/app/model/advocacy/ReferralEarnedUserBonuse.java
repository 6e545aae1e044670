package com.garlalia.app.model.advocacy;

import java.io.Serializable;

/**
 * Element of ReferralHistory's "referral_earned_user_bonuses" list; no fields are read from it.
 */
public class ReferralEarnedUserBonuse implements Serializable {
}
