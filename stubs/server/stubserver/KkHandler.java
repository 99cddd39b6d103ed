/*
 * Part of the network stand-in (stubs/server): live-show rooms kk.example, from stubs/data/kk.json.
 *   /rooms?ordertype=N&page=P   kkjsonModel JSON {roomTotal, roomList:[kkroommodel]}; ordertype 0 =
 *                               most viewers first, 1 = latest start first; pages 0-based, 10 rooms.
 *   /room?roomId=N              {roomId, nickname, streamUrl} of that room (404 when unknown); the stream
 *                               http://media.example/live/kk<roomId>/index.m3u8 is served as a live stream.
 */
package stubserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class KkHandler extends HostHandler {

    @Override
    public String[] hosts() {
        return new String[]{"kk.example"};
    }

    /** The room of kk.json whose live stream is named stream ("kk" + roomId), or null. */
    static Map<String, Object> room(String stream) throws IOException {
        for (Map<String, Object> m : Json.maps(Data.load("kk.json"), "rooms")) {
            if (stream.equals("kk" + Json.num(m, "roomId", 0))) {
                return m;
            }
        }
        return null;
    }

    @Override
    public void handle(Req r) throws IOException {
        if (r.path.equals("/room")) {
            String stream = "kk" + r.q("roomId");
            Map<String, Object> room = room(stream);
            if (room == null) {
                r.notFound("room " + r.q("roomId"));
                return;
            }
            r.json(Json.obj("roomId", Json.num(room, "roomId", 0), "nickname", Json.str(room, "nickname"),
                    "streamUrl", "http://media.example/live/" + stream + "/index.m3u8"));
            return;
        }
        if (!r.path.equals("/rooms")) {
            r.notFound(r.path);
            return;
        }
        final int order = r.qi("ordertype", 0);
        int page = r.qi("page", 0);
        if ((order != 0 && order != 1) || page < 0) {
            r.badRequest("ordertype/page");
            return;
        }
        Object data = Data.load("kk.json");
        long now = System.currentTimeMillis();
        List<Map<String, Object>> rooms = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> m : Json.maps(data, "rooms")) {
            long id = Json.num(m, "roomId", 0);
            rooms.add(Json.obj(
                    "roomId", id,
                    "poster_path_300", "http://img.example/kk_" + id + ".png?w=300&h=300",
                    "nickname", Json.str(m, "nickname"),
                    "onlineCount", Json.num(m, "onlineCount", 0),
                    "isRookie", Json.num(m, "isRookie", 0),
                    "actorLevel", Json.num(m, "actorLevel", 0),
                    "roomSource", Json.num(m, "roomSource", 1),
                    "userId", Json.num(m, "userId", 0),
                    "roomType", Json.num(m, "roomType", 1),
                    "richLevel", Json.num(m, "richLevel", 0),
                    "livestarttime", now - Json.num(m, "startedMinutesAgo", 0) * 60000L,
                    "liveType", Json.num(m, "liveType", 1),
                    "max", Json.num(m, "max", 0)));
        }
        Collections.sort(rooms, new Comparator<Map<String, Object>>() {
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                String key = order == 0 ? "onlineCount" : "livestarttime";
                return Long.compare(Json.num(b, key, 0), Json.num(a, key, 0));
            }
        });
        int size = (int) Json.num(data, "pageSize", 10);
        int from = Math.min(rooms.size(), page * size);
        int to = Math.min(rooms.size(), from + size);
        r.json(Json.obj("roomTotal", (long) rooms.size(), "roomList", new ArrayList<Object>(rooms.subList(from, to))));
    }
}
