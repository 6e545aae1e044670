package app.datetime;

import com.app.resources.MyApplication;
import logging.Logger;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date and time helpers, partly based on the estimated server time.
 **/
public abstract class DateUtils2
{
    /**
     * Gets <i>estimated server date time</i> in <i>UTC</i> format.
     * */
    public static String getEstimatedServerDateTime()
    {
        DateFormat formatter = new SimpleDateFormat("");
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = new Date();
        long serverTimeDiff = MyApplication.getServerTimeDiff();
        long newServerUnixMilliTime = date.getTime() - serverTimeDiff;
        date.setTime(newServerUnixMilliTime);
        String formattedDateTime = formatter.format(date);
        Logger.debug("estimateServerDateTime: %s", formattedDateTime);
        return formattedDateTime;
    }//.getEstimatedServerDateTime()

    /**
     * Gets <i>current user device</i> date time in <i>UTC</i> format.
     * */
    public static String getCurrentUtcDateTime()
    {
        DateFormat formatter = new SimpleDateFormat("");
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date today = Calendar.getInstance().getTime();
        return formatter.format(today);
    }//.getCurrentUtcDateTime()

    /**
     * Gets <i>estimated date</i> of server time, based on the stored offset from the <i>current user date time</i>.
     * */
    public static Date getEstimatedServerDate()
    {
        long serverTimeDiff = MyApplication.getServerTimeDiff();
        long currentUserTimeMillis = (new Date()).getTime();
        long newServerUnixMilliTime = currentUserTimeMillis - serverTimeDiff;
        return new Date(newServerUnixMilliTime);
    }//.getEstimatedServerDate()

    /**
     * Gets the hour of day of the estimated server time in the given country's zone, or -1 if unsupported.
     * */
    private static int getHourOfDayInZone(String country)
    {
        Date serverDate = getEstimatedServerDate();
        String zonedDateTime = null;
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm z");

        switch(country)
        {
            case "Kenya":
                formatter.setTimeZone(TimeZone.getTimeZone("Africa/Nairobi"));
                zonedDateTime = formatter.format(serverDate);
                Logger.info("", zonedDateTime, zonedDateTime.substring(11, 13));
                try
                {
                    return Integer.parseInt(zonedDateTime.substring(11, 13));
                }
                catch(NumberFormatException nfe)
                {
                    nfe.printStackTrace();
                }
                break;
        }
        return -1;
    }//.getHourOfDayInZone

    /**
     * Gets <i>elapsed milliseconds</i> between <i>input date time</i> and <i>current device time</i>, or 0 on failure.
     * */
    public static long getElapsedMillis(String utcDateTime)
    {
        long elapsedMillis = 0;
        DateFormat formatter = new SimpleDateFormat("");
        try
        {
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date parsedTime = formatter.parse(utcDateTime);
            Logger.debug("unix time %s", parsedTime.toString());
            Date deviceTimeNow = new Date();
            Logger.debug("unix time %s", deviceTimeNow.toString());
            elapsedMillis = new Date().getTime() - parsedTime.getTime();

            return elapsedMillis;
        }
        catch (Exception ex)
        {
            // parsing failed, report no elapsed time
        }
        return elapsedMillis;
    }//.getElapsedMillis(String)

    /** Formats the current time shifted by the server difference and the given offset, used for do-not-disturb. */
    private static String formatTimeWithOffset(long offsetMillis)
    {
        long serverTimeDiff = MyApplication.getServerTimeDiff();
        long currentUserTimeMillis = (new Date()).getTime();
        long newServerUnixMilliTime = currentUserTimeMillis - serverTimeDiff + offsetMillis;
        Date date = new Date();
        date.setTime(newServerUnixMilliTime);
        DateFormat formatter = new SimpleDateFormat("");
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        String formattedDateTime = formatter.format(date);
        Logger.debug("", serverTimeDiff, date.toString(), formattedDateTime);
        return formattedDateTime;
    }//.formatTimeWithOffset

    /**
     * Gets the time until which <i>do not disturb</i> lasts for the given option, or null if the option is not supported.
     * */
    public static String getDoNotDisturbUntil(String silentType)
    {
        switch(silentType)
        {
            case "Do not disturb 1 Hour":
                return formatTimeWithOffset(60*60*1000);
            case "Do not disturb 12 Hours":
                return formatTimeWithOffset(60*60*1000*12);
            case "Do not disturb 1 Day":
                return formatTimeWithOffset(60*60*1000*24);
        }
        return null;
    }//.getDoNotDisturbUntil(String)

    /**
     * Gets the date part (yyyy-MM-dd) of the input date time, or null if it can't be parsed.
     * */
    public static String formatDateOnly(String utcDateTime)
    {
        String formattedDate = null;
        try
        {
            DateFormat formatter = new SimpleDateFormat("", Locale.US);
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date unixDate = formatter.parse(utcDateTime);
            formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            formattedDate = formatter.format(unixDate);
        }
        catch (ParseException pe)
        {
            pe.printStackTrace();
        }
        return formattedDate;
    }//.formatDateOnly

    /**
     * Gets <i>UTC</i> hour from input date time.
     * @param utcDateTime date time in <i>UTC</i> format
     * @return <i>hour</i> as in 24h format, or -1 if it can't be parsed
     * */
    public static int getUtcHour(String utcDateTime)
    {
        try
        {
            DateFormat formatter = new SimpleDateFormat("", Locale.US);
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date unixDate = formatter.parse(utcDateTime);//parse to obtain universal time date
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));//Zone Universal Coordinated Time
            cal.setTime(unixDate);
            return cal.get(Calendar.HOUR_OF_DAY);
        }
        catch (ParseException pe)
        {
            pe.printStackTrace();
        }
        return -1;
    }//.getUtcHour

    public static boolean isInNightHours(String country)
    {
        int hour = getHourOfDayInZone(country);
        return hour >= 22 || (hour >= 0 && hour <= 5);
    }//.isInNightHours

    public static boolean isInDaytimeHours(String country)
    {
        int hour = getHourOfDayInZone(country);
        return hour >= 8 && hour <= 17;
    }//.isInDaytimeHours
}//.DateUtils2.java
