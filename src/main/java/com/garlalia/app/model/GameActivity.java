/*
 * Represents one entry in a user's game activity feed, which Gson maps from JSON with empty-string
 * and zero defaults for absent keys. A shared static map turns the raw activity_type into a
 * display title. createdAt is turned into a Date on demand through FormatUtils.parseUtcDate, and
 * that Date drives the Comparable ordering used to sort activities. getGameRequestPlayers builds a
 * fresh list of GameRequestPlayer from the invited players' user ids.
 */
package com.garlalia.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.util.FormatUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class GameActivity
  implements Comparable<GameActivity>
{
  /**
   * This map is public, static and mutable, so any code may add or change entries, and every
   * instance sees the change; the static block below fills it once.
   */
  public static Map<String, String> requestType = new HashMap();

  @Expose
  @SerializedName("activity_type")
  private String activityType = "";

  @Expose
  @SerializedName("created_at")
  private String createdAt = "";

  @Expose
  @SerializedName("game_request_id")
  private String gameRequestId = "";

  @Expose
  @SerializedName("game_type")
  private String gameType = "";

  @Expose
  @SerializedName("initiated_by_uuid")
  private String initiatedByUuid = "";

  @Expose
  @SerializedName("my_status")
  private String myStatus = "";

  @Expose
  @SerializedName("players")
  private ArrayList<InvitedPlayer> players = new ArrayList();

  @Expose
  @SerializedName("stake_amount")
  private int stakeAmount = 0;

  @Expose
  @SerializedName("stake_type")
  private String stakeType = "";

  @Expose
  @SerializedName("status")
  private String status = "";

  @Expose
  @SerializedName("win_amount")
  private int winAmount = 0;

  @Expose
  @SerializedName("winner_id")
  private String winnerId = "";

  /**
   * Only these two activity types have titles, so any other activity_type makes
   * getActivityTypeTitle return null.
   */
  static
  {
    requestType.put("game_request", "Invite");
    requestType.put("game_play", "Game");
  }

  public String getActivityType()
  {
    return this.activityType;
  }

  /**
   * For "game_play" this returns "Game"; for an empty or unknown type it returns null.
   */
  public String getActivityTypeTitle()
  {
    return requestType.get(this.activityType);
  }

  public String getCreatedAt()
  {
    return this.createdAt;
  }

  /**
   * Parses createdAt again on every call, and compareTo treats a null result as having no order.
   */
  public Date getGameActivityDate()
  {
    return FormatUtils.parseUtcDate(this.createdAt);
  }

  public String getGameRequestId()
  {
    return this.gameRequestId;
  }

  /**
   * Copies only each invited player's user id into a new list, so changes to the returned list
   * never touch players.
   */
  public ArrayList<GameRequestPlayer> getGameRequestPlayers()
  {
    ArrayList<GameRequestPlayer> requestPlayers = new ArrayList<>();
    Iterator<InvitedPlayer> iterator = this.players.iterator();
    while (iterator.hasNext())
      requestPlayers.add(new GameRequestPlayer(iterator.next().getUserId()));
    return requestPlayers;
  }

  public String getGameType()
  {
    return this.gameType;
  }

  public String getInitiatedByUuid()
  {
    return this.initiatedByUuid;
  }

  public String getMyStatus()
  {
    return this.myStatus;
  }

  public ArrayList<InvitedPlayer> getPlayers()
  {
    return this.players;
  }

  public int getStakeAmount()
  {
    return this.stakeAmount;
  }

  public String getStakeType()
  {
    return this.stakeType;
  }

  public String getStatus()
  {
    return this.status;
  }

  public int getWinAmount()
  {
    return this.winAmount;
  }

  /**
   * Returns the winner id typed as Object even though the field is a String, so callers need a
   * cast to use it as text.
   */
  public Object getWinnerId()
  {
    return this.winnerId;
  }

  public void setActivityType(String activityType)
  {
    this.activityType = activityType;
  }

  public void setCreatedAt(String createdAt)
  {
    this.createdAt = createdAt;
  }

  public void setGameRequestId(String gameRequestId)
  {
    this.gameRequestId = gameRequestId;
  }

  public void setGameType(String gameType)
  {
    this.gameType = gameType;
  }

  public void setInitiatedByUuid(String initiatedByUuid)
  {
    this.initiatedByUuid = initiatedByUuid;
  }

  public void setMyStatus(String myStatus)
  {
    this.myStatus = myStatus;
  }

  public void setPlayers(ArrayList<InvitedPlayer> players)
  {
    this.players = players;
  }

  public void setStakeAmount(int stakeAmount)
  {
    this.stakeAmount = stakeAmount;
  }

  public void setStakeType(String stakeType)
  {
    this.stakeType = stakeType;
  }

  public void setStatus(String status)
  {
    this.status = status;
  }

  public void setWinAmount(int winAmount)
  {
    this.winAmount = winAmount;
  }

  public void setWinnerId(String winnerId)
  {
    this.winnerId = winnerId;
  }

  // Newer activities sort first; entries without a parsable date compare as equal.
  @Override
  public int compareTo(GameActivity other)
  {
    // Both sides call getGameActivityDate twice. For example, if this activity is dated 10:00 and
    // the other is dated 12:00, other's date compared with this date is positive, so this activity
    // sorts after the newer one.
    if ((other.getGameActivityDate() != null) && (getGameActivityDate() != null))
      return other.getGameActivityDate().compareTo(getGameActivityDate());
    return 0;
  }
}
