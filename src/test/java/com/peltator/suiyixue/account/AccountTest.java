package com.peltator.suiyixue.account;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.peltator.suiyixue.AppTest;
import com.peltator.suiyixue.utils.SPUtils;

import org.robolectric.Robolectric;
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

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static <T extends Activity> T start(Class<T> cls) {
        return Robolectric.buildActivity(cls).setup().get();
    }

    static <T extends Activity> T start(Intent intent, Class<T> cls) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The SMS code the app last sent to this phone (what the user reads off the SMS). */
    static String smsCode(String phone) {
        String code = null;
        for (JsonElement e : SERVER.list("smsCodes")) {
            JsonObject o = e.getAsJsonObject();
            if (phone.equals(o.get("phone").getAsString())) code = o.get("code").getAsString();
        }
        return code;
    }

    /** Lets a request that should not have been sent reach the server and come back. */
    static void settle() {
        long end = System.currentTimeMillis() + 400;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    static int smsCount(String phone) {
        int n = 0;
        for (JsonElement e : SERVER.list("smsCodes")) {
            if (phone.equals(e.getAsJsonObject().get("phone").getAsString())) n++;
        }
        return n;
    }
}
