/*
 * Describes one deposit choice as a value, an offer text, a numeric amount and a currency, and can
 * be filled from JSON by Gson or built directly in code.
 */
package com.garlalia.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DepositOption
  implements Serializable
{
  @Expose
  @SerializedName("currency")
  private String currency;
  @Expose
  @SerializedName("deposit_amount")
  private Integer depositAmount;
  @Expose
  @SerializedName("offer")
  private String offer;
  @Expose
  @SerializedName("value")
  private String value;

  /**
   * Leaves every field null, and Gson's reflective adapter can use it when building instances from
   * JSON.
   */
  public DepositOption()
  {
  }

  /**
   * The argument order is value, offer, amount, currency, which differs from the field declaration
   * order. Because three of the arguments are Strings, swapping value, offer or currency still
   * compiles without any warning.
   */
  public DepositOption(String value, String offer, Integer depositAmount, String currency)
  {
    this.value = value;
    this.offer = offer;
    this.depositAmount = depositAmount;
    this.currency = currency;
  }

  public String getCurrency()
  {
    return this.currency;
  }

  public Integer getDepositAmount()
  {
    return this.depositAmount;
  }

  public String getOffer()
  {
    return this.offer;
  }

  public String getValue()
  {
    return this.value;
  }

  public void setCurrency(String currency)
  {
    this.currency = currency;
  }

  public void setDepositAmount(Integer depositAmount)
  {
    this.depositAmount = depositAmount;
  }

  public void setOffer(String offer)
  {
    this.offer = offer;
  }

  public void setValue(String value)
  {
    this.value = value;
  }
}
