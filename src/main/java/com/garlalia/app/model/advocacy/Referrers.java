/*
 * Adds no members; its JSON mapping and behaviour are all inherited from GenericAdvocacyObject.
 */
package com.garlalia.app.model.advocacy;

import java.io.Serializable;

public class Referrers extends GenericAdvocacyObject implements Serializable {

}
