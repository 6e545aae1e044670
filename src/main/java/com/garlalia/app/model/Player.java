/*
 * Holds one in-memory player entry, built from an optional Playmate plus display strings. When a
 * playmate is attached, it supplies the name and the one-on-one game counts; without one, the
 * local name and zero counts are used. Selection and kadi flags are kept only here, and instances
 * sort by invite status in the order accepted, pending, rejected.
 */
package com.garlalia.app.model;

public class Player implements Comparable<Player> {

    private String id;

    private String contact_name;
    private String name;
    private String avatar;
    private String status;
    private String callState;
    private String extraInfo;
    /**
     * May be null; while it is set, getName and the game-count getters read from it instead of
     * from local fields.
     */
    private Playmate playmate;
    private boolean isSelected = false;
    /**
     * The constructor never sets this; only setKadiStatus changes it from false.
     */
    private boolean kadi_status = false;

    public Player(Playmate playmate, String id, String contact_name, String name, String avatar, String status, String callState, String extraInfo) {
        this.playmate = playmate;
        this.id = id;
        this.contact_name = contact_name;
        this.name = name;
        this.avatar = avatar;
        this.status = status;
        this.callState = callState;
        this.extraInfo = extraInfo;
    }

    /**
     * @return The avatar
     */
    public String getAvatar() {
        return avatar;
    }


    public String getCallState() {
        return callState;
    }


    /**
     * @return The contact_name
     */
    public String getContactName() {
        return contact_name;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public String getId() {
        return id;
    }

    public boolean getKadiStatus() {
        return kadi_status;
    }

    /**
     * @return The name
     */
    public String getName() {
        // The local name is used only when there is no playmate, so setName has no visible effect
        // while a playmate is attached.
        if (playmate == null) {
            return name;
        } else {
            return playmate.getName();
        }
    }

    public int getOneOnOneGames() {
        // This and the other two count getters return 0 when there is no playmate, so callers
        // always get an int.
        if (playmate == null) {
            return 0;
        } else {
            return playmate.getOneOnOneGames();
        }
    }


    public int getOneOnOneGamesLost() {
        if (playmate == null) {
            return 0;
        } else {
            return playmate.getOneOnOneGamesLost();
        }
    }

    public int getOneOnOneGamesWon() {
        if (playmate == null) {
            return 0;
        } else {
            return playmate.getOneOnOneGamesWon();
        }
    }


    public Playmate getPlaymate() {
        return playmate;
    }

    public String getStatus() {
        return status;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCallState(String callState) {
        this.callState = callState;
    }


    public void setContact_name(String contact_name) {
        this.contact_name = contact_name;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setKadiStatus(boolean status) {
        this.kadi_status = status;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPlaymate(Playmate playmate) {
        this.playmate = playmate;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // Prints the raw name field, not getName, and leaves out status, callState, extraInfo, the
        // playmate and both flags.
        return "ClassPojo [contact_name = " + contact_name + ", name = " + name + ", avatar = " + avatar + ", id = " + id + "]";
    }

    private int statusToInt(String status) {
        // A switch on a null String throws NullPointerException, so compareTo requires a non-null
        // status on both players.
        switch (status) {
            case "accepted":
                return 0;
            case "pending":
                return 1;
            case "rejected":
                return 2;
            default:
                // Any unrecognised status ranks the same as "accepted".
                return 0;
        }
    }

    @Override
    public int compareTo(Player o) {
        // For example, "accepted" (0) against "rejected" (2) returns -1, so the accepted player
        // sorts first, while "pending" (1) against an unknown value (0) returns 1. Players with
        // equal ranks return 0, and names are never compared.
        int mineStatusValue = statusToInt(this.getStatus());
        int otherStatusValue = statusToInt(o.getStatus());

        if (mineStatusValue < otherStatusValue) {
            return -1;
        } else if (mineStatusValue > otherStatusValue) {
            return 1;
        }

        return 0;
    }
}
