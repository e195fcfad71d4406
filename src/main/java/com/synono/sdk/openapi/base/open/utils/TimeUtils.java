/*
 * Small time helpers built on the device clock, the default time zone and the default locale.
 */
package com.synono.sdk.openapi.base.open.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    /**
     * 当前时间戳（毫秒）
     */
    public static long getTimeStamp() {
        return System.currentTimeMillis();
    }

    /**
     * millis 是否与今天同一天
     */
    public static boolean isSameDay(long millis) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(millis);
        Calendar today = Calendar.getInstance();
        // Both calendars use the default time zone. Example: 23:59 yesterday and now differ in
        // DAY_OF_YEAR, so the result is false; the same date one year earlier differs in YEAR.
        return day.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                && day.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * 毫秒转日期，如 2024-01-31
     */
    public static String timeMillisTransformDateByDay(long millis) {
        // A new SimpleDateFormat per call avoids sharing an instance of that non-thread-safe
        // class.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(millis));
    }
}
