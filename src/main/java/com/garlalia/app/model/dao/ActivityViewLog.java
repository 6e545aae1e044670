/*
 * Room entity storing one row per logged screen view: the user uuid, start and end times, bounce
 * and network flags, the activity name and free-form metadata. Room maps each private field to a
 * column through its getter and setter pair and names the table after the class.
 */
package com.garlalia.app.model.dao;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class ActivityViewLog {

    /**
     * The column name keeps the underscore spelling, so queries must use user_uuid.
     */
    private String user_uuid;
    private long startTime;
    private long endTime;
    private boolean bounced;
    private boolean networkAvailable;
    private String activityName;

    public String getActivityName() {
        return activityName;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getId() {
        return id;
    }

    public String getMetaData() {
        return metaData;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getUser_uuid() {
        return user_uuid;
    }

    public boolean isBounced() {
        return bounced;
    }

    public boolean isNetworkAvailable() {
        return networkAvailable;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public void setBounced(boolean bounced) {
        this.bounced = bounced;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMetaData(String metaData) {
        this.metaData = metaData;
    }

    public void setNetworkAvailable(boolean networkAvailable) {
        this.networkAvailable = networkAvailable;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setUser_uuid(String user_uuid) {
        this.user_uuid = user_uuid;
    }

    private String metaData;
    /**
     * With autoGenerate, an insert with id left at 0 gets the next value from SQLite; setting a
     * non-zero id before the insert writes that id instead.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
}
