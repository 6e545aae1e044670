/*
 * Holds a tournament parsed by Gson and turns its raw fields into values for the screen: a
 * countdown in milliseconds, colour ints, prize figures taken from the level list, and HTML
 * snippets with font faces for buttons and headers. The time methods parse startAt through
 * FormatUtils.parseUtcDate and, once a ticket is bought, move the target forward by whole levels
 * of levelDuration seconds. The countdown also adds MyApplication.getServerTimeDiff(). Both payout
 * methods sort tournamentLevels in place by step number before indexing, so they reorder the same
 * list other callers see. purchasedTicket picks the branch in the countdown and in most text
 * methods.
 */
package com.garlalia.app.model;

import timber.log.Timber;
import android.graphics.Color;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.app.resources.MyApplication;

import app.util.FormatUtils;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * Lombok skips any field whose getter is already written below, so the hand-written versions are
 * the ones used, including the int-returning colour getters. No class-level setter exists, so only
 * fields with a written setter can be changed.
 */
@Getter
public class Tournament implements Serializable {

	@Expose
	@SerializedName("cta_button")
	private String ctaButton;

	@Expose
	@SerializedName("currency")
	private String currency;

	@Expose
	@SerializedName("current_level")
	private Integer currentLevel;

	@Expose
	@SerializedName("description")
	private String description;

	@Expose
	@SerializedName("game_art")
	private String gameArt;

	@Expose
	@SerializedName("game_art_type")
	private String gameArtType;

	@Expose
	@SerializedName("level_duration")
	private Integer levelDuration;

	@Expose
	@SerializedName("max_give_away")
	private Integer maxGiveAway;

	@Expose
	@SerializedName("max_give_away_image")
	private String maxGiveAwayImage;

	@Expose
	@SerializedName("max_level_play_duration")
	private Integer maxLevelPlayDuration;

	@Expose
	@SerializedName("max_levels")
	private Integer maxLevels;

	@Expose
	@SerializedName("max_players")
	private Integer maxPlayers;

	@Expose
	@SerializedName("prize_money_currency")
	private String prizeMoneyCurrency;

	@Expose
	@SerializedName("ref")
	private String ref;

	/**
	 * Every time method parses this through FormatUtils.parseUtcDate and uses the result without a
	 * null check, so it must hold a parseable date.
	 */
	@Expose
	@SerializedName(value = "start_at")
	private String startAt;

	@Expose
	@SerializedName("ticket_cost")
	private Integer ticketCost;

	/**
	 * Read only through getTicketCtaBackground, which writes its hex digits after '#' to build a
	 * colour. Lombok adds no getter because that method already exists.
	 */
	@Expose
	@SerializedName("ticket_cta_background")
	private Long ticketCtaBackground;

	@Expose
	@SerializedName("ticket_cta_text_color")
	private Long ticketCtaTextColor;

	@Expose
	@SerializedName("title")
	private String title;

	/**
	 * Sorted in place by ascending step number whenever a payout method runs. After sorting, index
	 * i holds the level with the (i+1)-th lowest step.
	 */
	@Expose
	@SerializedName("tournament_levels")
	private List<TournamentLevel> tournamentLevels = null;

	@Expose
	@SerializedName("tournament_type")
	private String tournamentType;

	@Expose
	@SerializedName("uuid")
	private String uuid;

	/**
	 * Caps the level in getEffectiveLevel, where null means no cap, and picks the entry read by
	 * getMaxTournamentPayout.
	 */
	@Expose
	@SerializedName("batch_max_level")
	private Integer batchMaxLevel;

	/**
	 * Gson uses the implicit no-arg constructor, so this initializer runs and the field stays
	 * false when the key is absent. It chooses the countdown target and the header texts.
	 */
	@Getter
	@Setter
	@Expose
	@SerializedName("purchased_ticket")
	private Boolean purchasedTicket = false;

	/**
	 * Returns the milliseconds from now until a target, plus the server time difference. With a
	 * ticket, the target is the start of the current level: startAt plus levelDuration seconds
	 * times (currentLevel - 1). For example, levelDuration 300 and currentLevel 3 give startAt +
	 * 600 s. Without a ticket, the target is startAt itself. The result turns negative once the
	 * target has passed. currentLevel is unboxed on every call, so it must be set even when no
	 * ticket was bought.
	 */
	public long getCountDownMilliseconds() {
		Date startDate = FormatUtils.parseUtcDate(startAt);
		int indexCurrentLevel = currentLevel - 1;
		if (purchasedTicket) {
			// The long cast makes the product 64-bit before the factor of 1000 applies, so large
			// durations do not overflow int.
			Date startTime = new Date(startDate.getTime() + (long) levelDuration * indexCurrentLevel * 1000L);
			long milliseconds = startTime.getTime() - new Date().getTime();
			// The same MyApplication offset is added in both branches, so the two countdowns stay
			// measured against the same clock.
			milliseconds += MyApplication.getServerTimeDiff();
			return milliseconds;
		} else {
			Date rightNow = new Date();
			long milliseconds = startDate.getTime() - rightNow.getTime();
			milliseconds += MyApplication.getServerTimeDiff();
			return milliseconds;
		}
	}

	public java.lang.String getCtaButton() {
		return ctaButton;
	}

	public void setCtaButton(java.lang.String ctaButton) {
		this.ctaButton = ctaButton;
	}

	public java.lang.String getCurrency() {
		return currency;
	}

	public void setCurrency(java.lang.String currency) {
		this.currency = currency;
	}

	public Integer getCurrentLevel() {
		return currentLevel;
	}

	public void setCurrentLevel(Integer currentLevel) {
		this.currentLevel = currentLevel;
	}

	public java.lang.String getDescription() {
		return description;
	}

	public void setDescription(java.lang.String description) {
		this.description = description;
	}

	public java.lang.String getGameArt() {
		return gameArt;
	}

	public void setGameArt(java.lang.String gameArt) {
		this.gameArt = gameArt;
	}

	public java.lang.String getGameArtType() {
		return gameArtType;
	}

	public void setGameArtType(java.lang.String gameArtType) {
		this.gameArtType = gameArtType;
	}

	public Integer getLevelDuration() {
		return levelDuration;
	}

	public void setLevelDuration(Integer levelDuration) {
		this.levelDuration = levelDuration;
	}

	/**
	 * The only setter for batchMaxLevel; its name differs from the field's, so any caller must use
	 * this one.
	 */
	public void setMaxBatchLevel(Integer maxBatchLevel) {
		this.batchMaxLevel = maxBatchLevel;
	}

	public Integer getMaxGiveAway() {
		return maxGiveAway;
	}

	public void setMaxGiveAway(Integer maxGiveAway) {
		this.maxGiveAway = maxGiveAway;
	}

	public java.lang.String getMaxGiveAwayImage() {
		return maxGiveAwayImage;
	}

	public void setMaxGiveAwayImage(java.lang.String maxGiveAwayImage) {
		this.maxGiveAwayImage = maxGiveAwayImage;
	}

	public Integer getMaxLevelPlayDuration() {
		return maxLevelPlayDuration;
	}

	public void setMaxLevelPlayDuration(Integer maxLevelPlayDuration) {
		this.maxLevelPlayDuration = maxLevelPlayDuration;
	}

	public Integer getMaxLevels() {
		return maxLevels;
	}

	public void setMaxLevels(Integer maxLevels) {
		this.maxLevels = maxLevels;
	}

	public Integer getMaxPlayers() {
		return maxPlayers;
	}

	public void setMaxPlayers(Integer maxPlayers) {
		this.maxPlayers = maxPlayers;
	}

	public java.lang.String getPrizeMoneyCurrency() {
		return prizeMoneyCurrency;
	}

	public void setPrizeMoneyCurrency(java.lang.String prizeMoneyCurrency) {
		this.prizeMoneyCurrency = prizeMoneyCurrency;
	}

	public java.lang.String getRef() {
		return ref;
	}

	public void setRef(java.lang.String ref) {
		this.ref = ref;
	}

	public String getStartAt() {
		return startAt;
	}

	public void setStartAt(String startAt) {
		this.startAt = startAt;
	}

	public Integer getTicketCost() {
		return ticketCost;
	}

	public void setTicketCost(Integer ticketCost) {
		this.ticketCost = ticketCost;
	}

	public Integer getBatchMaxLevel() {
		return batchMaxLevel;
	}

	/**
	 * Returns currentLevel capped at batchMaxLevel when that is set. currentLevel 7 with
	 * batchMaxLevel 5 gives 5, currentLevel 3 gives 3, and a null batchMaxLevel leaves
	 * currentLevel as it is. currentLevel must not be null.
	 */
	public int getEffectiveLevel() {
		int maxLevel = currentLevel;
		if (batchMaxLevel != null && maxLevel >= batchMaxLevel) {
			maxLevel = batchMaxLevel;
		}
		return maxLevel;

	}

	/**
	 * Color.parseColor accepts only #RRGGBB or #AARRGGBB, so 0xFF112233 becomes opaque #ff112233.
	 * A value with any other digit count, including a negative long that prints 16 digits, throws
	 * inside the try, and so does a null field. In those cases the result stays the fully
	 * transparent default.
	 */
	public int getTicketCtaBackground() {
		int color = Color.parseColor("#00000000");
		try {
			color = Color.parseColor("#" + java.lang.Long.toHexString(ticketCtaBackground));
		} catch (Exception ex) {

		}
		return color;
	}

	public void setTicketCtaBackground(Long ticketCtaBackground) {
		this.ticketCtaBackground = ticketCtaBackground;
	}

	/**
	 * Same conversion and transparent fallback as getTicketCtaBackground, applied to
	 * ticketCtaTextColor.
	 */
	public int getTicketCtaTextColor() {
		int color = Color.parseColor("#00000000");
		try {
			color = Color.parseColor("#" + java.lang.Long.toHexString(ticketCtaTextColor));
		} catch (Exception ex) {

		}
		return color;
	}

	public void setTicketCtaTextColor(Long ticketCtaTextColor) {
		this.ticketCtaTextColor = ticketCtaTextColor;
	}

	public java.lang.String getTitle() {
		return title;
	}

	public void setTitle(java.lang.String title) {
		this.title = title;
	}

	public List<TournamentLevel> getTournamentLevels() {
		return tournamentLevels;
	}

	public void setTournamentLevels(List<TournamentLevel> tournamentLevels) {
		this.tournamentLevels = tournamentLevels;
	}

	public java.lang.String getTournamentType() {
		return tournamentType;
	}

	public void setTournamentType(java.lang.String tournamentType) {
		this.tournamentType = tournamentType;
	}

	public java.lang.String getUuid() {
		return uuid;
	}

	public void setUuid(java.lang.String uuid) {
		this.uuid = uuid;
	}

	/**
	 * Sorts the levels by ascending step, then reads index currentLevel. Indexes start at zero, so
	 * this is the entry one past the current level: currentLevel 2 returns the third entry's
	 * prize. It throws IndexOutOfBoundsException when currentLevel is not below the list size.
	 */
	public int getNextPayout() {
		Collections.sort(this.tournamentLevels, TournamentLevel.LowestOnTopComparator);

		return this.tournamentLevels.get(this.currentLevel).getPrizeMoney();
	}

	/**
	 * After the same sort, reads index batchMaxLevel - 1, so batchMaxLevel 5 reads the fifth
	 * entry. Its prize is then formatted by FormatUtils.formatWithCommas.
	 */
	public String getMaxTournamentPayout() {
		Collections.sort(this.tournamentLevels, TournamentLevel.LowestOnTopComparator);
		return FormatUtils.formatWithCommas(this.tournamentLevels.get(this.batchMaxLevel - 1).getPrizeMoney());
	}

	/**
	 * Returns HTML for the single action button. Once a ticket is bought it shows a lobby label;
	 * otherwise it shows ticketCost and maxGiveAway, with maxGiveAway formatted by
	 * FormatUtils.formatNumber.
	 */
	public String getSingularButtonHeader() {
		if (purchasedTicket) {
			return String.format("<font face='sans-serif'>Go To </font><font face='sans-serif-black'>"
					+ "Tournament Lobby</font>");
		} else {
			return String.format(
					"<font face='sans-serif'>Pay </font><font face='sans-serif-black'>"
							+ "%s Kash</font><font face='sans-serif'> win upto </font><font face='sans-serif-black'>"
							+ "%s Kash</font>",
					ticketCost, FormatUtils.formatNumber(maxGiveAway));
		}
	}

	/**
	 * Builds the HTML header line. With a ticket, it names the capped level from getEffectiveLevel
	 * and when that level starts. Without one, it names the tournament start, and adds the cost
	 * and currency when ticketCost is positive and showTicketCost is set. The clock warning is
	 * appended only when requested and the server time difference is over 30 seconds.
	 */
	public String getTournamentPrefixString(boolean withServerTimeDiffMessage, boolean showTicketCost) {
		String warning = "";
		String inaccurate = "Your phones date or time is inaccurate, Game experience might be affected";
		Date startTime = FormatUtils.parseUtcDate(startAt);

		// hh:mm a gives a 12-hour time with AM/PM, in the device's default time zone and locale.
		DateFormat startTimeDisplayFormat = new SimpleDateFormat("hh:mm a");

		Calendar startTimeCalendar = Calendar.getInstance();
		startTimeCalendar.setTime(startTime);

		Calendar rightNowCalendar = Calendar.getInstance();
		rightNowCalendar.setTime(new Date());

		// Subtracts day-of-month numbers: the 14th minus the 13th gives 1 and selects Tomorrow.
		// Months and years are not compared.
		int dayDifferenceInDays = startTimeCalendar.get(Calendar.DAY_OF_MONTH)
				- rightNowCalendar.get(Calendar.DAY_OF_MONTH);
		String preAt = "";

		if (withServerTimeDiffMessage) {
			long serverDiff = Math.abs(MyApplication.getServerTimeDiff());
			// The offset is taken as absolute, so a gap of up to 30 000 ms either way shows no
			// warning.
			if (serverDiff > 30 * 1000) {
				inaccurate = "<br /><em>" + inaccurate + "</em>";
			} else {
				inaccurate = "";
			}

			warning = inaccurate;
		} else {
			warning = "";
		}

		String day = "Today";
		if (dayDifferenceInDays == 0) {
			day = "Today";
		} else if (dayDifferenceInDays == 1) {
			day = "Tomorrow";
		} else {
			// Any difference other than 0 or 1, negatives included, shows the day number and short
			// month name, and preAt puts "on " before it.
			SimpleDateFormat fmt = new SimpleDateFormat("dd MMM");
			day = fmt.format(startTime).toString();
			preAt = "on ";
		}
		String time = startTimeDisplayFormat.format(startTime).toString();
		if (purchasedTicket) {
			int normalizedCurrentLevel = getEffectiveLevel();
			Timber.i("batchMaxLevel:%s, normalizedCurrentLevel:%s", batchMaxLevel, normalizedCurrentLevel);
			// A level starts at startAt plus levelDuration seconds times (level - 1), so effective
			// level 1 starts at startAt itself. Unlike getCountDownMilliseconds, this uses the
			// capped level.
			Date levelStartTime = new Date(startTime.getTime() + (long) levelDuration * (normalizedCurrentLevel - 1) * 1000L);
			String levelStartTimeStr = startTimeDisplayFormat.format(levelStartTime).toString();
			return String.format("<font face='sans-serif'>Level %s Starts </font>"
					+ "<font face='sans-serif-black'>%s</font><font face='sans-serif'> at </font>"
					+ "<font face='sans-serif-black'>%s</font>%s", normalizedCurrentLevel, day, levelStartTimeStr,
					warning);
		} else {
			// ticketCost is unboxed here, so it must be set whenever no ticket was bought.
			if (ticketCost > 0) {
				if (showTicketCost) {
					return String.format(
							"<font face='sans-serif'>Tournament Starts %s</font><font face='sans-serif-black'>%s"
									+ "</font><font face='sans-serif'> at </font><font face='sans-serif-black'>%s</font>"
									+ "<font face='sans-serif'>, Ticket Costs </font><font face='sans-serif-black'>%s %s</font>%s",
							preAt, day, time, ticketCost, currency, warning);
				} else {
					return String.format(
							"<font face='sans-serif'>Tournament Starts %s</font>"
									+ "<font face='sans-serif-black'>%s</font>"
									+ "<font face='sans-serif'> at </font>" + "<font face='sans-serif-black'>%s</font>%s",
							preAt, day, time, warning);
				}
			} else {
				return String.format(
						"<font face='sans-serif'>Tournament Starts %s</font>"
								+ "<font face='sans-serif-black'>%s</font>"
								+ "<font face='sans-serif'> at </font>" + "<font face='sans-serif-black'>%s</font>%s,",
						preAt, day, time, warning);
			}
		}
	}

	/**
	 * Returns the buy-ticket HTML prompt with the start day and time. It uses the same
	 * day-of-month rule as getTournamentPrefixString, without the level or clock-warning logic.
	 */
	public String getTournamentStartTimeHTML() {
		Date startTime = FormatUtils.parseUtcDate(startAt);

		DateFormat startTimeDisplayFormat = new SimpleDateFormat("hh:mm a");
		Calendar startTimeCalendar = Calendar.getInstance();
		startTimeCalendar.setTime(startTime);

		Calendar rightNowCalendar = Calendar.getInstance();
		rightNowCalendar.setTime(new Date());

		int dayDifferenceInDays = startTimeCalendar.get(Calendar.DAY_OF_MONTH)
				- rightNowCalendar.get(Calendar.DAY_OF_MONTH);
		String preAt = "";
		String day = "Today";
		if (dayDifferenceInDays == 0) {
			day = "Today";
		} else if (dayDifferenceInDays == 1) {
			day = "Tomorrow";
		} else {
			SimpleDateFormat fmt = new SimpleDateFormat("dd MMM");
			day = fmt.format(startTime).toString();
			preAt = "on ";
		}

		String time = startTimeDisplayFormat.format(startTime).toString();

		return String.format("<font face='sans-serif'>Buy Tournament Ticket For</font><br /><font face='sans-serif'> "
						+ "%s %s </font><font face='sans-serif-black'> %s</font>",
				preAt, day, time);

	}

}
