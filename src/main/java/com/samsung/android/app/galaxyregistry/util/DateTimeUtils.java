/*
 * Formats timestamps as locale-aware date and time text. It picks between time only, date, or date
 * with year, and builds the date parts in a day/month/year order chosen from the default locale
 * and layout direction. The date part is built by ordering the year, month and day pieces from
 * getStringYMD. Korean, Japanese and Chinese locales get their own unit suffixes and put the date
 * before the time. For right-to-left layouts, directional marks keep the time digits reading left
 * to right. Static state is shared across calls: a cached date order, a single Calendar guarded by
 * synchronization, and a one-entry cache of the last time-only result.
 */
package com.samsung.android.app.galaxyregistry.util;

import android.content.Context;
import android.content.res.Configuration;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.text.format.Time;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class DateTimeUtils {

    /**
     * Holds the last computed date order. It is rebuilt only when the best date pattern for the
     * default locale changes.
     */
    private static char[] sDateOrder;
    /**
     * Starts as the literal text "null" so that the first real pattern seen counts as a change.
     */
    private static String sOldDateOrderValue = "null";
    /**
     * One Calendar shared by all callers. getStringYMD locks it before setting its time, so
     * concurrent calls cannot see each other's timestamps.
     */
    private static final Calendar sNow = Calendar.getInstance();

    private static final String YEAR_UNIT_KOREA = "년";
    private static final String DAY_UNIT_KOREA = "일";
    private static final String YEAR_UNIT_JAPAN = "年";
    private static final String DAY_UNIT_JAPAN = "日";
    private static final String DAY_UNIT_CHINA = "日";
    private static final String YEAR_UNIT_CHINA = "年";
    private static final String DAY_UNIT_GERMAN = ".";

    public static final char LEFT_TO_RIGHT_MARK = '\u200E';
    public static final char RIGHT_TO_LEFT_MARK = '\u200F';

    /**
     * Only the day number before the first '/' is taken from this format. SimpleDateFormat keeps
     * state and is not thread-safe, so it is used only inside the locked block in getStringYMD.
     */
    private static final SimpleDateFormat DEFAULT_FORMAT = new SimpleDateFormat("d/MM/yyyy E");

    private static final int TIME_FORMAT_FLAGS = DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_CAP_AMPM
            | DateUtils.FORMAT_NO_NOON | DateUtils.FORMAT_NO_MIDNIGHT;

    /**
     * Chooses how much to show based on where the stamp sits relative to now. A different year
     * shows date and year with no time, the same year but another day shows the date, and the same
     * day shows only the time.
     */
    public static String formatDateTimeStampString(Context context, long timeStamp) {
        Time myTime = new Time();
        myTime.set(timeStamp);
        Time nowTime = new Time();
        nowTime.setToNow();
        int format = DateUtils.FORMAT_SHOW_TIME;
        if (myTime.year != nowTime.year) {
            format = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR;
        } else if (myTime.yearDay != nowTime.yearDay) {
            format = DateUtils.FORMAT_SHOW_DATE;
        }
        return formatDateTime(context, timeStamp, format | DateUtils.FORMAT_CAP_AMPM | DateUtils.FORMAT_NO_NOON | DateUtils.FORMAT_NO_MIDNIGHT);
    }

    public static String formatTimeStampString(Context context, long timeStamp) {
        return formatDateTime(context, timeStamp, TIME_FORMAT_FLAGS);
    }

    /**
     * Returns the cached string when the time, flags, order, time zone, locale and 24-hour setting
     * all match the last stored time-only result. Only the time-only branch below writes to that
     * cache.
     */
    public static String formatDateTime(Context context, long when, int flags) {
        char[] dateOrder = getDateFormatOrder(context);
        if (CachedDate.equals(when, flags, dateOrder, context)) {
            return CachedDate.getDateTime();
        }

        boolean showTime = (flags & DateUtils.FORMAT_SHOW_TIME) == DateUtils.FORMAT_SHOW_TIME;
        boolean showYear = (flags & DateUtils.FORMAT_SHOW_YEAR) == DateUtils.FORMAT_SHOW_YEAR;
        boolean showDay = (flags & DateUtils.FORMAT_SHOW_DATE) == DateUtils.FORMAT_SHOW_DATE;
        StringBuffer stringBuffer = new StringBuffer();

        if (showTime) {
            // In a right-to-left layout, a right-to-left mark followed by a left-to-right mark
            // starts the time, so the clock text keeps its left-to-right order.
            if (isRTL(context)) {
                stringBuffer.append(RIGHT_TO_LEFT_MARK);
                stringBuffer.append(LEFT_TO_RIGHT_MARK);
            }
            stringBuffer.append(DateUtils.formatDateTime(context, when, TIME_FORMAT_FLAGS));
        }
        if (!showYear && !showDay) {
            final String result = stringBuffer.toString();
            CachedDate.update(when, flags, dateOrder, result, context);
            return result;
        }

        if (showTime) {
            stringBuffer.append(LEFT_TO_RIGHT_MARK);
        }

        if (showTime) {
            stringBuffer.append(',');
            stringBuffer.append(' ');
        }
        if (isRTL(context)) {
            stringBuffer.append(RIGHT_TO_LEFT_MARK);
        }
        // For Korean, Japanese and Chinese this clears the time and separator added above. The
        // date is then written first, and the time is added again after it.
        if (isLocaleUsingDateTimeOrder()) {
            stringBuffer.setLength(0);
        }
        appendByOrder(context, dateOrder, when, showYear, showDay, stringBuffer);

        // Japanese joins the time to the date with a single space. The other date-first locales
        // use a comma and a space. Other locales already have the time at the front.
        if (Locale.JAPANESE.getLanguage().equals(Locale.getDefault().getLanguage())) {
            if (showTime) {
                stringBuffer.append(' ').append(DateUtils.formatDateTime(context, when, TIME_FORMAT_FLAGS));
            }
        } else if (isLocaleUsingDateTimeOrder()) {
            if (showTime) {
                stringBuffer.append(", ").append(DateUtils.formatDateTime(context, when, TIME_FORMAT_FLAGS));
            }
        }

        return stringBuffer.toString();
    }

    /**
     * When the pattern has changed, the nested getDateFormatOrder call sees it as unchanged and
     * gets the previous cached order back. On the first call that order is null, so the result is
     * "dMy" adjusted for locale.
     */
    private static char[] getNewDateFormatOrder(Context context) {
        String bestDateTimePattern = DateFormat.getBestDateTimePattern(Locale.getDefault(), "yyyyMMMdd");
        if (bestDateTimePattern == null) {
            return sDateOrder = getDateFormatOrder(context);
        }
        if (!sOldDateOrderValue.equals(bestDateTimePattern)) {
            sOldDateOrderValue = bestDateTimePattern;
            sDateOrder = getDateFormatOrder(context);
        }
        return sDateOrder;
    }

    /**
     * Korean, Japanese and Chinese always use year-month-day. Right-to-left layouts in any other
     * language use day-month-year. Every other case keeps the cached order, or "dMy" if there is
     * none.
     */
    private static char[] getDateFormatOrder(Context context) {
        char[] charArray = getNewDateFormatOrder(context);
        if (charArray == null) {
            charArray = "dMy".toCharArray();
        }
        String language = Locale.getDefault().getLanguage();
        if (!Locale.KOREAN.getLanguage().equals(language) && !Locale.JAPANESE.getLanguage().equals(language) && !Locale.CHINESE.getLanguage().equals(language)) {
            if (isRTL(context)) {
                return "dMy".toCharArray();
            }
            return charArray;
        }
        return "yMd".toCharArray();
    }

    public static boolean isLocaleUsingDateTimeOrder() {
        String language = Locale.getDefault().getLanguage();
        return Locale.KOREAN.getLanguage().equals(language) || Locale.JAPANESE.getLanguage().equals(language) || Locale.CHINA.getLanguage().equals(language) || Locale.CHINESE.getLanguage().equals(language) || Locale.TAIWAN.getLanguage().equals(language) || Locale.SIMPLIFIED_CHINESE.getLanguage().equals(language);
    }

    /**
     * Walks the order and appends each piece that is enabled: 'y' gives the year, and 'M' and 'd'
     * give month and day (both controlled by showDay). Each appended piece sets the separator for
     * the next one, which is a space, or nothing for Japanese. For example, "dMy" in English with
     * both flags gives "5 Mar 2024".
     */
    private static void appendByOrder(Context context, char[] order, long timeStamp, boolean showYear, boolean showDay, StringBuffer stringBuffer) {
        String[] ymd = getStringYMD(context, timeStamp, showYear, showDay);
        String space = "";
        boolean isJapanese = Locale.JAPANESE.getLanguage().equals(Locale.getDefault().getLanguage());
        for (char c : order) {
            if (c != 'M') {
                if (c != 'd') {
                    if (c == 'y' && showYear) {
                        stringBuffer.append(space);
                        stringBuffer.append(ymd[0]);
                        space = isJapanese ? "" : " ";
                    }
                } else if (showDay) {
                    stringBuffer.append(space);
                    stringBuffer.append(ymd[2]);
                    space = isJapanese ? "" : " ";
                }
            } else if (showDay) {
                stringBuffer.append(space);
                stringBuffer.append(ymd[1]);
                if (!isJapanese) {
                    space = " ";
                } else {
                    space = "";
                }
            }
        }
    }

    /**
     * Entries are year, month and day, left empty when not requested. In a right-to-left layout
     * the year is bare digits and the day gets a leading space, both taken from a "yyyy-MM-dd"
     * split. In other layouts the locale's unit is appended to each.
     */
    private static String[] getStringYMD(Context context, long timeStamp, boolean showYear, boolean showDay) {
        String[] ymd = {"", "", ""};
        Calendar calendar = sNow;
        synchronized (calendar) {

            calendar.setTimeInMillis(timeStamp);

            if (isRTL(context)) {
                String[] values = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(timeStamp).split("-");

                if (showYear) {
                    ymd[0] = values[0];
                }
                if (showDay) {
                    ymd[2] = " " + values[2];
                }
            }

            if (showYear && !isRTL(context)) {
                ymd[0] = calendar.get(Calendar.YEAR) + getYearUnit();
            }

            if (showDay) {
                ymd[1] = DateUtils.getMonthString(calendar.get(Calendar.MONTH), DateUtils.FORMAT_ABBREV_MONTH);
                if (!isRTL(context)) {
                    // The day is the text before the first '/'. For example, "5/03/..." gives "5",
                    // which becomes "5." in German.
                    String result = DEFAULT_FORMAT.format(timeStamp);
                    if (!result.isEmpty()) {
                        ymd[2] = result.substring(0, result.indexOf('/')) + getDayUnit();
                    } else {
                        ymd[2] = calendar.get(Calendar.DATE) + getDayUnit();
                    }
                }
            }
        }
        return ymd;
    }

    private static String getYearUnit() {
        String language = Locale.getDefault().getLanguage();
        if (Locale.KOREAN.getLanguage().equals(language)) {
            return YEAR_UNIT_KOREA;
        }
        if (Locale.JAPANESE.getLanguage().equals(language)) {
            return YEAR_UNIT_JAPAN;
        }
        if (Locale.CHINA.getLanguage().equals(language) || Locale.CHINESE.getLanguage().equals(language) || Locale.TAIWAN.getLanguage().equals(language) || Locale.SIMPLIFIED_CHINESE.getLanguage().equals(language)) {
            return YEAR_UNIT_CHINA;
        }
        return "";
    }

    private static String getDayUnit() {
        String language = Locale.getDefault().getLanguage();
        if (Locale.KOREAN.getLanguage().equals(language)) {
            return DAY_UNIT_KOREA;
        }
        if (Locale.JAPANESE.getLanguage().equals(language)) {
            return DAY_UNIT_JAPAN;
        }
        if (Locale.CHINA.getLanguage().equals(language) || Locale.CHINESE.getLanguage().equals(language) || Locale.TAIWAN.getLanguage().equals(language) || Locale.SIMPLIFIED_CHINESE.getLanguage().equals(language)) {
            return DAY_UNIT_CHINA;
        }
        if (Locale.GERMAN.getLanguage().equals(language) || Locale.GERMANY.getLanguage().equals(language)) {
            return DAY_UNIT_GERMAN;
        }
        return "";
    }

    /**
     * Reads the layout-direction bits from the current configuration's screenLayout.
     */
    public static boolean isRTL(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_LAYOUTDIR_MASK)
                == Configuration.SCREENLAYOUT_LAYOUTDIR_RTL;
    }

    /**
     * Remembers one time-only result together with every input that affects it. A change in the
     * time zone, locale or 24-hour setting makes the cached entry miss.
     */
    private static class CachedDate {
        private static long sWhen = -1;
        private static int sFormatFlags = -1;
        private static char[] sOrder = new char[3];
        private static String sDateTime;
        private static boolean s24HR;
        private static Locale sLocale;
        private static String sTimeZone;

        public static boolean equals(long when, int flags, char[] order, Context context) {
            if (when != sWhen) {
                return false;
            }
            if (order == null) {
                return sOrder == null;
            }
            if (flags != sFormatFlags) {
                return false;
            }
            String id = TimeZone.getDefault().getID();
            if (sTimeZone == null || !sTimeZone.equals(id)) {
                return false;
            }
            Locale locale = Locale.getDefault();
            if (sLocale == null || !sLocale.equals(locale)) {
                return false;
            }
            if (s24HR != DateFormat.is24HourFormat(context)) {
                return false;
            }
            int length = order.length;
            for (int i = 0; i < length; i++) {
                if (order[i] != sOrder[i]) {
                    return false;
                }
            }
            return true;
        }

        public static void update(long when, int flags, char[] order, String result, Context context) {
            sWhen = when;
            sFormatFlags = flags;
            sOrder = order;
            sDateTime = result;
            s24HR = DateFormat.is24HourFormat(context);
            sLocale = Locale.getDefault();
            sTimeZone = TimeZone.getDefault().getID();
        }

        public static String getDateTime() {
            return sDateTime;
        }
    }
}
