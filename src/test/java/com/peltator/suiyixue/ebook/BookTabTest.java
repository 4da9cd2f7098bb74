/*
 * Tests the 电子书 tab of MainActivity. The @Before step opens the tab and keeps its root view and
 * hot-books list in fields, and it waits for the first page of 5 books and the 6 category tiles.
 * The tests then check row taps, the category grid, and the search and scan buttons. Paging is
 * driven both by a synthetic finger drag and by calling the list's scroll listener directly. The
 * hot and new buttons each load a fresh first page into the same list.
 */
package com.peltator.suiyixue.ebook;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;

import com.peltator.suiyixue.R;
import com.peltator.suiyixue.elecbooks.EleBookIntroActivity;
import com.peltator.suiyixue.elecbooks.ElecBookFragment;
import com.peltator.suiyixue.elecbooks.MyBooksActivity;
import com.peltator.suiyixue.main.MainActivity;
import com.peltator.suiyixue.scancode.ScanCodeActivity;
import com.peltator.suiyixue.search.SearchActivity;

import org.junit.Before;
import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** E1: the 电子书 tab of the main screen (hot / new books with paging, categories). */
public class BookTabTest extends EbookTest {
    private MainActivity main;
    private View tab;
    private ListView books;

    @Before
    public void openTheTab() {
        main = start(MainActivity.class);
        main.findViewById(R.id.rb_elecbook).performClick();
        // The tab's views are inside the fragment, so they are looked up in the fragment's view
        // and not in the activity.
        tab = fragmentView(main, ElecBookFragment.class);
        books = tab.findViewById(R.id.lv_books_hot);
        assertTrue(waitFor(() -> rows(books) == 5 && ((GridView) tab.findViewById(R.id.elec_books_gv)).getCount() == 6));
    }

    /** The user's finger drags the list up by dy pixels, slowly, and lets go. */
    private static void drag(View v, int dy) {
        long t = SystemClock.uptimeMillis();
        // The drag starts 10 pixels above the bottom edge at the horizontal centre, so the whole
        // drag moves upward over the list.
        int x = v.getWidth() / 2, y = v.getHeight() - 10;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // 50 moves, 20 ms apart, make a one-second drag. For dy = 2000 each step moves the finger
        // up 40 pixels.
        for (int i = 1; i <= 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y - dy * i / 50f, 0));
        }
        // The 300 ms pause before lifting leaves the finger still at release, so the lift ends a
        // slow drag rather than a fast swipe.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y - dy, 0));
    }

    @Test
    public void hotBooksShowAndABookACategoryAndSearchOpen() {
        assertEquals("C程序设计", rowText(books, 0, R.id.tv_bookName));
        assertEquals("作者：谭浩强", rowText(books, 0, R.id.author));
        assertEquals("高等数学（上册）", rowText(books, 1, R.id.tv_bookName));

        // a tap on the header (position 0) is no book
        books.performItemClick(books.getAdapter().getView(0, null, books), 0, 0);
        assertNull(shadowOf(main).getNextStartedActivity());

        tapRow(books, 1);
        Intent book = shadowOf(main).getNextStartedActivity();
        assertEquals(EleBookIntroActivity.class.getName(), book.getComponent().getClassName());
        assertEquals("101", book.getStringExtra("id"));
        assertEquals("高等数学（上册）", book.getStringExtra("title"));

        GridView grid = tab.findViewById(R.id.elec_books_gv);
        // Grid item 1 is the second category, which opens MyBooksActivity with id t2 and title 数学.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        Intent category = shadowOf(main).getNextStartedActivity();
        assertEquals(MyBooksActivity.class.getName(), category.getComponent().getClassName());
        assertEquals("t2", category.getStringExtra("id"));
        assertEquals("数学", category.getStringExtra("title"));

        tab.findViewById(R.id.sousuo).performClick();
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("1", search.getStringExtra("mode"));

        tab.findViewById(R.id.books_scan).performClick();
        assertEquals(ScanCodeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void scrollingToTheEndAppendsTheNextPageAndATabSwitchReplacesTheList() {
        // The drag needs the list to have a real height, so the looper is first run for 500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // laid out
        drag(books, 2000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The second page is appended: 10 rows, with the first row unchanged and the second page
        // starting at row 5.
        assertTrue(waitFor(() -> rows(books) == 10));
        assertEquals("C程序设计", rowText(books, 0, R.id.tv_bookName));
        assertEquals("新概念英语2", rowText(books, 5, R.id.tv_bookName));

        tab.findViewById(R.id.news).performClick();
        // Switching to 新书 replaces the list with that category's first page of 5 rows instead of
        // adding to it.
        assertTrue(waitFor(() -> rows(books) == 5 && rowText(books, 0, R.id.tv_bookName).equals("古代汉语")));
        assertEquals("管理学", rowText(books, 1, R.id.tv_bookName));

        tab.findViewById(R.id.hot).performClick();
        assertTrue(waitFor(() -> rows(books) == 5 && rowText(books, 0, R.id.tv_bookName).equals("C程序设计")));

        // the list stops at its end twice before the next page answers: that page is asked for once
        AbsListView.OnScrollListener end = shadowOf(books).getOnScrollListener();
        // A first visible item of 0 with 6 visible out of 6 total, the header included, means the
        // end of the list is on screen.
        end.onScroll(books, 0, 6, 6);
        end.onScrollStateChanged(books, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Two idle states before the page arrives must still request only one page, so the list
        // reaches 10 rows and not 15.
        end.onScrollStateChanged(books, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertTrue(waitFor(() -> rows(books) == 10));
        // The count is read again after settle, so a late second page would show up as extra rows.
        settle();
        assertEquals(10, rows(books));
        assertEquals("新概念英语2", rowText(books, 5, R.id.tv_bookName));
    }

    @Test
    public void sixCategoriesUntilShowMoreThenAllThenSixAgain() {
        GridView grid = tab.findViewById(R.id.elec_books_gv);
        View more = tab.findViewById(R.id.show_more);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        // Expanding shows all 8 categories, and collapsing returns to 6.
        assertEquals(8, grid.getAdapter().getCount());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.spread).getVisibility());
        more.performClick();
        assertEquals(6, grid.getAdapter().getCount());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.shrink_up).getVisibility());
    }
}
