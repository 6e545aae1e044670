/*
 * Captures the generic type List<Tutorial> so Gson can deserialize tutorial lists.
 */
package com.garlalia.app.activity.baseClasses;

import com.google.gson.reflect.TypeToken;
import com.garlalia.app.model.Tutorial;

import java.util.List;

class TutorialListToken extends TypeToken<List<Tutorial>> {}
