/*
 * Holds one level's step number and prize money from JSON and supplies two comparators that order
 * levels by step number, one ascending and one descending.
 */
package com.garlalia.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Comparator;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class TournamentLevel implements Serializable {

	/**
	 * A primitive int, so a missing prize_money key leaves 0 rather than null.
	 */
	@Expose
	@SerializedName("prize_money")
	private int prizeMoney;

	public void setPrizeMoney(int prizeMoney) {
		this.prizeMoney = prizeMoney;
	}

	public void setStepNumber(int stepNumber) {
		this.stepNumber = stepNumber;
	}

	@Expose
	@SerializedName("step_number")
	private int stepNumber;

	public int getPrizeMoney() {
		return prizeMoney;
	}

	public int getStepNumber() {
		return stepNumber;
	}

	/**
	 * Sorts ascending by stepNumber, so step 1 comes before step 2; Tournament's payout methods
	 * sort with this before indexing. Equal steps return 0, and Collections.sort is stable, so
	 * they keep their order.
	 */
	static public Comparator<TournamentLevel> LowestOnTopComparator = new Comparator<TournamentLevel>() {

		public int compare(TournamentLevel o1, TournamentLevel o2) {
			int o2Step = o2.getStepNumber();
			int o1Step = o1.getStepNumber();

			if (o1Step < o2Step) {
				return -1;
			} else if (o1Step > o2Step) {
				return 1;
			} else {
				return 0;
			}
		}
	};

	/**
	 * Mirror of LowestOnTopComparator: step 3 sorts before step 1.
	 */
	static public Comparator<TournamentLevel> HighestOnTopComparator = new Comparator<TournamentLevel>() {

		public int compare(TournamentLevel o1, TournamentLevel o2) {
			int o2Step = o2.getStepNumber();
			int o1Step = o1.getStepNumber();

			if (o1Step < o2Step) {
				return 1;
			} else if (o1Step > o2Step) {
				return -1;
			} else {
				return 0;
			}
		}

	};

}
