/*
 * Holds one player's state in a running card game, mapped from JSON by Gson. The state covers the
 * seat index, card count and score, the player's own cards, playing and status flags, the exit
 * reason and profile details. Every object field starts with a non-null default, and versionCode
 * is a primitive that starts at 0. getExitReason also turns a null exit reason into an empty
 * string.
 */
package com.garlalia.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public class GamePlayer
  implements Serializable
{

  @Expose
  @SerializedName("cards")
  private Integer cards = Integer.valueOf(0);

  @Expose
  @SerializedName("cardsScore")
  private Integer cardsScore = Integer.valueOf(0);

  @Expose
  @SerializedName("exitReason")
  private String exitReason = "";

  @Expose
  @SerializedName("gameStateID")
  private String gameStateID = "";

  /**
   * index stays at -1, which is not a valid list position, until a value is read or set.
   */
  @Expose
  @SerializedName("index")
  private Integer index = Integer.valueOf(-1);

  @Expose
  @SerializedName("kadi")
  private Boolean kadi = Boolean.valueOf(false);

  /**
   * Collections.emptyList() is immutable, so adding to the list from getMyCards on a player whose
   * cards were never set throws UnsupportedOperationException; replace the list through setMyCards
   * instead.
   */
  @Expose
  @SerializedName("myCards")
  private List<MyCard> myCards = Collections.emptyList();

  @Expose
  @SerializedName("name")
  private String name = "";

  @Expose
  @SerializedName("phone")
  private String phone = "";

  @Expose
  @SerializedName("playing")
  private Boolean playing = Boolean.valueOf(true);

  @Expose
  @SerializedName("profile_image")
  private String profileImage = "";

  @Expose
  @SerializedName("status")
  private String status = "";

  /**
   * The JSON key is "uuid" even though the field and its accessors use the name userId.
   */
  @Expose
  @SerializedName("uuid")
  private String userId = "";

  @Expose
  @SerializedName("version_code")
  private int versionCode;

  public Integer getCards()
  {
    return this.cards;
  }

  public Integer getCardsScore()
  {
    return this.cardsScore;
  }

  /**
   * An explicit JSON null can overwrite the "" default, and this getter hides that by returning ""
   * in its place.
   */
  public String getExitReason()
  {
    if (this.exitReason == null)
      return "";
    return this.exitReason;
  }

  public String getGameStateID()
  {
    return this.gameStateID;
  }

  public Integer getIndex()
  {
    return this.index;
  }

  public Boolean getKadi()
  {
    return this.kadi;
  }

  public List<MyCard> getMyCards()
  {
    return this.myCards;
  }

  public String getName()
  {
    return this.name;
  }

  public String getPhone()
  {
    return this.phone;
  }

  public Boolean getPlaying()
  {
    return this.playing;
  }

  public String getProfileImage()
  {
    return this.profileImage;
  }

  public String getStatus()
  {
    return this.status;
  }

  public String getUserId()
  {
    return this.userId;
  }

  public int getVersionCode()
  {
    return this.versionCode;
  }

  public void setCards(Integer cards)
  {
    this.cards = cards;
  }

  public void setCardsScore(Integer cardsScore)
  {
    this.cardsScore = cardsScore;
  }

  public void setExitReason(String exitReason)
  {
    this.exitReason = exitReason;
  }

  public void setGameStateID(String gameStateID)
  {
    this.gameStateID = gameStateID;
  }

  public void setIndex(Integer index)
  {
    this.index = index;
  }

  public void setKadi(Boolean kadi)
  {
    this.kadi = kadi;
  }

  public void setMyCards(List<MyCard> myCards)
  {
    this.myCards = myCards;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public void setPhone(String phone)
  {
    this.phone = phone;
  }

  public void setPlaying(Boolean playing)
  {
    this.playing = playing;
  }

  public void setProfileImage(String profileImage)
  {
    this.profileImage = profileImage;
  }

  public void setStatus(String status)
  {
    this.status = status;
  }

  public void setUserId(String userId)
  {
    this.userId = userId;
  }

  public void setVersionCode(int versionCode)
  {
    this.versionCode = versionCode;
  }
}
