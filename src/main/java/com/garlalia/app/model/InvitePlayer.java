package com.garlalia.app.model;

import java.io.Serializable;

/**
 * Element of the ContactsQuery "data" list; callers only use it as a list element type.
 */
public class InvitePlayer implements Serializable {
}
