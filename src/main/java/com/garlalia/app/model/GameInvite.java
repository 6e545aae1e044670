/*
 * Models a game invitation that Gson reads from JSON, with timestamps held as TimePOJO objects and
 * the players held as a list of InvitedPlayer. The constructor gives every field a non-null
 * default. gameStarted combines the player list, each player's status and the invite's own status
 * with the current user's uuid from MyApplication.getUserData() to decide whether play has begun.
 * The other methods only read or replace single fields.
 */
package com.garlalia.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.app.resources.MyApplication;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GameInvite
  implements Serializable
{

  @Expose
  @SerializedName("max_players")
  private Integer maxPlayers;

  @Expose
  @SerializedName("min_players")
  private Integer minPlayers;

  @Expose
  @SerializedName("invite_expiry")
  private TimePOJO inviteExpiry;

  @Expose
  @SerializedName("initiated_by")
  private String initiatedBy;

  @Expose
  @SerializedName("created_at")
  private TimePOJO createdAt;

  @Expose
  @SerializedName("status")
  private String status = "";

  @Expose
  @SerializedName("initiated_by_name")
  private String initiatedByName;

  @Expose
  @SerializedName("game_type")
  private String gameType;

  @Expose
  @SerializedName("stake_type")
  private String stakeType = "";

  /**
   * The stake amount is kept as a String, unlike winAmount, so callers must parse it before doing
   * arithmetic.
   */
  @Expose
  @SerializedName("stake_amount")
  private String stakeAmount = "";

  /**
   * Declared as Number, so read it through Number methods such as doubleValue instead of casting
   * to Integer, because Gson need not produce an Integer for a Number field.
   */
  @Expose
  @SerializedName("win_amount")
  private Number winAmount = Integer.valueOf(0);

  @Expose
  @SerializedName("modified_at")
  private TimePOJO modifiedAt;

  @Expose
  @SerializedName("players")
  private List<InvitedPlayer> players;

  @Expose
  @SerializedName("id")
  private String id;

  @Expose
  @SerializedName("ring_type")
  private String ringType;

  @Expose
  @SerializedName("is_auto_match_up")
  private boolean isAutoMatchUp;

  @Expose
  @SerializedName("invite_type")
  private String inviteType;

  @Expose
  @SerializedName("is_rematch")
  private boolean isRematch;

  public GameInvite()
  {
    // Defaults to a maximum of 0 and a minimum of 2 players, so code comparing the two should
    // expect this pair on an invite that has not yet been filled from JSON.
    this.maxPlayers = Integer.valueOf(0);
    this.minPlayers = Integer.valueOf(2);
    this.inviteExpiry = new TimePOJO();
    this.initiatedBy = "";
    this.createdAt = new TimePOJO();
    this.status = "";
    this.initiatedByName = "";
    this.gameType = "";
    this.stakeType = "";
    this.stakeAmount = "";
    this.winAmount = Integer.valueOf(0);
    this.modifiedAt = new TimePOJO();
    this.players = new ArrayList();
    this.id = "";
    this.ringType = "";
    this.isAutoMatchUp = false;
    // inviteType is the only string that starts non-empty, so a new invite counts as a "game"
    // invite.
    this.inviteType = "game";
    this.isRematch = false;
  }

  /**
   * Returns true only when three things hold: there are at least two players, the current user has
   * not rejected or missed the invite, and either every player has status "accepted" or the invite
   * itself does. For example, three players with two accepted and one pending, under an invite
   * status of "pending", give 2 != 3, so the result is false.
   */
  public boolean gameStarted()
  {
    int i = 0;
    // With zero or one player the method returns false without looking at any status.
    if (getPlayers().size() > 1)
    {
      Iterator<InvitedPlayer> iterator = getPlayers().iterator();
      while (true)
      {
        if (!iterator.hasNext())
          break;
        // Every player is checked against the current user's uuid, so MyApplication.getUserData()
        // must already hold a user with a uuid when this runs.
        InvitedPlayer player = iterator.next();
        // The current user declined or missed the invite, so the game never starts for them.
        if ((MyApplication.getUserData().getUuid().equals(player.getUserId())) && ((player.getStatus().equals("rejected")) || (player.getStatus().equals("missed"))))
          return false;
        // Only players whose status is exactly "accepted" add to i; "pending" and any other status
        // do not.
        if ((!player.getStatus().equals("pending")) && (player.getStatus().equals("accepted")))
          i++;
      }
      if ((i != getPlayers().size()) && (!getStatus().equals("accepted")))
        return false;
      return true;
    }
    return false;
  }

  public TimePOJO getCreatedAt()
  {
    return this.createdAt;
  }

  public String getGameType()
  {
    return this.gameType;
  }

  public String getId()
  {
    return this.id;
  }

  public String getInitiatedBy()
  {
    return this.initiatedBy;
  }

  public String getInitiatedByName()
  {
    return this.initiatedByName;
  }

  public TimePOJO getInviteExpiry()
  {
    return this.inviteExpiry;
  }

  public String getInviteType()
  {
    return this.inviteType;
  }

  public boolean getIsAutoMatchUp()
  {
    return this.isAutoMatchUp;
  }

  public boolean getIsRematch()
  {
    return this.isRematch;
  }

  public Integer getMaxPlayers()
  {
    return this.maxPlayers;
  }

  public Integer getMinPlayers()
  {
    return this.minPlayers;
  }

  public TimePOJO getModifiedAt()
  {
    return this.modifiedAt;
  }

  public List<InvitedPlayer> getPlayers()
  {
    return this.players;
  }

  public String getRingType()
  {
    return this.ringType;
  }

  public String getStakeAmount()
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

  public Number getWinAmount()
  {
    return this.winAmount;
  }

  public void setCreatedAt(TimePOJO createdAt)
  {
    this.createdAt = createdAt;
  }

  public void setGameType(String gameType)
  {
    this.gameType = gameType;
  }

  public void setId(String id)
  {
    this.id = id;
  }

  public void setInitiatedBy(String initiatedBy)
  {
    this.initiatedBy = initiatedBy;
  }

  public void setInitiatedByName(String initiatedByName)
  {
    this.initiatedByName = initiatedByName;
  }

  public void setInviteExpiry(TimePOJO inviteExpiry)
  {
    this.inviteExpiry = inviteExpiry;
  }

  public void setInviteType(String inviteType)
  {
    this.inviteType = inviteType;
  }

  public void setIsAutoMatchUp(boolean isAutoMatchUp)
  {
    this.isAutoMatchUp = isAutoMatchUp;
  }

  public void setIsRematch(boolean isRematch)
  {
    this.isRematch = isRematch;
  }

  public void setMaxPlayers(Integer maxPlayers)
  {
    this.maxPlayers = maxPlayers;
  }

  public void setMinPlayers(Integer minPlayers)
  {
    this.minPlayers = minPlayers;
  }

  public void setModifiedAt(TimePOJO modifiedAt)
  {
    this.modifiedAt = modifiedAt;
  }

  public void setPlayers(List<InvitedPlayer> players)
  {
    this.players = players;
  }

  public void setRingType(String ringType)
  {
    this.ringType = ringType;
  }

  public void setStakeAmount(String stakeAmount)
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

  public void setWinAmount(Number winAmount)
  {
    this.winAmount = winAmount;
  }
}
