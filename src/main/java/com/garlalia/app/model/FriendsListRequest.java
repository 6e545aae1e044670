/*
 * Gson wrapper around the friends array under "friends_list"; the list is null when that key is
 * missing, so callers must check before iterating.
 */
package com.garlalia.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Response body of API.getFriends: the user's friends.
 */
public class FriendsListRequest implements Serializable {

    @Expose
    @SerializedName("friends_list")
    private List<FriendsList> friendsList;

    public List<FriendsList> getFriendsList() {
        return friendsList;
    }
}
