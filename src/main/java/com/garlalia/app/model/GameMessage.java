/*
 * Carries one in-game message as strings: its type, its payload, the id of the game state it
 * belongs to, the sender's user id and a date, all mapped from JSON by Gson. The JSON keys are
 * camelCase and match the field names exactly.
 */
package com.garlalia.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GameMessage
  implements Serializable
{
  @Expose
  @SerializedName("date")
  private String date;
  @Expose
  @SerializedName("gameStateID")
  private String gameStateID;
  @Expose
  @SerializedName("messageData")
  private String messageData;
  @Expose
  @SerializedName("messageType")
  private String messageType;
  /**
   * userId is the only field that starts as an empty string; the other four stay null until they
   * are set or read from JSON.
   */
  @Expose
  @SerializedName("userId")
  private String userId = "";

  public String getDate()
  {
    return this.date;
  }

  public String getGameStateID()
  {
    return this.gameStateID;
  }

  public String getMessageData()
  {
    return this.messageData;
  }

  public String getMessageType()
  {
    return this.messageType;
  }

  public String getUserId()
  {
    return this.userId;
  }

  public void setDate(String date)
  {
    this.date = date;
  }

  public void setGameStateID(String gameStateID)
  {
    this.gameStateID = gameStateID;
  }

  public void setMessageData(String messageData)
  {
    this.messageData = messageData;
  }

  public void setMessageType(String messageType)
  {
    this.messageType = messageType;
  }

  public void setUserId(String userId)
  {
    this.userId = userId;
  }
}
