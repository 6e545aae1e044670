/*
 * Holds wallet amounts parsed by Gson and splits a combined amount into two parts for a mode
 * string. Both split methods build the same total: coins plus balance times 1000. They add
 * referral points for "tournament", and referral points plus bonus coins for "blitz".
 * getAvaliableKashBalance returns that total divided by 1000, and getAvaliableCoinBalance returns
 * the remainder. Calls with the same mode therefore satisfy kash * 1000 + coin = total.
 */
package com.garlalia.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Wallet implements Serializable {

    /**
     * balance and coins default to 0, so the default branch still computes when those keys are
     * absent. referralPoints and bonus_coins have no default.
     */
    @SerializedName("balance")
    @Expose
    private Integer balance=0;

    @SerializedName("coins")
    @Expose
    private Integer coins =0;

    @SerializedName("referral_points_name")
    @Expose
    private String referralPointsName;

    @SerializedName("wallet_promo")
    @Expose
    private WalletPromo walletPromo;

    @SerializedName("referral_points")
    @Expose
    private Integer referralPoints;

    @SerializedName("bonus_coins")
    @Expose
    private Integer bonus_coins;

    @SerializedName("transactions")
    @Expose
    private List<Transaction> transactions=null;

    public Integer getBalance() {
        return balance;
    }

    public Integer getCoins() {
        return coins;
    }

    public Integer getReferralPoints() {
        return referralPoints;
    }

    public Integer getBonus_coins() {
        return bonus_coins;
    }

    public String getReferralPointsName() {
        return referralPointsName;
    }

    public WalletPromo getWalletPromo() {
        return walletPromo;
    }

    public List<Transaction> getTransactions() {
        return transactions;
    }

    public void setBalance(Integer balance) {
        this.balance = balance;
    }

    public void setCoins(Integer coins) {
        this.coins = coins;
    }

    public void setReferralPoints(Integer referralPoints) {
        this.referralPoints = referralPoints;
    }

    public void setBonus_coins(Integer bonus_coins) {
        this.bonus_coins = bonus_coins;
    }

    public void setReferralPointsName(String referralPointsName) {
        this.referralPointsName = referralPointsName;
    }

    public void setWalletPromo(WalletPromo walletPromo) {
        this.walletPromo = walletPromo;
    }

    public void setTransactions(List<Transaction> transactions) {
        this.transactions = transactions;
    }

    /**
     * Returns the total modulo 1000. Worked example: balance 2, coins 1500, referralPoints 30,
     * mode "tournament". The total is 1500 + 2000 + 30 = 3530, so this returns 530.
     */
    public long getAvaliableCoinBalance(String type) {
        int balanceValue = balance;
        int coinsValue = coins;
        Integer referralPointsValue = referralPoints;
        Integer bonusCoinsValue = bonus_coins;
        // A null type throws at this switch. Any string other than the two cases counts coins and
        // balance only. The "tournament" and "blitz" branches unbox referralPoints, and "blitz"
        // also unboxes bonus_coins, so those values must be set before these branches run.
        switch (type) {
            case "tournament":
                return (coinsValue + (balanceValue * 1000) + referralPointsValue)%1000;
            case "blitz":
                return (coinsValue + (balanceValue * 1000) + referralPointsValue + bonusCoinsValue)%1000;
            default:
                return (coinsValue + (balanceValue * 1000))%1000;
        }
    }
    /**
     * Integer division of the same total drops the remainder. With the numbers from the coin
     * example, 3530 / 1000 gives 3.
     */
    public long getAvaliableKashBalance(String type) {
        int balanceValue = balance;
        int coinsValue = coins;
        Integer referralPointsValue = referralPoints;
        Integer bonusCoinsValue = bonus_coins;
        switch (type) {
            case "tournament":
                return (coinsValue + (balanceValue * 1000) + referralPointsValue)/1000;
            case "blitz":
                return (coinsValue + (balanceValue * 1000) + referralPointsValue + bonusCoinsValue)/1000;
            default:
                return (coinsValue + (balanceValue * 1000))/1000;
        }
    }
}
