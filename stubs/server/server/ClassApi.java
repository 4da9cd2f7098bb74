/* Stand-in for the app's backend server: the Class endpoints (see StandInServer). */
package server;

import static server.StandInServer.fail;
import static server.StandInServer.ok;
import static server.StandInServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Classes (my classes, lookup, joining a public class, asking to join a private one), the resource
 * groups of a book chapter (type "0") or a class (type "1") and their assets, and discussions.
 * Seed kinds (seed/classes.json): classes {id, title, describe, thumb, teacher, students, isPublic},
 * resourceGroups {id, ownerType, owner (chapter or class id), title, thumb, videos, pictures, audios,
 * docArray, tests (testIDs of s.list("papers"))}, discussions {id, type, owner, uid, time, txt, pic,
 * audio, video} and discussionReplies {id, subjectId, uid, time, txt, pic, audio, video}.
 * Record kinds: classRequests {uid, classID, name, school, project, phone, reason, time}; joins go
 * into the class's students; new questions and replies into discussions / discussionReplies.
 */
class ClassApi {
    static void register(StandInServer s) {
        s.route("Course/GetMyClasses", c -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : s.list("classes")) {
                JsonObject k = e.getAsJsonObject();
                if (member(k, c.str("uid"))) out.add(summary(k));
            }
            return ok(out, out.size() == 0 ? "暂无课堂" : "获取课堂成功");
        });

        s.route("Course/GetClassByID", c -> {
            JsonObject k = s.find("classes", "id", trim(c.str("id")));
            if (k == null) return fail("课堂不存在");
            JsonArray out = new JsonArray();
            out.add(summary(k));
            return ok(out, "获取课堂成功");
        });

        s.route("Course/PostAddPublicClass", c -> {
            String uid = trim(c.str("uid"));
            if (uid.isEmpty()) return fail("请登录");
            JsonObject k = s.find("classes", "id", c.str("classID"));
            if (k == null) return fail("课堂不存在");
            if (!"True".equals(str(k, "isPublic"))) return fail("该课堂不是公开课，请申请加入");
            if (member(k, uid)) return fail("您已加入该课堂");
            k.getAsJsonArray("students").add(uid);
            return ok(null, "加入课堂成功");
        });

        s.route("Course/PostAskForJionClass", c -> {
            String uid = trim(c.str("uid"));
            if (uid.isEmpty()) return fail("请登录");
            JsonObject k = s.find("classes", "id", c.str("classID"));
            if (k == null) return fail("课堂不存在");
            if (member(k, uid)) return fail("您已加入该课堂");
            if (s.find("classRequests", "uid", uid, "classID", str(k, "id")) != null) return fail("您已提交过申请，请等待老师审核");
            JsonObject r = new JsonObject();
            r.addProperty("uid", uid);
            r.addProperty("classID", str(k, "id"));
            for (String f : new String[]{"name", "school", "project", "phone", "reason"}) r.addProperty(f, c.str(f));
            r.addProperty("time", now());
            s.list("classRequests").add(r);
            return ok(null, "申请已提交，请等待老师审核");
        });

        s.route("book/GetEBookResourceTypeInfoByID", c -> {
            if (!chapterExists(s, c.str("id"))) return fail("章节不存在");
            return ok(groups(s, "0", c.str("id")), "获取资源成功");
        });
        s.route("Course/GetCourseModelsByTypeID", c -> {
            if (s.find("classes", "id", c.str("id")) == null) return fail("课堂不存在");
            return ok(groups(s, "1", c.str("id")), "获取资源成功");
        });

        s.route("book/GetEBookAssetsByTypeID", c -> assets(s, "0", c.str("id")));
        s.route("Course/GetCourseResourceByTypeID", c -> assets(s, "1", c.str("id")));

        s.route("book/GetDiscussionList", c -> {
            JsonArray out = new JsonArray();
            JsonArray all = s.list("discussions");
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonObject d = all.get(i).getAsJsonObject();
                if (!str(d, "owner").equals(c.str("id")) || !str(d, "type").equals(c.str("type"))) continue;
                JsonObject o = new JsonObject();
                o.addProperty("id", str(d, "id"));
                s.putUser(o, str(d, "uid"), "UName", "thumb");
                o.addProperty("time", str(d, "time"));
                o.addProperty("description", str(d, "txt"));
                o.add("imageReplay", images(d));
                o.addProperty("audioURL", str(d, "audio"));
                o.addProperty("videoURL", str(d, "video"));
                out.add(o);
            }
            return ok(out, "获取讨论成功");
        });

        s.route("book/GetEBookDiscussionItemByID", c -> {
            if (s.find("discussions", "id", c.str("id")) == null) return fail("讨论不存在");
            JsonArray out = new JsonArray();
            for (JsonElement e : s.list("discussionReplies")) {
                JsonObject r = e.getAsJsonObject();
                if (!str(r, "subjectId").equals(c.str("id"))) continue;
                JsonObject o = new JsonObject();
                o.addProperty("id", str(r, "id"));
                s.putUser(o, str(r, "uid"), "username", "userImageURL");
                o.addProperty("textReplay", str(r, "txt"));
                o.addProperty("time", str(r, "time"));
                o.addProperty("videoURl", str(r, "video"));
                o.addProperty("audioURL", str(r, "audio"));
                o.add("imageReply", images(r));
                out.add(o);
            }
            return ok(out, "获取回复成功");
        });

        s.route("book/postQuestionInfo", c -> {
            JsonObject d = post(s, c);
            if (d == null) return fail(trim(c.str("uid")).isEmpty() ? "请登录" : "内容不能为空");
            if (c.str("id") == null || c.str("type") == null) return fail("缺少讨论对象");
            d.addProperty("type", c.str("type"));
            d.addProperty("owner", c.str("id"));
            s.list("discussions").add(d);
            return ok(null, "提问成功");
        });

        s.route("book/postReplayInfo", c -> {
            JsonObject d = post(s, c);
            if (d == null) return fail(trim(c.str("uid")).isEmpty() ? "请登录" : "内容不能为空");
            if (s.find("discussions", "id", c.str("subjectId")) == null) return fail("讨论不存在");
            d.addProperty("subjectId", c.str("subjectId"));
            s.list("discussionReplies").add(d);
            return ok(null, "回复成功");
        });
    }

    /** A class's row as the app reads it (MyClassData / ClassDate). */
    static JsonObject summary(JsonObject k) {
        JsonObject o = new JsonObject();
        for (String f : new String[]{"id", "title", "describe", "thumb", "isPublic"}) o.addProperty(f, str(k, f));
        return o;
    }

    private static boolean member(JsonObject k, String uid) {
        uid = trim(uid);
        if (uid.isEmpty()) return false;
        if (uid.equals(str(k, "teacher"))) return true;
        for (JsonElement st : k.getAsJsonArray("students")) if (uid.equals(st.getAsString())) return true;
        return false;
    }

    private static boolean chapterExists(StandInServer s, String id) {
        for (JsonElement b : s.list("books")) {
            JsonObject book = b.getAsJsonObject();
            if (!book.has("chapters")) continue;
            for (JsonElement ch : book.getAsJsonArray("chapters")) {
                if (str(ch.getAsJsonObject(), "id").equals(id)) return true;
            }
        }
        return false;
    }

    /** ClassResouceData's result: the resource groups of a chapter ("0") or a class ("1"). */
    private static JsonObject groups(StandInServer s, String ownerType, String owner) {
        JsonArray resources = new JsonArray();
        for (JsonElement e : s.list("resourceGroups")) {
            JsonObject g = e.getAsJsonObject();
            if (!ownerType.equals(str(g, "ownerType")) || !str(g, "owner").equals(owner)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("id", str(g, "id"));
            o.addProperty("title", str(g, "title"));
            o.addProperty("thumb", str(g, "thumb"));
            o.addProperty("type", ownerType);
            o.addProperty("isFree", "1");
            o.addProperty("pay", "0");
            resources.add(o);
        }
        JsonObject r = new JsonObject();
        r.addProperty("id", owner);
        r.add("QRCode", null);
        r.add("shareinfo", null);
        r.add("resources", resources);
        return r;
    }

    /** ResouceShowData's result: one group's assets, every list present; tests only for books. */
    private static JsonObject assets(StandInServer s, String ownerType, String id) {
        JsonObject g = s.find("resourceGroups", "id", id);
        if (g == null || !ownerType.equals(str(g, "ownerType"))) return fail("资源不存在");
        JsonObject r = new JsonObject();
        r.add("videos", g.getAsJsonArray("videos").deepCopy());
        JsonArray pictures = new JsonArray();
        for (JsonElement e : g.getAsJsonArray("pictures")) {
            JsonObject p = e.getAsJsonObject().deepCopy();
            // a WebView loads the picture-text page, so its content is a full address
            p.addProperty("content", s.url() + str(p, "content"));
            pictures.add(p);
        }
        r.add("pictures", pictures);
        r.add("audios", g.getAsJsonArray("audios").deepCopy());
        r.add("docArray", g.getAsJsonArray("docArray").deepCopy());
        JsonArray tests = new JsonArray();
        if ("0".equals(ownerType)) {
            for (JsonElement t : g.getAsJsonArray("tests")) {
                JsonObject paper = s.find("papers", "testID", t.getAsString());
                if (paper == null) continue;
                JsonObject o = new JsonObject();
                o.addProperty("title", str(paper, "ResTitle"));
                o.addProperty("testNum", String.valueOf(TestApi.questions(paper).size()));
                o.addProperty("testID", str(paper, "testID"));
                tests.add(o);
            }
        }
        r.add("testArray", tests);
        return ok(r, "获取资源信息成功");
    }

    /** A new question or reply from the request; null without a user or text. */
    private static JsonObject post(StandInServer s, StandInServer.Call c) {
        String uid = trim(c.str("uid"));
        String txt = trim(c.str("txt"));
        if (uid.isEmpty() || txt.isEmpty()) return null;
        JsonObject d = new JsonObject();
        d.addProperty("id", s.nextId());
        d.addProperty("uid", uid);
        d.addProperty("time", now());
        d.addProperty("txt", txt);
        JsonArray pic = new JsonArray();
        JsonElement p = c.json("pic");
        if (p != null && p.isJsonArray()) for (JsonElement e : p.getAsJsonArray()) pic.add(e.getAsString());
        d.add("pic", pic);
        d.addProperty("audio", c.str("audio") == null ? "" : c.str("audio"));
        d.addProperty("video", c.str("video") == null ? "" : c.str("video"));
        return d;
    }

    private static JsonArray images(JsonObject d) {
        JsonArray out = new JsonArray();
        if (d.has("pic")) {
            for (JsonElement e : d.getAsJsonArray("pic")) {
                JsonObject o = new JsonObject();
                o.add("URL", new JsonPrimitive(e.getAsString()));
                out.add(o);
            }
        }
        return out;
    }

    private static String trim(String v) {
        return v == null ? "" : v.trim();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date());
    }
}
