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
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.peltator.suiyixue.application.MApplication;
import com.peltator.suiyixue.utils.SPUtils;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URI;
import java.util.function.BooleanSupplier;

import server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/** Base of the app's tests: the stand-in server runs at the address the app is set to (suiyixue.server). */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    public static final StandInServer SERVER = startServer();

    private static StandInServer startServer() {
        try {
            String url = System.getProperty("suiyixue.server", "http://127.0.0.1:18080/");
            System.setProperty("suiyixue.server", url);
            return new StandInServer().start(URI.create(url).getPort());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Logged in as LoginActivity leaves it, as the server's user of this phone (or a bare account). */
    public static void loggedIn(String phone) {
        JsonObject u = SERVER.find("users", "phone", phone);
        if (u == null) {
            u = new JsonObject();
            u.addProperty("phone", phone);
            u.addProperty("pwd", "123456");
        }
        loggedIn(u);
    }

    public static void loggedIn(JsonObject u) {
        Context app = RuntimeEnvironment.getApplication();
        SPUtils.put(app, MApplication.name, u.get("phone").getAsString());
        SPUtils.put(app, MApplication.pwd, u.get("pwd").getAsString());
        SPUtils.put(app, MApplication.bindphone, u.get("phone").getAsString());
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
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }

    /** Waits for a toast with this text. */
    public static boolean waitForToast(String text) {
        return waitFor(() -> ShadowToast.showedToast(text));
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static void click(Activity a, int id) {
        View v = a.findViewById(id);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The device's media scanner, which the platform asks when a camera intent carries a file Uri. */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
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
