/*
 * Plain value holder for one list row, not mapped by Gson; the name and texts are fixed at
 * construction, while the icon color is set afterwards.
 */
package com.garlalia.app.model;

/**
 * One row of the share screen's phone-book list: the contact's name, number (shown as the last
 * message), a time label and the icon colour.
 */
public class PhoneBookEntry {

    private String image;

    private String name;

    private String lastMessage;

    private String lastMessageTime;

    /**
     * Stays 0 until setColor is called, since the constructor does not set it.
     */
    private int color;

    public PhoneBookEntry(String image, String name, String lastMessage, String lastMessageTime) {
        this.image = image;
        this.name = name;
        this.lastMessage = lastMessage;
        this.lastMessageTime = lastMessageTime;
    }

    public String getName() {
        return name;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public String getLastMessageTime() {
        return lastMessageTime;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
