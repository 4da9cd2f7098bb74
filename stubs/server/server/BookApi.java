/* Stand-in for the app's backend server: the Book endpoints (see StandInServer). */
package server;

import static server.StandInServer.fail;
import static server.StandInServer.ok;
import static server.StandInServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Seed kinds (seed/books.json): bookTypes {id,title}; books {id,name,author,publisher,sn,version,price,year,
 * forObj,inventory,description,thumb,typeId,hot,date,score,bookUrl,video,chapters[{id,title}],owners[uid]};
 * bookComments {bookID,uid,time,describe}; bookAnnouncements {id,type,time,content} (type "0" a book, whose
 * id may also be asked by one of its chapters' ids; type "1" a class).
 * Records: bookComments (added), bookApplications, bookResourceApplications; userBooks {uid,id} is written by
 * my/PostScanBookQRHistory (HomeApi).
 */
class BookApi {
    static void register(StandInServer s) {
        s.route("book/GetEBookBySortType", c -> {
            int page = num(c.str("page"), 1), range = num(c.str("range"), 5);
            // type 1: hot (most read first), type 0: new (latest first)
            String key = "0".equals(c.str("type")) ? "date" : "hot";
            List<JsonObject> books = objects(s.list("books"));
            if (key.equals("hot")) books.sort(Comparator.comparingInt((JsonObject b) -> b.get("hot").getAsInt()).reversed());
            else books.sort(Comparator.comparing((JsonObject b) -> b.get("date").getAsString()).reversed());
            JsonArray result = new JsonArray();
            for (int i = Math.max(page - 1, 0) * range; i < books.size() && result.size() < range; i++) {
                result.add(row(books.get(i)));
            }
            return ok(result, result.size() == 0 ? "没有更多图书了" : "获取图书成功");
        });
        s.route("book/GetEBookType", c -> ok(s.list("bookTypes"), "获取分类成功"));
        s.route("book/GetEBookTypeRes", c -> {
            if (s.find("bookTypes", "id", c.str("id")) == null) return fail("该分类不存在");
            JsonArray result = new JsonArray();
            for (JsonObject b : objects(s.list("books"))) {
                if (b.get("typeId").getAsString().equals(c.str("id"))) result.add(row(b));
            }
            return result.size() == 0 ? fail("该分类暂无图书") : ok(result, "获取图书成功");
        });
        s.route("book/GetEBookDetailById", c -> {
            JsonObject b = s.find("books", "id", c.str("id"));
            if (b == null) return fail("图书不存在");
            JsonObject d = new JsonObject();
            for (String k : new String[]{"id", "name", "sn", "author", "publisher", "version", "price", "year",
                    "forObj", "inventory", "description", "thumb", "chapters"}) {
                d.add(k, b.get(k));
            }
            JsonArray video = new JsonArray();
            JsonObject v = new JsonObject();
            v.addProperty("url", str(b, "video"));
            video.add(v);
            d.add("video", video);
            JsonArray result = new JsonArray();
            result.add(d);
            return ok(result, "获取图书详情成功");
        });
        s.route("book/GetTryReading", c -> {
            JsonObject b = s.find("books", "id", c.str("id"));
            if (b == null) return fail("图书不存在");
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject cm : objects(s.list("bookComments"))) {
                if (cm.get("bookID").getAsString().equals(c.str("id"))) mine.add(cm);
            }
            JsonArray comments = new JsonArray();
            for (int i = mine.size() - 1; i >= 0; i--) { // newest first
                JsonObject cm = mine.get(i);
                JsonObject o = new JsonObject();
                s.putUser(o, cm.get("uid").getAsString(), "uName", "thumb");
                o.addProperty("describe", cm.get("describe").getAsString());
                o.addProperty("time", cm.get("time").getAsString());
                comments.add(o);
            }
            JsonObject r = new JsonObject();
            r.addProperty("img", str(b, "thumb"));
            r.addProperty("bookUrl", str(b, "bookUrl"));
            r.addProperty("score", b.get("score").getAsInt());
            r.add("comments", comments);
            JsonArray result = new JsonArray();
            result.add(r);
            return ok(result, "获取试读成功");
        });
        s.route("book/PostSendComments", c -> {
            if (s.find("users", "phone", c.str("uid")) == null) return fail("请登录");
            if (s.find("books", "id", c.str("bookID")) == null) return fail("图书不存在");
            if (blank(c.str("textReply"))) return fail("评论内容不能为空");
            JsonObject cm = new JsonObject();
            cm.addProperty("bookID", c.str("bookID"));
            cm.addProperty("uid", c.str("uid"));
            cm.addProperty("time", blank(c.str("time")) ? "" : c.str("time").trim());
            cm.addProperty("describe", c.str("textReply").trim());
            s.list("bookComments").add(cm);
            return ok(null, "评论成功");
        });
        s.route("book/PostApplyBook", c -> apply(s, c, "bookApplications",
                new String[]{"uid", "name", "school", "address", "reson", "bookID"}));
        s.route("book/PostApplyBookResources", c -> apply(s, c, "bookResourceApplications",
                new String[]{"uid", "name", "bookID"}));
        s.route("book/GetEBookAnnouncement", c -> {
            String id = c.str("id"), type = c.str("type");
            Set<String> ids = new LinkedHashSet<>();
            ids.add(id);
            if ("0".equals(type)) { // a chapter asks for its book's announcements
                for (JsonObject b : objects(s.list("books"))) {
                    for (JsonElement ch : b.getAsJsonArray("chapters")) {
                        if (ch.getAsJsonObject().get("id").getAsString().equals(id)) ids.add(b.get("id").getAsString());
                    }
                }
            }
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject a : objects(s.list("bookAnnouncements"))) {
                if (a.get("type").getAsString().equals(type) && ids.contains(a.get("id").getAsString())) found.add(a);
            }
            found.sort(Comparator.comparing((JsonObject a) -> a.get("time").getAsString()).reversed());
            JsonArray result = new JsonArray();
            for (JsonObject a : found) {
                JsonObject o = new JsonObject();
                o.addProperty("time", a.get("time").getAsString());
                o.addProperty("content", a.get("content").getAsString());
                result.add(o);
            }
            return ok(result, result.size() == 0 ? "暂无公告" : "获取公告成功");
        });
        s.route("my/getMyBooks", c -> {
            String uid = c.str("uid");
            if (blank(uid)) return fail("请登录");
            Set<String> ids = new LinkedHashSet<>();
            for (JsonObject r : objects(s.list("userBooks"))) {
                if (uid.equals(str(r, "uid"))) ids.add(str(r, "id"));
            }
            for (JsonObject b : objects(s.list("books"))) {
                if (b.has("owners")) {
                    for (JsonElement o : b.getAsJsonArray("owners")) if (uid.equals(o.getAsString())) ids.add(str(b, "id"));
                }
            }
            JsonArray result = new JsonArray();
            for (String id : ids) {
                JsonObject b = s.find("books", "id", id);
                if (b != null) result.add(row(b));
            }
            return ok(result, "获取我的图书成功");
        });
    }

    /** Stores an application when every required field is given. */
    private static JsonObject apply(StandInServer s, StandInServer.Call c, String kind, String[] required) {
        for (String k : required) {
            if (blank(c.str(k)) || "-1".equals(c.str(k).trim())) return fail(("uid".equals(k) ? "请登录" : "请填写完整的申请信息"));
        }
        if (s.find("books", "id", c.str("bookID")) == null) return fail("图书不存在");
        JsonObject a = new JsonObject();
        for (String k : new String[]{"uid", "name", "phone", "school", "address", "reson", "bookID"}) {
            a.addProperty(k, c.str(k) == null ? "" : c.str(k).trim());
        }
        a.addProperty("id", s.nextId());
        s.list(kind).add(a);
        return ok(null, "申请已提交，请等待审核");
    }

    /** A book as the list screens read it. */
    private static JsonObject row(JsonObject b) {
        JsonObject o = new JsonObject();
        o.addProperty("id", str(b, "id"));
        o.addProperty("title", str(b, "name"));
        o.addProperty("author", str(b, "author"));
        o.addProperty("description", str(b, "description"));
        o.addProperty("thumb", str(b, "thumb"));
        return o;
    }

    private static List<JsonObject> objects(JsonArray a) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : a) l.add(e.getAsJsonObject());
        return l;
    }

    private static boolean blank(String v) {
        return v == null || v.trim().isEmpty();
    }

    private static int num(String v, int def) {
        try {
            return Integer.parseInt(v.trim());
        } catch (Exception e) {
            return def;
        }
    }
}
