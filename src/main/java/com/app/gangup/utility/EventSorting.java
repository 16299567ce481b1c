package com.app.gangup.utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date formats of the Graph event times and the edges of the sections of the events list. A week
 * runs from Monday to Sunday. The sections are this week, next week, the rest of the month in
 * which next week ends ("later in"), and everything after ("next month").
 */
public class EventSorting {

    private static final String DATE_TIME_ZONE_PATTERN = "yyyy-MM-dd'T'HH:mm:ssZ";

    /**
     * Local time without a zone, e.g. "2024-05-03T19:00:00"; used for the since and until of
     * event searches.
     */
    public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
    /**
     * The Graph format of event times, e.g. "2024-05-03T19:00:00+0530".
     */
    public static final SimpleDateFormat dateTimeZoneFormat = new SimpleDateFormat(DATE_TIME_ZONE_PATTERN, Locale.US);
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    private EventSorting() {
    }

    /**
     * @return the coming Sunday (today when today is Sunday) at 23:59:59.999
     */
    public static Date getLastDateOfThisWeek() {
        return lastDateOfThisWeek().getTime();
    }

    /**
     * @return the coming Monday at 00:00
     */
    public static Date getFirstDateOfNextWeek() {
        Calendar calendar = lastDateOfThisWeek();
        calendar.add(Calendar.DATE, 1);
        setStartOfDay(calendar);
        return calendar.getTime();
    }

    /**
     * @return the Sunday after the coming one at 23:59:59.999
     */
    public static Date getLastDateOfNextWeek() {
        return lastDateOfNextWeek().getTime();
    }

    /**
     * @return the Monday after next week at 00:00
     */
    public static Date getFirstDateOfLaterThisMonth() {
        Calendar calendar = lastDateOfNextWeek();
        calendar.add(Calendar.DATE, 1);
        setStartOfDay(calendar);
        return calendar.getTime();
    }

    /**
     * @return the last day of the month in which next week ends, at 23:59:59.999 (before
     * {@link #getFirstDateOfLaterThisMonth()} when next week ends on the last day of a month)
     */
    public static Date getLastDateOfLaterThisMonth() {
        Calendar calendar = lastDateOfNextWeek();
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return calendar.getTime();
    }

    /**
     * @return the month (Calendar.MONTH, 0 = January) of {@link #getLastDateOfNextWeek()}
     */
    public static int getMonthOfLastDateOfNextWeek() {
        return lastDateOfNextWeek().get(Calendar.MONTH);
    }

    /**
     * @param month a Calendar.MONTH value, which may be 12 (January of the next year)
     * @return the last moment of that month, the first such month from now, in
     * {@link #dateTimeFormat}
     */
    public static String getUntilDateForEventSearch(int month) {
        Calendar calendar = Calendar.getInstance();
        int currentMonth = calendar.get(Calendar.MONTH);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.MONTH, month);
        if (month < currentMonth) {
            calendar.add(Calendar.YEAR, 1);
        }
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        setEndOfDay(calendar);
        return dateTimeFormat.format(calendar.getTime());
    }

    /**
     * @return the English ordinal suffix of a day of the month: "st", "nd", "rd" or "th"
     */
    public static String getDayOfMonthSuffix(int day) {
        if (day >= 11 && day <= 13) {
            return "th";
        }
        switch (day % 10) {
            case 1:
                return "st";
            case 2:
                return "nd";
            case 3:
                return "rd";
            default:
                return "th";
        }
    }

    /**
     * Orders two Graph start times. Times that can't be parsed go last, in text order.
     */
    public static int compareStartTimes(String startTime, String otherStartTime) {
        Date date = parseDateTimeZone(startTime);
        Date otherDate = parseDateTimeZone(otherStartTime);
        if (date != null && otherDate != null) {
            return date.compareTo(otherDate);
        }
        if (date != null) {
            return -1;
        }
        if (otherDate != null) {
            return 1;
        }
        return String.valueOf(startTime).compareTo(String.valueOf(otherStartTime));
    }

    private static Date parseDateTimeZone(String dateString) {
        if (dateString == null) {
            return null;
        }
        try {
            // A formatter of its own: the shared one is not thread safe.
            return new SimpleDateFormat(DATE_TIME_ZONE_PATTERN, Locale.US).parse(dateString);
        } catch (ParseException e) {
            return null;
        }
    }

    private static Calendar lastDateOfThisWeek() {
        Calendar calendar = Calendar.getInstance();
        int daysToSunday = (Calendar.SUNDAY - calendar.get(Calendar.DAY_OF_WEEK) + 7) % 7;
        calendar.add(Calendar.DATE, daysToSunday);
        setEndOfDay(calendar);
        return calendar;
    }

    private static Calendar lastDateOfNextWeek() {
        Calendar calendar = lastDateOfThisWeek();
        calendar.add(Calendar.DATE, 7);
        return calendar;
    }

    private static void setStartOfDay(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    private static void setEndOfDay(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
    }
}
