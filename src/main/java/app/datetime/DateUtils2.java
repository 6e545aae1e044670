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
        DateFormat dt_formatter = new SimpleDateFormat("");
        dt_formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = new Date();
        long serverTimeDiff = MyApplication.getServerTimeDiff();
        long newServerUnixMilliTime = date.getTime() - serverTimeDiff;
        date.setTime(newServerUnixMilliTime);
        String str_DateTime = dt_formatter.format(date);
        Logger.debug("estimateServerDateTime: %s", str_DateTime);
        return str_DateTime;
    }//.getEstimatedServerDateTime()

    /**
     * Gets <i>current user device</i> date time in <i>UTC</i> format.
     * */
    public static String getCurrentUtcDateTime()
    {
        DateFormat dt_formatter = new SimpleDateFormat("");
        dt_formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date today = Calendar.getInstance().getTime();
        return dt_formatter.format(today);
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
    private static int getHourOfDayInZone(String strCountry__)
    {
        Date date__ = getEstimatedServerDate();
        String str_date__ = null;
        DateFormat dt_formatter__ = new SimpleDateFormat("yyyy-MM-dd HH:mm z");

        switch(strCountry__)
        {
            case "Kenya":
                dt_formatter__.setTimeZone(TimeZone.getTimeZone("Africa/Nairobi"));
                str_date__ = dt_formatter__.format(date__);
                Logger.info("", str_date__, str_date__.substring(11, 13));
                try
                {
                    return Integer.parseInt(str_date__.substring(11, 13));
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
    public static long getElapsedMillis(String lastTimeVisit_utc)
    {
        long elapsedMillis = 0;
        DateFormat dt_formatter = new SimpleDateFormat("");
        try
        {
            dt_formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date unix_time = dt_formatter.parse(lastTimeVisit_utc);
            Logger.debug("unix time %s", unix_time.toString());
            Date serverTimeNow = new Date();
            Logger.debug("unix time %s", serverTimeNow.toString());
            elapsedMillis = new Date().getTime() - unix_time.getTime();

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
        long newServerUnixMilliTime = currentUserTimeMillis + serverTimeDiff + offsetMillis;
        Date date = new Date();
        date.setTime(newServerUnixMilliTime);
        DateFormat dt_formatter = new SimpleDateFormat("");
        dt_formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        String str_DateTime = dt_formatter.format(date);
        Logger.debug("", serverTimeDiff, date.toString(), str_DateTime);
        return str_DateTime;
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
    public static String formatDateOnly(String input_Date_UTC)
    {
        String dateFormat = null;
        try
        {
            DateFormat dt_formatter = new SimpleDateFormat("", Locale.US);
            dt_formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date unixDate = dt_formatter.parse(input_Date_UTC);
            dt_formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            dt_formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            dateFormat = dt_formatter.format(unixDate);
        }
        catch (ParseException pe)
        {
            pe.printStackTrace();
        }
        return dateFormat;
    }//.formatDateOnly

    /**
     * Gets <i>UTC</i> hour from input date time.
     * @param input_Date_UTC date time in <i>UTC</i> format
     * @return <i>hour</i> as in 24h format, or -1 if it can't be parsed
     * */
    public static int getUtcHour(String input_Date_UTC)
    {
        try
        {
            DateFormat dt_formatter = new SimpleDateFormat("", Locale.US);
            dt_formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date unixDate = dt_formatter.parse(input_Date_UTC);//parse to obtain universal time date
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));//Zone Universal Coordinated Time
            cal.setTime(unixDate);
            int hourOfDay = cal.get(Calendar.HOUR_OF_DAY);
            return hourOfDay;
        }
        catch (ParseException pe)
        {
            pe.printStackTrace();
        }
        return -1;
    }//.getUtcHour

    public static boolean isInNightHours(String strCountry__)
    {
        int hour = getHourOfDayInZone(strCountry__);
        return hour >= 22 || hour <= 5;
    }//.isInNightHours

    public static boolean isInDaytimeHours(String strCountry__)
    {
        int hour = getHourOfDayInZone(strCountry__);
        return hour >= 8 && hour <= 17;
    }//.isInDaytimeHours
}//.DateUtils2.java
