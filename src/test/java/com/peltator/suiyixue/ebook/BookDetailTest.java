/*
 * Tests the book detail screen, which is opened with an "id" extra and an optional "title". open()
 * waits until the serial number field is filled, which marks the book's data as loaded. From there
 * the tests compare fields with the server seed and toggle the detail and description panels. They
 * check the intents fired for chapters, the intro video, the resource form and the try-read page.
 * The favourite button is exercised logged out, then logged in, then again on the same book.
 */
package com.peltator.suiyixue.ebook;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.peltator.suiyixue.R;
import com.peltator.suiyixue.elecbooks.BookResouceApply;
import com.peltator.suiyixue.elecbooks.EleBookIntroActivity;
import com.peltator.suiyixue.elecbooks.EleBooksTryReader;
import com.peltator.suiyixue.login.LoginActivity;
import com.peltator.suiyixue.resouce.ResouceActivity;
import com.peltator.suiyixue.videoplay.MediaPlayActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** E3: a book's detail page (opened with id and title from the lists, with id alone from search and scan). */
public class BookDetailTest extends EbookTest {

    static Intent book(String id, String title) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), EleBookIntroActivity.class).putExtra("id", id);
        // The title is added only when given, matching the entry points that send one. The other
        // entry points send the id alone.
        return title == null ? i : i.putExtra("title", title);
    }

    private static EleBookIntroActivity open(String id, String title) {
        EleBookIntroActivity a = start(EleBookIntroActivity.class, book(id, title));
        // The serial number is filled only once the book's data has loaded.
        assertTrue(waitFor(() -> text(a, R.id.datil_sn).length() > 0));
        return a;
    }

    @Test
    public void detailShowsTheBookAndItsChaptersVideoAndForms() {
        EleBookIntroActivity a = open("101", "高等数学（上册）");
        assertEquals("高等数学（上册）", text(a, R.id.title_bar));
        assertEquals("作者：同济大学数学系", text(a, R.id.textView2));
        assertEquals("出版社：高等教育出版社", text(a, R.id.textView3));
        assertEquals(View.VISIBLE, a.findViewById(R.id.plays_icon).getVisibility());
        JsonObject seed = SERVER.find("books", "id", "101");
        // Expected values come from the seed record, not from literals, so they follow any change
        // to the seed.
        assertEquals(seed.get("sn").getAsString(), text(a, R.id.datil_sn));
        assertEquals(seed.get("price").getAsString(), text(a, R.id.datil_price));
        assertEquals(seed.get("inventory").getAsString(), text(a, R.id.datil_inventory));

        // The first tap on datil shows the base-info button and hides the bottom info panel. The
        // second tap shows the panel again.
        a.findViewById(R.id.datil).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.baseinfo_button).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.booksinfo_bottom).getVisibility());
        a.findViewById(R.id.datil).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.booksinfo_bottom).getVisibility());

        ListView chapters = a.findViewById(R.id.books_resoure_lv);
        assertEquals(4, rows(chapters));
        assertEquals("第2章 导数与微分", rowText(chapters, 1, R.id.chapter_title));
        tapRow(chapters, 1);
        Intent res = shadowOf(a).getNextStartedActivity();
        assertEquals(ResouceActivity.class.getName(), res.getComponent().getClassName());
        // The chapter extra joins the book id and the 1-based chapter number. Row 1 of book 101
        // gives "101-2", with type "0" and the book id passed separately.
        assertEquals("101-2", res.getStringExtra("id"));
        assertEquals("0", res.getStringExtra("type"));
        assertEquals("101", res.getStringExtra("book_id"));
        assertEquals("第2章 导数与微分", res.getStringExtra("title"));

        click(a, R.id.imageView);
        Intent video = shadowOf(a).getNextStartedActivity();
        assertEquals(MediaPlayActivity.class.getName(), video.getComponent().getClassName());
        // The video is passed as a server-relative path, not a full URL.
        assertEquals("books/intro.mp4", video.getStringExtra("url"));
        assertEquals("1", video.getStringExtra("score"));

        click(a, R.id.resoure_apply);
        Intent apply = shadowOf(a).getNextStartedActivity();
        assertEquals(BookResouceApply.class.getName(), apply.getComponent().getClassName());
        assertEquals("101", apply.getStringExtra("id"));
    }

    @Test
    public void theDescriptionOpensAndClosesOnEveryBook() {
        EleBookIntroActivity first = open("101", null);
        click(first, R.id.show_more);
        // Integer.MAX_VALUE lines means the description is expanded.
        assertEquals(Integer.MAX_VALUE, ((TextView) first.findViewById(R.id.author_intro)).getMaxLines());
        // the next book opens closed, whatever the last one was left at
        EleBookIntroActivity a = open("107", null);
        // 107 opens with the description collapsed to 3 lines, even though 101 was left expanded
        // just before.
        assertEquals(3, ((TextView) a.findViewById(R.id.author_intro)).getMaxLines());
        click(a, R.id.show_more);
        // Once expanded, the shrink_up arrow is visible, and after collapsing, the spread arrow is
        // visible.
        assertEquals(View.VISIBLE, a.findViewById(R.id.shrink_up).getVisibility());
        assertEquals(Integer.MAX_VALUE, ((TextView) a.findViewById(R.id.author_intro)).getMaxLines());
        click(a, R.id.show_more);
        assertEquals(View.VISIBLE, a.findViewById(R.id.spread).getVisibility());
        assertEquals(3, ((TextView) a.findViewById(R.id.author_intro)).getMaxLines());
    }

    @Test
    public void aFavouriteNeedsLoginAndIsStoredOnce() {
        EleBookIntroActivity out = open("102", "线性代数");
        click(out, R.id.fav);
        assertEquals(LoginActivity.class.getName(), shadowOf(out).getNextStartedActivity().getComponent().getClassName());

        String phone = "13900000601";
        JsonObject u = new JsonObject();
        u.addProperty("phone", phone);
        u.addProperty("pwd", "123456");
        u.addProperty("nikeName", "张老师");
        u.addProperty("thumb", "account/avatar_teacher.png");
        // A fresh user is added straight into the stub server's list, so no earlier favourites
        // exist for this phone.
        SERVER.list("users").add(u);
        loggedIn(phone);
        // opened from search or a scanned code: id alone
        EleBookIntroActivity a = open("102", null);
        // heart_2 is the not-yet-favourite icon. The wait covers the asynchronous check of whether
        // the book is already a favourite.
        assertTrue(waitFor(() -> shown(a.findViewById(R.id.icon_fav)) == R.mipmap.heart_2));
        click(a, R.id.fav);
        assertTrue(waitForToast("收藏成功！"));
        assertEquals(R.mipmap.books_fav, shown(a.findViewById(R.id.icon_fav)));
        List<JsonObject> favs = records("favorites", "uid", phone);
        assertEquals(1, favs.size());
        // The favourite is stored with the book's title even though this screen was opened without
        // one, so the title comes from the loaded book data.
        assertEquals("102", favs.get(0).get("id").getAsString());
        assertEquals("线性代数", favs.get(0).get("title").getAsString());

        EleBookIntroActivity again = open("102", null);
        assertTrue(waitFor(() -> shown(again.findViewById(R.id.icon_fav)) == R.mipmap.books_fav));
        click(again, R.id.fav);
        // A second favourite of the same book is refused with a toast, and the stored count stays
        // at 1.
        assertTrue(waitForToast("已收藏，不能重复收藏"));
        assertEquals(1, records("favorites", "uid", phone).size());

        click(again, R.id.tryread);
        Intent read = shadowOf(again).getNextStartedActivity();
        assertEquals(EleBooksTryReader.class.getName(), read.getComponent().getClassName());
        assertEquals("102", read.getStringExtra("id"));
        // The try-read intent carries the title from the loaded data as well.
        assertEquals("线性代数", read.getStringExtra("title"));
    }
}
