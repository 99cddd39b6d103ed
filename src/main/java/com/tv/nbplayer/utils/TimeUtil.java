/*
 * Date and time helpers that build a new SimpleDateFormat on each call, in the default time zone,
 * plus a stored install time. init reads the install timestamp from SharedPreferences or writes it
 * on first run, and getInstallTime returns the current time until init has set it. Other methods
 * format and parse dates, classify programmes as replay, live or upcoming against the clock, and
 * map day positions to yyyyMMdd dates and weekday numbers; getTimeFix and getPlayTime compare a
 * weekday string with getWeekDay(0..2) to choose which date prefixes a time of day.
 */
package com.tv.nbplayer.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tv.nbplayer.bean.LiveInfo;
import com.tv.nbplayer.fm.FMListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class TimeUtil {

    public static final String FORMAT_TIME = "yyyyMMdd";
    public static final String FORMAT_WEEK = "E";
    public static final int HUIKAN = -1;
    public static final int ZHIBO = 0;
    public static final int YUYUE = 1;
    private static long installTime = 0L;

    public static long getInstallTime() {
        if (installTime == 0) return System.currentTimeMillis();
        return installTime;
    }

    /**
     * The first call stores the current time under "Install_time" in the private "PlayerInfo"
     * preferences and later calls reuse it; commit writes synchronously.
     */
    public static void init(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("PlayerInfo", 0);
        installTime = preferences.getLong("Install_time", 0L);
        if (installTime == 0) {
            installTime = System.currentTimeMillis();
            preferences.edit().putLong("Install_time", installTime).commit();
        }
    }

    public static String getCurrentTime() {
        return getTime(System.currentTimeMillis());
    }

    public static String getTime(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date(time));
    }

    /**
     * Accepts seconds or milliseconds: a value with fewer than 13 digits is multiplied by 1000,
     * e.g. 1700000000 becomes 1700000000000, then formatted to the minute.
     */
    public static String getBackTime(long time) {
        String str = time + "";
        time = str.length() < 13 ? time * 1000 : time;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
        return sdf.format(new Date(time));
    }

    /**
     * @param format example: yyyy-MM-dd HH:mm:ss
     * @param time
     * @return
     * @throws Exception
     */
    public static long getTime(String format, String time)
            throws Exception {
        // parse throws ParseException, surfaced as the declared Exception, when the text does not
        // match the format.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Date date = sdf.parse(time);
        return date.getTime();
    }

    public static String getTime(String format, long time) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(new Date(time));
    }

    /**
     * 当前时间 之前的最后正在直播的那个
     *
     * @param backlivelist
     * @return
     */
    public static int getLiveTime(List<LiveInfo> backlivelist) {
        // Returns the index of the first entry whose start time equals its live start, or HUIKAN
        // (-1) for a null or empty list or no match, so callers must check for -1 before indexing.
        if (backlivelist == null || backlivelist.size() == 0)
            return HUIKAN;
        for (int i = 0; i < backlivelist.size(); i++) {
            LiveInfo info = backlivelist.get(i);
            if (info.getStartTime() == info.getLiveSt()) {
                return i;
            }
        }
        return HUIKAN;
    }

    /**
     * 0-当前回看时间，-1--前一天，0--当天，1--第二天
     *
     * @param
     * @return
     */
    public static String getDayTime(int day) {
        // Only offsets -3..3 move the date, e.g. 1 gives tomorrow; any other value such as 5 gives
        // today. The result is also printed to standard output.
        Calendar cal = Calendar.getInstance();
        switch (day) {
            case -1:
            case -2:
            case -3:
            case 0:
            case 1:
            case 2:
            case 3:
                cal.add(Calendar.DATE, day);
                break;
            default:
                cal.add(Calendar.DATE, 0);
                break;
        }
        Date date1 = cal.getTime();
        SimpleDateFormat format = new SimpleDateFormat(FORMAT_TIME);
        String time = format.format(date1);
        System.out.println("time:" + time);
        return time;
    }

    /**
     * 0 --直播， -1--回看， 1--預約
     *
     * @param info
     * @return
     */
    public static int getLiveType(LiveInfo info) {
        return getLiveType(info.getStartTime(), info.getEndTime());
    }

    /**
     * 0 --直播， -1--回看， 1--預約
     *
     * @return
     */
    public static int getLiveType(long start, long end) {
        // Both bounds must be epoch seconds, since now is divided by 1000. After end is HUIKAN,
        // strictly between start and end is ZHIBO, before start is YUYUE; when start is before
        // end, now exactly equal to start or end keeps the ZHIBO default.
        int re = ZHIBO;
        long now = System.currentTimeMillis() / 1000;
        // 当前播放的时间 大于 回看结束时间 就为回看
        if (now > end) {
            re = HUIKAN;
        } else if (now < end && now > start) {
            re = ZHIBO;
        } else if (now < start) {
            re = YUYUE;
        }
        return re;
    }

    /**
     * last must be epoch milliseconds; true only once more than 86,400,000 ms have passed.
     */
    public static boolean isOneDay(long last) {
        return System.currentTimeMillis() - last > 24 * 60 * 60 * 1000;
    }

    /**
     * 0 -- 前一天，1-当天，2--第二天
     *
     * @param day
     * @return
     */
    public static String getDateByPosition(int day) {
        // Adds day - 1 days to today, so 0 gives yesterday, 1 today and 2 tomorrow.
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, day - 1);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        String date = format.format(cal.getTime());
        return date;
    }

    /**
     * 0 -- 前一天，1-当天，2--第二天
     *
     * @param day
     * @return
     */
    public static String getWeekDay(int day) {
        String time = getDateByPosition(day);
        return getWeekDay(time);
    }

    // 获得周几 1 - 7 周日到周六
    public static String getWeekDay(String time) {
        // If parsing fails the stack trace is printed and the weekday of the current moment is
        // returned instead.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(format.parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return c.get(Calendar.DAY_OF_WEEK) + "";
    }

    /**
     * Adds duration seconds to an HH:mm:ss start with carries, e.g. "23:59:30" plus "90" gives
     * s=120, so 0 s and m=61, so 1 min and h=24, wrapped to "00:01:00". Only 24 is subtracted
     * once; either argument empty returns an empty string, and a start with fewer than three parts
     * throws ArrayIndexOutOfBoundsException.
     */
    public static String hebingTime(String broadcasttime, String duration) {
        String re = "";
        if (!TextUtils.isEmpty(broadcasttime) && !TextUtils.isEmpty(duration)) {
            String[] bts = broadcasttime.split(":");
            int dur = Integer.valueOf(duration);
            int h = 0;
            int m = 0;
            int s = 0;
            if (bts != null) {
                h = Integer.valueOf(bts[0]);
                m = Integer.valueOf(bts[1]);
                s = Integer.valueOf(bts[2]);
            }

            s += dur;
            if (s >= 60) {
                int hh = s / 60;
                s = s % 60;
                m += hh;
            }

            if (m >= 60) {
                int hh = m / 60;
                m = m % 60;
                h += hh;
            }

            if (h >= 24) {
                h -= 24;
            }

            re = time(h) + ":" + time(m) + ":" + time(s);
        }
        return re;
    }

    private static String time(int i) {
        String re = "";
        if (i < 10) re = "0" + i;
        else re = i + "";
        return re;
    }

    /**
     * 0 --前一天，1-当天，2--第二天
     */
    public static String getTimeFix(String dayofweek, String time) {
        // A dayofweek equal to yesterday's weekday joins the time to yesterday's date, otherwise
        // to today's. Each % in the output pattern becomes %s and is filled in order with M, D, h,
        // m and s, so the letters follow year, month, day, hour and minute. Any failure is logged
        // and an empty string is returned.
        Logger.debug("getWeekDay(0):" + getWeekDay(0) + " dayofweek:" + dayofweek);
        String re = "";
        String useTime = "";
        if (getWeekDay(0).equals(dayofweek)) useTime = getDayTime(-1) + time;
        else useTime = getDayTime(0) + time;

        try {
            Logger.debug("use time :" + useTime);
            long t = getTime("yyyyMMddHH:mm:SS", useTime);
            re = getTime("yy%MM%dd%HH%mm%SS", t);
            re = re.replace("%", "%s");
            re = String.format(re, "M", "D", "h", "m", "s");
        } catch (Exception e) {
            Logger.error(e);
        }
        return re;
    }

    /**
     * Yesterday's weekday always gives back and tomorrow's gives yuyue; for today the time is
     * parsed and compared with now over duration seconds: past the end is back, strictly inside is
     * live, before is yuyue. Any other weekday leaves useTime empty, so parsing throws and yuyue
     * is returned, as it is for a bad duration or now exactly at either boundary.
     */
    public static FMListener.FM getPlayTime(String dayofweek, String time, String duration) {
        String useTime = "";
        if (getWeekDay(0).equals(dayofweek)) return FMListener.FM.back;
        else if (getWeekDay(1).equals(dayofweek)) useTime = getDayTime(0) + time;
        else if (getWeekDay(2).equals(dayofweek)) return FMListener.FM.yuyue;

        try {
            long t = getTime("yyyyMMddHH:mm:ss", useTime);
            int dur = Integer.valueOf(duration) * 1000;
            long current = System.currentTimeMillis();
            if (current > (t + dur)) return FMListener.FM.back;
            else if (current > t && current < (t + dur)) return FMListener.FM.live;
            else if (current < t) return FMListener.FM.yuyue;
        } catch (Exception e) {
            Logger.error(e);

        }
        return FMListener.FM.yuyue;
    }
}
