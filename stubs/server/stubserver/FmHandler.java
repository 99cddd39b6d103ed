/*
 * Part of the network stand-in (stubs/server): FM radio, from stubs/data/fm.json.
 *   api2.qingting.fm /v6/media/channellives/<channel>/programs/day/<d>[/<d>...]
 *       {code, data: {"<d>": [{id, title, start_time, end_time, duration}]}} where d is the day of
 *       the week (1 = Sunday .. 7 = Saturday, as TimeUtil.getWeekDay) of a date within three days
 *       of today; the programmes come from the station's daily line-up.
 *   fm.example /live/<channel>.mp3                             the station's live audio
 *   fm.example /replay/<channel>/<yyyyMMdd>/<HHmm>-<HHmm>.mp3  a past programme
 */
package stubserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FmHandler extends HostHandler {

    static final String FILE = "fm.json";
    private static final Pattern PROGRAMS = Pattern.compile("/v6/media/channellives/([^/]+)/programs/day/(\\d+(?:/\\d+)*)/?");
    private static final Pattern LIVE = Pattern.compile("/live/([^/]+)\\.mp3");
    private static final Pattern REPLAY = Pattern.compile("/replay/([^/]+)/(\\d{8})/(\\d{4})-(\\d{4})\\.mp3");

    @Override
    public String[] hosts() {
        return new String[]{"api2.qingting.fm", "fm.example"};
    }

    @Override
    public void handle(Req r) throws IOException {
        Matcher m;
        if (r.host.equals("api2.qingting.fm") && (m = PROGRAMS.matcher(r.path)).matches()) {
            programs(r, m);
        } else if (r.host.equals("fm.example") && (m = LIVE.matcher(r.path)).matches()) {
            live(r, m);
        } else if (r.host.equals("fm.example") && (m = REPLAY.matcher(r.path)).matches()) {
            replay(r, m);
        } else {
            r.notFound(r.host + r.path);
        }
    }

    static Map<String, Object> station(String id) throws IOException {
        for (Map<String, Object> s : Json.maps(Data.load(FILE), "stations")) {
            if (Json.str(s, "id").equals(id)) {
                return s;
            }
        }
        return null;
    }

    static List<Schedule.Item> programmes(Map<String, Object> station, Calendar day) throws IOException {
        List<Object> lineup = Json.list(Json.map(Data.load(FILE), "lineups"), Json.str(station, "lineup"));
        return Schedule.programmes(lineup, day);
    }

    /** The date within three days of today whose day of the week (1 = Sunday) is weekDay. */
    static Calendar dateOfWeekDay(int weekDay) {
        for (int off = -3; off <= 3; off++) {
            Calendar c = Schedule.day(off);
            if (c.get(Calendar.DAY_OF_WEEK) == weekDay) {
                return c;
            }
        }
        return null;
    }

    private void programs(Req r, Matcher m) throws IOException {
        Map<String, Object> s = station(m.group(1));
        if (s == null) {
            r.notFound("channel " + m.group(1));
            return;
        }
        Map<String, Object> days = Json.obj();
        for (String d : m.group(2).split("/")) {
            Calendar day = dateOfWeekDay(Integer.parseInt(d));
            if (day == null) {
                r.notFound("day " + d);
                return;
            }
            List<Object> list = new ArrayList<Object>();
            for (Schedule.Item it : programmes(s, day)) {
                list.add(Json.obj(
                        "id", (long) (Integer.parseInt(Json.str(s, "id")) * 100 + it.index),
                        "title", it.title,
                        "start_time", Schedule.hms(it.start, day),
                        "end_time", Schedule.hms(it.end, day),
                        "duration", (it.end - it.start) / 1000,
                        "date", Schedule.format("yyyy-MM-dd", day.getTimeInMillis()),
                        "channel_id", Long.valueOf(Json.str(s, "id"))));
            }
            days.put(d, list);
        }
        r.json(Json.obj("code", 0L, "message", "ok", "data", days));
    }

    private void live(Req r, Matcher m) throws IOException {
        Map<String, Object> s = station(m.group(1));
        if (s == null) {
            r.notFound("channel " + m.group(1));
            return;
        }
        String title = Json.str(s, "name");
        for (Schedule.Item it : programmes(s, Schedule.day(0))) {
            if (it.isLive(System.currentTimeMillis())) {
                title = title + " - " + it.title;
            }
        }
        int seconds = (int) Json.num(Json.map(Data.load(FILE), "audio"), "liveSeconds", 2);
        r.bytes("audio/mpeg", Bytes.mp3(title, seconds));
    }

    private void replay(Req r, Matcher m) throws IOException {
        Map<String, Object> s = station(m.group(1));
        Calendar day = Schedule.parseDay(m.group(2));
        long start = Schedule.parse("yyyyMMddHHmm", m.group(2) + m.group(3));
        long end = Schedule.parse("yyyyMMddHHmm", m.group(2) + m.group(4));
        if (s == null || day == null || start < 0 || end < 0) {
            r.notFound(r.path);
            return;
        }
        if (start >= System.currentTimeMillis()) {
            r.notFound("not yet broadcast: " + r.path);
            return;
        }
        String title = null;
        for (Schedule.Item it : programmes(s, day)) {
            if (Schedule.format("HHmm", it.start).equals(m.group(3))) {
                title = Json.str(s, "name") + " - " + it.title;
            }
        }
        if (title == null) {
            r.notFound("no programme at " + m.group(3) + " on " + m.group(2));
            return;
        }
        int seconds = (int) Json.num(Json.map(Data.load(FILE), "audio"), "replaySeconds", 3);
        r.bytes("audio/mpeg", Bytes.mp3(title, seconds));
    }
}
