// Stand-in for com.blankj.utilcode.util.TimeUtils (AndroidUtilCode): date formatting and spans.
package com.blankj.utilcode.util;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

public final class TimeUtils {

    private static final String[] CHINESE_WEEK =
            {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    private TimeUtils() {
    }

    public static String millis2String(long millis, DateFormat format) {
        return format.format(new Date(millis));
    }

    /** "星期一".."星期日" for the date's day of the week. */
    public static String getChineseWeek(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return CHINESE_WEEK[calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY];
    }

    /** date1 minus date2 in whole units (a TimeConstants value in milliseconds), truncated. */
    public static long getTimeSpan(Date date1, Date date2, int unit) {
        return (date1.getTime() - date2.getTime()) / unit;
    }
}
