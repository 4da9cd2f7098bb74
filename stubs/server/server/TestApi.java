/* Stand-in for the app's backend server: the Test endpoints (see StandInServer). */
package server;

import static server.StandInServer.fail;
import static server.StandInServer.ok;
import static server.StandInServer.field;
import static server.StandInServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Papers, answering and grading, exercise history, the wrong-question book, class homework and
 * credits.
 * Seed kinds (seed/tests.json): papers {testID, ResTitle, Items}, homework {id, classId, testID,
 * title, passMark, order}. Reads classes and users of other areas.
 * Record kinds: testAttempts {uid, examId, type, status "start"|"end", time, items, keGuan},
 * homeworkSubmits {homeworkId, uid, time, kgScore, kgCorrect}, homeworkPasses {homeworkId, uid}.
 * Paper type: "0" book paper (examId = testID), "1" class homework and "2" class exam (examId =
 * homework id).
 * Grading: a choice question (danxuan, duoxuan, panduan) is right when the chosen option ids are
 * exactly those with IsCorrect "1"; its StandScore counts. Fill-in and subjective questions are
 * stored, not graded. A homework passes when its score reaches its passMark.
 * Credits: the objective score of every finished paper plus 10 for each passed homework.
 */
class TestApi {
    static final String ATTEMPTS = "testAttempts";
    static final String SUBMITS = "homeworkSubmits";
    static final String PASSES = "homeworkPasses";

    static void register(StandInServer s) {
        s.route("my/GetTestInfo", c -> {
            JsonObject paper = paperFor(s, c.str("testID"), c.str("type"));
            if (paper == null) return fail("试卷不存在");
            JsonObject r = new JsonObject();
            r.add("Examld", paper.get("testID"));
            r.add("ResTitle", paper.get("ResTitle"));
            r.add("Items", paper.get("Items"));
            return ok(r);
        });

        s.route("my/PostTestInfo", c -> {
            String uid = c.str("UserId");
            String examId = c.str("ExamID");
            String type = c.str("type");
            JsonObject paper = paperFor(s, examId, type);
            if (paper == null) return fail("试卷不存在");
            JsonObject attempt = attempt(s, uid, examId, type);
            if ("start".equals(c.str("status"))) {
                if (attempt == null) {
                    attempt = new JsonObject();
                    attempt.addProperty("uid", uid);
                    attempt.addProperty("examId", examId);
                    attempt.addProperty("type", type);
                    attempt.addProperty("status", "start");
                    attempt.addProperty("time", now());
                    s.list(ATTEMPTS).add(attempt);
                }
                return ok(null, "开始答题");
            }
            JsonArray answers = c.json("Items") != null && c.json("Items").isJsonArray()
                    ? c.json("Items").getAsJsonArray() : new JsonArray();
            JsonArray items = new JsonArray();
            int score = 0, choices = 0, right = 0;
            for (JsonObject q : questions(paper)) {
                JsonObject content = q.getAsJsonObject("contents");
                String resId = str(content, "ResId");
                JsonObject given = null;
                for (JsonElement a : answers) {
                    if (a.isJsonObject() && resId.equals(str(a.getAsJsonObject(), "ResId"))) given = a.getAsJsonObject();
                }
                List<String> picked = given == null ? new ArrayList<>() : strings(field(given, "Answer"));
                JsonObject item = new JsonObject();
                item.addProperty("ResId", resId);
                item.addProperty("Answer", String.join(",", picked));
                JsonArray atts = new JsonArray();
                JsonElement givenAtts = given == null ? null : field(given, "attachments");
                if (givenAtts != null && givenAtts.isJsonArray()) {
                    for (JsonElement e : givenAtts.getAsJsonArray()) {
                        JsonObject att = new JsonObject();
                        att.addProperty("type", str(e.getAsJsonObject(), "type"));
                        att.addProperty("url", str(e.getAsJsonObject(), "url"));
                        atts.add(att);
                    }
                }
                item.add("Attachments", atts);
                if (isChoice(str(q, "QuestionTypeId"))) {
                    choices++;
                    boolean ok = correct(content, picked);
                    if (ok) {
                        right++;
                        score += (int) Double.parseDouble(str(content, "StandScore"));
                    }
                    item.addProperty("status", ok ? "1" : "0");
                } else {
                    item.addProperty("status", "");
                }
                items.add(item);
            }
            if (attempt == null) {
                attempt = new JsonObject();
                s.list(ATTEMPTS).add(attempt);
            }
            attempt.addProperty("uid", uid);
            attempt.addProperty("examId", examId);
            attempt.addProperty("type", type);
            attempt.addProperty("status", "end");
            attempt.addProperty("time", now());
            attempt.addProperty("keGuan", score);
            attempt.add("items", items);
            JsonObject work = homework(s, examId, type);
            String info = "交卷成功";
            if (work != null && uid != null) {
                JsonObject submit = new JsonObject();
                submit.addProperty("homeworkId", examId);
                submit.addProperty("uid", uid);
                submit.addProperty("time", now());
                submit.addProperty("kgScore", String.valueOf(score));
                submit.addProperty("kgCorrect", (choices == 0 ? 0 : right * 100 / choices) + "%");
                s.list(SUBMITS).add(submit);
                if (score >= work.get("passMark").getAsInt()) {
                    pass(s, examId, uid);
                    info = "作业已通过";
                } else {
                    info = "作业未通过";
                }
            }
            return ok(String.valueOf(score), info);
        });

        s.route("my/GetMyTestInfo", c -> {
            JsonObject attempt = attempt(s, c.str("uid"), c.str("testID"), c.str("type"));
            JsonObject paper = paperFor(s, c.str("testID"), c.str("type"));
            if (attempt == null || paper == null || !"end".equals(str(attempt, "status"))) return fail("没有交卷记录");
            JsonObject r = new JsonObject();
            r.addProperty("ExamId", c.str("testID"));
            r.addProperty("time", str(attempt, "time"));
            r.addProperty("keGuanResult", str(attempt, "keGuan"));
            r.addProperty("zhuGuanResult", "0");
            r.addProperty("totalReuslt", str(attempt, "keGuan"));
            r.addProperty("ResTitle", title(s, c.str("testID"), c.str("type")));
            r.add("Items", attempt.get("items"));
            r.add("ExamItems", paper.get("Items"));
            return ok(r);
        });

        s.route("my/GetMyDrill", c -> {
            JsonArray finished = new JsonArray();
            JsonArray unfinished = new JsonArray();
            for (JsonElement e : s.list(ATTEMPTS)) {
                JsonObject a = e.getAsJsonObject();
                if (!same(c.str("uid"), str(a, "uid"))) continue;
                JsonObject paper = paperFor(s, str(a, "examId"), str(a, "type"));
                if (paper == null) continue;
                JsonObject o = new JsonObject();
                o.addProperty("examId", str(a, "examId"));
                o.addProperty("title", title(s, str(a, "examId"), str(a, "type")));
                o.addProperty("totalNum", String.valueOf(questions(paper).size()));
                o.addProperty("type", str(a, "type"));
                ("end".equals(str(a, "status")) ? finished : unfinished).add(o);
            }
            JsonObject r = new JsonObject();
            r.add("finished", finished);
            r.add("unfinished", unfinished);
            return ok(r);
        });

        s.route("my/GetMyWrongData", c -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : s.list(ATTEMPTS)) {
                JsonObject a = e.getAsJsonObject();
                if (!same(c.str("uid"), str(a, "uid")) || !"end".equals(str(a, "status"))) continue;
                JsonObject paper = paperFor(s, str(a, "examId"), str(a, "type"));
                if (paper == null) continue;
                for (JsonElement i : a.getAsJsonArray("items")) {
                    if (!"0".equals(str(i.getAsJsonObject(), "status"))) continue;
                    JsonObject content = question(paper, str(i.getAsJsonObject(), "ResId"));
                    JsonObject o = new JsonObject();
                    o.addProperty("id", str(a, "examId"));
                    o.addProperty("QuestionId", str(content, "ResId"));
                    o.addProperty("title", str(content, "Describe").replaceAll("<[^>]*>", ""));
                    o.addProperty("type", label(str(a, "type")));
                    o.addProperty("time", str(a, "time"));
                    out.add(o);
                }
            }
            return ok(out);
        });

        s.route("my/GetMyWrongDetail", c -> {
            JsonObject a = attempt(s, c.str("uid"), c.str("id"), c.str("Type"));
            JsonObject paper = paperFor(s, c.str("id"), c.str("Type"));
            JsonObject content = paper == null ? null : question(paper, c.str("QuestionId"));
            if (a == null || content == null || !a.has("items")) return fail("没有这道错题");
            JsonObject item = new JsonObject();
            item.addProperty("QueID", str(content, "ResId"));
            item.addProperty("title", str(content, "TypesId"));
            item.addProperty("content", str(content, "Describe"));
            JsonArray ls = new JsonArray();
            JsonArray correct = new JsonArray();
            for (JsonElement o : content.getAsJsonArray("Options")) {
                JsonObject opt = o.getAsJsonObject();
                JsonObject l = new JsonObject();
                l.add("itemID", opt.get("itemsId"));
                l.add("itemContent", opt.get("itemsContent"));
                l.add("itemOption", opt.get("itemsOption"));
                ls.add(l);
                if ("1".equals(str(opt, "IsCorrect"))) correct.add(opt.get("itemsId"));
            }
            JsonArray mine = new JsonArray();
            for (JsonElement i : a.getAsJsonArray("items")) {
                if (c.str("QuestionId").equals(str(i.getAsJsonObject(), "ResId"))) {
                    for (String id : strings(i.getAsJsonObject().get("Answer"))) mine.add(id);
                }
            }
            item.add("LsItem", ls);
            item.add("correctAnswer", correct);
            item.add("myAnswer", mine);
            JsonObject r = new JsonObject();
            r.addProperty("QuestionId", c.str("QuestionId"));
            r.addProperty("id", c.str("id"));
            String title = title(s, c.str("id"), c.str("Type"));
            r.addProperty("title", title);
            r.addProperty("restype", label(c.str("Type")) + "：" + title);
            r.addProperty("time", "答题时间：" + str(a, "time"));
            r.add("item", item);
            return ok(r);
        });

        s.route("Course/GetMyCreatedClass", c -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : s.list("classes")) {
                JsonObject k = e.getAsJsonObject();
                if (!same(c.str("uid"), str(k, "teacher"))) continue;
                out.add(ClassApi.summary(k));
            }
            return ok(out);
        });

        s.route("Course/GetHomeWorkList", c -> {
            JsonArray out = new JsonArray();
            for (JsonObject w : works(s, c.str("id"))) {
                JsonObject paper = s.find("papers", "testID", str(w, "testID"));
                JsonObject o = new JsonObject();
                o.add("id", w.get("id"));
                o.add("title", w.get("title"));
                o.addProperty("num", paper == null ? 0 : questions(paper).size());
                o.addProperty("IsPass", passed(s, str(w, "id"), c.str("uid")) ? 1 : 0);
                out.add(o);
            }
            return ok(out);
        });

        s.route("Course/GetHomeworkCompletion", c -> {
            JsonObject work = s.find("homework", "id", c.str("id"));
            if (work == null) return fail("作业不存在");
            JsonObject klass = s.find("classes", "id", str(work, "classId"));
            JsonArray hasPass = new JsonArray(), noPass = new JsonArray(), noSubmit = new JsonArray();
            if (klass != null && klass.has("students")) {
                for (JsonElement st : klass.getAsJsonArray("students")) {
                    String phone = st.getAsString();
                    JsonObject o = new JsonObject();
                    o.addProperty("uid", phone);
                    o.addProperty("name", phone);
                    s.putUser(o, phone, "nikename", "thumb");
                    if (passed(s, str(work, "id"), phone)) hasPass.add(o);
                    else if (submits(s, str(work, "id"), phone).size() > 0) noPass.add(o);
                    else noSubmit.add(o);
                }
            }
            JsonObject r = new JsonObject();
            r.add("hasPass", hasPass);
            r.add("noPass", noPass);
            r.add("noSubmit", noSubmit);
            return ok(r);
        });

        s.route("Course/GetStudentSubmitRecord", c -> {
            JsonArray out = new JsonArray();
            for (JsonObject o : submits(s, c.str("id"), c.str("uid"))) out.add(o);
            return ok(out);
        });

        s.route("Course/PostWorkPassing", c -> {
            if (s.find("homework", "id", c.str("workid")) == null || c.str("uid") == null) return fail("作业不存在");
            pass(s, c.str("workid"), c.str("uid"));
            return ok(null, "已允许该学生通过");
        });

        s.route("my/GetRequestMyPoint", c -> {
            int papers = 0, points = 0, passes = 0;
            for (JsonElement e : s.list(ATTEMPTS)) {
                JsonObject a = e.getAsJsonObject();
                if (same(c.str("uid"), str(a, "uid")) && "end".equals(str(a, "status"))) {
                    papers++;
                    points += a.get("keGuan").getAsInt();
                }
            }
            for (JsonElement e : s.list(PASSES)) {
                if (same(c.str("uid"), str(e.getAsJsonObject(), "uid"))) passes++;
            }
            JsonObject r = new JsonObject();
            r.addProperty("point", String.valueOf(points + 10 * passes));
            r.addProperty("papers", String.valueOf(papers));
            r.addProperty("passes", String.valueOf(passes));
            return ok(r);
        });
    }

    /** The paper a request names: a homework's paper for types "1"/"2", else the paper itself. */
    static JsonObject paperFor(StandInServer s, String id, String type) {
        JsonObject work = homework(s, id, type);
        return s.find("papers", "testID", work != null ? str(work, "testID") : id);
    }

    static JsonObject homework(StandInServer s, String id, String type) {
        return "1".equals(type) || "2".equals(type) ? s.find("homework", "id", id) : null;
    }

    static String title(StandInServer s, String id, String type) {
        JsonObject work = homework(s, id, type);
        return work != null ? str(work, "title") : str(paperFor(s, id, type), "ResTitle");
    }

    static String label(String type) {
        return "1".equals(type) ? "课堂作业" : "2".equals(type) ? "课堂考试" : "书籍试卷";
    }

    /** The paper's questions with each composite (danyuan) replaced by its parts, in place. */
    static List<JsonObject> questions(JsonObject paper) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : paper.getAsJsonArray("Items")) {
            JsonObject q = e.getAsJsonObject();
            if ("danyuan".equals(str(q, "QuestionTypeId"))) {
                for (JsonElement part : q.getAsJsonObject("contents").getAsJsonArray("Items")) out.add(part.getAsJsonObject());
            } else {
                out.add(q);
            }
        }
        return out;
    }

    static JsonObject question(JsonObject paper, String resId) {
        for (JsonObject q : questions(paper)) {
            if (str(q.getAsJsonObject("contents"), "ResId").equals(resId)) return q.getAsJsonObject("contents");
        }
        return null;
    }

    static boolean isChoice(String type) {
        return "danxuan".equals(type) || "duoxuan".equals(type) || "panduan".equals(type);
    }

    /** Right when the picked option ids are exactly the options marked IsCorrect "1". */
    static boolean correct(JsonObject content, List<String> picked) {
        Set<String> right = new HashSet<>();
        for (JsonElement o : content.getAsJsonArray("Options")) {
            if ("1".equals(str(o.getAsJsonObject(), "IsCorrect"))) right.add(str(o.getAsJsonObject(), "itemsId"));
        }
        return !picked.isEmpty() && new HashSet<>(picked).equals(right) && picked.size() == right.size();
    }

    static JsonObject attempt(StandInServer s, String uid, String examId, String type) {
        for (JsonElement e : s.list(ATTEMPTS)) {
            JsonObject a = e.getAsJsonObject();
            if (same(uid, str(a, "uid")) && same(examId, str(a, "examId")) && same(type, str(a, "type"))) return a;
        }
        return null;
    }

    static List<JsonObject> works(StandInServer s, String classId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.list("homework")) {
            if (same(classId, str(e.getAsJsonObject(), "classId"))) out.add(e.getAsJsonObject());
        }
        out.sort((a, b) -> a.get("order").getAsInt() - b.get("order").getAsInt());
        return out;
    }

    static List<JsonObject> submits(StandInServer s, String workId, String uid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.list(SUBMITS)) {
            JsonObject o = e.getAsJsonObject();
            if (same(workId, str(o, "homeworkId")) && same(uid, str(o, "uid"))) out.add(o);
        }
        return out;
    }

    static boolean passed(StandInServer s, String workId, String uid) {
        for (JsonElement e : s.list(PASSES)) {
            JsonObject o = e.getAsJsonObject();
            if (same(workId, str(o, "homeworkId")) && same(uid, str(o, "uid"))) return true;
        }
        return false;
    }

    static void pass(StandInServer s, String workId, String uid) {
        if (passed(s, workId, uid)) return;
        JsonObject o = new JsonObject();
        o.addProperty("homeworkId", workId);
        o.addProperty("uid", uid);
        s.list(PASSES).add(o);
    }

    /** An answer given as a JSON array or as one comma-joined string; empty strings dropped. */
    static List<String> strings(JsonElement e) {
        List<String> out = new ArrayList<>();
        if (e == null || e.isJsonNull()) return out;
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) if (!x.isJsonNull() && !x.getAsString().isEmpty()) out.add(x.getAsString());
        } else {
            for (String x : e.getAsString().split(",")) if (!x.isEmpty()) out.add(x);
        }
        return out;
    }

    static boolean same(String a, String b) {
        return a == null ? b == null || b.isEmpty() : a.equals(b);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }
}
