/*
 * Gson type token for reading JSON arrays as ArrayList<InvitePlayer>.
 */
package com.garlalia.app.fragment;

import com.google.gson.reflect.TypeToken;
import com.garlalia.app.model.InvitePlayer;

import java.util.ArrayList;

class InvitePlayerListToken extends TypeToken<ArrayList<InvitePlayer>> {
}
