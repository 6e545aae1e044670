package com.garlalia.app.model;

import java.io.Serializable;

/**
 * Element of the "gamerList" MyApplication keeps in preferences; no fields are read from it.
 */
public class Gamer implements Serializable {
}
