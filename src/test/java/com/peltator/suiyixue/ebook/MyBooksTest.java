/*
 * Checks that the personal centre's book list holds both a seeded book and a scanned one. A QR
 * result is fed straight into ScanCodeActivity.handleResult, and the test waits until the server
 * records that book for the user. It then reaches MyBookActivity through the 我的 tab and the mybook
 * entry. The rows are searched by title, and tapping the scanned book must open its detail screen.
 */
package com.peltator.suiyixue.ebook;

import android.content.Intent;
import android.widget.ListView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.peltator.suiyixue.R;
import com.peltator.suiyixue.elecbooks.EleBookIntroActivity;
import com.peltator.suiyixue.main.MainActivity;
import com.peltator.suiyixue.my.MyBookActivity;
import com.peltator.suiyixue.scancode.ScanCodeActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** E7: my books (the ones the seed gives the user and the ones the user scanned), from the personal centre. */
public class MyBooksTest extends EbookTest {

    @Test
    public void myBooksListsHeldAndScannedBooksAndOneOpens() {
        String phone = "13800000002";
        loggedIn(phone);
        ScanCodeActivity scan = start(ScanCodeActivity.class);
        // The scan is simulated by passing a decoded result directly. The text "code=B1111" maps
        // to book id 111 in the user's records.
        scan.handleResult(new Result("code=B1111", null, null, BarcodeFormat.QR_CODE));
        // The test goes on only after the server has stored book 111 for this phone, so the list
        // below can include it.
        assertTrue(waitFor(() -> records("userBooks", "uid", phone).stream().anyMatch(r -> r.get("id").getAsString().equals("111"))));

        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.rb_personal).performClick();
        main.findViewById(R.id.mybook).performClick();
        // next() checks that the click started MyBookActivity and then starts it from that same
        // intent.
        MyBookActivity a = next(main, MyBookActivity.class);
        ListView lv = a.findViewById(R.id.mybook_lv);
        assertTrue(waitFor(() -> rows(lv) > 0));
        // Positions are looked up by title because the test does not fix the list's order. -1
        // means that title was not found.
        int scanned = -1, held = -1;
        for (int i = 0; i < rows(lv); i++) {
            String t = rowText(lv, i, R.id.tv_bookName);
            if (t.equals("现代汉语")) scanned = i;
            if (t.equals("数据结构")) held = i;
        }
        assertTrue(scanned >= 0 && held >= 0);
        // The scanned row shows its author with the 作者： prefix, just as the seeded rows do.
        assertEquals("作者：黄伯荣", rowText(lv, scanned, R.id.author));

        tapRow(lv, scanned);
        Intent book = shadowOf(a).getNextStartedActivity();
        assertEquals(EleBookIntroActivity.class.getName(), book.getComponent().getClassName());
        // Tapping the scanned row passes its id and title to the detail screen.
        assertEquals("111", book.getStringExtra("id"));
        assertEquals("现代汉语", book.getStringExtra("title"));
    }
}
