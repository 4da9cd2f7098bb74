/*
 * Tests the try-read screen. open starts EleBooksTryReader with an id and a title, then waits
 * until the comment header shows the number of that book's bookComments records on the server, so
 * each test begins only after the screen has loaded. The tests check the star images and follow
 * the sample, cover and apply entries through the intents they start. comment writes a comment in
 * the bottom dialog. The login state set before opening decides whether the comment is stored or
 * the user is sent to LoginActivity.
 */
package com.peltator.suiyixue.ebook;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.peltator.suiyixue.R;
import com.peltator.suiyixue.elecbooks.EleBooksTryReader;
import com.peltator.suiyixue.elecbooks.SampleBooksApply;
import com.peltator.suiyixue.login.LoginActivity;
import com.peltator.suiyixue.pdfreader.PDFActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** E4: try-reading a book (cover, stars, comments, the sample) and commenting on it. */
public class TryReadTest extends EbookTest {

    private static EleBooksTryReader open(String id, String title) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), EleBooksTryReader.class).putExtra("id", id).putExtra("title", title);
        EleBooksTryReader a = start(EleBooksTryReader.class, i);
        // The expected count comes from the server records, so the header matches whatever is
        // seeded; for example, 3 records give "评论(3)".
        int n = records("bookComments", "bookID", id).size();
        assertTrue(waitFor(() -> text(a, R.id.comment_text).equals("评论(" + n + ")")));
        return a;
    }

    /** Writes a comment in the bottom dialog and sends it. */
    private static void comment(EleBooksTryReader a, String text) {
        a.findViewById(R.id.comment).performClick();
        // This takes the most recently shown dialog, so it depends on the click just above having
        // opened it.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((android.widget.EditText) d.findViewById(R.id.et_text)).setText(text);
        d.findViewById(R.id.submit_comment).performClick();
    }

    @Test
    public void tryReadShowsStarsCommentsAndOpensTheSample() {
        EleBooksTryReader a = open("103", "大学英语综合教程1");
        assertEquals("大学英语综合教程1", text(a, R.id.title));
        // These two asserts pin the edge of the shown rating: the fourth star uses tryread_start
        // and the fifth uses tryread_start2.
        assertEquals(R.mipmap.tryread_start, shown(a.findViewById(R.id.start4)));
        assertEquals(R.mipmap.tryread_start2, shown(a.findViewById(R.id.start5)));
        assertEquals(View.VISIBLE, a.findViewById(R.id.tryreadtv).getVisibility());

        click(a, R.id.tryreadtv);
        Intent pdf = shadowOf(a).getNextStartedActivity();
        assertEquals(PDFActivity.class.getName(), pdf.getComponent().getClassName());
        assertEquals("books/sample.pdf", pdf.getStringExtra("url"));
        assertEquals("1", pdf.getStringExtra("score"));
        // External storage must report mounted before PDFActivity starts. The toast then reports
        // the page count of the sample, 4 pages.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        start(PDFActivity.class, pdf);
        assertTrue(waitForToast("加载完成共4页"));

        a.findViewById(R.id.try_read).performClick(); // the cover opens it too
        assertEquals("books/sample.pdf", shadowOf(a).getNextStartedActivity().getStringExtra("url"));

        a.findViewById(R.id.apply).performClick();
        Intent apply = shadowOf(a).getNextStartedActivity();
        assertEquals(SampleBooksApply.class.getName(), apply.getComponent().getClassName());
        assertEquals("103", apply.getStringExtra("id"));
    }

    @Test
    public void aLoggedInUsersCommentIsKeptAndShownFirst() {
        loggedIn("13800000002");
        EleBooksTryReader a = open("107", "C程序设计");
        // The count is read after open has settled, and the header must then read before + 1, so
        // sending one comment adds exactly one record.
        int before = records("bookComments", "bookID", "107").size();
        comment(a, "指针一章讲得透彻");
        assertTrue(waitForToast("您已经评论了这本书！"));
        assertEquals("评论(" + (before + 1) + ")", text(a, R.id.comment_text));
        List<JsonObject> mine = records("bookComments", "describe", "指针一章讲得透彻");
        assertEquals(1, mine.size());
        assertEquals("13800000002", mine.get(0).get("uid").getAsString());
        String time = mine.get(0).get("time").getAsString();
        // The stored time must have the form yyyy/MM/dd HH:mm:ss. The time itself is the assertion
        // message, so a failure shows the value that did not match.
        assertTrue(time, time.matches("\\d{4}/\\d{2}/\\d{2} \\d{2}:\\d{2}:\\d{2}"));

        // Opening the screen again loads the list anew. The new comment must be row 0, showing the
        // commenting user's nickname and the same stored time.
        ListView list = open("107", "C程序设计").findViewById(R.id.comment_list);
        assertEquals("李同学", rowText(list, 0, R.id.comment_name));
        assertEquals("指针一章讲得透彻", rowText(list, 0, R.id.comment_discrip));
        assertEquals(time, rowText(list, 0, R.id.comment_time));
    }

    @Test
    public void aCommentNeedsLogin() {
        EleBooksTryReader a = open("104", "新概念英语2");
        comment(a, "未登录的评论");
        assertTrue(waitForToast("请登录"));
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // This condition never holds and its result is ignored. The call only spends its waiting
        // time before the record count is checked, so a comment sent late would already be
        // counted.
        waitFor(() -> false);
        assertEquals(0, records("bookComments", "describe", "未登录的评论").size());
    }
}
