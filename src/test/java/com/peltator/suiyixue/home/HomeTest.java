package com.peltator.suiyixue.home;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peltator.suiyixue.AppTest;

import static org.robolectric.Shadows.shadowOf;

/** Helpers of the home-area tests (home, course detail, search, scan, favourites, play history). */
public abstract class HomeTest extends AppTest {

    /** Whether the server holds a play of this video by this user. */
    static boolean played(String uid, String movieID) {
        for (com.google.gson.JsonElement e : SERVER.list("playHistory")) {
            com.google.gson.JsonObject o = e.getAsJsonObject();
            if (o.get("uid").getAsString().equals(uid) && o.get("movieID").getAsString().equals(movieID)) return true;
        }
        return false;
    }

    static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /** Lays a view out on a phone-sized screen, so lists create their rows. */
    static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        v.layout(0, 0, 720, Math.max(v.getMeasuredHeight(), 4000));
    }

    /** The first TextView under root showing exactly this text, or null. */
    static TextView findText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = findText(g.getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** The row of a list holding this view. */
    static View rowOf(android.widget.AdapterView<?> list, View inner) {
        View v = inner;
        while (v.getParent() != list) v = (View) v.getParent();
        return v;
    }

    /** Taps the row of an AdapterView that shows this text. */
    static void tapRow(android.widget.AdapterView<?> list, String text) {
        layout(list);
        TextView t = findText(list, text);
        if (t == null) throw new AssertionError("no row shows " + text);
        View row = rowOf(list, t);
        int pos = list.getPositionForView(row);
        list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
    }
}
