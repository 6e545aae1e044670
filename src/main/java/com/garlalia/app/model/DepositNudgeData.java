/*
 * Carries the text and suggested amounts for a deposit prompt, which Gson maps from JSON through
 * the SerializedName keys. There are two parallel sets of three suggestions, one set prefixed with
 * coin and one without, and each set is split into min, mid and max. Title, subtitle and two
 * footers sit alongside them. The accessors only store and return values, and nothing orders or
 * checks the three tiers against each other.
 */
package com.garlalia.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DepositNudgeData
  implements Serializable
{
  @Expose
  @SerializedName("coin_footer")
  private String coinFooter;
  @Expose
  @SerializedName("footer")
  private String footer;
  @Expose
  @SerializedName("subtitle")
  private String subtitle;
  /**
   * The suggestion fields are boxed Integer, so a key missing from the JSON leaves them null
   * rather than zero. Callers that unbox into int must check for null first, or they get a
   * NullPointerException.
   */
  @Expose
  @SerializedName("suggested_coin_deposit_max")
  private Integer suggestedCoinDepositMax;
  @Expose
  @SerializedName("suggested_coin_deposit_mid")
  private Integer suggestedCoinDepositMid;
  @Expose
  @SerializedName("suggested_coin_deposit_min")
  private Integer suggestedCoinDepositMin;
  /**
   * These three hold the suggestions without the coin prefix and mirror the coin set above key for
   * key. Setting a value in one set never changes the other set.
   */
  @Expose
  @SerializedName("suggested_deposit_max")
  private Integer suggestedDepositMax;
  @Expose
  @SerializedName("suggested_deposit_mid")
  private Integer suggestedDepositMid;
  @Expose
  @SerializedName("suggested_deposit_min")
  private Integer suggestedDepositMin;
  @Expose
  @SerializedName("title")
  private String title;
  /**
   * Identifier string of this prompt as sent in the JSON; nothing in this class reads it.
   */
  @Expose
  @SerializedName("uuid")
  private String uuid;

  public String getCoinFooter()
  {
    return this.coinFooter;
  }

  public String getFooter()
  {
    return this.footer;
  }

  public String getSubtitle()
  {
    return this.subtitle;
  }

  public Integer getSuggestedCoinDepositMax()
  {
    return this.suggestedCoinDepositMax;
  }

  public Integer getSuggestedCoinDepositMid()
  {
    return this.suggestedCoinDepositMid;
  }

  public Integer getSuggestedCoinDepositMin()
  {
    return this.suggestedCoinDepositMin;
  }

  public Integer getSuggestedDepositMax()
  {
    return this.suggestedDepositMax;
  }

  public Integer getSuggestedDepositMid()
  {
    return this.suggestedDepositMid;
  }

  public Integer getSuggestedDepositMin()
  {
    return this.suggestedDepositMin;
  }

  public String getTitle()
  {
    return this.title;
  }

  public String getUuid()
  {
    return this.uuid;
  }

  public void setCoinFooter(String coinFooter)
  {
    this.coinFooter = coinFooter;
  }

  public void setFooter(String footer)
  {
    this.footer = footer;
  }

  public void setSubtitle(String subtitle)
  {
    this.subtitle = subtitle;
  }

  public void setSuggestedCoinDepositMax(Integer suggestedCoinDepositMax)
  {
    this.suggestedCoinDepositMax = suggestedCoinDepositMax;
  }

  public void setSuggestedCoinDepositMid(Integer suggestedCoinDepositMid)
  {
    this.suggestedCoinDepositMid = suggestedCoinDepositMid;
  }

  public void setSuggestedCoinDepositMin(Integer suggestedCoinDepositMin)
  {
    this.suggestedCoinDepositMin = suggestedCoinDepositMin;
  }

  public void setSuggestedDepositMax(Integer suggestedDepositMax)
  {
    this.suggestedDepositMax = suggestedDepositMax;
  }

  public void setSuggestedDepositMid(Integer suggestedDepositMid)
  {
    this.suggestedDepositMid = suggestedDepositMid;
  }

  public void setSuggestedDepositMin(Integer suggestedDepositMin)
  {
    this.suggestedDepositMin = suggestedDepositMin;
  }

  public void setTitle(String title)
  {
    this.title = title;
  }

  public void setUuid(String uuid)
  {
    this.uuid = uuid;
  }
}
