/*
 * Checks the favourites and play-history lists of a logged-in user and how the player builds its
 * video address. A book is favoured through the heart on its page, while a course favourite is put
 * straight into the server's favorites list; both rows must open their screens with the right
 * extras. A second tap on the heart is refused and leaves one record. Two plays appear newest
 * first and replay with score 2 and type R1. Logged out, the history screen leaves no dialog
 * showing.
 */
package com.peltator.suiyixue.home;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.peltator.suiyixue.R;
import com.peltator.suiyixue.elecbooks.EleBookIntroActivity;
import com.peltator.suiyixue.goodscourse.MinicourseDatilActivity;
import com.peltator.suiyixue.intentnat.GlobalContants;
import com.peltator.suiyixue.my.MyFavActivity;
import com.peltator.suiyixue.my.MyPlayActivity;
import com.peltator.suiyixue.videoplay.MediaPlayActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** T7 my favourites and play history; a repeated favourite is refused. */
public class MyListsTest extends HomeTest {

    /**
     * Counts the server's favorites records for this user.
     */
    private static int favourites(String uid) {
        return records("favorites", "uid", uid).size();
    }

    /** The user taps the heart on a book's page. */
    private static EleBookIntroActivity favourBook(JsonObject book) {
        // The book page is started with the book's id and its name as title, the same extras the
        // favourites list passes when it reopens the book.
        EleBookIntroActivity a = start(EleBookIntroActivity.class, new Intent().putExtra("id", book.get("id").getAsString())
                .putExtra("title", book.get("name").getAsString()));
        click(a, R.id.fav);
        return a;
    }

    @Test
    public void favouritesListBooksAndCoursesAndOpenThem() {
        loggedIn("13900000501");
        JsonObject book = SERVER.list("books").get(0).getAsJsonObject();
        favourBook(book);
        assertTrue(waitForToast("收藏成功！"));
        JsonObject course = new JsonObject(); // courses have no favourite button in the app
        course.addProperty("uid", "13900000501");
        course.addProperty("id", "202");
        course.addProperty("type", "0");
        SERVER.list("favorites").add(course);

        MyFavActivity a = start(MyFavActivity.class);
        ListView lv = (ListView) a.findViewById(R.id.myfav_lv);
        // One row for the book favoured through the app and one for the course record added
        // directly.
        assertTrue(waitFor(() -> lv.getAdapter().getCount() == 2));
        tapRow(lv, book.get("name").getAsString());
        Intent open = next(a);
        assertEquals(EleBookIntroActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(book.get("id").getAsString(), open.getStringExtra("id"));
        assertEquals(book.get("name").getAsString(), open.getStringExtra("title"));
        tapRow(lv, "大学英语语法精讲");
        open = next(a);
        assertEquals(MinicourseDatilActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("202", open.getStringExtra("id"));
    }

    @Test
    public void aRepeatedFavouriteIsRefused() {
        loggedIn("13900000502");
        JsonObject book = SERVER.list("books").get(0).getAsJsonObject();
        EleBookIntroActivity a = favourBook(book);
        assertTrue(waitForToast("收藏成功！"));
        click(a, R.id.fav);
        assertTrue(waitForToast("已收藏，不能重复收藏"));
        // The refusal adds no record; this user still has exactly one favourite.
        assertEquals(1, favourites("13900000502"));
    }

    @Test
    public void playHistoryListsNewestFirstAndPlaysAgain() {
        loggedIn("13900000503");
        // Each play is waited for before the next starts, so the server stores them in order and
        // the list can be checked for newest first.
        for (String[] v : new String[][]{{"301", "home/video/limit.mp4"}, {"304", "home/video/grammar.mp4"}}) {
            start(MediaPlayActivity.class, new Intent().putExtra("score", "1").putExtra("id", v[0]).putExtra("url", v[1]));
            assertTrue(waitFor(() -> played("13900000503", v[0])));
        }
        MyPlayActivity a = start(MyPlayActivity.class);
        ListView lv = (ListView) a.findViewById(R.id.myplays_listview);
        assertTrue(waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2));
        // Without a layout pass the list has no child rows to read.
        layout(lv);
        assertEquals("一般现在时", ((TextView) lv.getChildAt(0).findViewById(R.id.tv_bookName)).getText().toString());
        assertEquals("极限的定义", ((TextView) lv.getChildAt(1).findViewById(R.id.tv_bookName)).getText().toString());

        tapRow(lv, "极限的定义");
        Intent play = next(a);
        assertEquals(MediaPlayActivity.class.getName(), play.getComponent().getClassName());
        // Replaying from history uses score 2 and type R1, unlike score 1 from the course page.
        assertEquals("2", play.getStringExtra("score"));
        assertEquals("R1", play.getStringExtra("type"));
        assertEquals("301", play.getStringExtra("id"));
        Activity p = start(MediaPlayActivity.class, play);
        android.widget.VideoView video = (android.widget.VideoView) p.findViewById(R.id.videoView);
        // The relative path is appended to GlobalContants.SERVER with its slashes encoded as %2F.
        assertTrue(waitFor(() -> (GlobalContants.SERVER + "home%2Fvideo%2Flimit.mp4").equals(shadowOf(video).getVideoPath())));
    }

    @Test
    public void playHistoryLoggedOutLeavesNoSpinner() {
        start(MyPlayActivity.class);
        // getLatestDialog returns the last dialog created; with no user logged in it must not
        // still be showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aVideoGivenByFullAddressPlaysFromThatAddress() {
        String url = GlobalContants.SERVER + "home/video/limit.mp4";
        Activity p = start(MediaPlayActivity.class, new Intent().putExtra("score", "3").putExtra("url", url));
        // A url that already holds the server address is played as given, without encoding.
        assertEquals(url, shadowOf((android.widget.VideoView) p.findViewById(R.id.videoView)).getVideoPath());
    }
}
