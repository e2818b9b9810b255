/*
 * One static method compares a timestamp with the current clock and picks a phrase from fixed
 * bands of elapsed time.
 */
package com.dortania.findphonelost.activities.util;

import android.content.Context;

/**
 * Turns a last-seen timestamp into text such as "5 minutes ago".
 */
public class UserLastSeenTime {

    private static final long SECOND_MILLIS = 1000;
    private static final long MINUTE_MILLIS = 60 * SECOND_MILLIS;
    private static final long HOUR_MILLIS = 60 * MINUTE_MILLIS;
    private static final long DAY_MILLIS = 24 * HOUR_MILLIS;

    /**
     * A timestamp in seconds is taken as such and scaled to milliseconds. Returns null for a time
     * in the future or one that is not positive.
     */
    public static String getTimeAgo(long time, Context ctx) {
        // For example, 1,700,000,000 is below the threshold and becomes 1,700,000,000,000
        // milliseconds.
        if (time < 1000000000000L) {
            time *= SECOND_MILLIS;
        }
        long now = System.currentTimeMillis();
        if (time > now || time <= 0) {
            return null;
        }
        final long diff = now - time;
        if (diff < MINUTE_MILLIS) {
            return "just now";
        } else if (diff < 2 * MINUTE_MILLIS) {
            return "a minute ago";
        } else if (diff < 50 * MINUTE_MILLIS) {
            // Division truncates: 181,000 ms is 3.02 minutes and reads "3 minutes ago". From 50 to
            // 89 minutes, every value reads "an hour ago".
            return diff / MINUTE_MILLIS + " minutes ago";
        } else if (diff < 90 * MINUTE_MILLIS) {
            return "an hour ago";
        } else if (diff < 24 * HOUR_MILLIS) {
            // For example, 150 minutes gives 9,000,000 / 3,600,000 = 2, so "2 hours ago".
            return diff / HOUR_MILLIS + " hours ago";
        } else if (diff < 48 * HOUR_MILLIS) {
            return "yesterday";
        } else {
            // For example, 71 hours truncates to 2, so "2 days ago".
            return diff / DAY_MILLIS + " days ago";
        }
    }
}
