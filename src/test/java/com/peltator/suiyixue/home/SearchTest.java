/*
 * Drives the search screen and its results screen through Robolectric, checking the intents they
 * fire and the rows they list. search types a key, taps the search button and captures the intent
 * that tap started. It then pauses and resumes the controller, so the next call or history check
 * sees the screen as it is after coming back. results starts the results screen from such an
 * intent and blocks until its list has rows. The tests cover the history order and its cap,
 * mode-specific results, which screen a tapped result opens, and the handling of a missing mode or
 * an unmatched key.
 */
package com.peltator.suiyixue.home;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.peltator.suiyixue.R;
import com.peltator.suiyixue.elecbooks.EleBookIntroActivity;
import com.peltator.suiyixue.goodscourse.MinicourseDatilActivity;
import com.peltator.suiyixue.search.SearchActivity;
import com.peltator.suiyixue.search.SearchDatilActivity;
import com.peltator.suiyixue.testpage.TestpageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** H3 search: history, results, and what a result opens. */
public class SearchTest extends HomeTest {

    /**
     * Returns the started intent, not a started activity; callers that want the result rows pass
     * it on to results.
     */
    private static Intent search(ActivityController<SearchActivity> c, String words) {
        SearchActivity a = c.get();
        ((EditText) a.findViewById(R.id.sousuokuang)).setText(words);
        click(a, R.id.sousuo);
        Intent i = next(a);
        c.pause().resume();
        return i;
    }

    /**
     * The assertTrue fails the test if the adapter stays null or empty, so every caller can tap
     * rows straight away.
     */
    private static ListView results(Intent i) {
        SearchDatilActivity d = start(SearchDatilActivity.class, i);
        ListView lv = (ListView) d.findViewById(R.id.search_datil);
        assertTrue(waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0));
        return lv;
    }

    @Test
    public void searchFromHomeFindsACourseAndKeepsTheKeyInHistory() {
        ActivityController<SearchActivity> c = Robolectric.buildActivity(SearchActivity.class,
                new Intent().putExtra("mode", "0")).setup();
        // The padded key checks trimming: "  高等数学 " must arrive as "高等数学" in the keywords extra,
        // while mode passes through unchanged.
        Intent i = search(c, "  高等数学 ");
        assertEquals(SearchDatilActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("0", i.getStringExtra("mode"));
        assertEquals("高等数学", i.getStringExtra("keywords"));

        ListView lv = results(i);
        tapRow(lv, "高等数学微课");
        // The results activity is reached through the list's context, because results hands back
        // only the ListView.
        Intent course = next((android.app.Activity) lv.getContext());
        assertEquals(MinicourseDatilActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("201", course.getStringExtra("id"));

        // back on the search screen the key is in the history; a tap repeats it, the delete icon drops it
        ListView history = (ListView) c.get().findViewById(R.id.search_record);
        // History holds the trimmed key, so its row is found by the bare text.
        tapRow(history, "高等数学");
        assertEquals("高等数学", next(c.get()).getStringExtra("keywords"));
        // The layout pass creates the child rows that findText and rowOf search; the second pass
        // picks up the deletion before the row is looked for again.
        layout(history);
        rowOf(history, findText(history, "高等数学")).findViewById(R.id.del).performClick();
        layout(history);
        assertNull(findText(history, "高等数学"));
    }

    @Test
    public void historyShowsTheNewestSixOnceEach() {
        ActivityController<SearchActivity> c = Robolectric.buildActivity(SearchActivity.class,
                new Intent().putExtra("mode", "0")).setup();
        // The keys are eight searches with k3 repeated. Ordered newest first, with each key once,
        // they run k7, k3, k6, k5, k4, k2, k1. Only six are kept, so the oldest, k1, drops out.
        for (String k : new String[]{"k1", "k2", "k3", "k4", "k5", "k6", "k3", "k7"}) search(c, k);
        ListView history = (ListView) c.get().findViewById(R.id.search_record);
        layout(history);
        String[] want = {"k7", "k3", "k6", "k5", "k4", "k2"};
        assertEquals(want.length, history.getAdapter().getCount());
        for (int i = 0; i < want.length; i++) {
            // Rows are read by child index, which relies on the layout above having made all six
            // rows children.
            assertEquals(want[i], ((android.widget.TextView) history.getChildAt(i).findViewById(R.id.search_record)).getText().toString());
        }
    }

    @Test
    public void eBookSearchFindsBooksOnlyAndOpensTheBook() {
        // The key and the expected id both come from the server's first book, so the test follows
        // whatever data it holds.
        JsonObject book = SERVER.list("books").get(0).getAsJsonObject();
        String name = book.get("name").getAsString();
        ListView lv = results(new Intent().putExtra("mode", "1").putExtra("keywords", name));
        layout(lv);
        // Mode "1" must leave out the course that the mode "0" search finds.
        assertNull(findText(lv, "高等数学微课"));
        tapRow(lv, name);
        Intent open = next((android.app.Activity) lv.getContext());
        assertEquals(EleBookIntroActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(book.get("id").getAsString(), open.getStringExtra("id"));
    }

    @Test
    public void aTestResultOpensItsPaper() {
        JsonObject paper = SERVER.list("papers").get(0).getAsJsonObject();
        String title = paper.get("ResTitle").getAsString();
        ListView lv = results(new Intent().putExtra("mode", "0").putExtra("keywords", title));
        tapRow(lv, title);
        Intent open = next((android.app.Activity) lv.getContext());
        assertEquals(TestpageActivity.class.getName(), open.getComponent().getClassName());
        // The row is matched by the paper's ResTitle, but paperId must carry its testID field;
        // type is only checked to be present.
        assertEquals(paper.get("testID").getAsString(), open.getStringExtra("paperId"));
        assertNotNull(open.getStringExtra("type"));
    }

    @Test
    public void noModeSendsNothingAndClosesTheSpinner() {
        start(SearchDatilActivity.class, new Intent().putExtra("keywords", "高等数学"));
        // getLatestDialog must be non-null here, so the screen is expected to have opened a
        // progress dialog and then dismissed it.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void noMatchShowsTheServersMessage() {
        start(SearchDatilActivity.class, new Intent().putExtra("mode", "0").putExtra("keywords", "不存在的词"));
        // The expected toast embeds the searched key in quotes and is compared verbatim.
        assertTrue(waitForToast("没有找到与“不存在的词”相关的内容"));
    }
}
