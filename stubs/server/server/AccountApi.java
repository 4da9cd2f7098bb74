/* Stand-in for the app's backend server: the Account endpoints (see StandInServer). */
package server;

import static server.StandInServer.fail;
import static server.StandInServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Log in, register, SMS code, password change, profile, school lookup, role verification,
 * feedback and version info.
 * Seed kinds (seed/accounts.json): users {uid, phone, pwd, nikeName, sex, thumb, role} (phone is
 * the account the app sends as uid/uname), schools {SchoolId, title}, versions {type, versionName,
 * escription, downloadUrl}.
 * Record kinds: smsCodes {phone, code}, authentications {uid, type, school, ...}, suggestions
 * {uid, suggest}; users gain bindPhone when a profile names a phone.
 */
class AccountApi {
    static void register(StandInServer s) {
        s.route("user/PostLogin", c -> {
            JsonObject u = s.find("users", "phone", c.str("uname"));
            if (u == null) return fail("用户不存在");
            if (!u.get("pwd").getAsString().equals(c.str("pwd"))) return fail("密码错误");
            return ok(profile(u), "登录成功");
        });

        s.route("user/PostRegistUser", c -> {
            String phone = c.str("phone");
            String password = c.str("password");
            if (phone == null || phone.isEmpty() || password == null || password.isEmpty()) {
                return fail("手机号和密码不能为空");
            }
            if (s.find("users", "phone", phone) != null) return fail("该手机号已注册");
            JsonObject u = new JsonObject();
            u.addProperty("uid", s.nextId());
            u.addProperty("phone", phone);
            u.addProperty("pwd", password);
            u.addProperty("nikeName", "");
            u.addProperty("sex", "");
            u.addProperty("thumb", "");
            u.addProperty("role", "1");
            s.list("users").add(u);
            return ok(null, "注册成功");
        });

        s.route("user/PostSendSMS", c -> {
            String phone = c.str("phone");
            String code = c.str("Info");
            if (phone == null || phone.length() != 11 || code == null || code.isEmpty()) {
                return fail("手机号或验证码有误");
            }
            JsonObject r = new JsonObject();
            r.addProperty("phone", phone);
            r.addProperty("code", code);
            s.list("smsCodes").add(r);
            return ok(null, "验证码已发送");
        });

        s.route("user/PostModifyPassword", c -> {
            JsonObject u = s.find("users", "phone", c.str("account"));
            if (u == null) return fail("用户不存在");
            String pwd = c.str("newPassword");
            if (pwd == null || pwd.isEmpty()) return fail("新密码不能为空");
            u.addProperty("pwd", pwd);
            return ok(null, "密码修改成功");
        });

        s.route("my/PostPersonelInfo", c -> {
            JsonObject u = s.find("users", "phone", c.str("uid"));
            if (u == null) return fail("用户不存在");
            set(u, "thumb", c.str("imgUrl"));
            set(u, "nikeName", c.str("uName"));
            set(u, "sex", c.str("gender"));
            set(u, "bindPhone", c.str("phone"));
            return ok(null, "保存成功");
        });

        s.route("my/GetUniversityByKeywords", c -> {
            String keywords = c.str("keywords") == null ? "" : c.str("keywords").trim();
            JsonArray out = new JsonArray();
            for (JsonElement e : s.list("schools")) {
                String title = e.getAsJsonObject().get("title").getAsString();
                boolean all = true;
                for (String k : keywords.split("\\s+")) all &= title.contains(k);
                if (all) out.add(e);
            }
            return ok(out, "获取学校信息成功");
        });

        s.route("my/postAuthentication", c -> {
            if (s.find("users", "phone", c.str("uid")) == null) return fail("请先登录");
            String type = c.str("type");
            String name = c.str("name");
            if (name == null || name.isEmpty()) return fail("姓名不能为空");
            if ("teacher".equals(type) && s.find("schools", "title", c.str("school")) == null) {
                return fail("该学校不存在");
            }
            if (!"teacher".equals(type) && !"press".equals(type)) return fail("认证类型有误");
            JsonObject r = new JsonObject();
            for (String k : new String[]{"uid", "type", "school", "department", "position", "majorCourse",
                    "name", "phone", "email", "location", "pressName"}) {
                r.addProperty(k, c.str(k) == null ? "" : c.str(k));
            }
            s.list("authentications").add(r);
            return ok(null, "提交成功，请等待审核");
        });

        s.route("my/PostSuggeststure", c -> {
            String suggest = c.str("suggest");
            if (suggest == null || suggest.trim().isEmpty()) return fail("意见不能为空");
            JsonObject r = new JsonObject();
            r.addProperty("uid", c.str("uid") == null ? "" : c.str("uid"));
            r.addProperty("suggest", suggest);
            s.list("suggestions").add(r);
            return ok(null, "提交成功，感谢您的反馈");
        });

        s.route("my/GetVersionUpDataInfo", c -> {
            JsonObject v = s.find("versions", "type", c.str("type"));
            if (v == null) return fail("暂无版本信息");
            JsonObject r = new JsonObject();
            r.add("versionName", v.get("versionName"));
            r.add("escription", v.get("escription"));
            r.add("downloadUrl", v.get("downloadUrl"));
            return ok(r, "获取版本信息成功");
        });
    }

    /** The profile LoginData reads; phone is the bound phone once a profile named one. */
    private static JsonObject profile(JsonObject u) {
        JsonObject r = new JsonObject();
        r.add("uid", u.get("uid"));
        r.add("phone", u.has("bindPhone") ? u.get("bindPhone") : u.get("phone"));
        r.add("nikeName", u.get("nikeName"));
        r.add("sex", u.get("sex"));
        r.add("thumb", u.get("thumb"));
        r.add("role", u.get("role"));
        return r;
    }

    private static void set(JsonObject u, String key, String value) {
        if (value != null) u.addProperty(key, value);
    }
}
