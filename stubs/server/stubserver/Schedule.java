/*
 * Part of the network stand-in (stubs/server): turns a daily line-up of the data files
 * (["HH:mm", "title"] pairs) into the programmes of one date, in the JVM's time zone as the
 * app's TimeUtil uses it. A "{n}" in a title becomes a per-day episode number, so days differ.
 * Used by the CNTV programme guide, replays and the FM schedule.
 */
package stubserver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public final class Schedule {

    private Schedule() {
    }

    /** One programme: [start, end) in epoch milliseconds. */
    public static final class Item {
        public final int index;
        public final long start;
        public final long end;
        public final String title;

        Item(int index, long start, long end, String title) {
            this.index = index;
            this.start = start;
            this.end = end;
            this.title = title;
        }

        public boolean isLive(long now) {
            return start <= now && now < end;
        }
    }

    /** Midnight of the date "yyyyMMdd" (also "yyyy-MM-dd"), or null when not a date. */
    public static Calendar parseDay(String s) {
        String t = s == null ? "" : s.trim().replace("-", "");
        if (!t.matches("\\d{8}")) {
            return null;
        }
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
        f.setLenient(false);
        try {
            Calendar c = Calendar.getInstance();
            c.setTime(f.parse(t));
            return c;
        } catch (ParseException e) {
            return null;
        }
    }

    /** Midnight of today plus offset days. */
    public static Calendar day(int offset) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DATE, offset);
        return c;
    }

    public static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }

    /** Parses "yyyyMMddHHmm" and similar fixed patterns; -1 when it does not parse. */
    public static long parse(String pattern, String s) {
        SimpleDateFormat f = new SimpleDateFormat(pattern);
        f.setLenient(false);
        try {
            return f.parse(s).getTime();
        } catch (ParseException e) {
            return -1;
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** The programmes of the given date from a line-up of ["HH:mm", "title"] pairs. */
    public static List<Item> programmes(List<Object> lineup, Calendar midnight) {
        long dayStart = midnight.getTimeInMillis();
        Calendar next = (Calendar) midnight.clone();
        next.add(Calendar.DATE, 1);
        long dayEnd = next.getTimeInMillis();
        long dayNumber = Math.floorDiv(dayStart + midnight.get(Calendar.ZONE_OFFSET) + midnight.get(Calendar.DST_OFFSET), 86400000L);
        List<long[]> starts = new ArrayList<long[]>();
        List<String> titles = new ArrayList<String>();
        for (Object o : lineup) {
            List<?> pair = (List<?>) o;
            String[] hm = String.valueOf(pair.get(0)).split(":");
            Calendar c = (Calendar) midnight.clone();
            c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hm[0]));
            c.set(Calendar.MINUTE, Integer.parseInt(hm[1]));
            starts.add(new long[]{c.getTimeInMillis()});
            String title = String.valueOf(pair.get(1));
            titles.add(title.replace("{n}", String.valueOf(Math.floorMod(dayNumber, 40) + 1)));
        }
        List<Item> items = new ArrayList<Item>();
        for (int i = 0; i < starts.size(); i++) {
            long s = starts.get(i)[0];
            long e = i + 1 < starts.size() ? starts.get(i + 1)[0] : dayEnd;
            items.add(new Item(i, s, e, titles.get(i)));
        }
        return items;
    }

    /** "HH:mm:ss" of a time of day; the next midnight is written 23:59:59 as guides do. */
    public static String hms(long millis, Calendar midnight) {
        Calendar next = (Calendar) midnight.clone();
        next.add(Calendar.DATE, 1);
        if (millis >= next.getTimeInMillis()) {
            return "23:59:59";
        }
        return format("HH:mm:ss", millis);
    }
}
