package com.peltator.suiyixue;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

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
}
