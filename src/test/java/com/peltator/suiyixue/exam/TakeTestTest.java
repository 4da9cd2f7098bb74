/*
 * Drives the exam screen end to end under Robolectric. A student opens paper 501, answers its
 * seven questions in order and attaches pictures, voice and video to the fill-in and essay
 * answers. The paper is then handed in, and the explanation screen is opened from the report.
 * Answers go in through the question views and through results sent back via the activity shadow.
 * They are read back from the server's attempt record and upload folder by the item and
 * attachments helpers. The record and file helpers write the bytes a recorder or picker would
 * leave, so uploads can be compared byte for byte. A second test rebuilds the activity on several
 * questions and checks that the paper and its audio button come back.
 */
package com.peltator.suiyixue.exam;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.peltator.suiyixue.R;
import com.peltator.suiyixue.intentnat.GlobalContants;
import com.peltator.suiyixue.testpage.Fill_inParse;
import com.peltator.suiyixue.testpage.TestpageActivity;
import com.peltator.suiyixue.videoplay.MediaPlayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDrawable;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** T1: take a paper with every question type, attach picture, voice and video, hand it in. */
public class TakeTestTest extends ExamTest {

    @Test
    public void everyQuestionTypeIsAnsweredAndHandedInForGrading() throws Exception {
        String uid = student("13900001001");
        TestpageActivity a = startTest("501", "0");
        // The attempt already has status start as soon as the paper opens, before any answer; it
        // must read end only after handIn further down.
        assertEquals("start", attempt(uid, "501").get("status").getAsString());
        // The counter reads position/total; with seven questions the first shows 1/7 and the last
        // 7/7.
        assertEquals("1/7", text(question(a), R.id.count));
        assertEquals("单选题", text(question(a), R.id.title));
        pick(a, "50111");
        next(a);
        assertEquals("多选题", text(question(a), R.id.title));
        pick(a, "50121", "50123");
        next(a);
        pick(a, "50132");
        next(a);

        // fill-in: text, two pictures from the picker, a voice recording and a video
        View q = question(a);
        ((EditText) q.findViewById(R.id.edit_tv)).setText("北京");
        q.findViewById(R.id.tupian).performClick();
        // The picture button starts the picker for a result; the request is taken from the shadow
        // so that the same intent can be answered with receiveResult.
        ShadowActivity.IntentForResult pickReq = shadowOf(a).getNextStartedActivityForResult();
        // a picked file that is gone by now is passed over
        String gone = new File(Environment.getExternalStorageDirectory(), "DCIM/gone.jpg").getPath();
        // Three paths come back, and the middle one points at a file that was never written. The
        // grid must show only the two files that exist, so its adapter count is 2.
        ArrayList<String> picked = new ArrayList<>(Arrays.asList(file("p1.jpg").getPath(), gone, file("p2.jpg").getPath()));
        shadowOf(a).receiveResult(pickReq.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        assertEquals(2, ((GridView) q.findViewById(R.id.fill_in_pic_gv)).getAdapter().getCount());
        // The first recording holds the single byte 9 and is deleted; the second holds 1, 2, 3.
        // The attachment check at the end expects exactly those three bytes, so the deleted
        // recording must not be uploaded.
        record(q, "voice/answer3.mp3", new byte[]{9});
        // deleted and recorded again: the new recording is handed in
        q.findViewById(R.id.del_voice).performClick();
        record(q, "voice/answer3.mp3", new byte[]{1, 2, 3});
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        q.findViewById(R.id.shipin).performClick();
        ShadowActivity.IntentForResult videoReq = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, videoReq.intent.getAction());
        // The camera's output is simulated by writing answer3.mp4 into GlobalContants.LOCALFILE
        // before the OK result arrives; the video frame turning visible shows the file was taken
        // up.
        Files.write(new File(GlobalContants.LOCALFILE, "answer3.mp4").toPath(), new byte[]{4, 5, 6});
        shadowOf(a).receiveResult(videoReq.intent, Activity.RESULT_OK, new Intent());
        assertEquals(View.VISIBLE, q.findViewById(R.id.shipin_fram).getVisibility());
        // deleted and taken again: the new video is handed in
        q.findViewById(R.id.del_video).performClick();
        q.findViewById(R.id.shipin).performClick();
        Files.write(new File(GlobalContants.LOCALFILE, "answer3.mp4").toPath(), new byte[]{4, 5, 6});
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        next(a);

        // the essay keeps a voice answer of its own; a cancelled capture leaves no video
        ((EditText) question(a).findViewById(R.id.edit_tv)).setText("我的家乡在北京。");
        record(question(a), "voice/answer4.mp3", new byte[]{7, 8, 9});
        // with no SD card the camera is given no file, and nothing is attached
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        question(a).findViewById(R.id.shipin).performClick();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        question(a).findViewById(R.id.shipin).performClick();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, new Intent());
        assertEquals(View.GONE, question(a).findViewById(R.id.shipin_fram).getVisibility());
        next(a);
        // the composite's parts come last, each with the shared material and its audio
        assertEquals("听力多选", text(question(a), R.id.title));
        ImageView play = (ImageView) question(a).findViewById(R.id.kaiguan);
        assertEquals(View.VISIBLE, play.getVisibility());
        // Runs everything queued on the main looper before the play button is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        play.performClick();
        // After the tap the button must show the tb_2 mipmap, read back through the drawable's
        // shadow, which keeps the resource id the drawable was created from.
        assertEquals(R.mipmap.tb_2, ((ShadowDrawable) Shadow.extract(play.getDrawable())).getCreatedFromResId());
        pick(a, "501612", "501613");
        next(a);
        assertEquals("听力填空", text(question(a), R.id.title));
        assertEquals("7/7", text(question(a), R.id.count));
        // a voice answer deleted after coming back to its question is gone
        record(question(a), "voice/answer6.mp3", new byte[]{9});
        click(a, R.id.up);
        next(a);
        question(a).findViewById(R.id.del_voice).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.commit).getVisibility());

        // The answer card has one cell per question: the first six show bg2, while the seventh
        // shows bg1 because its only answer was deleted.
        GridView card = card(a);
        assertEquals(7, card.getAdapter().getCount());
        for (int i = 0; i < 6; i++) assertEquals("answered " + i, R.mipmap.bg2, cell(card, i));
        assertEquals(R.mipmap.bg1, cell(card, 6));

        // handIn returns the intent started after submission; its result extra must be the string
        // 30, and testList must carry all seven questions.
        Intent report = handIn(a);
        assertEquals("30", report.getStringExtra("result"));
        assertEquals(7, ((ArrayList<?>) report.getSerializableExtra("testList")).size());
        JsonObject done = attempt(uid, "501");
        assertEquals("end", done.get("status").getAsString());
        JsonObject fill = item(done, "5014");
        assertEquals("北京", fill.get("Answer").getAsString());
        // Types are compared after sorting, so upload order does not matter. The audio must be the
        // second recording, 1, 2, 3, and only one video remains after the retake.
        assertEquals(Arrays.asList("Audio", "Image", "Image", "Video"), attachments(fill, new byte[]{1, 2, 3}));
        // The essay holds only its own recording, 7, 8, 9; neither the unmounted nor the cancelled
        // capture added a video.
        assertEquals(Arrays.asList("Audio"), attachments(item(done, "5015"), new byte[]{7, 8, 9}));

        // its explanation plays the uploaded video from the server
        Fill_inParse parse = start(Fill_inParse.class, new Intent()
                .putExtra("count", 3).putExtra("testList", report.getSerializableExtra("testList")));
        // Tapping the video frame must start MediaPlayActivity with score 1 and a relative upload
        // path; the numbered folder in that path varies, so the url is matched by pattern.
        click(parse, R.id.shipin_fram);
        Intent video = started(parse, MediaPlayActivity.class);
        assertEquals("1", video.getStringExtra("score"));
        assertTrue(video.getStringExtra("url").matches("upload/\\d+/answer3\\.mp4"));
    }

    /** Recreated (e.g. rotated) on each kind of question, the paper shows again; audio plays once ready. */
    @Test
    public void questionsSurviveRecreationAndTheirAudioPlaysOnceReady() {
        student("13900001003");
        // Paper 501 is deep-copied under id 599 with an audio file on its first item, so the paper
        // used by the other test stays unchanged.
        JsonObject paper = SERVER.find("papers", "testID", "501").deepCopy();
        paper.addProperty("testID", "599");
        paper.getAsJsonArray("Items").get(0).getAsJsonObject().addProperty("AttachmentFilePath", "tests/listening.wav");
        SERVER.list("papers").add(paper);
        // Every media player reports a 3000 ms duration and a 1000 ms preparation delay. So the
        // play button starts disabled and is enabled once the main looper advances one second.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3000, 1000));
        ActivityController<TestpageActivity> c = Robolectric.buildActivity(TestpageActivity.class,
                new Intent().putExtra("paperId", "599").putExtra("type", "0")).setup();
        // True once the first question is shown with counter 1/7. It is reused after every
        // recreation, so a recreated screen must return to the first question.
        BooleanSupplier first = () -> question(c.get()) != null && "1/7".equals(text(question(c.get()), R.id.count));
        assertTrue(waitFor(first));
        View play = question(c.get()).findViewById(R.id.kaiguan);
        assertFalse(play.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(play.isEnabled());
        // Each recreation starts again at question 1, so advancing 0, 1 and 3 times recreates the
        // screen on the first, second and fourth question.
        for (int shown : new int[]{0, 1, 3}) {   // single choice, multiple choice, fill-in
            for (int i = 0; i < shown; i++) next(c.get());
            c.recreate();
            assertTrue(waitFor(first));
        }
    }

    /** Records a voice answer on the question shown; the recorder's file gets these bytes. */
    static void record(View q, String name, byte[] data) throws Exception {
        // Clicking yuyin must reveal the hold-to-record button tv_record.
        q.findViewById(R.id.yuyin).performClick();
        View record = q.findViewById(R.id.tv_record);
        assertEquals(View.VISIBLE, record.getVisibility());
        long t = SystemClock.uptimeMillis();
        // Press, write, release: the bytes are written under external storage at name while the
        // button is held, so after the up event 900 ms later the recording file holds exactly
        // data.
        record.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        Files.write(new File(Environment.getExternalStorageDirectory(), name).toPath(), data);
        record.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(View.VISIBLE, q.findViewById(R.id.luyin_fram).getVisibility());
    }

    /**
     * Returns the first entry of items whose ResId equals resId; when none matches, the test fails
     * with the id as its message.
     */
    static JsonObject item(JsonObject attempt, String resId) {
        for (JsonElement e : attempt.getAsJsonArray("items")) {
            if (e.getAsJsonObject().get("ResId").getAsString().equals(resId)) return e.getAsJsonObject();
        }
        throw new AssertionError(resId);
    }

    /** The sorted types of an item's uploaded attachments; its audio file holds these bytes. */
    static ArrayList<String> attachments(JsonObject item, byte[] audio) throws Exception {
        ArrayList<String> types = new ArrayList<>();
        for (JsonElement e : item.getAsJsonArray("Attachments")) {
            String url = e.getAsJsonObject().get("url").getAsString();
            String type = e.getAsJsonObject().get("type").getAsString();
            types.add(type);
            // Each url starts with upload/, and the rest is the path under SERVER.uploads, which
            // must exist as a file. Only Audio files are compared byte for byte with audio.
            File f = new File(SERVER.uploads, url.substring("upload/".length()));
            assertTrue(url, f.isFile());
            if (type.equals("Audio")) assertArrayEquals(url, audio, Files.readAllBytes(f.toPath()));
        }
        // A null comparator gives natural String order, for example Audio, Image, Image, Video.
        types.sort(null);
        return types;
    }

    /**
     * Creates DCIM/name under external storage, making the folder if needed, with the name's own
     * bytes as content.
     */
    static File file(String name) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), name.getBytes());
        return f;
    }
}
