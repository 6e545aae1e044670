/*
 * Holds one reward entry that Gson fills from the JSON keys named in the SerializedName
 * annotations; the getters and setters only read and replace single fields. Because the class is
 * Serializable, an instance can also be passed whole as a serialized Java object.
 */
package com.garlalia.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DailyReward
  implements Serializable
{
  @Expose
  @SerializedName("amount")
  private int amount;
  @Expose
  @SerializedName("description")
  private String description;
  /**
   * The reward time is a nested TimePOJO object, not a string, and with no initializer it stays
   * null when the JSON has no rewarded_at key.
   */
  @Expose
  @SerializedName("rewarded_at")
  private TimePOJO rewardedAt;
  @Expose
  @SerializedName("type")
  private String type;

  public int getAmount()
  {
    return this.amount;
  }

  public String getDescription()
  {
    return this.description;
  }

  public TimePOJO getRewardedAt()
  {
    return this.rewardedAt;
  }

  public String getType()
  {
    return this.type;
  }

  public void setAmount(int amount)
  {
    this.amount = amount;
  }

  public void setDescription(String description)
  {
    this.description = description;
  }

  public void setRewardedAt(TimePOJO rewardedAt)
  {
    this.rewardedAt = rewardedAt;
  }

  public void setType(String type)
  {
    this.type = type;
  }
}
