package com.peltator.suiyixue.account;

import com.google.gson.JsonObject;
import com.peltator.suiyixue.AppTest;
import com.peltator.suiyixue.utils.SPUtils;

import org.robolectric.RuntimeEnvironment;

/** Helpers of the account tests: users of their own on the stand-in server, typing, the SMS code. */
public abstract class AccountTest extends AppTest {

    static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A user of this test alone, so the seeded ones stay as they are. */
    static JsonObject newUser(String phone, String pwd, String role) {
        JsonObject u = SERVER.find("users", "phone", phone);
        if (u == null) {
            u = new JsonObject();
            SERVER.list("users").add(u);
        }
        u.addProperty("uid", SERVER.nextId());
        u.addProperty("phone", phone);
        u.addProperty("pwd", pwd);
        u.addProperty("nikeName", "测试" + phone.substring(7));
        u.addProperty("sex", "男");
        u.addProperty("thumb", "account/avatar_student.png");
        u.addProperty("role", role);
        u.remove("bindPhone");
        return u;
    }

    static String sp(String key) {
        return (String) SPUtils.get(app(), key, "");
    }

    /** The SMS code the app last sent to this phone (what the user reads off the SMS). */
    static String smsCode(String phone) {
        JsonObject sms = lastRecord("smsCodes", "phone", phone);
        return sms == null ? null : sms.get("code").getAsString();
    }

    static int smsCount(String phone) {
        return records("smsCodes", "phone", phone).size();
    }
}
