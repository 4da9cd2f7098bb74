/*
 * Tests MyBooksActivity opened as a category list, with the category's id and title passed as
 * extras. One category with two books is checked for its rows and for the detail intent a row tap
 * fires. An empty category must show a toast and close itself.
 */
package com.peltator.suiyixue.ebook;

import android.content.Intent;
import android.widget.ListView;

import com.peltator.suiyixue.R;
import com.peltator.suiyixue.elecbooks.EleBookIntroActivity;
import com.peltator.suiyixue.elecbooks.MyBooksActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** E2: the books of one category, opened from the category grid (extras id, title). */
public class CategoryBooksTest extends EbookTest {

    private static Intent category(String id, String title) {
        // The title extra is shown as the screen title. The id selects which category's books are
        // loaded.
        return new Intent(RuntimeEnvironment.getApplication(), MyBooksActivity.class).putExtra("id", id).putExtra("title", title);
    }

    @Test
    public void aCategoryListsItsBooksAndABookOpens() {
        MyBooksActivity a = start(MyBooksActivity.class, category("t6", "计算机"));
        assertEquals("计算机", text(a, R.id.title));
        ListView lv = a.findViewById(R.id.myboos_listview);
        assertTrue(waitFor(() -> rows(lv) == 2));
        assertEquals("C程序设计", rowText(lv, 0, R.id.tv_bookName));
        assertEquals("作者：严蔚敏", rowText(lv, 1, R.id.author));
        // trim() is used because the description may carry surrounding whitespace from the data.
        assertEquals("线性表、栈和队列、树与图、查找与排序。", rowText(lv, 1, R.id.descrip).trim());

        tapRow(lv, 1);
        Intent book = shadowOf(a).getNextStartedActivity();
        assertEquals(EleBookIntroActivity.class.getName(), book.getComponent().getClassName());
        // Row 1 of category t6 is book 108, and its id and title are passed on to the detail
        // screen.
        assertEquals("108", book.getStringExtra("id"));
        assertEquals("数据结构", book.getStringExtra("title"));
    }

    @Test
    public void aCategoryWithoutBooksSaysSoAndCloses() {
        MyBooksActivity a = start(MyBooksActivity.class, category("t8", "艺术设计"));
        // Category t8 has no books. The toast appears and the screen finishes instead of showing
        // an empty list.
        assertTrue(waitForToast("该分类暂无图书"));
        assertTrue(a.isFinishing());
    }
}
