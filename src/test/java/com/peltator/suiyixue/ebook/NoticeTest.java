/*
 * Opens the announcements screen the way the resource index does. notices starts ResouceActivity
 * with an id and a type, taps its announcements entry, checks that the forwarded intent carries
 * the same id and type, and starts NoticeActivity from that same intent. The tests then read the
 * list rows. shownContent builds a row and returns the data last loaded into its WebView, and the
 * tests also check the empty-state image.
 */
package com.peltator.suiyixue.ebook;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.peltator.suiyixue.R;
import com.peltator.suiyixue.elecbooks.NoticeActivity;
import com.peltator.suiyixue.resouce.ResouceActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** E6: the announcements of a book or a class, opened from its resource index. */
public class NoticeTest extends EbookTest {

    /** Opens the resource index as the caller does and taps its announcements entry. */
    private static NoticeActivity notices(String id, String type) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ResouceActivity.class).putExtra("id", id).putExtra("type", type);
        ResouceActivity res = start(ResouceActivity.class, i);
        click(res, R.id.notice_tv);
        // The intent is reused unchanged, so NoticeActivity receives exactly the extras the index
        // put on it.
        Intent n = shadowOf(res).getNextStartedActivity();
        assertEquals(NoticeActivity.class.getName(), n.getComponent().getClassName());
        assertEquals(id, n.getStringExtra("id"));
        assertEquals(type, n.getStringExtra("type"));
        return start(NoticeActivity.class, n);
    }

    /**
     * The row view is built fresh, with no recycled view passed in, so the WebView's last loaded
     * data belongs to this row alone.
     */
    private static String shownContent(ListView lv, int row) {
        View v = lv.getAdapter().getView(row, null, lv);
        return shadowOf((WebView) v.findViewById(R.id.notice_webview)).getLastLoadData().data;
    }

    @Test
    public void aBookChaptersAnnouncementsShowNewestFirstAsPlainText() {
        // Type "0" is the book case, as the test name says. Two rows are expected, and row 0 must
        // be the newer one, dated 2019/10/15.
        NoticeActivity a = notices("101-3", "0");
        ListView lv = a.findViewById(R.id.notice_listview);
        assertTrue(waitFor(() -> rows(lv) == 2));
        assertEquals("2019/10/15", rowText(lv, 0, R.id.notice_time));
        assertEquals("期中复习资料：第一章至第三章。", shownContent(lv, 0));
        assertEquals("《高等数学》第七版配套习题解答已上线，请到各章资源中查看。", shownContent(lv, 1));
        // When rows are present, the placeholder image must stay hidden.
        assertEquals(View.GONE, a.findViewById(R.id.notice_img).getVisibility());
    }

    @Test
    public void aClassesAnnouncementsShowAndNoneShowsThePlaceholder() {
        NoticeActivity cls = notices("701", "1");
        ListView lv = cls.findViewById(R.id.notice_listview);
        assertTrue(waitFor(() -> rows(lv) == 1));
        assertEquals("本周四第三节课改在多媒体教室上课，请带好教材。", shownContent(lv, 0));

        // Book "102-1" has no announcements. The wait is on the placeholder turning visible, not
        // on the row count, because zero rows is also the state before anything loads.
        NoticeActivity none = notices("102-1", "0");
        assertTrue(waitFor(() -> none.findViewById(R.id.notice_img).getVisibility() == View.VISIBLE));
        assertEquals(0, rows(none.findViewById(R.id.notice_listview)));
    }
}
