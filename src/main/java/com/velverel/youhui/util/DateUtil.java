/*
 * Formats the current date, dates a number of days back, and lists of consecutive days, each with
 * a new SimpleDateFormat in the device's default time zone. rangeToToday chains daysAgo and today
 * into dateRange, which parses both ends and lets formatRange walk day by day. The timestamp
 * helpers turn seconds or milliseconds into text, and convertDate rewrites a string from a given
 * pattern into yyyy-MM-dd.
 */
package com.velverel.youhui.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DateUtil {

    /**
     * 获取当前时间
     * @return String
     */
    public static String today() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        return f.format(Calendar.getInstance().getTime());
    }

    /**
     * The pattern is applied to the current moment, so a pattern with time fields also shows the
     * current time.
     */
    public static String formatNow(String format) {
        SimpleDateFormat f = new SimpleDateFormat(format);
        return f.format(Calendar.getInstance().getTime());
    }

    /**
     * 获取当前时间 中文
     * @return String
     */
    public static String todayChinese() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy年MM月dd日");
        return f.format(Calendar.getInstance().getTime());
    }

    /**
     * 获取前n天日期、默认yyyy-MM-dd格式
     * @param days
     * @return
     */
    public static String daysAgo(int days) {
        return formatDaysAgo(days, "yyyy-MM-dd");
    }

    /**
     * 获取前n天日期
     * @param days
     * @param pattern
     * @return
     */
    public static String formatDaysAgo(int days, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        Calendar cal = Calendar.getInstance();
        // Subtracting days moves back across month and year bounds; a negative count gives a
        // future date.
        cal.add(Calendar.DATE, -days);
        return format.format(cal.getTime());
    }

    /**
     * 取得指定日期gapDays天前至今的日期
     * @param gapDays 向前gapDays天
     * @param format 时间格式
     * @return 指定日期gapDays天前至今的日期
     */
    public static ArrayList<String> rangeToToday(int gapDays, String format) {
        if (TextUtils.isEmpty(format)) {
            format = "yyyy-MM-dd";
        }
        // Both ends are passed as yyyy-MM-dd strings regardless of format; gapDays 2 yields three
        // entries: two days ago, yesterday and today.
        return DateUtil.dateRange(DateUtil.daysAgo(gapDays), today() , format);
    }

    public static ArrayList<String> dateRange(String start,String end, String pattern) {
        Logger.error("start == "+start + " &end== " + end);
        // Input is always parsed as yyyy-MM-dd; pattern only shapes the output strings.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date d1 = null;
        Date d2 = null;
        try {
            d1 = formatter.parse(start);
            d2 = formatter.parse(end);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return formatRange(d1, d2, pattern);
    }

    // 列出日期区间内的每一天
    public static ArrayList<String> formatRange(Date d1, Date d2 , String pattern) {
        List<Date> dateList = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(d1);
        // Steps one day at a time from d1 while still before d2, then appends d2 itself. With both
        // at midnight the walk stops exactly on d2, so it appears once. When d1 is on or after d2,
        // the list holds only d2.
        while (d2.after(calendar.getTime())) {
            dateList.add(calendar.getTime());
            calendar.add(Calendar.DATE, 1);
        }
        dateList.add(d2);
        ArrayList<String> dateStringList = new ArrayList<>();
        for (int i = 0; i < dateList.size(); i++) {
            dateStringList.add(new SimpleDateFormat(pattern).format(dateList.get(i)));
        }
        return dateStringList;
    }


    /**
     * 时间戳格式化
     * @param time
     */
    public static String formatTimestamp(String time, String pattern) {
        if (TextUtils.isEmpty(pattern)) pattern = "yyyy-MM-dd";
        // time is in seconds, hence the factor of 1000; null, empty or "0" gives an empty string.
        return (!(TextUtils.isEmpty(time) || time.equals("0"))) ? new SimpleDateFormat(pattern).format(new Date(Long.parseLong(time) * 1000)) : "";
    }

    /**
     * 毫秒时间格式化
     * @param time
     */
    public static String formatMillis(long time, String pattern) {
        if (TextUtils.isEmpty(pattern)) pattern = "yyyy-MM-dd";
        // Zero or negative millis give an empty string.
        return (time > 0) ? new SimpleDateFormat(pattern).format(new Date(time)) : "";
    }

    /**
     * 日期格式转换
     *
     * @param time
     * @param pattern
     * @return
     */
    public static String convertDate(String time, String pattern) {
        if (TextUtils.isEmpty(pattern)) pattern = "yyyy-MM-dd";
        String convertTime = "";
        // Parses time with pattern and reformats it as yyyy-MM-dd, so pattern yyyyMMdd turns eight
        // digits into the dashed form; a parse failure returns an empty string.
        SimpleDateFormat srcFormat = new SimpleDateFormat(pattern);
        try {
            Date date = srcFormat.parse(time);
            convertTime = new SimpleDateFormat("yyyy-MM-dd").format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return convertTime;
    }
}
