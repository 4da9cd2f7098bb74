/*
 * Base class for Robolectric tests. It starts one shared server when the class loads and offers
 * helpers for the tests. The helpers write login state into SharedPreferences, run the main looper
 * until a condition holds, start activities, read and click views, and look up records kept by
 * that server. SERVER is static, so it starts once per JVM, on the port of the address in the
 * suiyixue.server system property.
 */
package com.peltator.suiyixue;

import android.app.Activity;
import android.content.Context;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.peltator.suiyixue.application.MApplication;
import com.peltator.suiyixue.utils.SPUtils;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/** Base of the app's tests: the stand-in server runs at the address the app is set to (suiyixue.server). */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Initialised when AppTest is loaded, so every subclass shares one running server. A start
     * failure is rethrown as IllegalStateException, which makes class loading fail.
     */
    public static final StandInServer SERVER = startServer();

    private static StandInServer startServer() {
        try {
            String url = System.getProperty("suiyixue.server", "http://127.0.0.1:18080/");
            // The property is written back so that later readers see the same address, including
            // the default one.
            System.setProperty("suiyixue.server", url);
            // Only the port of the address is used to start the server.
            return new StandInServer().start(URI.create(url).getPort());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Logged in as LoginActivity leaves it, as the server's user of this phone (or a bare account). */
    public static void loggedIn(String phone) {
        JsonObject u = SERVER.find("users", "phone", phone);
        // If the server has no user with this phone, a bare account with that phone and a fixed
        // password is used instead.
        if (u == null) {
            u = new JsonObject();
            u.addProperty("phone", phone);
            u.addProperty("pwd", "123456");
        }
        loggedIn(u);
    }

    public static void loggedIn(JsonObject u) {
        Context app = RuntimeEnvironment.getApplication();
        // The record must hold phone and pwd, because get returns null for a missing member and
        // getAsString then fails. The phone is saved both as login name and as bound phone.
        SPUtils.put(app, MApplication.name, u.get("phone").getAsString());
        SPUtils.put(app, MApplication.pwd, u.get("pwd").getAsString());
        SPUtils.put(app, MApplication.bindphone, u.get("phone").getAsString());
        // Each pair maps a preference key to the name of a field in the user record. Fields
        // missing from the record leave their keys untouched, so values from an earlier login
        // stay.
        String[][] keys = {{MApplication.nike, "nikeName"}, {MApplication.sex, "sex"},
                {MApplication.touxiang, "thumb"}, {MApplication.roel, "role"}};
        for (String[] k : keys) {
            if (u.has(k[1])) SPUtils.put(app, k[0], u.get(k[1]).getAsString());
        }
    }

    /** Runs the main looper until the condition holds (Volley answers arrive on it), at most 10 s. */
    public static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Each pass runs every main-looper task that is due and then checks the condition. The
            // 20 ms sleep between passes gives the server time to answer.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait at once with false.
                return false;
            }
        }
        // One last idle and check after the deadline catches an answer that came in during the
        // final sleep.
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }

    /** Waits for a toast with this text. */
    public static boolean waitForToast(String text) {
        return waitFor(() -> ShadowToast.showedToast(text));
    }

    /** Lets a request that should not have been sent reach the server and come back. */
    public static void settle() {
        long end = System.currentTimeMillis() + 600;
        // The condition holds only once 600 ms have passed, so this keeps running the looper for
        // about that long.
        waitFor(() -> System.currentTimeMillis() > end);
    }

    public static <T extends Activity> T start(Class<T> cls) {
        // setup() takes the activity through its lifecycle from create to visible before it is
        // returned.
        return Robolectric.buildActivity(cls).setup().get();
    }

    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    public static void click(Activity a, int id) {
        View v = a.findViewById(id);
        v.performClick();
        // Idling after the click runs whatever the click posted to the main looper, but not
        // answers still coming back from the server.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The view of the activity's fragment of this class, or null while it has none with a view. */
    public static View fragmentView(FragmentActivity a, Class<? extends Fragment> cls) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // Fragments that have no view yet are skipped, so the first fragment of this class
            // that does have one is returned.
            if (cls.isInstance(f) && f.getView() != null) return f.getView();
        }
        return null;
    }

    /** Records of a kind whose field has this value. */
    public static List<JsonObject> records(String kind, String key, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : SERVER.list(kind)) {
            JsonObject o = e.getAsJsonObject();
            // Records without the field are skipped. Values are compared as text, so a number must
            // be given in its string form, such as "5".
            if (o.has(key) && value.equals(o.get(key).getAsString())) out.add(o);
        }
        return out;
    }

    /** The last of those records, or null. */
    public static JsonObject lastRecord(String kind, String key, String value) {
        List<JsonObject> found = records(kind, key, value);
        // Last in the order of the server's list.
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }

    /** The device's media scanner, which the platform asks when a camera intent carries a file Uri. */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Answers every call with a Bundle whose EXTRA_STREAM is a file Uri made from arg; the
            // other operations do nothing and return null or 0.
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues v) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }
}
