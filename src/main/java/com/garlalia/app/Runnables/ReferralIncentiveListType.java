/*
 * Gson type token carrying ArrayList<ReferralIncentive>, so a JSON array deserializes into a list
 * of that element type.
 */
package com.garlalia.app.Runnables;

import com.garlalia.app.model.advocacy.ReferralIncentive;

import java.util.ArrayList;

class ReferralIncentiveListType extends com.google.gson.reflect.TypeToken<ArrayList<ReferralIncentive>> {
}
