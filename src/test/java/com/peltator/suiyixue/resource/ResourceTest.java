/*
 * Covers the resource index, the tabbed resource screen, and the players and viewers a resource
 * opens, and supplies the static helpers DiscussTest imports. extras builds the id/type intent
 * that most screens here start from. tapRow waits for a row, clicks it and returns the next
 * started intent. tabs starts ResouceShowActivity and waits until it either finishes or has a
 * pager adapter. recreated rebuilds an activity from its saved state after sending it through a
 * Parcel. status asks the server for a URL and returns the HTTP code.
 */
package com.peltator.suiyixue.resource;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.webkit.WebView;

import com.joanzapata.pdfview.PDFView;
import com.peltator.suiyixue.AppTest;
import com.peltator.suiyixue.R;
import com.peltator.suiyixue.elecbooks.NoticeActivity;
import com.peltator.suiyixue.mycreatclass.MyCreatClassWork;
import com.peltator.suiyixue.pdfreader.PDFActivity;
import com.peltator.suiyixue.photoBrowser.AcdSeeActivity;
import com.peltator.suiyixue.resouce.AudioPlays;
import com.peltator.suiyixue.resouce.DiscussActivity;
import com.peltator.suiyixue.resouce.PlaysFragmeng;
import com.peltator.suiyixue.resouce.ResouceActivity;
import com.peltator.suiyixue.resouce.ResouceShowActivity;
import com.peltator.suiyixue.resouce.SoundFragmeng;
import com.peltator.suiyixue.resouce.TeletextFragmeng;
import com.peltator.suiyixue.resouce.TestFragmeng;
import com.peltator.suiyixue.resouce.TextFragmeng;
import com.peltator.suiyixue.testpage.TestpageActivity;
import com.peltator.suiyixue.videoplay.MediaPlayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** R1 (resource index), R2 (resource tabs), R3 (players and viewers). */
public class ResourceTest extends AppTest {

    static Intent extras(String id, String type) {
        return new Intent().putExtra("id", id).putExtra("type", type);
    }

    /** Taps the row of an adapter view (waiting for it) and returns the activity started next. */
    static Intent tapRow(Activity a, int listId, int position) {
        AdapterView<?> list = a.findViewById(listId);
        // Waits until the adapter has more rows than position, so the getView below has that row.
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > position));
        // getView with a null convertView builds a standalone row, which is passed as the clicked
        // view; position is used for both position and id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // Consumes the next started intent, so a second call returns a later one.
        return shadowOf(a).getNextStartedActivity();
    }

    static String rowText(Activity a, int listId, int position, int textId) {
        AdapterView<?> list = a.findViewById(listId);
        // Builds a fresh row from the adapter, so it reads the data even when the list is not laid
        // out.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(textId)).getText().toString();
    }

    static void assertStarts(Class<?> cls, Intent next) {
        assertEquals(cls.getName(), next.getComponent().getClassName());
    }

    static ResouceShowActivity tabs(String id, String type) {
        ResouceShowActivity a = start(ResouceShowActivity.class, extras(id, type));
        // Either outcome ends the wait; a group with no resources finishes instead of filling the
        // pager.
        waitFor(() -> a.isFinishing() || ((ViewPager) a.findViewById(R.id.pager_resouce)).getAdapter() != null);
        return a;
    }

    /** The activity as the system rebuilds it after a turn or a restore: from its parcelled saved state. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T recreated(ActivityController<T> c) {
        Bundle state = new Bundle();
        // Follows the lifecycle order, so the state is saved before destroy runs.
        c.pause().stop().saveInstanceState(state).destroy();
        Parcel p = Parcel.obtain();
        // The Parcel round trip writes and reads back every value in the bundle, so a value that
        // cannot be parcelled fails here as it would on a device.
        state.writeToParcel(p, 0);
        // The parcel is rewound to 0 before createFromParcel reads it.
        p.setDataPosition(0);
        Bundle copy = Bundle.CREATOR.createFromParcel(p);
        p.recycle();
        // The new activity uses the old one's class and intent, and setup(copy) hands it the
        // restored bundle.
        return Robolectric.buildActivity((Class<T>) c.get().getClass(), c.get().getIntent()).setup(copy).get();
    }

    /** Rows in a tab's list, or -1 when the tab or its list's adapter is missing. */
    static int rows(FragmentActivity a, Class<? extends Fragment> tab, int listId) {
        View v = fragmentView(a, tab);
        AdapterView<?> list = v == null ? null : v.findViewById(listId);
        // -1 keeps a missing tab or adapter apart from a list that has 0 rows.
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void r1_classResourceIndexListsGroupsAndOpensTabsDiscussionNoticeAndHomework() {
        ResouceActivity a = start(ResouceActivity.class, extras("701", "1").putExtra("title", "大学英语（1）班"));
        assertEquals("大学英语（1）班", text(a, R.id.tv_title));
        // Row 1 is the second group. Its id 802 and type "1" must reach ResouceShowActivity.
        Intent group = tapRow(a, R.id.resouce_listview, 1);
        assertEquals("第二单元（资料准备中）", rowText(a, R.id.resouce_listview, 1, R.id.resouce_title));
        assertStarts(ResouceShowActivity.class, group);
        assertEquals("802", group.getStringExtra("id"));
        assertEquals("1", group.getStringExtra("type"));
        // The entries pair by index with the screens they must start, and each passes id 701 and
        // type "1" through.
        int[] entries = {R.id.discuss_tv, R.id.notice_tv, R.id.homework_tv};
        Class<?>[] screens = {DiscussActivity.class, NoticeActivity.class, MyCreatClassWork.class};
        for (int i = 0; i < entries.length; i++) {
            click(a, entries[i]);
            Intent next = shadowOf(a).getNextStartedActivity();
            assertStarts(screens[i], next);
            assertEquals("701", next.getStringExtra("id"));
            assertEquals("1", next.getStringExtra("type"));
        }
    }

    @Test
    public void aChapterIndexFromScanHasNoTitleExtraAndNoHomework() {
        // Without a title extra the title reads "书籍" for type "0", and the homework entry is GONE.
        ResouceActivity a = start(ResouceActivity.class, extras("101-1", "0"));
        assertEquals("书籍", text(a, R.id.tv_title));
        assertEquals(View.GONE, a.findViewById(R.id.homework_tv).getVisibility());
        Intent group = tapRow(a, R.id.resouce_listview, 0);
        assertEquals("811", group.getStringExtra("id"));
        assertEquals("0", group.getStringExtra("type"));
    }

    @Test
    public void r2_bookGroupShowsOnlyItsNonEmptyTabsAndATestOpensTheTestPage() {
        ResouceShowActivity a = tabs("811", "0");
        assertEquals("书籍", text(a, R.id.tv_title));
        assertTrue(shown(a, R.id.plays) && shown(a, R.id.text) && shown(a, R.id.test));
        assertTrue(!shown(a, R.id.teletext) && !shown(a, R.id.sound));
        // Tab labels carry their row counts in brackets.
        assertEquals("视频(1)", text(a, R.id.plays));
        assertEquals("试卷(1)", text(a, R.id.test));
        assertEquals("极限的概念", rowText(a, R.id.plays_resouce, 0, R.id.title));

        click(a, R.id.test);
        // Pager pages run plays, teletext, sound, text, test, so the test tab is page 4; text is
        // page 3 in the next test.
        assertEquals(4, ((ViewPager) a.findViewById(R.id.pager_resouce)).getCurrentItem());
        assertEquals("大学英语综合练习", rowText(a, R.id.resouce_test_listview, 0, R.id.resouce_test_title));
        Intent test = tapRow(a, R.id.resouce_test_listview, 0);
        assertStarts(TestpageActivity.class, test);
        assertEquals("501", test.getStringExtra("paperId"));
        assertEquals("0", test.getStringExtra("type"));
    }

    @Test
    public void theFirstNonEmptyTabOpensCheckedAndAnAllEmptyGroupCloses() {
        ResouceShowActivity a = tabs("803", "1");
        assertEquals("课堂", text(a, R.id.tv_title));
        assertTrue(shown(a, R.id.text) && !shown(a, R.id.plays) && !shown(a, R.id.test));
        // The first visible tab, text, must be the pager's current page and the checked radio
        // button.
        assertEquals(3, ((ViewPager) a.findViewById(R.id.pager_resouce)).getCurrentItem());
        assertEquals(R.id.text, ((RadioGroup) a.findViewById(R.id.tab_resouce)).getCheckedRadioButtonId());

        ResouceShowActivity empty = tabs("802", "1");
        // Group 802 shows no resources, so the toast appears and the screen finishes.
        assertTrue(waitForToast("暂无资源展示"));
        assertTrue(empty.isFinishing());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void tabsKeepTheirListsWhenTheScreenIsRebuilt() {
        // Each tab class is paired with its list id; SoundFragmeng and TextFragmeng both use
        // sound_listview.
        Object[][] tabs = {{PlaysFragmeng.class, R.id.plays_resouce}, {TeletextFragmeng.class, R.id.telttext_listview},
                {SoundFragmeng.class, R.id.sound_listview}, {TextFragmeng.class, R.id.sound_listview},
                {TestFragmeng.class, R.id.resouce_test_listview}};
        for (String[] group : new String[][]{{"801", "1"}, {"811", "0"}}) {
            ActivityController<ResouceShowActivity> c = Robolectric.buildActivity(ResouceShowActivity.class, extras(group[0], group[1])).setup();
            assertTrue(waitFor(() -> ((ViewPager) c.get().findViewById(R.id.pager_resouce)).getAdapter() != null));
            String before = "", after = "";
            // The counts are joined into one space-separated string, so a single assertEquals
            // compares all five tabs, with -1 for a tab that has no view or adapter.
            for (Object[] t : tabs) before += rows(c.get(), (Class<Fragment>) t[0], (Integer) t[1]) + " ";
            ResouceShowActivity again = recreated(c);
            assertTrue(waitFor(() -> ((ViewPager) again.findViewById(R.id.pager_resouce)).getAdapter() != null));
            for (Object[] t : tabs) after += rows(again, (Class<Fragment>) t[0], (Integer) t[1]) + " ";
            // The plays tab must hold exactly one row before the rebuild, so the comparison cannot
            // pass on empty screens alone.
            assertTrue(before, before.startsWith("1 "));
            assertEquals(before, after);
        }
    }

    @Test
    public void r3_eachKindOfResourceOpensItsPlayerOrViewer() throws Exception {
        ResouceShowActivity a = tabs("801", "1");

        Intent video = tapRow(a, R.id.plays_resouce, 0);
        assertStarts(MediaPlayActivity.class, video);
        assertEquals("1", video.getStringExtra("score"));
        // The video intent keeps the stored relative url, unlike the web page and sound addresses
        // checked below.
        assertEquals("classes/unit1.mp4", video.getStringExtra("url"));
        assertEquals("8011", video.getStringExtra("id"));

        AcdSeeActivity see = start(AcdSeeActivity.class, tapRow(a, R.id.telttext_listview, 0));
        // The page URL is the one the WebView last loaded; it must be the server root plus the
        // path, and it must be served.
        String page = shadowOf((WebView) see.findViewById(R.id.pic_webview)).getLastLoadedUrl();
        assertEquals(SERVER.url() + "classes/unit1.html", page);
        assertEquals(200, status(page));

        // the player gets the file's address on the server (and the server serves it)
        String sound = SERVER.url() + Uri.encode("classes/unit1.wav");
        assertEquals(200, status(sound));
        // The shadow player knows this address with a 65000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sound), new ShadowMediaPlayer.MediaInfo(65000, 0));
        AudioPlays audio = start(AudioPlays.class, tapRow(a, R.id.sound_listview, 0));
        assertEquals("第一单元听力", text(audio, R.id.audio_title));
        // 65000 ms is 65 s, shown as "1:5": 1 minute and 5 seconds, with no zero padding.
        assertTrue(waitFor(() -> "1:5".equals(text(audio, R.id.count_time))));
        click(audio, R.id.off);
        assertTrue(audio.isFinishing());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The text tab's list is taken through its fragment's view, since it shares the
        // sound_listview id with the sound tab.
        ListView docs = fragmentView(a, TextFragmeng.class).findViewById(R.id.sound_listview);
        docs.performItemClick(docs.getAdapter().getView(0, null, docs), 0, 0);
        Intent doc = shadowOf(a).getNextStartedActivity();
        assertStarts(PDFActivity.class, doc);
        PDFActivity pdf = start(PDFActivity.class, doc);
        // The toast reports the page count, which the PDFView must match: 3.
        assertTrue(waitForToast("加载完成共3页"));
        assertEquals(3, ((PDFView) pdf.findViewById(R.id.pdfview)).getPageCount());
    }

    @Test
    public void scannedCodesAndFullAddressesOpenInTheSameViewers() throws Exception {
        // The scanned address is encoded like the sound one above; both addresses are registered
        // with a 3000 ms duration.
        String scanned = SERVER.url() + Uri.encode("home/audio/listening.mp3");
        String full = SERVER.url() + "classes/unit1.wav";
        for (String url : new String[]{scanned, full}) {
            assertEquals(200, status(url));
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(3000, 0));
        }
        AudioPlays byCode = start(AudioPlays.class, extras("311", "R2").putExtra("score", "2"));
        // 3000 ms is shown as "0:3".
        assertTrue(waitFor(() -> "0:3".equals(text(byCode, R.id.count_time))));
        AudioPlays byAddress = start(AudioPlays.class, new Intent().putExtra("score", "3").putExtra("url", full));
        assertTrue(waitFor(() -> "0:3".equals(text(byAddress, R.id.count_time))));

        AcdSeeActivity see = start(AcdSeeActivity.class, extras("321", "R3").putExtra("score", "2"));
        assertTrue(waitFor(() -> (SERVER.url() + "home/page/article.html").equals(
                shadowOf((WebView) see.findViewById(R.id.pic_webview)).getLastLoadedUrl())));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PDFActivity pdf = start(PDFActivity.class, extras("331", "R4").putExtra("score", "2"));
        PDFView view = pdf.findViewById(R.id.pdfview);
        assertTrue(waitFor(() -> view.getPageCount() > 0));
        // The expected toast is built from whatever page count the view reports.
        assertTrue(ShadowToast.showedToast("加载完成共" + view.getPageCount() + "页"));

        // a player given no address refuses to start, as the device's does
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        AudioPlays none = start(AudioPlays.class, new Intent().putExtra("score", "1").putExtra("url", ""));
        // No assertion follows: the test passes as long as the click does not throw.
        click(none, R.id.isplay);   // no address: tapping play does not crash the screen
    }

    static int status(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try {
            // getResponseCode sends the request; the connection is disconnected in finally, even
            // when the call throws.
            return c.getResponseCode();
        } finally {
            c.disconnect();
        }
    }
}
