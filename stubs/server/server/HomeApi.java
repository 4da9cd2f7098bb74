/* Stand-in for the app's backend server: the Home endpoints (see StandInServer). */
package server;

import static server.StandInServer.fail;
import static server.StandInServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Home screen (carousel, Quality mini classes and their detail), search, scan history, typed
 * resources R1–R7, play history and favourites.
 * Seed kinds (seed/home.json): carousel, courses (lessons list R1 video ids), typedResources.
 * Record kinds: userBooks {uid, id} (read by my/getMyBooks), playHistory {uid, movieID},
 * favorites {uid, id, type, title}.
 */
class HomeApi {
    static void register(StandInServer s) {
        s.route("Quality/GetCarouselPics", c -> ok(s.list("carousel")));

        s.route("Quality/GetMiniClass", c -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : s.list("courses")) {
                JsonObject course = e.getAsJsonObject();
                JsonObject o = new JsonObject();
                o.add("id", course.get("id"));
                o.add("title", course.get("title"));
                o.add("imageURL", course.get("imageURL"));
                out.add(o);
            }
            return ok(out);
        });

        s.route("Quality/GetMainDetailClass", c -> {
            JsonObject course = s.find("courses", "id", c.str("id"));
            if (course == null) return fail("课程不存在");
            JsonArray miniArray = new JsonArray();
            if (course.has("lessons")) {
                for (JsonElement l : course.getAsJsonArray("lessons")) {
                    JsonObject lesson = l.getAsJsonObject();
                    JsonArray bars = new JsonArray();
                    for (JsonElement v : lesson.getAsJsonArray("videos")) {
                        JsonObject video = typed(s, "R1", v.getAsString());
                        if (video == null) continue;
                        JsonObject bar = new JsonObject();
                        bar.add("id", video.get("id"));
                        bar.add("title", video.get("title"));
                        bar.add("url", video.get("url"));
                        bars.add(bar);
                    }
                    JsonObject m = new JsonObject();
                    m.add("id", lesson.get("id"));
                    m.add("title", lesson.get("title"));
                    m.addProperty("url", bars.size() > 0 ? bars.get(0).getAsJsonObject().get("url").getAsString() : "");
                    m.add("bars", bars);
                    miniArray.add(m);
                }
            }
            JsonObject r = new JsonObject();
            r.add("title", course.get("title"));
            r.add("imageURL", course.get("imageURL"));
            r.add("QrCode", course.get("QrCode"));
            r.add("shareInfo", null);
            r.add("miniArray", miniArray);
            return ok(r);
        });

        s.route("my/GetSearch", c -> {
            String key = c.str("keywords") == null ? "" : c.str("keywords").trim();
            boolean booksOnly = "1".equals(c.str("mode"));
            JsonArray out = new JsonArray();
            for (JsonElement e : s.list("books")) {
                JsonObject b = e.getAsJsonObject();
                if (matches(key, b, "name", "author")) {
                    out.add(hit(b.get("id"), "1", b.get("name"), b.get("author"), b.get("thumb"), b.get("description")));
                }
            }
            if (!booksOnly) {
                for (JsonElement e : s.list("courses")) {
                    JsonObject co = e.getAsJsonObject();
                    if (matches(key, co, "title", "author")) {
                        out.add(hit(co.get("id"), "2", co.get("title"), co.get("author"), co.get("imageURL"), co.get("description")));
                    }
                }
                for (JsonElement e : s.list("papers")) {
                    JsonObject p = e.getAsJsonObject();
                    if (matches(key, p, "ResTitle", "author")) {
                        out.add(hit(p.get("testID"), "3", p.get("ResTitle"), p.get("author"), p.get("thumb"), p.get("description")));
                    }
                }
            }
            if (out.size() == 0) return fail("没有找到与“" + key + "”相关的内容");
            return ok(out, "搜索成功");
        });

        s.route("my/PostScanBookQRHistory", c -> {
            String uid = c.str("uid"), id = c.str("id");
            if (isEmpty(uid)) return fail("请先登录");
            if (s.find("books", "id", id) == null) return fail("书籍不存在");
            if (s.find("userBooks", "uid", uid, "id", id) != null) return ok(null, "已在我的图书中");
            JsonObject rec = new JsonObject();
            rec.addProperty("uid", uid);
            rec.addProperty("id", id);
            s.list("userBooks").add(rec);
            return ok(null, "已添加到我的图书");
        });

        s.route("my/GetTypeRes", c -> {
            JsonObject res = typed(s, c.str("type"), c.str("id"));
            if (res == null) return fail("资源未找到");
            JsonObject r = new JsonObject();
            r.add("url", res.has("url") ? res.get("url") : null);
            // picture-text pages are loaded by a WebView, so their content is a full address
            r.add("content", res.has("content") && !res.get("content").isJsonNull()
                    ? new com.google.gson.JsonPrimitive(s.url() + res.get("content").getAsString()) : null);
            return ok(r, "获取资源URL成功");
        });

        s.route("my/PostPlayHistory", c -> {
            String uid = c.str("uid"), movieID = c.str("movieID");
            if (isEmpty(uid)) return fail("请先登录");
            if (isEmpty(movieID)) return fail("视频不存在");
            JsonArray list = s.list("playHistory");
            for (int i = list.size() - 1; i >= 0; i--) {
                JsonObject o = list.get(i).getAsJsonObject();
                if (uid.equals(o.get("uid").getAsString()) && movieID.equals(o.get("movieID").getAsString())) list.remove(i);
            }
            JsonObject rec = new JsonObject();
            rec.addProperty("uid", uid);
            rec.addProperty("movieID", movieID);
            list.add(rec);
            return ok(null, "记录成功");
        });

        s.route("my/GetMyRecords", c -> {
            String uid = c.str("uid");
            JsonArray out = new JsonArray();
            JsonArray list = s.list("playHistory");
            for (int i = list.size() - 1; i >= 0; i--) {
                JsonObject o = list.get(i).getAsJsonObject();
                if (!o.get("uid").getAsString().equals(uid)) continue;
                String movieID = o.get("movieID").getAsString();
                JsonObject video = typed(s, "R1", movieID);
                JsonObject r = new JsonObject();
                r.addProperty("id", movieID);
                r.add("title", video != null ? video.get("title") : null);
                r.add("thumb", video != null && video.has("thumb") ? video.get("thumb") : null);
                out.add(r);
            }
            return ok(out, "获取列表成功");
        });

        s.route("my/postFavoriteID", c -> {
            String uid = c.str("uid"), id = c.str("id"), type = c.str("type");
            if (isEmpty(uid)) return fail("请先登录");
            if (isEmpty(id)) return fail("收藏失败");
            if (favorite(s, uid, id, type) != null) return fail("已收藏，不能重复收藏");
            JsonObject rec = new JsonObject();
            rec.addProperty("uid", uid);
            rec.addProperty("id", id);
            rec.addProperty("type", type == null ? "1" : type);
            rec.addProperty("title", c.str("title"));
            s.list("favorites").add(rec);
            return ok(null, "收藏成功");
        });

        s.route("my/getMyFavority", c -> {
            String uid = c.str("uid");
            JsonArray out = new JsonArray();
            for (JsonElement e : s.list("favorites")) {
                JsonObject f = e.getAsJsonObject();
                if (!f.get("uid").getAsString().equals(uid)) continue;
                boolean book = "1".equals(f.get("type").getAsString());
                JsonObject item = book ? s.find("books", "id", f.get("id").getAsString())
                        : s.find("courses", "id", f.get("id").getAsString());
                JsonObject r = new JsonObject();
                r.add("id", f.get("id"));
                r.add("type", f.get("type"));
                r.add("title", item != null ? item.get(book ? "name" : "title") : f.get("title"));
                r.add("thumb", item != null ? item.get(book ? "thumb" : "imageURL") : null);
                r.add("describe", item != null ? item.get("description") : null);
                out.add(r);
            }
            return ok(out, "获取收藏成功");
        });

        s.route("book/GetIsColloct", c -> {
            String uid = c.str("uid");
            if (isEmpty(uid)) return fail("未登录");
            return favorite(s, uid, c.str("id"), c.str("type")) != null ? ok(null, "已收藏") : fail("未收藏");
        });
    }

    /** A typed resource (R1–R7) by id. */
    static JsonObject typed(StandInServer s, String type, String id) {
        for (JsonElement e : s.list("typedResources")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("type").getAsString().equalsIgnoreCase(String.valueOf(type))
                    && o.get("id").getAsString().equals(id)) return o;
        }
        if ("R1".equalsIgnoreCase(type)) {
            // the videos of the resource groups (classes area) are played and replayed by id too
            for (JsonElement g : s.list("resourceGroups")) {
                JsonObject group = g.getAsJsonObject();
                if (!group.has("videos")) continue;
                for (JsonElement v : group.getAsJsonArray("videos")) {
                    JsonObject o = v.getAsJsonObject();
                    if (o.has("id") && o.get("id").getAsString().equals(id)) return o;
                }
            }
        }
        return null;
    }

    private static JsonObject favorite(StandInServer s, String uid, String id, String type) {
        for (JsonElement e : s.list("favorites")) {
            JsonObject f = e.getAsJsonObject();
            if (f.get("uid").getAsString().equals(uid) && f.get("id").getAsString().equals(id)
                    && (type == null || f.get("type").getAsString().equals(type))) return f;
        }
        return null;
    }

    private static boolean matches(String key, JsonObject o, String... fields) {
        for (String f : fields) {
            if (o.has(f) && !o.get(f).isJsonNull() && o.get(f).getAsString().contains(key)) return true;
        }
        return false;
    }

    private static JsonObject hit(JsonElement id, String type, JsonElement title, JsonElement author,
                                  JsonElement thumb, JsonElement descrip) {
        JsonObject o = new JsonObject();
        o.add("id", id);
        o.addProperty("type", type);
        o.add("title", title);
        o.add("author", author);
        o.add("thumb", thumb);
        o.add("descrip", descrip);
        return o;
    }

    private static boolean isEmpty(String v) {
        return v == null || v.isEmpty();
    }
}
