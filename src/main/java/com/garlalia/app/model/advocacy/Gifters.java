/*
 * Gives the gifters JSON block its own type, reusing the inherited fields unchanged.
 */
package com.garlalia.app.model.advocacy;

import java.io.Serializable;

public class Gifters extends GenericAdvocacyObject implements Serializable {}
