/*
 * An empty abstract class with no members; it can only be subclassed.
 */
package com.garlalia.app.model;

public abstract class MarkerC {
}
