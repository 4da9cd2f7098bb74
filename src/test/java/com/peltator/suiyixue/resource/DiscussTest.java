/*
 * Tests the discussion list, a thread with its replies, and posting a question or reply with
 * picture, voice and video attachments. storage marks external storage as mounted before every
 * test. file and written create zero-filled files of a given size where the picker, the microphone
 * and the camera would leave them. pickPicture hands one file back through the picker's result.
 * After a submit, last reads the newest entry of a server collection, and status confirms that
 * each stored path is served. Results return to the list or thread screens through receiveResult,
 * after which the tests wait for the new row.
 */
package com.peltator.suiyixue.resource;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.peltator.suiyixue.AppTest;
import com.peltator.suiyixue.R;
import com.peltator.suiyixue.login.LoginActivity;
import com.peltator.suiyixue.resouce.AudioPlays;
import com.peltator.suiyixue.resouce.DiscussActivity;
import com.peltator.suiyixue.resouce.DiscussDatilActivity;
import com.peltator.suiyixue.resouce.InputDiscussActivity;
import com.peltator.suiyixue.resouce.ShowPicActivity;
import com.peltator.suiyixue.videoplay.MediaPlayActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static com.peltator.suiyixue.resource.ResourceTest.assertStarts;
import static com.peltator.suiyixue.resource.ResourceTest.extras;
import static com.peltator.suiyixue.resource.ResourceTest.rowText;
import static com.peltator.suiyixue.resource.ResourceTest.status;
import static com.peltator.suiyixue.resource.ResourceTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** R4 (discussion list and thread) and R5 (ask or reply, with attachments). */
public class DiscussTest extends AppTest {

    @Before
    public void storage() {
        // Runs before each test, so the attachment paths under getExternalStorageDirectory are
        // usable before any activity starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    static File file(String path, int size) throws Exception {
        // Creates the missing parent folders first. written alone does not, so it suits paths
        // whose folder the app made, such as the camera's output.
        new File(path).getParentFile().mkdirs();
        return written(path, size);
    }

    /** Writes into the folder as the app left it, as the camera does. */
    static File written(String path, int size) throws Exception {
        File f = new File(path);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // The content is size zero bytes; only the file's existence and length come into play.
            out.write(new byte[size]);
        }
        return f;
    }

    /** Picks a picture through the picker the app opens. */
    static void pickPicture(InputDiscussActivity in, String name) throws Exception {
        // A 64-byte file under DCIM stands for the photo the user chooses.
        File photo = file(Environment.getExternalStorageDirectory() + "/DCIM/" + name, 64);
        click(in, R.id.tupian);
        Intent picker = shadowOf(in).getNextStartedActivity();
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getAbsolutePath());
        // The chosen absolute path goes back under the select_result extra as a string list; the
        // picker intent itself is not inspected.
        shadowOf(in).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
    }

    static JsonObject last(String kind) {
        JsonArray all = SERVER.list(kind);
        // The newest entry is the last one in the array; an empty collection makes get throw.
        return all.get(all.size() - 1).getAsJsonObject();
    }

    /**
     * Nothing waits here, so callers wait on the toast or dialog they expect.
     */
    static void submit(InputDiscussActivity in, String text) {
        ((EditText) in.findViewById(R.id.et_text)).setText(text);
        click(in, R.id.submit_discuss);
    }

    @Test
    public void r4_discussionListOpensTheThreadWithItsReplies() {
        DiscussActivity list = start(DiscussActivity.class, extras("701", "1"));
        // tapRow has already waited for the adapter, so rowText can read row 0 at once.
        Intent thread = tapRow(list, R.id.discuss_listview, 0);
        assertEquals("李同学", rowText(list, R.id.discuss_listview, 0, R.id.username));
        assertStarts(DiscussDatilActivity.class, thread);
        // The thread intent carries the discussion's id as subjectId and repeats the list's id as
        // bookOrCourseId.
        assertEquals("901", thread.getStringExtra("subjectId"));
        assertEquals("701", thread.getStringExtra("bookOrCourseId"));

        DiscussDatilActivity datil = start(DiscussDatilActivity.class, thread);
        assertEquals("李同学", text(datil, R.id.username_tv));
        assertEquals("第一单元的听力材料在哪里下载？", text(datil, R.id.discrip).trim());
        // The question's voice button is disabled, while the reply's button, checked below, is
        // enabled.
        assertFalse(datil.findViewById(R.id.voice).isEnabled());
        ListView replies = datil.findViewById(R.id.discuss_datil_listview);
        assertTrue(waitFor(() -> replies.getAdapter().getCount() == 1));
        assertEquals("王老师", rowText(datil, R.id.discuss_datil_listview, 0, R.id.username_tv));
        ImageButton voice = replies.getAdapter().getView(0, null, replies).findViewById(R.id.voice);
        assertTrue(voice.isEnabled());
        voice.performClick();
        Intent play = shadowOf(datil).getNextStartedActivity();
        assertStarts(AudioPlays.class, play);
        // The url extra is the full address, the server root plus the stored relative path, and
        // the score extra is "3".
        assertEquals("3", play.getStringExtra("score"));
        assertEquals(SERVER.url() + "classes/unit1.wav", play.getStringExtra("url"));
    }

    @Test
    public void r5_askAQuestionWithAPictureAndTheListShowsIt() throws Exception {
        loggedIn("13800000002");
        // The chapter id "101-1" with type "0" is the same pair the chapter index test opens.
        DiscussActivity list = start(DiscussActivity.class, extras("101-1", "0"));
        click(list, R.id.input_discuss);
        Intent ask = shadowOf(list).getNextStartedActivity();
        assertEquals("提问", ask.getStringExtra("action"));
        InputDiscussActivity in = start(InputDiscussActivity.class, ask);
        assertEquals("提问", text(in, R.id.title_banner));
        pickPicture(in, "question.png");
        submit(in, "极限存在的条件是什么？");
        assertTrue(waitForToast("提问成功"));
        assertTrue(in.isFinishing());
        // The form must finish with RESULT_OK; that same code is fed back to the list below.
        assertEquals(Activity.RESULT_OK, shadowOf(in).getResultCode());

        JsonObject posted = last("discussions");
        assertEquals("101-1", posted.get("owner").getAsString());
        String pic = posted.getAsJsonArray("pic").get(0).getAsString();
        // The stored picture path keeps the file name, and the server must serve it.
        assertTrue(pic.endsWith("/question.png"));
        assertEquals(200, status(SERVER.url() + pic));

        // The list receives the ask intent's result, then must show the new question in row 0.
        shadowOf(list).receiveResult(ask, Activity.RESULT_OK, null);
        assertTrue(waitFor(() -> "极限存在的条件是什么？".equals(rowText(list, R.id.discuss_listview, 0, R.id.discuss_discripe))));
    }

    @Test
    public void aQuestionNeedsLoginAndText() throws Exception {
        Intent ask = extras("701", "1").putExtra("action", "提问");
        // The count taken before the submits lets the end check that exactly one question was
        // stored across all of them.
        int before = SERVER.list("discussions").size();
        InputDiscussActivity out = start(InputDiscussActivity.class, ask);
        submit(out, "没有登录的提问");
        assertStarts(LoginActivity.class, shadowOf(out).getNextStartedActivity());

        loggedIn("13800000002");
        InputDiscussActivity in = start(InputDiscussActivity.class, ask);
        // Empty text must give the toast, leave no dialog showing, keep the screen open and store
        // nothing.
        submit(in, "");
        assertTrue(waitForToast("还没有输入内容"));
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertFalse(in.isFinishing());
        assertEquals(before, SERVER.list("discussions").size());
        // a picture sent without text is uploaded; taken off again, it does not go with the text
        pickPicture(in, "dropped.png");
        submit(in, "");
        // Waits for the upload's dialog to close before the picture is taken off.
        assertTrue(waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
        GridView pics = in.findViewById(R.id.pic_gv);
        // Deleting the grid item removes the picture, so the later text-only submit sends no pic
        // entries.
        pics.getAdapter().getView(0, null, pics).findViewById(R.id.del).performClick();
        // text alone is enough, also after a cancelled capture: one question, nothing uploaded
        int uploads = SERVER.uploads.list().length;
        // MediaScanner is registered under MediaStore.AUTHORITY before the video button is tapped,
        // here and in the reply test.
        org.robolectric.Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        click(in, R.id.shipin);
        // The capture is cancelled, so the stored question's video field must stay "".
        shadowOf(in).receiveResult(shadowOf(in).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        submit(in, "只有文字的提问");
        assertTrue(waitForToast("提问成功"));
        settle();
        assertEquals(before + 1, SERVER.list("discussions").size());
        assertEquals(uploads, SERVER.uploads.list().length);
        assertEquals("", last("discussions").get("video").getAsString());
        assertEquals(0, last("discussions").getAsJsonArray("pic").size());

        // a post the server turns down leaves the screen usable
        InputDiscussActivity lost = start(InputDiscussActivity.class, extras("701", "1")
                .putExtra("action", "回复").putExtra("subjectId", "999"));
        submit(lost, "回复不存在的讨论");
        assertTrue(waitForToast("讨论不存在"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void replyAttachmentsReachTheServerAndComeBackInTheThread() throws Exception {
        loggedIn("13800000001");
        DiscussActivity list = start(DiscussActivity.class, extras("101-1", "0"));
        // The row index comes from the server's discussion count. The thread it opens has
        // subjectId 902, which is asserted after the post.
        DiscussDatilActivity datil = start(DiscussDatilActivity.class, tapRow(list, R.id.discuss_listview,
                SERVER.list("discussions").size() - 2));
        click(datil, R.id.input_discussreturn);
        Intent reply = shadowOf(datil).getNextStartedActivity();
        InputDiscussActivity in = start(InputDiscussActivity.class, reply);

        pickPicture(in, "answer.png");
        click(in, R.id.yuyin);
        // One timestamp serves both events: down at t and up at t + 900 make a 900 ms press on the
        // record button.
        long t = SystemClock.uptimeMillis();
        in.findViewById(R.id.record).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // The file is written between down and up, so it exists when the press ends.
        file(Environment.getExternalStorageDirectory() + "/voice/record_input.mp3", 32); // what the microphone recorded
        in.findViewById(R.id.record).dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, 0, 0, 0));
        org.robolectric.Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        click(in, R.id.shipin);
        Intent camera = shadowOf(in).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.getAction());
        // The camera's file goes to the exact path the app put in EXTRA_OUTPUT, in a folder the
        // app created, hence written rather than file.
        written(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(), 48); // what the camera recorded
        shadowOf(in).receiveResult(camera, Activity.RESULT_OK, null);

        submit(in, "见附件");
        assertTrue(waitForToast("回复成功"));
        JsonObject posted = last("discussionReplies");
        assertEquals("902", posted.get("subjectId").getAsString());
        // All three stored paths (first picture, audio, video) are fetched. The path is the
        // assertion message, naming whichever one fails.
        for (String path : new String[]{posted.getAsJsonArray("pic").get(0).getAsString(),
                posted.get("audio").getAsString(), posted.get("video").getAsString()}) {
            assertEquals(path, 200, status(SERVER.url() + path));
        }

        shadowOf(datil).receiveResult(reply, Activity.RESULT_OK, null);
        ListView replies = datil.findViewById(R.id.discuss_datil_listview);
        // After the result the thread reloads to exactly one reply, the one just posted.
        assertTrue(waitFor(() -> replies.getAdapter().getCount() == 1));
        android.view.View row = replies.getAdapter().getView(0, null, replies);
        assertTrue(row.findViewById(R.id.voice).isEnabled() && row.findViewById(R.id.video).isEnabled());
        row.findViewById(R.id.pic).performClick();
        Intent pics = shadowOf(datil).getNextStartedActivity();
        assertStarts(ShowPicActivity.class, pics);
        // ShowPicActivity gets the stored relative path in its url list, while the video intent
        // below gets it prefixed with the server root.
        assertEquals(posted.getAsJsonArray("pic").get(0).getAsString(), pics.getStringArrayListExtra("url").get(0));
        // Starting the viewer with that intent checks that it opens without throwing.
        start(ShowPicActivity.class, pics);
        row.findViewById(R.id.video).performClick();
        Intent video = shadowOf(datil).getNextStartedActivity();
        assertStarts(MediaPlayActivity.class, video);
        assertEquals(SERVER.url() + posted.get("video").getAsString(), video.getStringExtra("url"));
    }
}
