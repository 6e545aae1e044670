/*
 * Holds one transaction read from JSON and sorts transactions newest first through compareTo,
 * which parses createdAt with FormatUtils.parseUtcDate on each comparison. Field initializers give
 * defaults for amount and the three type strings. Gson keeps these defaults when a key is absent,
 * because the class has an implicit no-arg constructor.
 */
package com.garlalia.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garlalia.app.model.advocacy.AdvocacyContact;

import app.util.FormatUtils;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class Transaction implements Comparable<Transaction> {

	@Expose
	@SerializedName("amount")
	private Integer amount = 0;

	@Expose
	@SerializedName("created_at")
	private String createdAt;

	@Expose
	@SerializedName("currency_type")
	private String currencyType = "coins";

	@Expose
	@SerializedName("transaction_action_type")
	private String transactionActionType = "play_reduction";

	@Expose
	@SerializedName("transaction_type")
	private String transactionType = "withdraw";

	@Expose
	@SerializedName("uuid")
	private String uuid;

	@Expose
	@SerializedName("advocacy_contact")
	protected AdvocacyContact advocacyContact;

	protected boolean shortDateFormat = false;

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getUuid() {
		return uuid;
	}

	public AdvocacyContact getAdvocacyContact() {
		return advocacyContact;
	}

	public void setAdvocacyContact(AdvocacyContact advocacyContact) {
		this.advocacyContact = advocacyContact;
	}

	public boolean getShortDateFormat() {
		return shortDateFormat;
	}

	public void setShortDateFormat(boolean shortDateFormat) {
		this.shortDateFormat = shortDateFormat;
	}

	public Integer getAmount() {
		return amount;
	}

	public void setAmount(Integer amount) {
		this.amount = amount;
	}

	public String getCreatedAt() {
		return createdAt;
	}

	/**
	 * Parses createdAt anew on every call, and compareTo makes up to four such calls per
	 * comparison.
	 */
	public Date getCreatedAtDate() {
		return FormatUtils.parseUtcDate(createdAt);
	}

	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}

	public String getCurrencyType() {
		return currencyType;
	}

	public void setCurrencyType(String currencyType) {
		this.currencyType = currencyType;
	}

	public String getTransactionActionType() {
		return transactionActionType;
	}

	public void setTransactionActionType(String transactionActionType) {
		this.transactionActionType = transactionActionType;
	}

	public String getTransactionType() {
		return transactionType;
	}

	public void setTransactionType(String transactionType) {
		this.transactionType = transactionType;
	}

	/**
	 * Reverses date order. If this transaction is newer, another's date is earlier, so the result
	 * is negative and this one sorts first. If either date parses to null, the pair counts as
	 * equal and the sort leaves their relative order alone.
	 */
	@Override
	public int compareTo(Transaction another) {
		if (another.getCreatedAtDate() == null || getCreatedAtDate() == null) {
			return 0;
		}
		return another.getCreatedAtDate().compareTo(getCreatedAtDate());
	}

}
