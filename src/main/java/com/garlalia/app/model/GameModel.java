/*
 * Describes one playable game as the server lists it: text and image references, player limits for
 * inviting and for starting, and lists of allowed stakes, all mapped from JSON by Gson. Every
 * field except gameIcon starts with a non-null default, so a missing key leaves an empty string,
 * false, zero or an empty list. getStakeArrayCoins is the only accessor with logic, returning the
 * plain stake list when the coin list is empty.
 */
package com.garlalia.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GameModel
  implements Serializable
{
  @Expose
  @SerializedName("game_art")
  private String gameArt = "";

  @Expose
  @SerializedName("game_description")
  private String gameDescription = "";

  @Expose
  @SerializedName("game_how_to_play")
  private String gameHowToPlay = "";

  /**
   * gameIcon has no initializer, so it is null until it is set or filled from JSON.
   */
  @Expose
  @SerializedName("game_icon")
  private String gameIcon;

  @Expose
  @SerializedName("game_ref")
  private String gameRef = "";

  @Expose
  @SerializedName("game_title")
  private String gameTitle = "";

  @Expose
  @SerializedName("jackpot_game")
  private Boolean jackpotGame = Boolean.valueOf(false);

  /**
   * The invite limits and the start limits are two separate min/max pairs, and nothing here checks
   * that a minimum is at most its maximum.
   */
  @Expose
  @SerializedName("max_players_to_invite")
  private Integer maxPlayersToInvite = Integer.valueOf(0);

  @Expose
  @SerializedName("max_players_to_start")
  private Integer maxPlayersToStart = Integer.valueOf(0);

  @Expose
  @SerializedName("min_players_to_invite")
  private Integer minPlayersToInvite = Integer.valueOf(0);

  @Expose
  @SerializedName("min_players_to_start")
  private Integer minPlayersToStart = Integer.valueOf(0);

  /**
   * Each Integer is one stake choice, and the list is kept exactly as given, without sorting or
   * removing duplicates.
   */
  @Expose
  @SerializedName("stake_array")
  private List<Integer> stakeArray = new ArrayList();

  @Expose
  @SerializedName("stake_array_coins")
  private List<Integer> stakeArrayCoins = new ArrayList();

  public String getGameArt()
  {
    return this.gameArt;
  }

  public String getGameDescription()
  {
    return this.gameDescription;
  }

  public String getGameHowToPlay()
  {
    return this.gameHowToPlay;
  }

  public String getGameIcon()
  {
    return this.gameIcon;
  }

  public String getGameRef()
  {
    return this.gameRef;
  }

  public String getGameTitle()
  {
    return this.gameTitle;
  }

  public Boolean getJackpotGame()
  {
    return this.jackpotGame;
  }

  public Integer getMaxPlayersToInvite()
  {
    return this.maxPlayersToInvite;
  }

  public Integer getMaxPlayersToStart()
  {
    return this.maxPlayersToStart;
  }

  public Integer getMinPlayersToInvite()
  {
    return this.minPlayersToInvite;
  }

  public Integer getMinPlayersToStart()
  {
    return this.minPlayersToStart;
  }

  public List<Integer> getStakeArray()
  {
    // Returns the live list, so any change a caller makes to it is seen by this model.
    return this.stakeArray;
  }

  // Falls back to the regular stakes when no coin stakes are configured.
  public List<Integer> getStakeArrayCoins()
  {
    // For example, with stakeArray [10, 50] and an empty stakeArrayCoins, this returns the
    // stakeArray list itself, so adding to the result also changes stakeArray.
    if (this.stakeArrayCoins.size() == 0)
      return this.stakeArray;
    return this.stakeArrayCoins;
  }

  public void setGameArt(String gameArt)
  {
    this.gameArt = gameArt;
  }

  public void setGameDescription(String gameDescription)
  {
    this.gameDescription = gameDescription;
  }

  public void setGameHowToPlay(String gameHowToPlay)
  {
    this.gameHowToPlay = gameHowToPlay;
  }

  public void setGameIcon(String gameIcon)
  {
    this.gameIcon = gameIcon;
  }

  public void setGameRef(String gameRef)
  {
    this.gameRef = gameRef;
  }

  public void setGameTitle(String gameTitle)
  {
    this.gameTitle = gameTitle;
  }

  public void setJackpotGame(Boolean jackpotGame)
  {
    this.jackpotGame = jackpotGame;
  }

  public void setMaxPlayersToInvite(Integer maxPlayersToInvite)
  {
    this.maxPlayersToInvite = maxPlayersToInvite;
  }

  public void setMaxPlayersToStart(Integer maxPlayersToStart)
  {
    this.maxPlayersToStart = maxPlayersToStart;
  }

  public void setMinPlayersToInvite(Integer minPlayersToInvite)
  {
    this.minPlayersToInvite = minPlayersToInvite;
  }

  public void setMinPlayersToStart(Integer minPlayersToStart)
  {
    this.minPlayersToStart = minPlayersToStart;
  }

  public void setStakeArray(List<Integer> stakeArray)
  {
    this.stakeArray = stakeArray;
  }

  /**
   * Passing an empty list here makes getStakeArrayCoins fall back to stakeArray again.
   */
  public void setStakeArrayCoins(List<Integer> stakeArrayCoins)
  {
    this.stakeArrayCoins = stakeArrayCoins;
  }
}
