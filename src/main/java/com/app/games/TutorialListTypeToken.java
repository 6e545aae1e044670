/*
 * Captures List<Tutorial> as a runtime type so Gson can read a JSON array into a typed list.
 */
package com.app.games;

import com.google.gson.reflect.TypeToken;
import com.garlalia.app.model.Tutorial;

import java.util.List;

class TutorialListTypeToken extends TypeToken<List<Tutorial>> {
}
