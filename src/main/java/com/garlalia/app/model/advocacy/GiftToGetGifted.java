/*
 * Gives the gift_to_get_gifted JSON block its own type, reusing the inherited fields unchanged.
 */
package com.garlalia.app.model.advocacy;

import java.io.Serializable;

public class GiftToGetGifted extends GenericAdvocacyObject implements Serializable {}
