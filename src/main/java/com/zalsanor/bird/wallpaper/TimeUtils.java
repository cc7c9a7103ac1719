/*
 * Converts between RSS-style date text and Date, and renders a date relative to now. A new
 * formatter is made on each call, because SimpleDateFormat keeps mutable parsing state between
 * calls.
 */
package com.zalsanor.bird.wallpaper;

import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class TimeUtils {
    private static SimpleDateFormat rssFormat() {
        // The US locale keeps English day and month names whatever the device language is.
        return new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
    }

    public static String getNowString() {
        return rssFormat().format(new Date());
    }

    public static Date parseDate(String text) {
        try {
            return rssFormat().parse(text);
        } catch (ParseException e) {
            // Text that cannot be parsed gives null.
            return null;
        }
    }

    public static String formatDate(Date date, Date now) {
        // With minute resolution, spans shorter than a minute are not shown in seconds.
        return DateUtils.getRelativeTimeSpanString(date.getTime(), now.getTime(), DateUtils.MINUTE_IN_MILLIS).toString();
    }
}
